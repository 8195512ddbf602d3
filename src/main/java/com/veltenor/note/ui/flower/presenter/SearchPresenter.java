/*
 * Supports the search screen. It strips punctuation from typed text before requesting suggestions
 * for platform "tb", and keeps up to six recent search words as a JSON list under "history_search"
 * in the "flower" store. loadHotWords shows that stored list, clearHistory overwrites it with an
 * empty list, and saveHistory adds new words at the front.
 */
package com.veltenor.note.ui.flower.presenter;

import android.text.TextUtils;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.flower.bean.Association;
import com.veltenor.note.ui.flower.contract.SearchContract;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchPresenter extends MvpBasePresenter<SearchContract.SearchView> implements SearchContract.IPresenter {

    /**
     * Returns "" for null. Otherwise it removes every character in the bracketed class, which
     * holds ASCII and full-width punctuation, then trims. Example: "手机！ " becomes "手机". Spaces
     * inside the text are kept. Any exception also yields "".
     */
    private String filterKeyword(String content) {
        if (content == null) {
            return "";
        }
        String p = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_]";
        try {
            Pattern pattern = Pattern.compile(p);
            Matcher matcher = pattern.matcher(content);
            return matcher.replaceAll("").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void loadSuggestions(String keyword) {
        // The filtered keyword may be empty and is still sent.
        keyword = filterKeyword(keyword);
        RetrofitClient.getInstance()
                .getApiService()
                .getAssociation("tb", keyword)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<Association>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(Association association) {
                        if (isViewAttached()) {
                            getView().showSuggestions(association);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }
                });
    }

    @Override
    public void loadHotWords() {
        try {
            // The stored history list is shown as the hot words. Parse errors are caught and
            // printed, and then the view is not updated.
            List<String> historyWords = JsonUtils.fromJsonList(SpUtils.getInstance("flower").getString("history_search"), String.class);
            if (isViewAttached()) {
                getView().showHotWords(historyWords);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearHistory() {
        try {
            // An empty list is stored as JSON rather than removing the key, so later reads parse a
            // valid list.
            ArrayList<String> historyWords = new ArrayList<>();
            SpUtils.getInstance("flower").putString("history_search", JsonUtils.toJson(historyWords));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveHistory(String keyword) {
        try {
            // Empty or null keywords are not recorded.
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            List<String> historyWords = JsonUtils.fromJsonList(SpUtils.getInstance("flower").getString("history_search"), String.class);
            if (null == historyWords) {
                historyWords = new ArrayList<>();
            }
            // A word already present is not moved to the front, and nothing is written.
            if (!historyWords.contains(keyword)) {
                historyWords.add(0, keyword);
                // Newest words are first, so when the list grows past six the oldest is dropped.
                // Example: six stored words plus one new word make seven, and the last one is
                // removed to leave six.
                final int MAX_SIZE = 6;
                if (historyWords.size() > MAX_SIZE) {
                    historyWords.remove(historyWords.size() - 1);
                }
                SpUtils.getInstance("flower").putString("history_search", JsonUtils.toJson(historyWords));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
