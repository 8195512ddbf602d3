/*
 * Loads the candidates on the character-picking screen and hands each result to the view: friends
 * from the star repository, and from the server the name matches, word matches, hot categories and
 * a single character by name. Each method stands alone and may be called in any order. Every
 * result is dropped if the view has detached by the time it arrives. The four server calls share
 * the inner Observer, which registers each subscription with addDisposable and sends failures to
 * showError, so only their onSuccess differs.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.SearchTagWrapper;
import com.veltenor.note.ui.role.bean.SearchWrapper;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.ui.train.contract.SelectSignatureStarContract;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Choosing the character to upload stickers for: the user's own friends, characters found by name, and a
 * character the user names that the server creates.
 */
public class SelectSignatureStarPresenter extends MvpBasePresenter<SelectSignatureStarContract.View2>
        implements SelectSignatureStarContract.IPresenter {

    /**
     * Used only by searchWord, which always asks for page 1 with this many items.
     */
    private static final int PAGE_SIZE = 20;

    /** Characters whose name matches the keyword (tags). */
    @Override
    public void searchStar(String keyword) {
        // The two zeros are passed unchanged to searchCharacters. Unlike loadCharacter, there is
        // no null check here: whatever wrapper onSuccess receives goes straight to showTagResult.
        RetrofitClient.getInstance().getApiService().searchCharacters(keyword, 0, 0).compose(RxSchedulers.ioToMain())
                .subscribe(new Observer<SearchTagWrapper>() {
                    @Override
                    protected void onSuccess(SearchTagWrapper wrapper) {
                        if (isViewAttached()) {
                            getView().showTagResult(wrapper);
                        }
                    }
                });
    }

    /** The character of that name, created for the user where it is new; handed back with the row. */
    @Override
    public void loadCharacter(String name, final int row) {
        // row is captured and handed back unchanged, so the view can tell which of its rows a
        // result belongs to when several lookups overlap.
        RetrofitClient.getInstance().getApiService().getCharacter(name).compose(RxSchedulers.ioToMain())
                .subscribe(new Observer<HotCharactersWrapper.Character>() {
                    @Override
                    protected void onSuccess(HotCharactersWrapper.Character character) {
                        // A null character is dropped silently: for that row the view gets neither
                        // showCharacter nor an error.
                        if (isViewAttached() && character != null) {
                            getView().showCharacter(character, row);
                        }
                    }
                });
    }

    /** The user's friends, shown while nothing is typed. */
    @Override
    public void loadFriends() {
        // fromCallable defers listFriends until the stream is subscribed, so the repository is
        // read inside the composed stream and not at the moment loadFriends is called.
        addDisposable(Observable.fromCallable(() -> ManagerHolder.getStarRepository().listFriends())
                .compose(RxSchedulers.<List<UStar>>ioToMain())
                .subscribe(stars -> {
                    if (isViewAttached()) {
                        getView().showStars(stars);
                    }
                }, error -> {
                    if (isViewAttached()) {
                        // String.valueOf turns a missing message into the text "null", so
                        // showError is never handed null.
                        getView().showError(String.valueOf(error.getMessage()));
                    }
                }));
    }

    /** The hot character categories. */
    @Override
    public void loadHotCategories() {
        // The 0 is passed unchanged to getCharacterCategories, and the list goes to showCategories
        // as received.
        RetrofitClient.getInstance().getApiService().getCharacterCategories(0).compose(RxSchedulers.ioToMain())
                .subscribe(new Observer<List<CharacterCategoryWrapper>>() {
                    @Override
                    protected void onSuccess(List<CharacterCategoryWrapper> wrappers) {
                        if (isViewAttached()) {
                            getView().showCategories(wrappers);
                        }
                    }
                });
    }

    /** Characters and users whose words match the keyword (the first page). */
    @Override
    public void searchWord(final String keyword, int type) {
        // type is sent as text. Only the first page is requested, with PAGE_SIZE items, and no
        // later page is fetched here.
        RetrofitClient.getInstance().getApiService().searchWordV2(keyword, String.valueOf(type), 1, PAGE_SIZE)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Observer<SearchWrapper>() {
                    @Override
                    protected void onSuccess(SearchWrapper wrapper) {
                        if (isViewAttached()) {
                            getView().showSearchResult(wrapper);
                        }
                    }
                });
    }

    /**
     * It is an inner class, not a static one, so it can reach the presenter's addDisposable,
     * isViewAttached and getView. Each request supplies only onSuccess.
     */
    private abstract class Observer<T> extends HttpResultObserver<T> {
        @Override
        public void onSubscribe(Disposable d) {
            // Calling super first keeps HttpResultObserver's own subscribe handling; the
            // disposable is then also handed to the presenter.
            super.onSubscribe(d);
            addDisposable(d);
        }

        @Override
        protected void onFailure(String msg) {
            // A failure that arrives after the view has gone is dropped, like a success.
            if (isViewAttached()) {
                getView().showError(msg);
            }
        }
    }
}
