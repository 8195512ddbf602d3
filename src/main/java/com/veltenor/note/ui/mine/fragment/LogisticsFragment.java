/*
 * Shows delivery progress for one DDPostMail passed in the fragment arguments. Three steps
 * (delivery, dispatch, signed) are highlighted according to the mail's state, and either an empty
 * panel or the content area is shown. initListener reads the mail, then calls updateStatus, then
 * loadLogisticsSteps. The second call can override the panel choice made by the first.
 */
package com.veltenor.note.ui.mine.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.ui.mine.adapter.LogisticsAdapter;
import com.veltenor.note.ui.mine.bean.DDPostMail;
import com.veltenor.note.ui.mine.bean.Logistics;

import java.util.ArrayList;
import java.util.List;

public class LogisticsFragment extends BaseFragment {

    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.content_view)
    View contentView;
    @BindView(R.id.img_no_logistics)
    ImageView imgEmptyImg;
    @BindView(R.id.tv_desc)
    TextView tvEmptyDesc;

    @BindView(R.id.tv_delivery)
    TextView tvDelivery;
    @BindView(R.id.tv_paisong)
    TextView tvPaiSong;
    @BindView(R.id.tv_signed)
    TextView tvSigned;
    @BindView(R.id.dot1)
    View dot1;
    @BindView(R.id.dot2)
    View dot2;
    @BindView(R.id.dot3)
    View dot3;

    private Unbinder unbinder;
    private LogisticsAdapter adapter;
    private List<Logistics> logisticsList = new ArrayList<>();
    /**
     * Read from the arguments in initListener; null until then.
     */
    private DDPostMail mail;

    private void onBackClick(View view) {
        pop();
    }

    public static LogisticsFragment newInstance(DDPostMail mail) {
        Bundle args = new Bundle();
        // The "post_mail" key must match the one read in initListener.
        args.putSerializable("post_mail", mail);
        LogisticsFragment fragment = new LogisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadLogisticsSteps() {
        // For a physical mail, the list is filled with five default-constructed Logistics entries.
        if (mail.isPhysicsMail()) {
            logisticsList.add(new Logistics());
            logisticsList.add(new Logistics());
            logisticsList.add(new Logistics());
            logisticsList.add(new Logistics());
            logisticsList.add(new Logistics());
            adapter.notifyDataSetChanged();
        }
        // An express-send mail with no entries switches to the empty panel with the no-logistics
        // image and text. This overrides updateStatus, which hid that panel for this state.
        if (mail.isExpressSend() && logisticsList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            imgEmptyImg.setImageResource(R.drawable.icon_no_logistics);
            tvEmptyDesc.setText("暂无快递信息，请耐心等待一下，我们会尽快录入快递信息哒~");
        }
    }

    private void updateStatus() {
        if (mail == null) return;
        // States are checked in order (delivery, then send, then physical), and the first match
        // wins. The matching step gets a yellow dot, white text and the progress background; the
        // other two get grey dots, grey text and no background.
        if (mail.isExpressDelivery()) {
            setStepState(dot1, tvDelivery, R.drawable.shape_yellow_dot, Color.parseColor("#ffffff"), R.drawable.icon_mail_progress);
            setStepState(dot2, tvPaiSong, R.drawable.shape_grey_dot, Color.parseColor("#bcc1cc"), 0);
            setStepState(dot3, tvSigned, R.drawable.shape_grey_dot, Color.parseColor("#bcc1cc"), 0);
        } else if (mail.isExpressSend()) {
            setStepState(dot2, tvPaiSong, R.drawable.shape_yellow_dot, Color.parseColor("#ffffff"), R.drawable.icon_mail_progress);
            setStepState(dot1, tvDelivery, R.drawable.shape_grey_dot, Color.parseColor("#bcc1cc"), 0);
            setStepState(dot3, tvSigned, R.drawable.shape_grey_dot, Color.parseColor("#bcc1cc"), 0);
        } else if (mail.isPhysicsMail()) {
            setStepState(dot3, tvSigned, R.drawable.shape_yellow_dot, Color.parseColor("#ffffff"), R.drawable.icon_mail_progress);
            setStepState(dot1, tvDelivery, R.drawable.shape_grey_dot, Color.parseColor("#bcc1cc"), 0);
            setStepState(dot2, tvPaiSong, R.drawable.shape_grey_dot, Color.parseColor("#bcc1cc"), 0);
        }
        // The empty panel is visible only in the delivery state. Its image and text are set for
        // every state but show only when the panel is visible, unless loadLogisticsSteps replaces
        // them.
        emptyView.setVisibility(mail.isExpressDelivery() ? View.VISIBLE : View.GONE);
        contentView.setVisibility(mail.isExpressDelivery() ? View.GONE : View.VISIBLE);
        imgEmptyImg.setImageResource(R.drawable.icon_deliverying);
        tvEmptyDesc.setText("小小叨正在努力送信中...");
    }

    /**
     * A tvBg of 0 clears the text view's background, which is how unhighlighted steps lose the
     * progress background.
     */
    private void setStepState(View dot, TextView tv, int bgDot, int textColor, int tvBg) {
        dot.setBackgroundResource(bgDot);
        tv.setTextColor(textColor);
        tv.setBackgroundResource(tvBg);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if initView never ran, hence the check.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        setTitleText("投递中");
        setSaveVisible(false);
        setBackClickListener(this::onBackClick);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new LogisticsAdapter(logisticsList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // The mail must be read before updateStatus and loadLogisticsSteps, which both use it.
        mail = (DDPostMail) getArguments().getSerializable("post_mail");
        updateStatus();
        loadLogisticsSteps();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_logistics;
    }
}
