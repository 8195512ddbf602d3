/*
 * Copies the app database file named "ddjz" into a backup directory whose name joins a
 * caller-supplied tag and the app version name, then logs the outcome. backup resolves both paths,
 * creates the directory if needed and copies only when the target file did not exist before;
 * copyFile does the channel transfer. backup logs and swallows failures, so callers never receive
 * an exception.
 */
package com.veltenor.note.utils;

import android.content.Context;

import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BackupDbUtil {
    /**
     * Copies the whole file with one transferTo call. An IOException during the transfer is logged
     * here and rethrown.
     */
    private void copyFile(File oldFile, File newFile) throws IOException {
        FileInputStream input = new FileInputStream(oldFile);

        FileOutputStream output = new FileOutputStream(newFile);

        FileChannel inBuff = input.getChannel(), outBuff = null;
        try {
            outBuff = output.getChannel();
            inBuff.transferTo(0, inBuff.size(), outBuff);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("BackUpDbUtil","error:"+e.getMessage());
            throw e;
        } finally {
            if (inBuff != null) {
                inBuff.close();
            }

            if (outBuff != null) {
                outBuff.close();
            }
        }

    }


    public void backup(Context context,int tag) {

        // The directory depends on tag and version name, so each tag and version pair has one
        // backup slot; e.g. tag 1 with version name 2.0 gives "/db_backup_1_2.0".
        File file = FileUtils.getFile(context, "/db_backup_"+tag+"_" + DeviceUtils.getVersionName(context));
        File currentDBPath = context.getDatabasePath("ddjz");
        if (!file.exists()) {
            file.mkdirs();
        }
        final File dbFile = new File(file, currentDBPath.getName());
        try {
            // createNewFile returns false when the backup already exists, so an existing backup
            // for this tag and version is kept, the copy is skipped and "ok" is still logged.
            final boolean newFile = dbFile.createNewFile();
            if (newFile) {
                try {
                    copyFile(currentDBPath, dbFile);
                } catch (IOException e) {
                    // The partly written file is removed so that a later call can create it again
                    // and retry the copy.
                    dbFile.delete();
                    throw e;
                }
            }
            LogUtils.d("BackUpDbUtil","ok");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("BackUpDbUtil","fail:"+e.getMessage());
        }
    }
}
