/*
 * Opens a red packet carried by a chat log. initListener reads the ChatLog extra, finds the star
 * behind it for the avatar and name, and parses chatLog.value as JSON for the packet id.
 * loadRedPacket then asks the API to open that packet for the chat log's uuid. A successful reply
 * is kept in redPacketOpen and shown by showRedPacket with a scale pulse, and the summary link in
 * it is what the check view opens as a web page. The request's Disposable is kept so onDestroy can
 * dispose of it.
 */
package com.veltenor.note.ui.record.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.record.bean.RedPacket;
import com.veltenor.note.ui.record.bean.RedPacketOpen;
import com.veltenor.note.widget.transform.CircleTransform;

import io.reactivex.disposables.Disposable;

public class RedPacketActivity extends BaseActivity {


    /**
     * Extra key under which callers put the Serializable ChatLog.
     */
    public static String CHAT_LOG_EXTRA = "chatlog";
    private ImageView roleHeadView;
    private TextView roleNameView;
    private TextView redDescView;
    private TextView redMoneyView;
    private TextView redSummaryView;
    private TextView checkRedView;
    private RelativeLayout moneyLayout;
    private Disposable disposable;
    private ChatLog chatLog;
    private RedPacketOpen redPacketOpen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#e65e4c"));
        roleHeadView = (ImageView) findViewById(R.id.img_role_head);
        roleNameView = (TextView) findViewById(R.id.tv_role_name);
        redDescView = (TextView) findViewById(R.id.tv_red_desc);
        redMoneyView = (TextView) findViewById(R.id.tv_red_money);
        redSummaryView = (TextView) findViewById(R.id.tv_red_summary);
        checkRedView = (TextView) findViewById(R.id.tv_check_red);
        moneyLayout = (RelativeLayout) findViewById(R.id.money_view);

        checkRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a chat log, and before a reply arrives the page is
                // opened with an empty URL.
                if (chatLog == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, redPacketOpen == null ? "" : redPacketOpen.summary_link);
                WebRouter.openPage(RedPacketActivity.this, "openWebPage", bundle);
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketActivity.this.finish();
            }
        });
    }

    @Override
    protected void initListener() {
        if (getIntent().hasExtra(CHAT_LOG_EXTRA)) {
            chatLog = (ChatLog) getIntent().getExtras().getSerializable(CHAT_LOG_EXTRA);
        }

        // With no chat log or no matching star the method returns early, leaving the header empty
        // and sending no request.
        if (chatLog == null) {
            return;
        }

        UStar uStar = ManagerHolder.getStarRepository().findStarForChatLog(chatLog);
        if (uStar == null) {
            return;
        }

        // The avatar is drawn as a circle, with the role placeholder while loading and the role's
        // own avatar resource if loading fails.
        ImageLoaderManager.with(this)
                .load(uStar.getHeadImg())
                .transform(new CircleTransform(this))
                .placeholder(R.drawable.role_place_holder)
                .error(RoleHelper.getAvatarRes(uStar.getRole_id()))
                .into(roleHeadView);
        roleNameView.setText(String.format("%s的红包", uStar.getStar_nick()));

        // chatLog.value holds the packet as JSON, and only its rid is used.
        RedPacket.Packet packet = JsonUtils.fromJson(chatLog.value, RedPacket.Packet.class);

        loadRedPacket(packet.rid);
    }

    private void loadRedPacket(int rid) {
        RetrofitClient.getInstance().getApiService().openRedPacket(String.valueOf(rid), chatLog.uuid)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<RedPacketOpen>() {
                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    protected void onSuccess(RedPacketOpen redPacketOpen) {
                        // Code 501 is a refusal: its msg is shown, redPacketOpen keeps its
                        // previous value and nothing new is displayed.
                        if (redPacketOpen.code == 501) {
                            ToastUtils.show(redPacketOpen.msg);
                            return;
                        }
                        RedPacketActivity.this.redPacketOpen = redPacketOpen;
                        showRedPacket(redPacketOpen);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // super.onSubscribe is still called, and the Disposable is also saved for
                        // onDestroy.
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    private void playMoneyAnimation() {

        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes go from 1 to 1.5 and back to 1 together over 500 ms, a pulse on the amount.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(moneyLayout, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(moneyLayout, "scaleY", 1f, 1.5f, 1f);
        animatorSet.setDuration(500);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    private void showRedPacket(RedPacketOpen redPacketOpen) {
        redDescView.setText(redPacketOpen.title);
        try {
            // The v21 fields take precedence when they are non-empty; otherwise money and summary
            // are used. If Double.valueOf cannot parse the chosen string, the catch skips the rest
            // of the block, including the summary. The title is already set and the animation
            // still plays.
            String money = TextUtils.isEmpty(redPacketOpen.money_v21)  ?
                    NumberUtils.formatMoney(Double.valueOf(redPacketOpen.money))
                    :NumberUtils.formatMoney(Double.valueOf(redPacketOpen.money_v21));
            redMoneyView.setText(money);
            if (TextUtils.isEmpty(redPacketOpen.summary_v21)) {
                redSummaryView.setText(redPacketOpen.summary);
            } else {
                redSummaryView.setText(redPacketOpen.summary_v21);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playMoneyAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing of a pending request stops its callbacks from reaching this activity after it
        // is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
