/*
 * Sends profile edits to the server through patchUserInfo and loads the user's medals for
 * MyInfoView. Both update methods take the User from UserSession before the request. Only in
 * onSuccess do they set the new field on that same object, save it with UserSession.saveUser and
 * show a toast. updateShowStarAutokid resends the whole profile, while updateDesc sends only the
 * desc key. A failed update is only logged, and loadMedals is the only method that calls the view.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.bean.User;
import com.veltenor.note.event.PauseEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.MedalsWrapper;
import com.veltenor.note.ui.mine.contract.MyInfoContract;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class MyInfoPresenter extends MvpBasePresenter<MyInfoContract.MyInfoView> implements MyInfoContract.IPresenter {


    /**
     * 提交完整的用户资料以保存 show_star_autokid
     */
    public void updateShowStarAutokid(final String realShowStatus) {

        // The cached user object receives the new value only after the server accepts it.
        final User user = UserSession.getCurrentUser();
        // Every other key is filled from the cached user, so the request carries its current values for
        // all fields, not just the changed one.
        Map<String, String> map = new HashMap<>();
        map.put("headimage", user.getHeadimage());
        map.put("nick", user.getNick());
        map.put("gender", String.valueOf(user.getGender()));
        map.put("province", user.getProvince());
        map.put("city", user.getCity());
        map.put("location", user.getLocation());
        map.put("birthday", user.getBirthday());
        map.put("theyear", user.getTheyear());
        map.put("themonth", user.getThemonth());
        map.put("theday", user.getTheday());
        map.put("budget", String.valueOf(user.getBudget()));
        map.put("identity", String.valueOf(user.getIdentity()));
        // String.valueOf turns a null realShowStatus into the text "null", so that string, not an
        // empty value, is what the server receives.
        map.put("show_star_autokid", String.valueOf(realShowStatus));
        map.put("chat_group_name", user.getChat_group_name());
        RetrofitClient.getInstance().getApiService().patchUserInfo(map)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("RoleInfoPresenter", "onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(DataResult data) {
                        // The cached user stores the raw realShowStatus, while the request carried
                        // its String.valueOf form. The two differ only when the value is null.
                        user.setShow_star_autokid(realShowStatus);
                        UserSession.saveUser(user);
                        ToastUtils.showToast("修改成功", true);
                        LogUtils.d("RoleInfoPresenter", "onSuccess");
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    public void updateDesc(final String desc) {

        final User user = UserSession.getCurrentUser();
        // desc must not be null, because isEmpty is called on it before any request. Unlike
        // updateShowStarAutokid, no other profile field goes into the map.
        Map<String, String> map = new HashMap<>(1);
        map.put("desc", desc.isEmpty() ? "" : desc);
        RetrofitClient.getInstance().getApiService().patchUserInfo(map)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("RoleInfoPresenter", "onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(DataResult data) {
                        user.setDesc(desc);
                        UserSession.saveUser(user);
                        // PauseEvent is posted only after the new desc has been saved to the
                        // session, so a subscriber that reads UserSession sees the updated text.
                        EventBusHelper.post(new PauseEvent());
                        ToastUtils.showToast("修改成功", true);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });


    }

    /**
     * Same request and handling as the medals load on the mine screen: a toast on failure, and the
     * medal list to the view on success, both only while the view is attached.
     */
    @Override
    public void loadMedals() {
        RetrofitClient.getInstance().getApiService().getMedals()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<MedalsWrapper>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            ToastUtils.show(message);
                        }
                    }

                    @Override
                    protected void onSuccess(MedalsWrapper data) {
                        if (isViewAttached()) {
                            getView().showMedals(data.getMedals());
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }
}
