/*
 * Bundles a voice player, a photo viewer and a link handler behind one object that is also a
 * lifecycle observer, so a screen registers only this manager. The image and link methods stop any
 * running voice playback before they act. Voice and word playback share one VoiceController and
 * swap its listener on each play, so the given ImageView's animation follows that player's events.
 * onStop stops playback and releases the photo viewer; onDestroy detaches the voice and link
 * controllers and dismisses the photo dialog.
 */
package com.veltenor.note.ui.record.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.veltenor.note.R;
import com.veltenor.note.bean.RecordMulti;
import com.veltenor.note.bean.RecordText;
import com.veltenor.note.bean.ReplyAudio;
import com.veltenor.note.bean.ReplyImage;
import com.veltenor.note.bean.ReplyMemorizeWordPure;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  :
 *     该控制器的作用是管理外界用到的各个控制器
 *
 *     比如说语音播放的控制器，图片观察的控制器，链接控制器
 *
 *     将生命周期统一起来 ，这样外界用的时候就非常方便了 ，不用每个控制器都要去管理他们的生命周期
 *
 * </pre>
 */
public class ControllerManager implements Detachable, DefaultLifecycleObserver {

    private VoiceController voiceController;
    //图片观察器
    private PhotoDialogController photoViewController;
    //链接的控制器
    private ChatItemController linkController;

    /**
     * Builds all three controllers from the same Context.
     */
    public ControllerManager(Context context) {
        this.voiceController = new VoiceController(context);
        this.linkController = new ChatItemController(context);
        this.photoViewController = new PhotoDialogController(context);
    }

    /**
     * Puts the animation into the view and starts it only if it is not already running, so a
     * repeated onReady does not restart it. A null view or a null drawable is skipped.
     */
    private void startAnimation(ImageView imageView, AnimationDrawable animationDrawable) {
        if (imageView != null) {
            imageView.setImageDrawable(animationDrawable);
        }
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }


    /**
     * Stops a running animation first, then swaps in the static drawable id so the view shows the
     * idle icon. A null drawable or a null view is skipped.
     */
    private void stopAnimation(ImageView imageView, AnimationDrawable animationDrawable, @DrawableRes int id) {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (imageView != null) {
            imageView.setImageResource(id);
        }
    }

    /**
     * 打开一组图片，进行多图浏览
     */
    public void openPhotoViews(List<ChatLog> chatLogs, int index, boolean needDelete) {
        //停止播放语音
        if (voiceController != null) {
            voiceController.stop();
        }
        // Builds one PhotoItem per chat log in the same order, so index refers to a position in
        // chatLogs. An empty chatLogs reaches showPhotos with an empty list.
        List<PhotoViewDialog.PhotoItem> photoItems = new ArrayList<>();
        for (ChatLog chatLog : chatLogs) {
            // A single non-image entry, or an image whose JSON parses to null, aborts the whole
            // gallery with a toast, and no partial list is shown. Voice playback has already been
            // stopped by then.
            if (chatLog.isImage()) {
                ReplyImage image = JsonUtils.fromJson(chatLog.value, ReplyImage.class );
                if (image == null) {
                    ToastUtils.show("图片地址是空");
                    return;
                }
                PhotoViewDialog.PhotoItem photoItem = new PhotoViewDialog.PhotoItem();
                photoItem.url = image.img_src;
                photoItem.chatLog = chatLog;
                // Each item from a chat log hides its own delete control but shows the bottom bar
                // and the like button; needDelete goes separately to showPhotos.
                photoItem.showDelete = false;
                photoItem.showBottom = true;
                photoItem.showLike = true;
                photoItems.add(photoItem);
            } else {
                ToastUtils.show("打开的不是图片或者gif类型");
                return;
            }
        }
        photoViewController.showPhotos(photoItems, index, needDelete);
    }

    //点击链接
    public void openLink(ChatLog chatLog) {
        //停止播放语音
        if (voiceController != null) {
            voiceController.stop();
        }
        // A non-link log is only written to the log, with no toast, unlike the non-image case in
        // openPhotoViews.
        if (chatLog.isLink()) {
            linkController.handleItem(chatLog);
        } else {
            LogUtils.log("ControllerManager", "打开的不是链接类型");
        }
    }

    /**
     * 打开记录的图片
     */
    public void openRecordImage(RecordMulti recordMulti) {
        // A Record carries its image URL directly. Any other RecordMulti is cast to Interaction,
        // and its content is parsed as RecordText JSON to find the URL.
        if (recordMulti.isRecordType()) {
            String imageUrl = ((Record)recordMulti).image;
            openImageUrl(imageUrl,false);
        } else {
            RecordText recordText = JsonUtils.fromJson(((Interaction) recordMulti).content, RecordText.class);
            // When the content does not parse, nothing opens and openImageUrl is never reached, so
            // voice playback is not stopped.
            if (recordText != null) {
                String imageUrl = recordText.image;
                openImageUrl(imageUrl,false);
            }
        }
    }

    /**
     * 提供一个便捷打开图片
     */
    public void openImage(String url) {
        // Always opens with the deletion option off.
        openImageUrl(url,false);
    }

    /**
     * 打开图片的链接
     */
    public void openImageUrl(String url, boolean isDel) {
        //停止播放语音
        if (voiceController != null) {
            voiceController.stop();
        }
        // Builds a single item from the URL and the delete flag; this path never shows a gallery.
        PhotoViewDialog.PhotoItem photoItem = new PhotoViewDialog.PhotoItem(url,isDel);
        photoViewController.showPhoto(photoItem, false);
    }

    //播放语音
    public void playVoice(ImageView ivVoiceBottom, AnimationDrawable drawable, ChatLog chatLog) {
        // Only voice logs play. Any other log is logged and ignored, and audio JSON that parses to
        // null is skipped with no message.
        if (chatLog.isVoice()) {
            ReplyAudio audio = JsonUtils.fromJson(chatLog.value, ReplyAudio.class);
            if (audio != null) {
                //订阅播放的一些事件
                this.voiceController.notifyFinish();
                // The finish, pause, stop and error events each restore the static voice icon, and
                // only onReady starts the animation. The listener holds this call's view and
                // drawable.
                this.voiceController.setListener(new VoiceController.EmptyPlaybackListener() {
                    @Override
                    public void onFinish() {
                        stopAnimation(ivVoiceBottom, drawable, R.drawable.voice);
                    }

                    @Override
                    public void onPause() {
                        stopAnimation(ivVoiceBottom, drawable, R.drawable.voice);
                    }

                    @Override
                    public void onReady() {
                        startAnimation(ivVoiceBottom, drawable);
                    }

                    @Override
                    public void onStop() {
                        stopAnimation(ivVoiceBottom, drawable, R.drawable.voice);
                    }

                    @Override
                    public void onError(String message) {
                        stopAnimation(ivVoiceBottom, drawable, R.drawable.voice);
                    }
                });
                // Play is called only after the new listener is set, so events from this playback
                // reach this view and drawable.
                this.voiceController.play(chatLog.getChat_uuid(), audio.audio_src);
            }
        } else {
            LogUtils.log("ControllerManager", "打开的不是语音类型");
        }
    }

    @Override
    public void detach() {
        if (voiceController != null) {
            voiceController.detach();
        }

        if (linkController != null) {
            linkController.detach();
        }
        if (photoViewController != null) {
            photoViewController.dismissDialog();
        }
    }

    /**
     * Works like playVoice for word entries. The sound URL comes from ReplyMemorizeWordPure, and
     * stop events restore the phonetic icon instead of the voice icon. A log that is not a word
     * entry is logged with the same message that playVoice uses.
     */
    public void playWord(ImageView ivVoiceBottom, AnimationDrawable animationDrawable, ChatLog chatLog) {
        if (chatLog.isWord()) {
            ReplyMemorizeWordPure memorizeWordPure = JsonUtils.fromJson(chatLog.value, ReplyMemorizeWordPure.class);
            if (memorizeWordPure != null) {
                //订阅播放的一些事件
                this.voiceController.notifyFinish();
                this.voiceController.setListener(new VoiceController.EmptyPlaybackListener() {
                    @Override
                    public void onFinish() {
                        stopAnimation(ivVoiceBottom, animationDrawable, R.drawable.ic_word_phonetic_normal);
                    }

                    @Override
                    public void onPause() {
                        stopAnimation(ivVoiceBottom, animationDrawable, R.drawable.ic_word_phonetic_normal);
                    }

                    @Override
                    public void onReady() {
                        startAnimation(ivVoiceBottom, animationDrawable);
                    }

                    @Override
                    public void onStop() {
                        stopAnimation(ivVoiceBottom, animationDrawable, R.drawable.ic_word_phonetic_normal);
                    }

                    @Override
                    public void onError(String message) {
                        stopAnimation(ivVoiceBottom, animationDrawable, R.drawable.ic_word_phonetic_normal);
                    }
                });
                this.voiceController.play(chatLog.getChat_uuid(), memorizeWordPure.getSoundUrl());
            }
        } else {
            LogUtils.log("ControllerManager", "打开的不是语音类型");
        }
    }

    //暂停播放
    public void stopPlayback() {
        // Stops voice playback and releases the photo viewer without dismissing it; detach is the
        // step that dismisses the dialog.
        if (this.voiceController != null) {
            this.voiceController.stop();
        }
        if (this.photoViewController != null) {
            this.photoViewController.release();
        }
    }


    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        stopPlayback();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Under the androidx lifecycle, onStop has already run stopPlayback by the time the owner
        // is destroyed, so this step only detaches and dismisses.
        detach();
    }


}
