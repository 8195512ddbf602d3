/*
 * Coordinates the home screen's background work: each method starts one server request or local
 * job and stores the result in shared preferences, a manager reached through ManagerHolder, or the
 * FileUploader singleton. Most requests go through RetrofitClient, pass through
 * RxSchedulers.ioToMain (showBirthday uses ioToMainOnce), and end in an observer whose onSubscribe
 * hands its Disposable to the base presenter through addDisposable. Results reach other screens
 * through EventBusHelper events or later reads of the stored values; only loadCurrencies talks to
 * the attached view. Several calls do nothing unless UserSession reports a logged-in user.
 */
package com.veltenor.note.ui.home.presenter;

import android.text.TextUtils;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.DDMailWrapper;
import com.veltenor.note.bean.Device;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.RoleWrapper;
import com.veltenor.note.encrypt.AesHelper;
import com.veltenor.note.event.OnLineEvent;
import com.veltenor.note.event.StartEvent;
import com.veltenor.note.event.TabEvent;
import com.veltenor.note.event.VoiceEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.ui.home.bean.CurrencyWrapper;
import com.veltenor.note.ui.home.bean.StarWrapper;
import com.veltenor.note.ui.home.contract.HomeContract;
import com.veltenor.note.ui.home.model.MiniProgramBean;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.DotEntity;
import com.veltenor.note.ui.mine.bean.PowerCopyWritingConfig;
import com.veltenor.note.ui.role.bean.StarOnlineParam;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.CacheDownloader;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends MvpBasePresenter<HomeContract.HomeView> implements HomeContract.IPresenter {
    private static final String TAG = "HomePresenter";


    /**
     * Builds a fresh AesHelper with a 128 key size on every call and returns the encrypted text;
     * if construction or encryption throws, the stack trace is printed and null is returned, so
     * callers must handle null.
     */
    private String encryptString(String text) {
        try {
            AesHelper aesHelper = new AesHelper("AES_KEY_PLACEHOLDER", 128, "AES_IV_PLACEHOLDER");
            return aesHelper.encryptText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadHomeData() {
        // Runs only when the emoticon feature is on and a download URL is configured; an empty or
        // null URL returns before any file is touched.
        if (AppConfig.getInstance().isEmoticonEnabled()) {
            String emoticonUrl = AppConfig.getInstance().getEmoticonUrl();
            if (TextUtils.isEmpty(emoticonUrl)) {
                return;
            }
            File cacheFile = ManagerHolder.getEmoticonsCache().getCacheFile();
            // Deletes any existing cache file so the download starts with nothing at the target
            // path.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            // 下载表情包文件
            CacheDownloader.getInstance().download(emoticonUrl, cacheFile.getAbsolutePath(), new CacheDownloader.DownloadCallback() {
                @Override
                public void onStart() {
                    LogUtils.d("getEmoticons", "onStart");
                }

                @Override
                public void onProgress(int progress) {
                    LogUtils.d("getEmoticons", "onProgress:" + progress);
                }

                @Override
                public void onComplete() {

                    // After the download finishes, the cache file is moved into the directory that
                    // holds the emoticon zip file, so the downloaded file ends up beside it.
                    File file = ManagerHolder.getEmoticonsCache().getZipFile().getParentFile();
                    String path = file.getPath();
                    FileUtils.moveFile(cacheFile, path);
                }

                @Override
                public void onError(String msg) {
                    LogUtils.d("getEmoticons", "onError:" + msg);
                }
            });
        }
    }

    @Override
    public void fetchRedPackets(String type) {
        // Delegates straight to the shared red packet handler, passing the type string through
        // unchanged.
        ManagerHolder.getRedPacketHandler().fetchRedPackets(type);
    }

    @Override
    public void refreshHome() {
        // Without a logged-in user no currency request is sent and the stored currencies are left
        // as they are.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        RetrofitClient.getInstance().getApiService()
                .getAllCurrency()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<CurrencyWrapper>() {
                    @Override
                    protected void onSuccess(CurrencyWrapper data) {
                        // The stored currencies are cleared before the null check, so a successful
                        // response with no data leaves the repository empty rather than keeping
                        // the old list.
                        ManagerHolder.getCurrencyRepository().clearCurrencies();
                        if (data == null) {
                            return;
                        }
                        // Writes both the full list and the common subset in one repository call;
                        // the returned stream is subscribed here only to start it.
                        ManagerHolder.getCurrencyRepository().updateCurrencyCommon(data.all, data.commons).compose(RxSchedulers.ioToMain()).subscribe();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d("getAllCurrency", "onFailure:" + msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with the base presenter; every observer in
                        // this class repeats this step in its onSubscribe.
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void showBirthday() {
        // Requests the copywriting entries for the type list "2,1,3" and caches them locally;
        // failures are ignored and leave the earlier cached value in place.
        RetrofitClient.getInstance().getApiService().getCopyWritingConfig("2,1,3")
                .compose(RxSchedulers.ioToMainOnce())
                .subscribe(new HttpResultObserver<List<PowerCopyWritingConfig>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }

                    @Override
                    protected void onSuccess(List<PowerCopyWritingConfig> data) {
                        // Maps each entry's type to its content; if two entries share a type, the
                        // later one in the list wins.
                        HashMap map = new HashMap<>();
                        if (data != null) {
                            for (PowerCopyWritingConfig config : data) {
                                map.put(config.getType(), config.getContent());
                            }
                        }
                        String json = JsonUtils.toJson(map);
                        // Stores the map as JSON even when data is null, in which case the JSON of
                        // an empty map overwrites the earlier value.
                        SpUtils.getDefault().put("recharge_protocol_info", json);
                    }
                });
    }

    @Override
    public void onTabSelected(int tabKey) {
        // Sends the selected tab key to the server; the response is not read and failures are
        // ignored.
        RetrofitClient.getInstance().getApiService()
                .getTabConfig(tabKey)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }

                    @Override
                    protected void onSuccess(DataResult data) {

                    }
                });
    }

    @Override
    public void checkUpdate() {
        // Only a logged-in user triggers the request.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        RetrofitClient.getInstance().getApiService().getDotList()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<DotEntity>>() {
                    @Override
                    protected void onSuccess(List<DotEntity> data) {
                        // Saves the dots before posting StartEvent, so any subscriber handling
                        // that event already finds the new dots in storage.
                        ManagerHolder.getDotHelper().saveDots(data);
                        EventBusHelper.post(new StartEvent());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }
                });
    }

    @Override
    public void loadOnLine() {
        RetrofitClient.getInstance().getApiService().getOnLineParams()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<OnLineBean>() {
                    @Override
                    protected void onSuccess(OnLineBean data) {
                        LogUtils.d(TAG, "getOnLineParams onSuccess:" + data.getReply_enable());
                        // Stores the whole response as JSON in its own preference file under the
                        // key "online_result", then saves the configured channel and broadcasts
                        // the same bean in an OnLineEvent.
                        SpUtils.getSp("online_result").put("online_result", JsonUtils.toJson(data));
                        AppUtils.saveChannel(AppConfig.getInstance().getChannel());
                        EventBusHelper.post(new OnLineEvent(data));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d(TAG, "getOnLineParams error:" + msg);
                    }
                });

    }

    @Override
    public void loadCurrencies() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        RetrofitClient.getInstance().getApiService()
                .getMiniPrograms()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<MiniProgramBean>() {
                    @Override
                    protected void onSuccess(MiniProgramBean data) {
                        // The view is touched only while it is attached, so a response arriving
                        // after the view has detached is dropped.
                        if (isViewAttached()) {
                            getView().showMiniProgram(data);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }
                });
    }

    @Override
    public void loadSecurityUploadToken() {
        // Fetches the upload token and domain for the "video" scene; the raw body is parsed by
        // hand instead of through HttpResultObserver.
        RetrofitClient.getInstance().getApiService()
                .getUploadTokenByScene("video")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        try {
                            // Reads the whole body as a string; the expected shape is an object
                            // with a "data" object holding "upload_token" and "domain".
                            String json = data.string();
                            JSONObject jsonObject = new JSONObject(json);
                            // A missing "data", "upload_token" or "domain" field throws
                            // JSONException before either value is stored, so a partial response
                            // changes nothing.
                            JSONObject jsonTest = jsonObject.getJSONObject("data");
                            String token = jsonTest.getString("upload_token");
                            String domain = jsonTest.getString("domain");
                            // Keeps the values both in preferences and in the FileUploader
                            // singleton, under the security keys that loadMiniPrograms does not
                            // use.
                            SpUtils.getSp("qiniu_token").put("qiniu_security_token", token);
                            SpUtils.getSp("qiniu_token").put("qiniu_security_domain", domain);
                            FileUploader.getInstance().setSecurityToken(token);
                            FileUploader.getInstance().setSecurityDomain(domain);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d(TAG, "getSecurityQiNiuToken error:" + msg);
                    }
                });
    }

    public void loadStarMail() {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Local mail is deleted before the request is sent, so the mailbox stays empty if the
            // request fails.
            ManagerHolder.getMailHelper().deleteAll();
            emitter.onNext(true);

        }).flatMap((Function<Boolean, ObservableSource<HttpResult<DDMailWrapper>>>) aBoolean -> RetrofitClient.getInstance().getApiService().getDDMail())
                .doOnNext(new Consumer<HttpResult<DDMailWrapper>>() {
                    @Override
                    public void accept(HttpResult<DDMailWrapper> wrapperHttpResult) throws Exception {
                        // A null, unsuccessful or empty result skips saving, leaving the mailbox
                        // empty after the deletion above.
                        if (wrapperHttpResult == null || !wrapperHttpResult.success || wrapperHttpResult.data == null) {
                            return;
                        }
                        DDMailWrapper data = wrapperHttpResult.data;
                        ManagerHolder.getMailHelper().saveMailTexts(data.pointText, data.futureText, data.futureLastTime);
                        // Blocks until the mails are saved, so the unread count read in onSuccess
                        // already includes them.
                        ManagerHolder.getMailHelper().saveMails(data.list).blockingSubscribe();
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DDMailWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DDMailWrapper data) {
                        // The unread count is only logged; the TabEvent is posted sticky so a
                        // subscriber that registers later still receives it.
                        long mailCount = ManagerHolder.getMailHelper().getUnreadMailCount();
                        EventBusHelper.postSticky(new TabEvent());
                        LogUtils.d("ContactListPresenter", "getStarMail onSuccess");
                        LogUtils.d("MailCountSize", "getStarMail :" + mailCount);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Clears mail again on failure, which also removes anything saved before
                        // the failure was reported.
                        ManagerHolder.getMailHelper().deleteAll();
                        LogUtils.e("ContactListPresenter", "getStarMail error:" + msg);
                    }
                });
    }

    public void loadStarList() {
        RetrofitClient.getInstance().getApiService().getUserStars()
                .doOnNext(new Consumer<HttpResult<StarWrapper>>() {
                    @Override
                    public void accept(HttpResult<StarWrapper> starWrapperHttpResult) throws Exception {
                        // Stars are saved inside the stream, before the observer runs, so the
                        // sticky VoiceEvent posted in onSuccess follows the write.
                        if (starWrapperHttpResult.success && starWrapperHttpResult.data != null) {
                            ManagerHolder.getStarRepository().saveStars(starWrapperHttpResult.data.list);

                        }
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<StarWrapper>() {
                    @Override
                    protected void onSuccess(StarWrapper data) {
                        EventBusHelper.postSticky(new VoiceEvent());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }
                });
    }

    // 获取在线参数
    public void loadOnlineParams() {
        // Stores the parameters as JSON under a key made from "online_param" plus the current user
        // id, so each user gets a separate entry; for user id 42 the key is "online_param42".
        RetrofitClient.getInstance().getApiService().getStarOnlineParams()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<StarOnlineParam>() {
                    @Override
                    protected void onSuccess(StarOnlineParam data) {
                        String json = JsonUtils.toJson(data);
                        SpUtils.getDefault().put("online_param" + UserSession.getUserId(), json);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d("getOnlineParams", "onFailure:" + msg);
                    }
                });
    }


    // 获取角色列表
    @Override
    public void loadStars() {
        RetrofitClient.getInstance().getApiService().getRoles()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RoleWrapper>() {
                    @Override
                    protected void onSuccess(RoleWrapper data) {
                        // Roles are saved only when the list holds at least one role, so a null or
                        // empty response keeps the roles already stored.
                        if (data != null && data.roles != null && data.roles.size() != 0) {
                            ManagerHolder.getRoleHelper().saveRoles(data.roles);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    public void loadAdAssistantStatus() {
        // Sends an empty string as the request argument.
        RetrofitClient.getInstance().getApiService().getAdAssistantPay("")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<AdAssistantPayWrapper>() {
                    @Override
                    protected void onSuccess(AdAssistantPayWrapper data) {
                        // Sync is enabled only when status equals 1; any other value, such as 0 or
                        // 2, disables it.
                        UserSession.setSyncEnabled(data.status == 1);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }
                });
    }

    @Override
    public void requestPushPermission() {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Reads the day of the last rate refresh and formats today as "yyyy-MM-dd"; on the
            // first run the stored value is null, so the two differ and a fetch follows.
            String oldDay = SpUtils.getSp("global").getString("currencyRate_update_time");
            String newDay = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
            LogUtils.d("getCurrencyRate", "oldDay:" + oldDay + "--newDay:" + newDay);
            if (!Objects.equals(oldDay, newDay)) {
                // Today's date is written before the request is made, so a failed request is not
                // retried until the formatted date changes.
                SpUtils.getSp("global").put("currencyRate_update_time", newDay);
                emitter.onNext(true);
                return;
            }
            emitter.onNext(false);
        }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).flatMap(new Function<Boolean, ObservableSource<HttpResult<List<CurrencyRate>>>>() {
            @Override
            public ObservableSource<HttpResult<List<CurrencyRate>>> apply(Boolean aBoolean) throws Exception {
                LogUtils.d("getCurrencyRate", "getCurrencyRate");
                // Requests the currency rates with the argument 0.
                return RetrofitClient.getInstance().getApiService().getCurrencyRates(0);
            }
        }).compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<List<CurrencyRate>>() {
            @Override
            protected void onSuccess(List<CurrencyRate> data) {
                // Saves the rates through the helper's async call; the returned stream is
                // subscribed only to start the write.
                ManagerHolder.getCurrencyRateHelper().saveRatesAsync(data).compose(RxSchedulers.ioToMain()).subscribe();
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onFailure(String msg) {
                LogUtils.d("getCurrencyRate", "onFailure:" + msg);
            }
        });
    }


    @Override
    public void bindDevice(Device info) {
        // With no network available, the device report is skipped and only an error is logged.
        if (!NetworkUtils.isNetworkAvailable(QnApplication.getInstance())) {
            LogUtils.e(TAG, "submitDeviceInfo 网络错误");
            return;
        }
        // Every value is sent as a string; text fields go through nullToEmpty so a missing value
        // becomes "", and numeric or boolean fields go through String.valueOf.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("latitude", String.valueOf(info.latitude));
        dataMap.put("cpu_model", String.valueOf(info.cpu_model));
        dataMap.put("longitude", String.valueOf(info.longitude));
        dataMap.put("push_key", nullToEmpty(info.push_key));
        dataMap.put("is_close_push", String.valueOf(info.is_close_push));
        dataMap.put("idfa", nullToEmpty(info.idfa));
        dataMap.put("device_name", nullToEmpty(info.device_name));
        dataMap.put("device_hash", nullToEmpty(info.device_hash));
        dataMap.put("channel", nullToEmpty(info.channel));
        dataMap.put("vendor", nullToEmpty(info.vendor));
        dataMap.put("hardware", nullToEmpty(info.hardware));
        dataMap.put("device_imei", nullToEmpty(info.device_imei));
        dataMap.put("android_id", nullToEmpty(info.android_id));
        dataMap.put("idfv", nullToEmpty(info.idfv));
        dataMap.put("mac", nullToEmpty(info.mac));
        dataMap.put("network", String.valueOf(info.network));
        dataMap.put("operator", nullToEmpty(info.operator));
        dataMap.put("density", String.valueOf(info.density));
        dataMap.put("width", String.valueOf(info.width));
        dataMap.put("height", String.valueOf(info.height));
        dataMap.put("device_os", nullToEmpty(info.device_os));
        dataMap.put("device_lan", nullToEmpty(info.device_lan));
        dataMap.put("device_isroot", String.valueOf(info.device_isroot));
        dataMap.put("device_type", nullToEmpty(info.device_type));
        dataMap.put("openudid", nullToEmpty(info.openudid));
        dataMap.put("aaid", nullToEmpty(info.aaid));
        dataMap.put("ssid", nullToEmpty(info.ssid));
        dataMap.put("app_package", nullToEmpty(info.app_package));
        dataMap.put("appname", nullToEmpty(info.appname));
        dataMap.put("user_agent", nullToEmpty(info.user_agent));
        dataMap.put("vivo_regid", nullToEmpty(info.vivo_regid));
        RetrofitClient.getInstance().getApiService()
                .uploadDeviceInfo(dataMap)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }


                    @Override
                    protected void onSuccess(Void data) {
                        LogUtils.d(TAG, "submitDeviceInfo success");
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.e(TAG, "submitDeviceInfo:" + msg);
                    }
                });
    }


    @Override
    public void onPageStop() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        // Only a logged-in user sends the statistics report; the outcome is only logged.
        RetrofitClient.getInstance().getApiService().reportStatistics()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onSuccess(DataResult data) {
                        LogUtils.d("statistics", "onSuccess");
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d("statistics", "onFailure");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadMiniPrograms() {
        // Same parsing as loadSecurityUploadToken, but for the "normal" scene, storing the values
        // under separate keys and calling the non-security FileUploader setters.
        RetrofitClient.getInstance().getApiService().getUploadTokenByScene("normal")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        try {
                            String json = data.string();
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject jsonTest = jsonObject.getJSONObject("data");
                            String token = jsonTest.getString("upload_token");
                            String domain = jsonTest.getString("domain");
                            // Both values are written to preferences before the uploader is
                            // updated, and neither is written if parsing fails.
                            SpUtils.getSp("qiniu_token").put("qiniu_token", token);
                            SpUtils.getSp("qiniu_token").put("qiniu_token_domain", domain);
                            FileUploader.getInstance().setDomain(domain);
                            FileUploader.getInstance().setToken(token);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d(TAG, "getQiNiuToken error:" + msg);
                    }

                });
    }

    /**
     * Turns null into "" so the map sent in bindDevice holds no null values.
     */
    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
