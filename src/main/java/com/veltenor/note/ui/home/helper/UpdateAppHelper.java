/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the APK under a
 * progress dialog and opens the system installer; separately it sends the stored and running
 * version codes to fetch a sync action. It holds the host activity, a CompositeDisposable for the
 * version check and a lazily created ProgressDialog. As a lifecycle observer, onDestroy calls
 * dispose, which cancels the tracked request, closes the dialog and nulls the activity.
 */
package com.veltenor.note.ui.home.helper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.SyncAction;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.home.dialog.AppVersionUpdateDialog;
import com.veltenor.note.ui.mine.bean.AppUpdateBean;
import com.veltenor.note.utils.DeviceUtils;
import com.veltenor.note.utils.CacheDownloader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class UpdateAppHelper implements DefaultLifecycleObserver {
    /**
     * Cleared by dispose; the download completion callback checks it before building the install
     * intent.
     */
    private AppCompatActivity activity;
    /**
     * Holds the version-check subscription so dispose can cancel it.
     */
    private CompositeDisposable disposables;
    /**
     * Created on the first download start and reused afterwards; the other download callbacks use
     * it directly, so they rely on onStart arriving first.
     */
    private ProgressDialog progressDialog;

    public UpdateAppHelper(AppCompatActivity activity) {
        this.activity = activity;
        disposables = new CompositeDisposable();
    }

    /**
     * Downloads url to path; the callback drives the progress dialog and, on completion, hands the
     * file to the package installer.
     */
    private void downloadApk(String url, final String path) {
        CacheDownloader
            .getInstance()
            .download(
                url,
                path,
                new CacheDownloader.DownloadCallback() {

                    @Override
                    public void onComplete() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // After dispose the activity is null, so a late completion stops here
                        // without installing.
                        if (activity == null) {
                            return;
                        }
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        Uri downLoadFileUri;

                        // From Android 7.0 a file URI exposed to another app fails, so the file
                        // goes through the FileProvider authority and the installer gets read
                        // permission on that content URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            downLoadFileUri =
                                FileProvider.getUriForFile(
                                    activity,
                                    "com.veltenor.note.fileProvider",
                                    new File(path)
                                );
                            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            downLoadFileUri = Uri.fromFile(new File(path));
                        }

                        // On Android 8.0 and later, installing needs the user's approval for
                        // unknown sources; without it the settings screen opens and nothing is
                        // installed for this download.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
                            if (!canInstall) {
                                // 8.0以上系统并且用户未手动允许安装，需要弹出对话框
                                DeviceUtils.openInstallPermissionSetting(activity.getApplicationContext());
                                return;
                            }
                        }
                        // The APK MIME type makes the package installer handle the URI; the
                        // new-task flag starts it in its own task.
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(downLoadFileUri, "application/vnd.android.package-archive");
                        activity.startActivity(installIntent);
                    }

                    @Override
                    public void onError(String msg) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Values are treated as percent, since showProgressDialog sets the maximum
                        // to 100.
                        progressDialog.setProgress(progress);
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }
                }
            );
    }

    /**
     * Reuses one dialog and reapplies its settings each time; back dismisses it, outside touches
     * do not, and dismissing does not stop the download.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setTitle("版本更新");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    /**
     * Writes the running version code under VERSION_CODE on first run and later only raises it:
     * stored 12 and running 15 writes 15, running 10 keeps 12.
     */
    private void saveVersionCode() {
        int versionCode = DeviceUtils.getVersionCode(QnApplication.getInstance());
        if (!SpUtils.get("global").contains("VERSION_CODE")) {
            // 第一次进入
            SpUtils.get("global").putInt("VERSION_CODE", versionCode);
        } else {
            // 非第一次进入，版本更新了
            int nowVersionCode = SpUtils.get("global").getInt("VERSION_CODE", 0);
            if (versionCode > nowVersionCode) {
                SpUtils.get("global").putInt("VERSION_CODE", versionCode);
            }
        }
    }

    /**
     * The listener is set after show; it is only needed once the user confirms, which starts the
     * download of the bean's app URL.
     */
    private void showUpdateDialog(final AppUpdateBean bean) {
        AppVersionUpdateDialog appVersionUpdateDialog = new AppVersionUpdateDialog();
        appVersionUpdateDialog.setUpdateBean(bean);
        appVersionUpdateDialog.show(activity.getSupportFragmentManager(), AppVersionUpdateDialog.class.getName());
        appVersionUpdateDialog.setUpdateListener(
            new AppVersionUpdateDialog.UpdateListener() {

                @Override
                public void onConfirm() {
                    // 优先下载到外部存储，不可用时下载到内部存储
                    File cacheDir = null;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        cacheDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    } else {
                        cacheDir = activity.getFilesDir();
                    }
                    String fileName = new File(cacheDir, "叨叨记账.apk").getAbsolutePath();
                    downloadApk(bean.getAppurl(), fileName);
                }
            }
        );
    }

    /**
     * Shows the update dialog only when the server's bean says an update is needed; failures are
     * only logged.
     */
    public void checkAppVersion() {
        RetrofitClient
            .getInstance()
            .getApiService()
            .getAppUpdate()
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                new HttpResultObserver<AppUpdateBean>() {

                    @Override
                    protected void onFailure(String errorMessage) {
                        LogUtils.d("UpdateAppHelper", "checkAppVersion error:" + errorMessage);
                    }

                    @Override
                    protected void onSuccess(AppUpdateBean bean) {
                        if (bean.isNeedUpdate()) {
                            //需要升级
                            showUpdateDialog(bean);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Tracking the subscription lets dispose cancel it before onSuccess can
                        // touch a destroyed activity.
                        disposables.add(d);
                    }
                }
            );
    }

    /**
     * A running download keeps going after this, but its completion then skips the install.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        activity = null;
    }

    /**
     * The stored code is read before the request, defaulting to 0, so a first launch of version 15
     * sends 0 and 15. On success the SyncAction is stored as JSON under sync_action in the record
     * store.
     */
    public void getSyncAction() {
        final int oldVersionCode = SpUtils.get("global").getInt("VERSION_CODE", 0);
        final int newVersionCode = DeviceUtils.getVersionCode(QnApplication.getInstance());
        RetrofitClient
            .getInstance()
            .getApiService()
            .getSyncAction(oldVersionCode, newVersionCode)
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                new HttpResultObserver<SyncAction>() {

                    @Override
                    protected void onFailure(String errorMessage) {
                        // The version is saved on failure too, so the next call sends equal old
                        // and new codes and this upgrade is not reported again.
                        saveVersionCode();
                        LogUtils.d("UpdateAppHelper", "getSyncAction error:" + errorMessage);
                    }

                    @Override
                    protected void onSuccess(SyncAction ops) {
                        LogUtils.d("UpdateAppHelper", "getSyncAction success" + ops.toString());
                        saveVersionCode();
                        SpUtils.get("record").putString("sync_action", JsonUtils.toJson(ops));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        LogUtils.d("UpdateAppHelper", "getOnLineParams complete");
                    }
                }
            );
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        dispose();
    }
}
