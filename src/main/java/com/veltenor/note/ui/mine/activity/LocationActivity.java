/*
 * Lets the user pick a location as a "province city" string, which is returned to the caller in
 * the intent_location extra with RESULT_OK. Choosing from SelectAreaDialog is one way, and the
 * dialog starts from the value passed in. The other is tapping current location, which checks or
 * requests fine-location permission, asks LocationHelper for coordinates and reverse-geocodes them
 * off the main thread into admin area and locality. Both write into the activity's own launch
 * intent and then finish, and geocoding failures show a toast asking the user to choose by hand.
 */
package com.veltenor.note.ui.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.ui.mine.dialog.SelectAreaDialog;
import com.veltenor.note.utils.LocationHelper;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocationActivity extends BaseActivity {

    private TextView currentLocationView;
    private RelativeLayout selectLayout;
    private TextView selectLocationView;


    private SelectAreaDialog selectAreaDialog;
    private RxPermissions permissionRequester;

    /**
     * Kept in one field so every location request passes the same callback object.
     */
    private final LocationHelper.LocationCallback geocodeCallback = this::reverseGeocode;


    private void reverseGeocode(double latitude, double longitude) {
        // Geocoder.getFromLocation blocks, so it runs on the io scheduler through ioToMain; the
        // result arrives on the main thread, where the activity sets its result and finishes.
        addDisposable(Observable.create((ObservableOnSubscribe<Address>) emitter -> {
            try {
                Geocoder geocoder = new Geocoder(QnApplication.getInstance());
                // At most one match is requested, and only the first entry is used.
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                emitter.onNext(addressList.get(0));
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException turns into an error event, which routes to the subscriber's
                // failure toast.
                emitter.onError(new Throwable());
            }
        })
                .compose(RxSchedulers.ioToMain())
                .subscribe(this::onAddressResolved, throwable -> ToastUtils.show("获取位置失败,请手动选择相关位置")));
    }

    private void requestLocation() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }

        // With the permission already granted, location starts at once; otherwise PermissionHelper
        // shows the rationale text and reports the outcome to onPermissionResult.
        if (!permissionRequester.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            String rationalText = getString(R.string.location_permission_desc);
            addDisposable(PermissionHelper.PermissionRequester
                    .request(permissionRequester, new
                            String[]{Manifest.permission.ACCESS_FINE_LOCATION}, rationalText,
                            getSupportFragmentManager(), this::onPermissionResult, null));
        } else {
            LocationHelper.getInstance().startLocation(geocodeCallback);
        }
    }

    private void initListeners() {
        ((TextView) findViewById(R.id.tv_back6)).setOnClickListener(this::onBackClick);
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAreaDialog == null) {
                    selectAreaDialog = new SelectAreaDialog();
                }

                // preselect the current "province city" value
                String intent_location = getIntent().getStringExtra("intent_location");
                // The value is split on single spaces: "A B" preselects province A and city B, a
                // value with one part skips preselection, and any parts after the second are
                // ignored.
                if (!TextUtils.isEmpty(intent_location) && intent_location.split(" ").length
                        > 1) {
                    String province = intent_location.split(" ")[0];
                    String city = intent_location.split(" ")[1];
                    selectAreaDialog.setProvince(province);
                    selectAreaDialog.setCity(city);
                }

                selectAreaDialog.setOnAreaSelectListener(new SelectAreaDialog.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(String province, String city) {
                        selectLocationView.setText(province + " " + city);
                        // The launch intent is reused, so the caller reads the picked value from
                        // the same extra it sent.
                        Intent intent = getIntent();
                        intent.putExtra("intent_location", province + " " + city);
                        // The caller reads the new value from the same
                        // "intent_location" extra it passed in.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                selectAreaDialog.show(getSupportFragmentManager(),
                        SelectAreaDialog.class.getName());
            }
        });

        // throttleFirst drops taps within one second of a handled tap, so rapid taps start only
        // one location request.
        RxView.clicks(currentLocationView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        requestLocation();
                    }
                });
    }

    private void onAddressResolved(Address address) throws Exception {
        // Province (admin area) and city (locality) build the same "province city" string the
        // area dialog returns; if either is missing, the user is told to choose manually.
        if (address == null || address.getAdminArea() == null || address.getLocality() == null) {
            ToastUtils.show("获取位置失败,请手动选择相关位置");
            return;
        }

        Intent intent = getIntent();
        intent.putExtra("intent_location", address.getAdminArea() + " " + address
                .getLocality());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns kotlin.Unit to match the callback type the permission helper takes; the returned
     * value itself is null.
     */
    private Unit onPermissionResult(Boolean granted) {
        if (granted) {
            LocationHelper.getInstance().startLocation(geocodeCallback);
        } else {
            ToastUtils.show("获取位置失败,请检查相关权限之后重试");
        }
        return null;
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this,Color.WHITE);

        currentLocationView = findViewById(R.id.tv_current_location);
        selectLayout = findViewById(R.id.rl_select_location);
        selectLocationView = findViewById(R.id.tv_select_location);
        // Shows the value passed by the caller; a missing extra gives null, which TextView shows
        // as empty text.
        String intent_location = getIntent().getStringExtra("intent_location");
        selectLocationView.setText(intent_location);
    }

    @Override
    protected void initListener() {
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }
}
