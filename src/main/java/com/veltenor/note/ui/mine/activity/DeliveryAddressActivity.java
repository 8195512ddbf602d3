/*
 * Lets the user fill in or edit a delivery receiver's name, mobile number, region and detailed
 * address, and hands save and delete requests to a DeliveryAddressPresenter. When a
 * DeliveryAddressEntity arrives in the intent, it prefills the form, makes the delete action
 * visible and shows the stored number masked. Focusing the mobile field clears that mask, so the
 * number has to be typed again. Provinces load in the background at startup and feed a region
 * picker dialog, whose choice sets the province, city and country fields. On save, checks run in a
 * fixed order and stop at the first failure with a toast; success callbacks post a RestartEvent
 * and close the screen.
 */
package com.veltenor.note.ui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.RestartEvent;
import com.veltenor.note.helper.AreaDataLoader;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.DeliveryAddressEntity;
import com.veltenor.note.ui.mine.bean.ProvinceEntity;
import com.veltenor.note.ui.mine.contract.DeliveryAddressContract;
import com.veltenor.note.ui.mine.dialog.SelectReceiverAddressDialog;
import com.veltenor.note.ui.mine.presenter.DeliveryAddressPresenter;
import com.veltenor.note.utils.KeyboardUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeliveryAddressActivity extends MvpBaseActivity<DeliveryAddressContract.IPresenter> implements DeliveryAddressContract.DeliveryAddressView {
    /**
     * Intent key for the Serializable DeliveryAddressEntity to edit; without it the form starts
     * blank and the delete view keeps its layout visibility.
     */
    public static final String INTENT_ADDRESS_EXTRA = "intent_address";
    private TextView backView;
    private TextView deleteView;
    private TextView locationView;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText addressEdit;
    private Button saveButton;

    /**
     * Becomes true on any focus change of the mobile field, whether it gains or loses focus. Until
     * then, save uses the stored unmasked mobile rather than the field text, which may hold the
     * masked form.
     */
    private boolean mobileTouched;
    private SelectReceiverAddressDialog addressDialog;
    private TipDialog deleteDialog;
    private Disposable disposable;

    /**
     * Region parts stay empty strings until prefilled or picked; save refuses unless all three are
     * non-empty.
     */
    private String province = "";
    private String city = "";

    private String country = "";
    /**
     * Holds the real number, either from the entity or, once the field has been touched, from the
     * typed text.
     */
    private String mobile = "";

    /**
     * Filled in place by loadProvinces only on success, so it stays empty if loading fails or has
     * not finished when the picker opens.
     */
    private List<ProvinceEntity> provinces = new ArrayList<>();

    @Override
    protected void initView() {
        backView = findViewById(R.id.tv_back);
        deleteView = findViewById(R.id.tv_check_bill);
        locationView = findViewById(R.id.tv_location);
        nameEdit = findViewById(R.id.et_name);
        mobileEdit = findViewById(R.id.et_mobile);
        addressEdit = findViewById(R.id.et_address);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    public void showSaveError(String detail) {
        ToastUtils.show(detail);
    }

    @Override
    protected void initListener() {
        DeliveryAddressEntity addressEntity = (DeliveryAddressEntity) getIntent().getSerializableExtra(INTENT_ADDRESS_EXTRA);
        // A null entity means a new address, so nothing is prefilled.
        if (addressEntity != null) {
            nameEdit.setText(addressEntity.getName());
            addressEdit.setText(addressEntity.getAddressDetail());

            province = addressEntity.getProvince();
            city = addressEntity.getCity();
            country = addressEntity.getCountry();

            locationView.setText(province + " " + city + " " + country);
            deleteView.setVisibility(View.VISIBLE);

            mobile = addressEntity.getMobilephone();
            // Show the stored number with its middle digits masked
            if (!TextUtils.isEmpty(mobile) && isValidMobile(mobile)) {
                // Only numbers that pass isValidMobile reach here, so the length is always 11 and
                // the substrings are in range. For example, 13812345678 is shown as 138****5678.
                mobileEdit.setText(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));
            }
        }
        // Listeners and the province load start after the prefill, so the masking setText happens
        // before the focus listener exists.
        setListeners();
        loadProvinces();
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused; the positive listener is attached again on
                // every show.
                if (deleteDialog == null) {
                    deleteDialog = new TipDialog();
                    deleteDialog.setTitle("删除地址");
                    deleteDialog.setMessage("确定要删除收件地址吗？");
                    deleteDialog.setPositiveButton("确定", true);
                    deleteDialog.setNegativeButton("取消", true);
                }
                deleteDialog.show(getSupportFragmentManager(), deleteDialog.getClass().getName());
                deleteDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                    @Override
                    public void onClick(String text) {
                        presenter.deleteAddress();
                    }
                });
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the picker dialog covers the form.
                KeyboardUtils.hideSoftInput(DeliveryAddressActivity.this);
                if (addressDialog == null) {
                    addressDialog = new SelectReceiverAddressDialog();
                }
                // Passes the current selection along with the list, so the picker can open at the
                // region already chosen.
                addressDialog.setAddressData(provinces, province, city, country);
                addressDialog.show(getSupportFragmentManager(), addressDialog.getClass().getName());
                addressDialog.setAddressListener(new SelectReceiverAddressDialog.AddressSelectListener() {
                    @Override
                    public void onAddressSelected(String[] text) {
                        // The callback array is read as province, city and country at indices 0, 1
                        // and 2.
                        DeliveryAddressActivity.this.province = text[0];
                        DeliveryAddressActivity.this.city = text[1];
                        DeliveryAddressActivity.this.country = text[2];
                        locationView.setText(province + " " + city + " " + country);
                    }
                });
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String detail = addressEdit.getText().toString().trim();

                // If the field was never focused, its text may be the masked display, so the
                // stored real number is kept instead.
                if (mobileTouched) {
                    mobile = mobileEdit.getText().toString();
                }

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入收货人姓名");
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.show("请输入收货人手机号");
                    return;
                }
                if (!isValidMobile(mobile)) {
                    ToastUtils.show(AppConstants.INVALID_MOBILE_TIP);
                    return;
                }
                if (TextUtils.isEmpty(province)
                        || TextUtils.isEmpty(city)
                        || TextUtils.isEmpty(country)) {
                    ToastUtils.show("请输入收货人所在地区");
                    return;
                }
                if (TextUtils.isEmpty(detail)) {
                    ToastUtils.show("请输入收货人详细地址");
                    return;
                }
                // Reached only after name, mobile, region and detail all pass, in that order.
                presenter.saveAddress(name, mobile, province, city, country, detail);
            }
        });
        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mobileTouched = true;
                // A masked number has to be typed in again
                if (v.getId() == R.id.et_mobile) {
                    if (hasFocus) {
                        // Text containing "*" is treated as the masked prefill. Clearing both the
                        // field and mobile forces the number to be retyped, and an untyped field
                        // then fails the empty check on save.
                        if (mobileEdit.getText().toString().contains("*")) {
                            mobileEdit.setText("");
                            mobile = "";
                        }
                    }
                }
            }
        });
    }

    private boolean isValidMobile(String mobile) {
        // The number must be exactly 11 digits and start with 1: 13812345678 matches, but
        // 2381234567 and 138123456789 do not. The pattern is compiled again on each call.
        String regex = "^1\\d{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * 载入省份信息
     */
    private void loadProvinces() {
        // The area data is loaded off the main thread and delivered on it through
        // RxSchedulers.ioToMain; the Disposable is kept so onDestroy can cancel it.
        disposable = AreaDataLoader.loadAddresses(this)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<List<ProvinceEntity>>() {
                    @Override
                    public void accept(List<ProvinceEntity> list) throws Exception {
                        // The contents are replaced rather than the field reassigned, so the list
                        // reference stays the same.
                        provinces.clear();
                        provinces.addAll(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void showDeleteError(String result) {
        // The result text is ignored, and a fixed failure message is shown.
        ToastUtils.show("删除失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a province load that is still running, so its callback does not run after the
        // activity is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onAddressSaved() {
        ToastUtils.showToast("更新成功", true);
        // Save and delete success both post RestartEvent through EventBusHelper before closing.
        EventBusHelper.post(new RestartEvent());
        finish();
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtils.showToast("删除成功", true);
        EventBusHelper.post(new RestartEvent());
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_address;
    }

    @Override
    public DeliveryAddressContract.IPresenter createPresenter() {
        return new DeliveryAddressPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected boolean isStatusBarColorEnabled() {
        return false;
    }
}
