/*
 * Runs the post office screen: a server-loaded list of mails with an optional header inviting the
 * user to collect letters, a footer leading to the full letter list, a stamp link and a
 * configurable tips line. initView builds the adapter, empty view, header view and click handlers,
 * and registers for EventBus events. After that, initListener starts the loads. loadMails refills
 * the shared mailList in place and keeps the response in homeMailWrapper, then rebuilds footer,
 * header and notice dot from it. Those steps use views created in initView, so initView must run
 * first. Booked-letter and signed-mail events reload the list.
 */
package com.veltenor.note.ui.mine.fragment;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.BookLetterEvent;
import com.veltenor.note.event.DismissEvent;
import com.veltenor.note.event.PostMailEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.mailbox.MailActionHandler;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.DDMail;
import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.mine.adapter.DDPostOfficeAdapter;
import com.veltenor.note.ui.mine.bean.DDPostMail;
import com.veltenor.note.ui.mine.bean.DotEntity;
import com.veltenor.note.ui.mine.bean.HomeMailWrapper;
import com.veltenor.note.utils.AppConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DDPostOfficeFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_my_stamp)
    TextView tvMyStampCount;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    private Unbinder unbinder;
    private DDPostOfficeAdapter adapter;
    /**
     * The adapter's backing list. It is never reassigned, only cleared and refilled, so the
     * adapter built in initView keeps showing its current contents.
     */
    private List<DDPostMail> mailList = new ArrayList<>();

    /**
     * Inflated once in initView and never attached there. refreshHeader adds it to the adapter
     * only when the server says access is open.
     */
    private View headerView;
    private TextView headerTitleView;
    private TextView headerDescView;

    private MailActionHandler mailActionHandler;
    /**
     * The last successful home-mail response. It stays null until the first load succeeds, so
     * until then the help icon does nothing and refreshHeader shows no header.
     */
    private HomeMailWrapper homeMailWrapper;

    @SuppressLint("DefaultLocale")
    private void showMoreFooter(int total) {
        // The old footer is removed first so repeated loads don't stack footers, and an empty list
        // gets no footer at all.
        adapter.removeAllFooterView();
        if (mailList == null || mailList.size() == 0)
            return;
        @SuppressLint("InflateParams") View footerView = View.inflate(activity, R.layout.footer_postoffice, null);
        TextView tvMore = footerView.findViewById(R.id.tv_more);
        // total is the server's count, not the number of rows shown. For example, 3 rows with a
        // count of 12 produce a footer that reads 12.
        tvMore.setText(String.format("查看全部%d条信息", total));
        footerView.setOnClickListener(this::onMoreFooterClick);
        adapter.addFooterView(footerView);
    }

    /**
     * Fetches the home mails on the schedulers from RxSchedulers and hands the Disposable to
     * addDisposable from the base fragment.
     */
    private void loadMails() {
        RetrofitClient.getInstance()
                .getApiService().getHomeMails()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<HomeMailWrapper>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(HomeMailWrapper data) {
                        // A response arriving after detach, or a null body, changes nothing, so
                        // the previous list stays on screen.
                        if (isDetached()) return;
                        if (data == null) return;
                        homeMailWrapper = data;
                        mailList.clear();
                        if (data.getList() != null)
                            mailList.addAll(data.getList());
                        // The footer is set before notifyDataSetChanged. The header is rebuilt
                        // after it, and the notice dot comes last because it draws on the header
                        // title.
                        showMoreFooter(data.getCount());
                        adapter.notifyDataSetChanged();
                        refreshHeader();
                        showNoticeDot(data.getTipsOn());
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // On failure only a toast is shown, and the list keeps its old contents.
                        ToastUtils.show(msg);
                    }
                });
    }

    private void onMoreFooterClick(View view) {
        start(MyLetterFragment.newInstance());
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DDPostMail mail = (DDPostMail) adapter.getData().get(position);
        // Child-view clicks go to MailActionHandler with the tapped view, so the action depends on
        // which child was hit. A whole-row click instead opens the express page.
        mailActionHandler.onClick(view, mail);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DDPostMail mail = (DDPostMail) adapter.getData().get(position);
        mailActionHandler.openExpressPage(mail);
    }

    private void onStampClick(View view) {
        start(MyStampFragment.newInstance());
    }

    public static DDPostOfficeFragment newInstance() {
        Bundle args = new Bundle();
        DDPostOfficeFragment fragment = new DDPostOfficeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showNoticeDot(boolean show) {
        if (show) {
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first or the icon would not show.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_letter_new);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The icon goes on the right of the header title, 5dp from the text.
            headerTitleView.setCompoundDrawables(null, null, drawable, null);
            headerTitleView.setCompoundDrawablePadding(DensityUtils.dp2px(5.0F));
        } else {
            headerTitleView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void refreshHeader() {
        // The header is removed on every refresh and re-added only while getFutureAccessOpen is
        // true, so a closed state hides it on the next load.
        adapter.removeAllHeaderView();
        if (homeMailWrapper == null)
            return;
        if (homeMailWrapper.getFutureAccessOpen()) {
            String title = homeMailWrapper.getAccessText();
            // A blank access text falls back to a default title; otherwise the server text is
            // used.
            if (title.isEmpty()) {
                title = "你有一些信件待查收";
            } else {
                title = homeMailWrapper.getAccessText();
            }
            headerTitleView.setText(title);
            headerDescView.setText(homeMailWrapper.getAccessDesc());

            adapter.addHeaderView(headerView);
        }
    }

    /**
     * Reports dot i to the server and passes the returned DotEntity to the dot helper. A failure
     * is only logged.
     */
    public void clickDot(int i) {
        RetrofitClient.getInstance()
                .getApiService().clickDot(i)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DotEntity>() {
                    @Override
                    protected void onSuccess(DotEntity data) {
                        Log.d("MineFragmentPresenter", "clickMyDot onSuccess");
                        ManagerHolder.getDotHelper().updateDot(data);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        Log.d("MineFragmentPresenter", "clickMyDot onFailure:" + msg);
                    }
                });
    }

    @Subscribe
    public void bookLetterSuccessEvent(BookLetterEvent event) {
        // Waits 1000 ms before reloading. The detach check sits inside the Runnable because the
        // fragment may have left by the time it runs.
        postDelayed(1000L, new Runnable() {
            @Override
            public void run() {
                if (isDetached()) return;
                loadMails();
            }
        });
    }

    /**
     * Marks every locally stored mail read on the server, then clears them locally. If there are none
     * (null or empty), the stream completes with no request, and neither onSuccess nor the local
     * cleanup runs.
     */
    public void deleteAllLetters() {
        Observable.create(new ObservableOnSubscribe<List<DDMail>>() {

            @Override
            public void subscribe(ObservableEmitter<List<DDMail>> emitter) throws Exception {
                List<DDMail> letters = ManagerHolder.getMailHelper().getMails();
                if (letters == null) {
                    emitter.onComplete();
                } else if (letters.size()==0){
                    emitter.onComplete();
                }else{
                    emitter.onNext(letters);
                }}}).flatMap(new Function<List<DDMail>, ObservableSource<HttpResult<Void>>>() {
                    @Override
                    public ObservableSource<HttpResult<Void>> apply(List<DDMail> letters) throws Exception {
                        // Joins the letter ids with commas and drops the trailing one, so ids 4
                        // and 9 give "4,9". The emitter only passes non-empty lists, so there is
                        // always a comma to drop.
                        StringBuilder builder = new StringBuilder();
                        for (DDMail l : letters) {
                            builder.append(l.letter_id).append(",");
                        }
                        builder.deleteCharAt(builder.length() - 1);
                        return RetrofitClient.getInstance().getApiService().readStarMail(builder.toString());
                }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<Void>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            protected void onSuccess(Void data) {
                // Local mails are deleted and the cache cleared only after the server accepts the
                // request. On failure nothing changes locally, and DismissEvent is posted only on
                // success.
                ManagerHolder.getMailHelper().deleteAll();
                ManagerHolder.getMailHelper().clearCache();
                EventBusHelper.post(new DismissEvent());
            }

            @Override
            protected void onFailure(String msg) {
            }
        });

    }
    /**
     * Unlike the booked-letter event, a signed mail reloads the list straight away.
     */
    @Subscribe
    public void mailSignSuccess(PostMailEvent postMailEvent) {
        if (isDetached()) return;
        loadMails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if initView never ran, hence the check before unbinding.
        if (unbinder != null) unbinder.unbind();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected void initView(View rootView) {
        // Registration happens before any load so that events posted while loading are received.
        EventBusHelper.registerIfAbsent(this);
        unbinder = ButterKnife.bind(this, rootView);

        setTitleText("叨叨邮局");
        setSaveVisible(true);
        setSaveIcon(R.drawable.ic_email_question);
        setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeMailWrapper != null)
                    IntentHelper.openUrl(activity,homeMailWrapper.getHelpUrl());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DDPostOfficeAdapter(mailList);
        View emptyView = View.inflate(activity, R.layout.empty_postoffice, null);
        TextView tvEmptyTitle = emptyView.findViewById(R.id.tv_empty_title);
        TextView tvEmptyDesc = emptyView.findViewById(R.id.tv_empty_desc);
        tvEmptyTitle.setText(AppConfig.getInstance().getPostOfficeConfig().getDefaultEmptyText().getTitle());
        tvEmptyDesc.setText(AppConfig.getInstance().getPostOfficeConfig().getDefaultEmptyText().getDesc());
        // A view inflated with a null parent usually has no layout params, so new ones are built.
        // Either way the empty view is full width and 164dp high.
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        if (lp == null)
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(164.0F));
        else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DensityUtils.dp2px(164.0F);
        }
        emptyView.setLayoutParams(lp);
        adapter.setEmptyView(emptyView);
        // Lets the empty view show together with the header when the list is empty.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);

        headerView = LayoutInflater.from(activity).inflate(R.layout.header_postoffice, null);
        headerTitleView = headerView.findViewById(R.id.tv_title);
        headerDescView = headerView.findViewById(R.id.tv_desc);
        headerView.findViewById(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting hides the notice dot, clears unread mail through the mail helper and
                // opens BookEmailFragment.
                showNoticeDot(false);
                ManagerHolder.getMailHelper().clearUnread();
                start(BookEmailFragment.newInstance());
            }
        });

        mailActionHandler = new MailActionHandler(this);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);

        // Underlines the stamp text, which opens MyStampFragment when tapped.
        tvMyStampCount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvMyStampCount.setOnClickListener(this::onStampClick);

        String tipsText = AppConfig.getInstance().getPostOfficeConfig().getNoticeText().getText();
        boolean tipsOn = AppConfig.getInstance().getPostOfficeConfig().getNoticeText().isValid();
        tvTips.setText(tipsText);
        // The tips line shows only when the configured text is non-empty and the config marks it
        // valid. Tapping it opens the configured link.
        tvTips.setVisibility(!TextUtils.isEmpty(tipsText) && tipsOn ? View.VISIBLE : View.GONE);
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openUrl(activity, AppConfig.getInstance().getPostOfficeConfig().getNoticeText().getLink());
            }
        });
    }

    @Override
    protected void initListener() {
        // On entry this loads mails, marks the stored letters read, then handles dot 8. Dot 8 is cleared
        // locally first so the badge goes away without waiting for clickDot's response.
        loadMails();
        deleteAllLetters();
        DotEntity dataRemote=ManagerHolder.getDotHelper().getDot(8);
        ManagerHolder.getDotHelper().clearDot(dataRemote);
        clickDot(8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dd_postoffice;
    }
}
