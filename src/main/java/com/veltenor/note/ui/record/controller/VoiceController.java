/*
 * Plays voice clips one at a time and reports progress to a PlaybackListener. play goes through
 * togglePlay, which swaps a remote URL for its cached file when one exists. It then either pauses
 * the clip with the same id that is playing, or releases the current player and prepares a new
 * MediaPlayer asynchronously. Once prepared, playback starts together with a 20 ms ticker that
 * reports position and duration; completion, errors, pause, stop and detach cancel the ticker. The
 * player, the current id, the ticker and the listener are shared by these methods, and detach or
 * the owner's onDestroy releases everything.
 */
package com.veltenor.note.ui.record.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.utils.CacheDownloader;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 语音播放器控制器，控制语音播放、更新语音进度；
 */
public class VoiceController implements Detachable, DefaultLifecycleObserver {

    /**
     * Null when no clip is loaded. Each new clip gets a fresh instance after detach has released
     * the previous one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 上次播放暂停位置
     */
    private int pausedPosition;

    /**
     * 当前播放语音的id，用来判断是暂停还是重新播放
     */
    private long currentId = -1;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Subscription of the progress ticker, disposed by stopProgress.
     */
    private Disposable progressDisposable;
    private PlaybackListener listener;

    private Context context;

    public VoiceController(Context context) {
        this.context = context;
    }

    /**
     * 判断url是否是网络链接，不是的话就返回；是的话返回本地缓存路径，没有缓存则开始下载
     */
    private String getCachedPath(String result) {
        // Only http and https URLs go through the cache; local paths and other URIs are returned
        // unchanged.
        if (result.startsWith("http://") || result.startsWith("https://")) {
            File audioDirectory = FileUtils.getDirectory(context,"record");
            // The name keeps its leading slash, so a URL ending in "/clip.amr" yields "/clip.amr",
            // which File resolves to clip.amr inside the record directory.
            String lastName = result.substring(result.lastIndexOf("/"));
            File cacheFile = new File(audioDirectory, lastName);
            if (cacheFile.exists()) {
                LogUtils.i("AUDIO_TOOLS", "缓存路径 = " + cacheFile.getAbsolutePath());
                return cacheFile.getAbsolutePath();
            } else {
                // With no cached copy the download starts and the remote URL is still returned.
                // This playback therefore streams it, while a later call finds the file if the
                // download has written it by then.
                downloadAudio(result, cacheFile.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * 下载音频到本地
     */
    private void downloadAudio(String httpPath, String filePath) {
        CacheDownloader cacheDownloader = CacheDownloader.getInstance();
        // Each callback only logs; playback neither waits for the download nor reacts to its
        // failure.
        cacheDownloader.download(httpPath, filePath, new CacheDownloader.DownloadCallback() {
            @Override
            public void onProgress(int downloadProgress) {
                LogUtils.d("checkIsCache", "onProgress:" + downloadProgress);
            }

            @Override
            public void onError(String error) {
                LogUtils.d("checkIsCache", "onError:" + error);
            }

            @Override
            public void onComplete() {
                LogUtils.d("checkIsCache", "onCompleted");
            }

            @Override
            public void onStart() {
                LogUtils.d("checkIsCache", "onStart");
            }
        });
    }

    /**
     * True only when a player exists and is not playing, for example after pause or stop, or
     * before preparation finishes.
     */
    private boolean isIdle(){
        return mediaPlayer != null && !mediaPlayer.isPlaying();
    }

    /**
     * Starts the ticker before seeking so progress updates resume with playback; does nothing
     * without a player.
     */
    private void seekMediaPlayer(int seekPos){
        if (mediaPlayer != null){
            startProgress();
            mediaPlayer.seekTo(seekPos);
            mediaPlayer.start();
        }
    }
    
    private void preparePlayer(String path) {
        // Releasing the previous player first keeps a single clip playing and resets the saved
        // pause position.
        detach();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, Uri.parse(path));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed setDataSource leaves an unusable player. It is released and nulled before
            // the error is reported, and the method returns before any listener is attached.
            mediaPlayer.release();
            mediaPlayer = null;
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                startProgress();
                // Playback and the ticker start only here, after the asynchronous preparation
                // completes.
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.d("VoiceManger", "error");
                if (listener != null) {
                    listener.onError("what:" + what + "");
                }
                stopProgress();
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with the completion callback.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.d("VoiceManger", "onCompletion");
                // A clip that ends normally resets the pause position and stops the ticker before
                // onFinish is reported.
                pausedPosition = 0;
                stopProgress();
                if (listener != null)
                    listener.onFinish();
            }
        });
        // onReady fires right after prepareAsync is requested, before onPrepared has run.
        if (listener != null)
            listener.onReady();
    }

    private void togglePlay(long id, String realPath, boolean toggle) {
        String path = getCachedPath(realPath);
        // Playing the same id again while it plays pauses it. The same id while paused or stopped
        // goes through preparePlayer and starts over from the beginning on a new player.
        if (currentId == id && isPlaying()){
            pause();
        }else {
            preparePlayer(path);
        }
        // Updated on both paths so the next call compares against the clip just toggled.
        currentId = id;
    }

    /**
     * 开始更新播放进度
     */
    private void startProgress() {
        // Emits every 20 ms. Ticks while not playing report nothing, and the subscription lasts
        // until stopProgress disposes it.
        progressDisposable = Observable.interval(20, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtils.d("VoiceManger", "startProgress subscribe:" + aLong);
                        if (isPlaying()) {
                            int currentTime = mediaPlayer.getCurrentPosition();
                            int max = mediaPlayer.getDuration();
                            if (listener != null)
                                listener.onProgress(currentTime, max);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d("VoiceManger", "startProgress error:" + throwable.getMessage());
                    }
                });
    }

    /**
     * 停止更新
     */
    private void stopProgress() {
        // The isDisposed check makes repeated calls, such as stop after completion, do nothing.
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 释放播放器相关资源
     */
    @Override
    public void detach() {
        // The ticker stops before release so no tick reads the position of a released player.
        stopProgress();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        pausedPosition = 0;
    }

    /**
     * 播放暂停
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausedPosition = mediaPlayer.getCurrentPosition();  // 获取播放进度
            mediaPlayer.pause();  // 暂停播放音频文件
        }
        // Runs even when nothing was playing, so onPause is reported in every case.
        stopProgress();
        if (listener != null) {
            listener.onPause();
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 播放音频
     *
     * @param id   当前播放的语音，唯一值，可以根据唯一值判断是开始播放还是暂停
     * @param path 播放路径
     */
    public void play(long id, String path) {
        togglePlay(id, path, false);
    }

    public void stop() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Stops without releasing; the stopped player stays assigned until detach or the next
            // clip replaces it.
            mediaPlayer.stop();
        }
        stopProgress();
        if (listener != null)
            listener.onStop();
    }

    /**
     * Lets callers deliver onFinish to the listener without playback having ended.
     */
    public void notifyFinish(){
        if (listener != null){
            listener.onFinish();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // When this object is added as a lifecycle observer, the player is released as the owner
        // is destroyed.
        detach();
    }

    /**
     * 播放状态回调的空实现；
     */
    public static class EmptyPlaybackListener implements PlaybackListener {

        @Override
        public void onProgress(int currentProgress, int total) {

        }

        @Override
        public void onError(String e) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onStop() {

        }
    }

    /**
     * 播放状态回调
     */
    public interface PlaybackListener {

        /**
         * 更新播放进度
         */
        void onProgress(int currentProgress, int total);

        /**
         * 播放发生错误
         */
        void onError(String e);

        /**
         * 播放完成
         */
        void onFinish();

        /**
         * 播放被暂停
         */
        void onPause();

        /**
         * 播放器已初始化
         */
        void onReady();

        /**
         * 停止播放
         */
        void onStop();
    }

}
