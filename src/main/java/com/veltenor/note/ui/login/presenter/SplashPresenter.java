/*
 * Runs the splash screen's startup network requests and stores what comes back in preferences, the
 * user session or holder classes, not in the view. Each request goes through the shared Retrofit
 * API service and RxSchedulers.applySchedulers() before it is subscribed. Failures are logged.
 * Only the platform-config request also resets its holder on failure. The user-info and role
 * requests register their subscriptions through addDisposable. The user-info request is skipped
 * when no one is logged in.
 */
package com.veltenor.note.ui.login.presenter;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.RoleWrapper;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.encrypt.AesHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.jdauth.PlatformConfigHolder;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.flower.bean.PlatformConfig;
import com.veltenor.note.ui.login.contract.SplashContract;
import com.veltenor.note.utils.DeviceUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Description ：启动页
 */
public class SplashPresenter extends MvpBasePresenter<SplashContract.SplashView> implements SplashContract.IPresenter {
    private static final String TAG = "SplashPresenter";
    /**
     * Records the installed version code in the "global" store under "VERSION_CODE". The first
     * time, any value is written. After that the stored value only moves upward. For example, with
     * 12 stored and 11 installed, it stays 12; with 13 installed, it becomes 13.
     */
    private void saveVersionCode() {
        int versionCode = DeviceUtils.getVersionCode(QnApplication.getInstance());
        // The contains check separates "never saved" from a saved value, because getInt below
        // falls back to 0 when the key is absent.
        if (!SpUtils.get("global").contains("VERSION_CODE")) {
            SpUtils.get("global").putInt("VERSION_CODE", versionCode);
        } else {
            //版本号变大时更新保存的版本号
            if (versionCode > SpUtils.get("global").getInt("VERSION_CODE", 0)) {
                SpUtils.get("global").putInt("VERSION_CODE", versionCode);
            }
        }
    }

    /**
     * 获取在线参数
     */
    @Override
    public void getOnLineParams() {
        // Serializes the whole OnLineBean back to JSON and saves it under "online_result" in the
        // "online_result" store. On failure nothing is written, so any earlier saved JSON is kept.
        RetrofitClient.getInstance().getApiService().getOnLineParams()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<OnLineBean>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.log(TAG, "getOnLineParams error:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(OnLineBean onLineBean) {
                        LogUtils.log(TAG, "getOnLineParams success" + onLineBean.toString());
                        SpUtils.get("online_result").saveString("online_result", JsonUtils.toJson(onLineBean), true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        LogUtils.log(TAG, "getOnLineParams complete");
                    }
                });
    }


    /**
     * 请求用户信息（仅在已登录时）
     */
    @Override
    public void loadUserInfo() {
        // Without a logged-in session the request is never sent, and the view gets no callback;
        // only a log line is written.
        if (!UserSession.isLoggedIn()) {
            LogUtils.log(TAG, "getUserInfo error: user is not login");
            return;
        }
        RetrofitClient.getInstance().getApiService().getUserInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<UserResultWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.log(TAG, "getUserInfo error:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(UserResultWrapper userResultWrapper) {
                        LogUtils.log(TAG, "getUserInfo success");
                        // Replaces the session's user with the one from the response, so later
                        // readers of UserSession see the refreshed data.
                        UserSession.saveUser(userResultWrapper.getUser());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with the base presenter's addDisposable,
                        // alongside the role request.
                        addDisposable(d);
                    }
                });
    }


    /**
     * 获取常用固定角色
     */
    @Override
    public void loadRoles() {
        // Fetches the fixed role list and saves it through the role helper.
        RetrofitClient.getInstance().getApiService().getRoles()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<RoleWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.log("WelcomeActivity", "onFailure:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(RoleWrapper roles) {
                        // Only a non-null wrapper with a non-empty list is saved. A null wrapper,
                        // a null list or an empty list leaves the stored roles untouched.
                        if (roles != null && roles.roles != null && roles.roles.size() != 0) {
                            LogUtils.log("GreenDaoManager", "Role has clear");
                            ManagerHolder.getRoleHelper().saveRoles(roles.roles);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * 获取平台配置信息
     */
    @Override
    public void loadPlatformConfig() {
        // Subscribes with two plain Consumers on a raw HttpResult<String> instead of an
        // HttpResultObserver, so the success flag, the encrypt flag and the raw data are read here
        // directly.
        RetrofitClient.getInstance().getApiService()
                .getPlatformConfig()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<String>>() {
                    @Override
                    public void accept(HttpResult<String> result) throws Exception {
                        if (result.success) {
                            // When encrypt is 1, data is AES-decrypted with decryptQuietly. That
                            // decrypted JSON is the only form cached, under "platform_config" in
                            // "global", before it is parsed into the holder.
                            if (result.encrypt == 1) {
                                String decrypt = AesHelper.decryptQuietly(result.data);
                                SpUtils.get("global").putString("platform_config", decrypt);
                                PlatformConfig config = JsonUtils.fromJson(decrypt, PlatformConfig.class);
                                PlatformConfigHolder.setConfig(config);
                                LogUtils.log(TAG, "getPlatformConfig success1:" + config);
                            } else {
                                // Unencrypted data is parsed straight into the holder and not
                                // written to preferences, so an earlier cached "platform_config"
                                // value stays as it was.
                                PlatformConfigHolder.setConfig(JsonUtils.fromJson(result.data, PlatformConfig.class));
                                LogUtils.log(TAG, "getPlatformConfig success0:" + result.data);
                            }
                        } else {
                            // An unsuccessful result clears the holder to null instead of leaving
                            // an older config in place.
                            PlatformConfigHolder.setConfig(null);
                            LogUtils.log(TAG, "getPlatformConfig fail:" + result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A stream error, such as a network failure, clears the holder to null in
                        // the same way as an unsuccessful result.
                        PlatformConfigHolder.setConfig(null);
                        LogUtils.log(TAG, "getPlatformConfig accept:" + throwable.getMessage());
                    }
                });
    }


}
