/*
 * Holds the rule's keywords as one comma-separated string and shows them in an editable field. In
 * parallel, it fetches the hot keywords for the category id from the API into a list that the
 * adapter shares. setData may run before or after initViews: it stores the text and also writes it
 * into the field once the field exists. A tap on a hot keyword rewrites the field through
 * addKeyword. Confirm trims the field, refuses empty text, dismisses the dialog and then passes
 * the text to the listener, while onDestroy cancels requests still in flight.
 */
package com.veltenor.note.ui.train.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;
import com.veltenor.note.ui.train.adapter.SearchKeywordAdapter;
import com.veltenor.note.ui.train.bean.KeywordWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Edits the keywords of a reviewed bookkeeping rule (separated by commas); the hot keywords of the rule's
 * category are offered below and a tap adds one. Confirming hands over the keywords.
 */
public class ReviewChooseKeywordWordsDialog extends CommonDialogFragment {

    public interface OnConfirmListener {
        void onConfirm(String keywords);
    }

    /**
     * This is the adapter's backing list, so it is changed in place and followed by a notify call;
     * assigning a new list would leave the adapter showing the old one.
     */
    private final List<String> hotKeywords = new ArrayList<>();
    private final SearchKeywordAdapter adapter = new SearchKeywordAdapter(hotKeywords);
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts empty and is kept non-null by setData, so initViews never puts null into the field.
     */
    private String keywords = "";
    private int cateId;
    private OnConfirmListener listener;
    private EditText keywordsView;

    public void setData(String keywords, int cateId) {
        this.keywords = keywords == null ? "" : keywords;
        if (keywordsView != null) {
            keywordsView.setText(this.keywords);
        }
        // Reloads only when the category changes or nothing has arrived yet. For example, two
        // calls with cateId 5 after words have loaded send one request. A first call with cateId 0
        // still loads, because the list starts empty.
        if (this.cateId != cateId || hotKeywords.isEmpty()) {
            this.cateId = cateId;
            loadHotKeywords();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /** The keywords with the word added at the end, unless it is among them already. */
    static String addKeyword(String keywords, String word) {
        List<String> words = new ArrayList<>();
        // Splits on both the ASCII and the full-width comma and trims each piece, so "a，b, a"
        // gives a, b, a. Blank pieces, such as those from ",," or from empty text, are dropped.
        for (String w : keywords.split("[,，]")) {
            if (!TextUtils.isEmpty(w.trim())) {
                words.add(w.trim());
            }
        }
        // Only the added word is checked, by exact, case-sensitive match, and duplicates already
        // in the text stay. For example, "a，b" plus "b" gives "a,b", while plus "c" gives "a,b,c".
        if (!words.contains(word)) {
            words.add(word);
        }
        // Rejoins with ASCII commas only, so any full-width separators the user typed come back as
        // ASCII commas.
        return TextUtils.join(",", words);
    }

    private void loadHotKeywords() {
        RetrofitClient.getInstance().getApiService().getHotKeywords(cateId).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<KeywordWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept in the composite so onDestroy can cancel a request still in flight
                        // before its callback touches the adapter.
                        disposables.add(d);
                    }

                    @Override
                    protected void onSuccess(KeywordWrapper wrapper) {
                        // Clears before adding, so a load for a new category replaces the old
                        // words instead of appending. A null wrapper or list leaves the list
                        // empty, which lets the next setData retry.
                        hotKeywords.clear();
                        if (wrapper != null && wrapper.list != null) {
                            hotKeywords.addAll(wrapper.list);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // Failure shows nothing and leaves the current hot keywords in place.
                    @Override
                    protected void onFailure(String msg) {
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_input;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText("编辑关键词");
        keywordsView = view.findViewById(R.id.et_content);
        keywordsView.setHint("多个关键词用逗号隔开");
        keywordsView.setText(keywords);
        RecyclerView recyclerView = view.findViewById(R.id.rv_options);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            // Reads the live field rather than the stored keywords, so text the user typed is kept
            // when a hot word is appended.
            keywordsView.setText(addKeyword(keywordsView.getText().toString(), hotKeywords.get(position)));
            // setText leaves the cursor at the start, so it is moved to the end of the new text.
            keywordsView.setSelection(keywordsView.getText().length());
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // Only surrounding whitespace is trimmed; separators and blank pieces inside are passed on
        // as typed.
        String text = keywordsView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("关键词不能为空");
            return;
        }
        // Dismisses before calling the listener, so the listener runs with the dialog already
        // closing.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onConfirm(text);
        }
    }

    @Override
    public void onDestroy() {
        // clear cancels every tracked request while leaving the container usable.
        disposables.clear();
        super.onDestroy();
    }
}
