/*
 * Supports star and character search. It offers local searches of the user's stars in the star
 * repository, server searches by type or by keyword, character categories with a fallback cache in
 * shared preferences, hot search words, and single-character loads for a list position. Results
 * are delivered through ioToMain, and view updates are guarded by isViewAttached. An empty keyword
 * ends both server searches early with showHotCharacters(null). Each subscription goes through
 * addDisposable, and loadCharacterCategories also keeps the base observer's onSubscribe.
 */
package com.veltenor.note.ui.role.presenter;

import android.text.TextUtils;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.contract.SearchStarContract;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchStarPresenter extends MvpBasePresenter<SearchStarContract.SearchStarView> implements SearchStarContract.IPresenter {

    @Override
    public void searchStar(final String keyword) {
        // Observable.just takes a value that already exists, so searchStars runs on the calling
        // thread when this line executes; ioToMain affects only the delivery of the finished list.
        Observable.just(ManagerHolder.getStarRepository().searchStars(UserSession.getUserId(), keyword))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<List<UStar>>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            // Local search errors are toasted only while a view is attached.
                            ToastUtils.showToast(errorMsg, false);
                        }
                    }

                    @Override
                    protected void onSuccess(List<UStar> stars) {
                        if (isViewAttached()) {
                            getView().showSearchResult(stars);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void searchByType(int searchType, final String keyword) {
        // TextUtils.isEmpty treats null and "" alike, so both clear the results without sending a
        // request.
        if (TextUtils.isEmpty(keyword)) {
            if (isViewAttached()) {
                getView().showHotCharacters(null);
            }
            return;
        }

        // searchType is forwarded as is; searchFriends maps its boolean onto this same endpoint as
        // 1 or 0.
        RetrofitClient.getInstance().getApiService().searchStars(searchType, keyword)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<HotCharactersWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        // Failures send the error text to showError rather than a toast.
                        if (isViewAttached()) {
                            getView().showError(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(HotCharactersWrapper result) {
                        if (isViewAttached()) {
                            getView().showHotCharacters(result);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    public void loadCharacterCategories(int addFriendMode) {
        RetrofitClient.getInstance().getApiService().getCharacterCategories(addFriendMode)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<CharacterCategoryWrapper>>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            // On failure, the last cached category list is read from the "global"
                            // preferences under "character_key" and shown instead. The cache is
                            // read only while a view is attached.
                            List<CharacterCategoryWrapper> characters = JsonUtils.parseList(SpUtils.getInstance("global").getString("character_key"), CharacterCategoryWrapper.class);
                            getView().showCategories(characters);
                        }
                    }

                    @Override
                    protected void onSuccess(List<CharacterCategoryWrapper> result) {
                        if (isViewAttached()) {
                            getView().showCategories(result);
                            // The cache is written only on success and only while a view is
                            // attached, so a result that arrives after the view is gone is neither
                            // shown nor stored.
                            SpUtils.getInstance("global").putString("character_key", JsonUtils.toJson(result));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Calling super keeps HttpResultObserver's own subscribe handling, which
                        // the other observers in this file replace entirely.
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadHotWords() {
        // Hot search words are delivered through showHotWords. Errors are toasted even with
        // no view attached.
        RetrofitClient.getInstance().getApiService().getSearchHotWords()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<String>>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<String> data) {
                        if (isViewAttached()) {
                            getView().showHotWords(data);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadMyStars() {
        // As in searchStar, listStars runs on the caller's thread before the chain starts. The
        // full list goes to the same showSearchResult as a keyword search, so the view cannot tell
        // the two apart.
        Observable.just(ManagerHolder.getStarRepository().listStars(UserSession.getUserId()))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<List<UStar>>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            ToastUtils.showToast(errorMsg, false);
                        }
                    }

                    @Override
                    protected void onSuccess(List<UStar> stars) {
                        if (isViewAttached()) {
                            getView().showSearchResult(stars);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void searchFriends(boolean isMyFriend, final String keyword) {
        // An empty or null keyword clears the results without a request, as in searchByType.
        if (TextUtils.isEmpty(keyword)) {
            if (isViewAttached()) {
                getView().showHotCharacters(null);
            }
            return;
        }

        // true searches type 1 and false searches type 0.
        RetrofitClient.getInstance().getApiService().searchStars(isMyFriend ? 1 : 0, keyword)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<HotCharactersWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().showError(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(HotCharactersWrapper result) {
                        // Results go to showHotCharacters, the method searchByType also uses, so
                        // both server searches share one display path.
                        if (isViewAttached()) {
                            getView().showHotCharacters(result);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadCharacter(final String keyword, final int position) {
        // Without a network the request is not made. A fixed message is toasted and the view is
        // not called, so it gets neither a result nor an error for this position.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showMessage("请检查网络环境");
            return;
        }

        RetrofitClient.getInstance().getApiService().getCharacter(keyword)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<HotCharactersWrapper.Character>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        // Errors are toasted without checking for a view, and the view is not told
                        // which position failed.
                        ToastUtils.showError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(HotCharactersWrapper.Character data) {
                        if (isViewAttached()) {
                            // position is not sent to the server; it is passed back with the
                            // loaded character so the view can update that row.
                            getView().onCharacterLoaded(data, position);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
