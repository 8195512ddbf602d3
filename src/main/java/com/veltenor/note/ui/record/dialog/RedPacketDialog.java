/*
 * Shows one red-packet chat message in a full-screen dialog and lets the user open it. setChatLog
 * supplies the message, whose value holds a JSON packet; onCreate binds the sender's avatar and
 * name, and each onStart uses the packet's expiry to choose between the open button and the
 * expired footer. Tapping open sends one network request, and on any success code other than 501
 * the dialog closes, notifies the listener and starts RedPacketActivity with the same ChatLog. The
 * request's Disposable is kept so it can be disposed when the dialog leaves the window.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.activity.RedPacketActivity;
import com.veltenor.note.ui.record.bean.RedPacket;
import com.veltenor.note.ui.record.bean.RedPacketOpen;
import com.veltenor.note.widget.transform.CircleTransform;

import io.reactivex.disposables.Disposable;

public class RedPacketDialog extends Dialog {
    /**
     * Optional: every call site checks it for null, so leaving it unset only skips the
     * notification.
     */
    private OpenListener listener;
    private ImageView roleHeadView;
    private TextView roleNameView;
    private TextView descView;
    private ImageView openView;
    private TextView bottomView;
    private Context context;
    /**
     * Read by onCreate and onStart, so it must be set before show(); if it is null at onStart the
     * dialog shows the expired text.
     */
    private ChatLog chatLog;
    /**
     * Holds the subscription of the latest open request; onSubscribe sets it and
     * onDetachedFromWindow disposes it, so its callbacks are cut off once the dialog leaves the
     * window.
     */
    private Disposable disposable;

    public RedPacketDialog(@NonNull Context context) {
        super(context, R.style.remark_dialog);
        this.context = context;
    }

    public void setListener(OpenListener listener) {
        this.listener = listener;
    }

    public void setChatLog(ChatLog chatLog) {
        this.chatLog = chatLog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_redpacket);
        //参数设置
        Window window = this.getWindow();
        // Both dimensions are MATCH_PARENT, so the dialog fills the window; with
        // setCanceledOnTouchOutside(false) below, a tap outside the content does not close it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(false);
        //各个控件定义
        roleHeadView = findViewById(R.id.img_role_head);
        roleNameView = findViewById(R.id.tv_role_name);
        descView = findViewById(R.id.tv_red_desc);
        openView = findViewById(R.id.img_open);
        bottomView = findViewById(R.id.red_bottom);

        // Only the avatar and name are bound here; text and button state are left to onStart,
        // which runs after onCreate on every show.
        bindStarInfo(chatLog);
        //点击打开
        openView.setOnClickListener(v -> {
            // Disabling the button first makes the tap one-shot, so no second open request can be
            // sent while one is pending.
            openView.setEnabled(false);
            // The open animation starts at once, before the server answers; if the GIF fails to
            // load, the red_00001 drawable is shown instead.
            ImageLoaderManager.with(context).asGif()
                    .load(R.drawable.red_open)
                    .error(R.drawable.red_00001)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(openView);
            // A missing ChatLog, or a value that does not parse as a packet, is shown as expired
            // and no request is sent; otherwise the packet's rid as a string and the message uuid
            // go to the server.
            if (chatLog == null) {
                bindPacket(null);
            } else {
                RedPacket.Packet packet = JsonUtils.fromJson(chatLog.value, RedPacket.Packet.class);
                if (packet == null) {
                    bindPacket(null);
                } else {
                    RetrofitClient.getInstance().getApiService().openRedPacket(String.valueOf(packet.rid), chatLog.uuid)
                            .compose(RxSchedulers.applySchedulers())
                            .subscribe(new HttpResultObserver<RedPacketOpen>() {
                                @Override
                                protected void onFailure(String msg) {
                                    // A failed request shows its message and switches to the
                                    // expired state, which hides the open button, so the disabled
                                    // button is not re-enabled.
                                    ToastUtils.show(msg);
                                    bindPacket(null);
                                }

                                @Override
                                protected void onSuccess(RedPacketOpen result) {
                                    // Code 501 keeps the dialog open: bindPacket re-reads the
                                    // packet and, if it is still before its expiry, re-enables the
                                    // button so the user can try again, and the listener still
                                    // receives the result.
                                    if (result.code == 501) {
                                        ToastUtils.show(result.msg);
                                        bindPacket(chatLog);
                                        if (null != listener) {
                                            listener.onOpened(chatLog, result);
                                        }
                                    } else {
                                        // Any other code counts as opened: the dialog is dismissed
                                        // first, then the listener runs, then RedPacketActivity
                                        // receives the same ChatLog as an extra.
                                        dismiss();
                                        if (null != listener) {
                                            listener.onOpened(chatLog, result);
                                        }
                                        Intent intent = new Intent(context, RedPacketActivity.class);
                                        intent.putExtra(RedPacketActivity.CHAT_LOG_EXTRA, chatLog);
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposable = d;
                                }
                            });
                }
            }
        });
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // disposable stays null if open was never tapped, because onSubscribe is the only place
        // that sets it.
        if (null != disposable) {
            disposable.dispose();
        }
    }

    private void bindStarInfo(ChatLog chatLog) {
        if (chatLog == null) {
            return;
        }
        // When no star matches the ChatLog the method returns without touching the views, so the
        // layout's default avatar and name stay.
        UStar star = ManagerHolder.getStarRepository().findStarForChatLog(chatLog);
        if (star == null) {
            return;
        }
        ImageLoaderManager.with(context).load(star.getHeadImg())
                .transform(new CircleTransform(context)).dontAnimate()
                .error(R.drawable.dd_ai_icon)
                .into(roleHeadView);
        roleNameView.setText(String.format("%s的红包", star.getStar_nick()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each show, so a dialog reused after its packet expired switches to the expired
        // state, and a button disabled by an earlier tap is enabled again if the packet is still
        // valid.
        bindPacket(chatLog);
    }

    /***
     * 绑定红包
     **/
    private void bindPacket(ChatLog chatLog) {
        // With no ChatLog the text names a fixed seven days, because there is no packet to read
        // dead_date from.
        if (null == chatLog) {
            descView.setText("红包超过7天未领取已经过期啦");
            openView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bindStarInfo(chatLog);
            RedPacket.Packet packet = JsonUtils.fromJson(chatLog.value, RedPacket.Packet.class);
            if (packet == null) {
                descView.setText("红包超过7天未领取已经过期啦");
                openView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            } else {
                // expire is compared in seconds. At 1,700,000,000,500 ms the right side is
                // 1,700,000,000 after integer division, so an expire of 1,700,000,001 still shows
                // the title and the open button, and 1,700,000,000 counts as expired.
                if (packet.expire > System.currentTimeMillis() / 1000) {
                    descView.setText(packet.title);
                    openView.setEnabled(true);
                    openView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.GONE);
                } else {
                    descView.setText(String.format("红包超过%d天未领取已经过期啦", packet.dead_date));
                    openView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called with the ChatLog and the server reply both on code 501 and after a successful open,
     * but never when the request fails.
     */
    public interface OpenListener {
        void onOpened(ChatLog chatLog, RedPacketOpen open);
    }
}
