/*
 * Fetches the font archive whose URL is set in AppConfig and unpacks it into a cache folder.
 * download returns at once when fonts are disabled or no URL is set. It deletes any earlier zip so
 * every run downloads afresh, then passes the target path to the shared CacheDownloader. Only the
 * completion callback does real work, unzipping into getFontsDir; the others just log.
 */
package com.veltenor.note.helper;

import android.text.TextUtils;

import com.veltenor.note.QnApplication;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.CacheDownloader;

import java.io.File;

public class FontDownloader {


    public void download() {
        if (!AppConfig.getInstance().isFontEnabled()) {
            return;
        }
        String url = AppConfig.getInstance().getFontUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final File zipFile = getFontsZipFile();
        //重新下载
        if (zipFile.exists()) {
            // Removing the old zip first means the download never appends to or trusts a file from
            // an earlier run.
            zipFile.delete();
        }
        CacheDownloader.getInstance().download(url, zipFile.getAbsolutePath(), new CacheDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                LogUtils.debug("getEmoticons", "onStart");
            }

            @Override
            public void onComplete() {
                //解压
                File parentFile = getFontsDir();
                // Unpacks into the cache "fonts" folder, separate from the "zip/fonts" folder that
                // holds the archive.
                FileUtils.unzip(zipFile, parentFile.getPath());
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.debug("getEmoticons", "onError:" + errorMsg);
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.debug("getEmoticons", "onProgress:" + progress);
            }
        });
    }


    public File getFontsDir() {
        File parentFolder = new File(FileUtils.getCacheDir(QnApplication.getInstance()), "fonts");
        if (!parentFolder.exists()) {
            // mkdir creates only the last path level, so this depends on the cache directory
            // already existing.
            parentFolder.mkdir();
        }
        return parentFolder;
    }

    public File getFontsZipFile() {
        File parentFolder = new File(FileUtils.getCacheDir(QnApplication.getInstance()), "zip/fonts");
        if (!parentFolder.exists()) {
            // Only the final "fonts" level is created here, so the "zip" level under the cache
            // directory must already exist.
            parentFolder.mkdir();
        }
        return new File(parentFolder, "fonts.zip");
    }
}
