/*
 * Shows the future-letter message board. initView sets up the title bar and a list with an
 * empty-state view, and initListener then requests the comments once. onSuccess writes straight
 * into the adapter, so the adapter must exist before a reply arrives. The request's disposable is
 * tracked through addDisposable. A reply that comes after detach, or with no body, is dropped, and
 * a failure only shows its message as a toast.
 */
package com.veltenor.note.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.adapter.MessageBoardAdapter;
import com.veltenor.note.ui.mine.bean.MessageBoardWrapper;

import io.reactivex.disposables.Disposable;

/**
 * Future letters: the message board of the future-letter page, loaded once on entry. Reached from
 * the post office header (on top of the post office) and from web pages (BookEmailActivity, as the
 * root page).
 */
public class BookEmailFragment extends BaseFragment {

    /**
     * Created in initView; loadComments relies on it being set before a reply is handled.
     */
    private MessageBoardAdapter adapter;

    public static BookEmailFragment newInstance() {
        Bundle args = new Bundle();
        BookEmailFragment fragment = new BookEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Back goes to the post office when it lies below, else closes the page. */
    private void onBackClick(View view) {
        // More than one back-stack entry means another page lies below this one, so pop returns to
        // it. With one entry, none, or no fragment manager, the whole activity finishes.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            requireActivity().finish();
        }
    }

    private void loadComments() {
        RetrofitClient.getInstance().getApiService().getFutureComments()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<MessageBoardWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Handed to addDisposable so the request is tracked with the fragment's
                        // other subscriptions.
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(MessageBoardWrapper data) {
                        // isDetached drops replies that arrive after the fragment has left its
                        // activity; a null body leaves the list and its empty view as they were.
                        if (isDetached() || data == null) {
                            return;
                        }
                        // Replaces the whole list. An empty list shows the empty_message_board
                        // view set in initView.
                        adapter.setNewData(data.list);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    protected void initView(View view) {
        setTitleText("未来信件");
        setSaveVisible(false);
        setBackClickListener(this::onBackClick);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MessageBoardAdapter();
        // Inflated without a parent; the adapter shows it in place of rows while the list is
        // empty.
        adapter.setEmptyView(View.inflate(activity, R.layout.empty_message_board, null));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        loadComments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_email;
    }
}
