/*
 * Runs the login screen's network work and stores its results. Account login (loginByAccessToken)
 * and third-party login (thirdPartyLogin, which gets platform info and device ids before calling
 * loginByPlatform) both work the same way on a server code of 200: they write the access and
 * refresh tokens to the "access_token" preferences and call loadUserInfo. loadUserInfo then either
 * hands the user to the view or saves the user and reports login success. loadInitialData zips
 * three startup requests and caches roles and online parameters through saveRoles and
 * saveOnlineResult. Each RxJava subscription registers its disposable with addDisposable, and
 * every view call is guarded by isViewAttached.
 */
package com.veltenor.note.ui.login.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.RoleWrapper;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.event.OnLineEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.home.helper.DeviceInfoHelper;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.ui.login.contract.LoginContract;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LoginPresenter extends MvpBasePresenter<LoginContract.LoginView> implements LoginContract.ILoginPresenter {
    private static final String TAG = "LoginPresenter";

    /**
     * Final step of both login paths, called only after the tokens have been stored. The user's
     * show_star_autokid flag decides whether the view gets the user for a further step or login
     * completes at once.
     */
    private void loadUserInfo() {
        RetrofitClient.getInstance().getApiService().getUserInfo()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<UserResultWrapper>() {

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Failures are reported through onCodeSent with the error text, not
                        // through showError.
                        LogUtils.debug("TAG","USER_INFO = "+errorMsg);
                        if (isViewAttached()) {
                            getView().onCodeSent(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(UserResultWrapper data) {
                        // TextUtils.equals accepts null, so a null flag counts as not "0". For
                        // example, "1" or null saves the user and calls onLoginSuccess, while "0"
                        // passes the user to onUserLoaded without saving it.
                        if (TextUtils.equals("0",data.getUser().getShow_star_autokid())){
                            if (isViewAttached()) {
                                getView().onUserLoaded(data.getUser());
                            }
                        }else{
                            UserSession.saveUser(data.getUser());
                            if (isViewAttached()) {
                                getView().onLoginSuccess();
                            }
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * Sends the account credentials together with the app's client id and secret, the
     * "access_token" grant and the caller's token. The response body carries its own code, which
     * is checked apart from transport success.
     */
    public void loginByAccessToken(String uuid, String password,String access_token) {
        Observable<HttpResult<RemoteLogin>> mObservable = RetrofitClient.getInstance().getApiService().login(
                uuid,
                password,
                //我的应用名称
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                //固定参数
                "access_token",
                access_token);
        mObservable
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RemoteLogin>() {

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().showError(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(RemoteLogin data) {
                        // Any code other than 200 is handed unchanged to the view, which decides
                        // what to show; nothing is stored in that case.
                        if (data.getCode()!=200){
                            if (isViewAttached()) {
                                getView().onRemoteLoginResult(data);
                            }
                        }else {
                            // Way 0 marks this direct login; thirdPartyLogin writes its platform
                            // loginWay to the same key instead.
                            SpUtils.with("global")
                                    .putInt("third_login_way", 0);
                            SpUtils.with("access_token")
                                    .putString("access_token", data.getAccess_token());
                            SpUtils.with("access_token")
                                    .putString("refresh_token", data.getRefresh_token());
                            // Runs only after all three preference writes have been made.
                            loadUserInfo();
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }
    /**
     * Completes a third-party login. Unlike the account path, errors go to toasts rather than the
     * view. third_login_way is not written here because thirdPartyLogin has already stored it.
     */
    private void loginByPlatform(int way, String accessJson, String token) {
        RetrofitClient.getInstance().
                getApiService().loginByThirdParty(way, accessJson, token)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RemoteLogin>() {

                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    protected void onSuccess(RemoteLogin data) {
                        // Returning before the token writes means a rejected login leaves the
                        // stored tokens and user untouched.
                        if (data.getCode() != 200) {
                            ToastUtils.show(data.getMessage());
                            return;
                        }
                        SpUtils.with("access_token")
                                .putString("access_token", data.getAccess_token());
                        SpUtils.with("access_token")
                                .putString("refresh_token", data.getRefresh_token());
                        loadUserInfo();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }
    /**
     * zip waits until each of the three requests has emitted one result, then combineResults
     * stores roles and online parameters and returns the combined success flag. An error from any
     * request ends the zip without calling combineResults.
     */
    public void loadInitialData() {

                Observable.zip(
                        //角色信息
                        RetrofitClient.getInstance().getApiService().getRoles(),
                        //设备在线信息
                        RetrofitClient.getInstance().getApiService().getOnLineParams(),
                        RetrofitClient.getInstance().getApiService().getRoleLabelGroups().subscribeOn(Schedulers.io()),
                        (rolesResult, onLineResult, roleLabelGroupListResultHttpResult) -> combineResults(rolesResult, onLineResult,roleLabelGroupListResultHttpResult)).compose(RxSchedulers.ioToMain()).subscribe(new LocalResultObserver<Boolean>() {

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().onInitialDataFailed();
                        }
                    }

                    @Override
                    protected void onSuccess(Boolean data) {
                        // The Boolean is not inspected: a false result from combineResults still
                        // reports onInitialDataLoaded.
                        if (isViewAttached()) {
                            getView().onInitialDataLoaded();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }
    /**
     * Both save helpers run before the check and skip unsuccessful results themselves, so partial
     * success still caches what arrived. Example: if roles succeed and online fails, roles are
     * saved, online is skipped and the result is false. The third result only contributes its
     * success flag.
     */
    private Boolean combineResults(HttpResult<RoleWrapper> rolesResult, HttpResult<OnLineBean> onLineResult, HttpResult<?> roleLabelGroupListResultHttpResult) throws Exception {
        saveRoles(rolesResult);
        saveOnlineResult(onLineResult);
        return rolesResult.success && onLineResult.success&& roleLabelGroupListResultHttpResult.success;

    }

    /**
     * Asks the share SDK for the chosen platform's user info. On completion the way is stored, the
     * returned map is serialised to JSON and device ids are fetched. Only then does
     * loginByPlatform send the JSON and token to the server.
     */
    public void thirdPartyLogin(FragmentActivity activity, UMShareAPI umShareAPI, SHARE_MEDIA platform, int loginWay) {
        umShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                LogUtils.debug(TAG, "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Stored before the server login, so it holds the new way even if loginByPlatform
                // later fails.
                SpUtils.with("global").putInt("third_login_way", loginWay);
                String accessJson = JSON.toJSONString(data);
                LogUtils.debug(TAG, "登录授权成功");
                DeviceInfoHelper.fetchDeviceIds(activity, token -> {
                    loginByPlatform(loginWay, accessJson, token);
                    return null;
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors and cancellation only show a message; no server request is made.
                if (isViewAttached()) {
                    getView().showMessage("登录失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (isViewAttached()) {
                    getView().showMessage("取消登录");
                }
            }
        });
    }

    /**
     * Ignores unsuccessful or empty results. Otherwise the parameters are saved as JSON under
     * "online_result" before OnLineEvent is posted, so a listener that reads the preference sees
     * the new value.
     */
    public void saveOnlineResult(HttpResult<OnLineBean> data) {
        if (!data.success || data.data == null) {
            return;
        }
        String online = JsonUtils.toJson(data.data);
        SpUtils.with("online_result").putString("online_result", online);
        EventBusHelper.post(new OnLineEvent(data.data));
    }

    /**
     * Requires success, a data object and a non-null roles list before handing the list to the
     * role helper.
     */
    public void saveRoles(HttpResult<RoleWrapper> rolesResult) {
        if (!rolesResult.success || rolesResult.data == null || rolesResult.data.roles == null) {
            return;
        }
        ManagerHolder.getRoleHelper().saveRoles(rolesResult.data.roles);
    }

    private String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

}
