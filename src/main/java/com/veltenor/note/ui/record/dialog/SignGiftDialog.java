/*
 * Centered gift card that GiftAnimDialog opens after the flying-gift animation. It shows the gift
 * from a ChatLog and lets the user sign for it through the signGift API. onCreate builds the views
 * and the hand, click and dismiss handlers once. onStart refills the card from the ChatLog JSON
 * each time it is shown, taking the receiver name from the current user for theater group chats.
 * Any successful sign response marks the gift received, writes the updated JSON and mtime back to
 * the ChatLog, posts ChatLogEvent, swaps the sign button for the user's name and closes the card a
 * moment later, and the request's Disposable is released when the window detaches.
 */
package com.veltenor.note.ui.record.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.event.ChatLogEvent;
import com.veltenor.note.event.ChatLogSelectEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.record.bean.ReplyGift;
import com.veltenor.note.ui.record.bean.SignGift;
import com.veltenor.note.utils.FontUtils;

import io.reactivex.disposables.Disposable;

public class SignGiftDialog extends Dialog {
    private TextView senderView;
    private TextView receiverView;
    private TextView userNameView;
    private TextView giftNameView;
    private TextView additionalView;
    private ImageView giftImage;
    private Context context;
    /**
     * Parsed in onStart. The sign click reads user_gift_id from it and the success path writes it
     * back.
     */
    private ReplyGift gift;
    private View signButton;
    private View userNameLayout;
    private View rootView;
    /**
     * Latest sign subscription, replaced on every click and disposed on detach.
     */
    private Disposable disposable;
    /**
     * Cleared in each onStart and set only when a sign request succeeds.
     */
    private boolean signed;
    private ChatLog chatLog;

    public SignGiftDialog(@NonNull Context context, ChatLog chatLog) {
        super(context, R.style.remark_dialog);
        this.context = context;
        this.chatLog = chatLog;
    }

    private void initViews() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.gfitAnim);
            window.setGravity(Gravity.CENTER);
        }
        // An outside touch dismisses the card, running the dismiss listener just as the close
        // button does.
        setCanceledOnTouchOutside(true);
        rootView = findViewById(R.id.rootView);
        senderView = findViewById(R.id.tv_sender);
        receiverView = findViewById(R.id.tv_receiver);
        userNameView = findViewById(R.id.tv_user_name);
        giftNameView = findViewById(R.id.tv_gift_name);
        giftImage = findViewById(R.id.img_gift);
        additionalView = findViewById(R.id.tv_additional);
        final View handView = findViewById(R.id.img_hand);
        // The hand starts moving after 1000 ms and slides 300 pixels right in 500 ms. It is
        // scheduled from onCreate, so it plays once per dialog instance.
        handView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(handView, "translationX", 300);
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        }, 1000);
        signButton = findViewById(R.id.img_sign);
        userNameLayout = findViewById(R.id.ll_user_name);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs the gift identified by user_gift_id from the last onStart.
                RetrofitClient.getInstance().getApiService()
                        .signGift(gift.user_gift_id)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(new HttpResultObserver<SignGift>() {
                            @Override
                            protected void onFailure(String errorMessage) {
                                ToastUtils.show(errorMessage);
                            }

                            @Override
                            protected void onSuccess(SignGift signGift) {
                                // Every success response counts as signed here; the response body
                                // is not inspected.
                                signed = true;
                                gift.isReceive = true;
                                // Serialises the gift with isReceive true back into the ChatLog,
                                // so reopening it shows the signed state.
                                chatLog.setValue(JsonUtils.toJson(gift));
                                // Milliseconds divided by 1000 give whole seconds: 1700000000999
                                // becomes 1700000000.
                                chatLog.setMtime(System.currentTimeMillis() / 1000);
                                EventBusHelper.post(new ChatLogEvent(chatLog));
                                // The button fades out over 500 ms. At the end it is removed, the
                                // name row appears, and the card closes 1000 ms later.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(signButton, "alpha", 0);
                                objectAnimator.setDuration(500);
                                objectAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        signButton.setVisibility(View.GONE);
                                        userNameLayout.setVisibility(View.VISIBLE);
                                        signButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismiss();
                                            }
                                        }, 1000);
                                    }
                                });
                                objectAnimator.start();
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                // Hands the subscription to HttpResultObserver as well, then keeps
                                // it for onDetachedFromWindow.
                                super.onSubscribe(disposable);
                                SignGiftDialog.this.disposable = disposable;
                            }
                        });
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Posts only when the dialog closes without a successful sign. This listener stays
                // registered, so every such dismissal posts it.
                if (!signed) {
                    EventBusHelper.post(new ChatLogSelectEvent(chatLog));
                }
            }
        });
    }

    /**
     * Delegates to Dialog.dismiss, so the dismiss listener above runs as usual.
     */
    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Replaces the ChatLog used by the next onStart and, at once, by the sign and dismiss
     * handlers.
     */
    public void setChatLog(ChatLog chatLog) {
        this.chatLog = chatLog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift2);
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A sign result still pending when the window goes away is dropped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each show starts unsigned, so a reused instance posts ChatLogSelectEvent again if it is
        // closed without signing.
        signed = false;
        // When there is no ChatLog or its value is not a ReplyGift, the card keeps its earlier or
        // default contents.
        if (chatLog == null) {
            return;
        }
        gift = JsonUtils.fromJson(chatLog.value, ReplyGift.class);
        if (gift == null) {
            return;
        }
        senderView.setText(gift.star_nick);
        //如果是剧场群聊天记录就使用当前用户的昵称
        if (chatLog.isTheaterGroupChat()) {
            receiverView.setText(UserSession.getCurrentUser().getNick());
            userNameView.setText(UserSession.getCurrentUser().getNick());
        } else {
            // Other chats take the receiver name stored in the gift JSON. The receiver line and
            // the signature line get the same name.
            receiverView.setText(gift.self_nick);
            userNameView.setText(gift.self_nick);
        }

        giftNameView.setText(gift.gift_name);
        additionalView.setText(gift.postscript);
        additionalView.setTypeface(FontUtils.getTypeface());
        giftNameView.setTypeface(FontUtils.getTypeface());
        senderView.setTypeface(FontUtils.getTypeface());
        receiverView.setTypeface(FontUtils.getTypeface());
        // isReceive true shows the name row and hides the button, and false does the opposite, so
        // exactly one of them is visible.
        signButton.setVisibility(gift.isReceive ? View.GONE : View.VISIBLE);
        userNameLayout.setVisibility(gift.isReceive ? View.VISIBLE : View.GONE);
        // The icon is requested at 140 dp square, converted to pixels by DensityUtils.
        ImageLoaderManager.with(context)
                .load(gift.gift_icon)
                .override(DensityUtils.dp2px(140), DensityUtils.dp2px(140))
                .into(giftImage);
    }

    @Override
    public void show() {
        super.show();
    }
}
