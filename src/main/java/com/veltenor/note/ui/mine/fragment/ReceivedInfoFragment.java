/*
 * Lets the user confirm receipt of a letter by choosing a stamp and, for physical mail, entering a
 * recipient name, phone, region and street address, then sends these to the server. initListener
 * reads the mode and the letter from the arguments and shows the form parts for that mode. It then
 * starts three async loads: the user's stamps, the province/city/district tree, and the saved
 * address, which prefills the form. Stamp and region choices come back from dialogs into
 * selectedStamp and selectedRegion, and the save button's opacity tracks whether the form is
 * complete. Saving validates the form, asks for confirmation in a tip dialog and submits; on
 * success it closes the screen and posts the updated letter on the event bus.
 */
package com.veltenor.note.ui.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.veltenor.note.R;
import com.veltenor.note.event.MailEvent;
import com.veltenor.note.event.PostMailEvent;
import com.veltenor.note.helper.AreaDataLoader;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.DDPostMail;
import com.veltenor.note.ui.mine.bean.Mail;
import com.veltenor.note.ui.mine.bean.MailWrapper;
import com.veltenor.note.ui.mine.bean.MyAddressInfoWrapper;
import com.veltenor.note.ui.mine.bean.ProvinceEntity;
import com.veltenor.note.ui.mine.dialog.MailModeDialog;
import com.veltenor.note.ui.mine.dialog.MailStampDialog;
import com.veltenor.note.ui.mine.dialog.SelectReceiverAddressDialog;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.KeyboardUtils;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ReceivedInfoFragment extends BaseFragment {

    @BindView(R.id.cardView2)
    View cardView2;
    @BindView(R.id.bottom_desc)
    View bottomView;
    @BindView(R.id.tv_mail_mode)
    TextView tvMailMode;
    @BindView(R.id.tv_stamp)
    TextView tvStamp;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.tv_save)
    TextView tvSave;

    private Unbinder unbinder;

    /**
     * Mode 2 means electronic mail (see isEmailMode); any other value, including this default of
     * 1, is handled as physical mail. initListener overwrites it from the "mail_mode" argument.
     */
    private int mailMode = 1;
    private Mail selectedStamp;//选择的邮票
    /**
     * Cleared and refilled in place by loadMails, so the same list object handed to the stamp
     * dialog sees each reload.
     */
    private List<Mail> mails = new ArrayList<>();//当前所有可用邮票
    /**
     * Feeds the region dialog; it stays empty until the area loader emits, and a failed load
     * leaves its previous contents.
     */
    private List<ProvinceEntity> provinces = new ArrayList<>();
    private TipDialog tipDialog;
    /**
     * Fallback confirmation text; initListener replaces it with the configured alert unless that
     * is empty.
     */
    private String stampAlertText = "如收件信息不详或有误将无法快递哦，确定提交吗？";// 提交前的提示
    private MailModeDialog modeDialog;
    @BindView(R.id.mail_stamp)
    View mailStamp;
    @BindView(R.id.img_thumb_stamp)
    ImageView stampThumb;
    private MailStampDialog mailDialog;
    private SelectReceiverAddressDialog addressDialog;
    /**
     * Letter being received; after initListener it is non-null, since a missing argument is
     * replaced by DDPostMail(0).
     */
    private DDPostMail postMail;

    /**
     * 根据输入内容和邮票选择情况更新提交按钮的透明度
     */
    private void updateSaveButtonState()
    {
        // In email mode only the stamp counts: alpha 1 when one is chosen, 0.65 otherwise, and no
        // text watchers are attached.
        if (isEmailMode())
        {
            tvSave.setAlpha(selectedStamp != null ? 1f : 0.65f);
            return;
        }
        // combineLatest emits once all four text streams have emitted, then again on every edit.
        // The result is true only when all four fields are non-empty and either a stamp is chosen
        // or the letter needs none. selectedStamp is read at each emission, so each call
        // subscribes again to apply a new stamp choice at once.
        addDisposable(Observable.combineLatest(RxTextView.textChanges(etName), RxTextView.textChanges(etPhone),
                RxTextView.textChanges(tvCity), RxTextView.textChanges(etAddress), (name, phone, city, address) -> !TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(phone)
                        && !TextUtils.isEmpty(
                        city) && !TextUtils.isEmpty(address) && !(selectedStamp == null
                        && postMail.needStamp())).subscribe(aBoolean -> {
                            // Skips touching views once the fragment is detached.
                            if (isDetached())
                            {
                                return;
                            }
                            tvSave.setAlpha(aBoolean ? 1f : 0.65f);
                        }));
    }

    /**
     * 获取所有省市区三级联动数据
     */
    private void loadProvinces()
    {
        // Clearing before adding makes a reload replace the list rather than append to it; a null
        // result leaves it empty, and errors are ignored.
        addDisposable(AreaDataLoader.loadAddresses(activity).compose(RxSchedulers.applySchedulers()).subscribe(providerEntities -> {
            provinces.clear();
            if (providerEntities != null)
            {
                provinces.addAll(providerEntities);
            }
        }, throwable -> {
        }));
    }

    /**
     * 过滤邮件类型(电子邮件，实体邮件)
     *
     * @param mails 所有的邮件
     */
    private List<Mail> filterMailsByMode(List<Mail> mails)
    {
        // A null or empty input is returned as is, not copied. Otherwise a new list keeps only
        // email stamps in email mode, or only physical ones otherwise; for example [email A,
        // physical B] in mode 1 gives [B].
        if (mails == null || mails.size() == 0)
        {
            return mails;
        }
        List<Mail> result = new ArrayList<>();
        if (isEmailMode())
        {
            // 电子邮件类型
            for (Mail mail : mails)
            {
                if (mail.isEmail())
                {
                    result.add(mail);
                }
            }
        } else
        {
            for (Mail mail : mails)
            {
                if (mail.isPhysics())
                {
                    result.add(mail);
                }
            }
        }
        return result;
    }

    /**
     * 获取所有邮票列表
     */
    private void loadMails()
    {
        // The subscription is added to the fragment's disposables in onSubscribe. A successful
        // response replaces the shared mails list, and a failure shows the server message.
        RetrofitClient.getInstance()
                .getApiService()
                .getMyStamps()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<MailWrapper>() {
                    @Override
                    public void onSubscribe(Disposable disposable)
                    {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(MailWrapper response)
                    {
                        if (response == null || isDetached())
                        {
                            // 数据为空，或者当前Fragment已经被销毁
                            return;
                        }
                        mails.clear();
                        if (response.list != null)
                        {
                            mails.addAll(response.list);
                        }
                    }

                    @Override
                    protected void onFailure(String message)
                    {
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * 查询我的邮寄地址
     */
    private void loadMyAddress()
    {
        // Prefills the form from the saved address; failures are ignored, leaving the fields
        // empty.
        RetrofitClient.getInstance().getApiService().getMyAddressInfo().compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<MyAddressInfoWrapper>() {
            @Override
            protected void onSuccess(MyAddressInfoWrapper response)
            {
                if (isDetached() || response == null) return;

                MyAddressInfoWrapper.MyAddressInfo address = response.address;
                if (address == null) return;

                etName.setText(address.name);
                etPhone.setText(response.address.phone);
                tvCity.setText(response.address.location);
                etAddress.setText(response.address.address);

                // The location is split on single spaces, the same shape onRegionPicked writes.
                // For example, "Guangdong Shenzhen Nanshan" gives three parts that seed
                // selectedRegion, so the region dialog opens on them; fewer than three parts leave
                // selectedRegion unchanged.
                String[] split = response.address.location.split(" ");
                if (split.length > 2) {
                    setSelectedRegion(split[0], split[1], split[2]);
                }
            }

            @Override
            protected void onFailure(String message)
            {
            }

            @Override
            public void onSubscribe(Disposable disposable)
            {
                super.onSubscribe(disposable);
                addDisposable(disposable);
            }
        });
    }

    private void setupClickListeners(View view)
    {
        // Back and save both hide the keyboard first; the mode row gets an empty listener, so the
        // mode can't be changed on this screen.
        view.findViewById(R.id.ll_back).setOnClickListener(v -> onBackClick(view, v));
        view.findViewById(R.id.tv_save).setOnClickListener(v -> onSaveClick(view, v));
        view.findViewById(R.id.mail_mode).setOnClickListener(v -> { });
        view.findViewById(R.id.mail_stamp).setOnClickListener(this::showStampDialog);
        view.findViewById(R.id.mail_city).setOnClickListener(this::showRegionDialog);
        // Sets the first opacity for the current mode and stamp.
        updateSaveButtonState();
    }

    private boolean isEmailMode()
    {
        return mailMode == 2;
    }

    private void onBackClick(View parent, View target)
    {
        KeyboardUtil.hideKeyboard(parent);
        pop();
    }

    private void onSaveClick(View parent, View target)
    {
        KeyboardUtil.hideKeyboard(parent);
        validateAndSave();
    }

    private void showStampDialog(View target)
    {
        // The dialog is created once and reused; the stamp list and listener are set again on
        // every show.
        if (mailDialog == null)
        {
            mailDialog = new MailStampDialog(activity);
        }
        mailDialog.setMails(mails);
        mailDialog.setListener(new MailStampDialog.OnStampActionListener() {
            @Override
            public void onStampClick(Mail stamp)
            {
                // The stamp kind must match the mode: email mode accepts only email stamps,
                // physical mode rejects them. A mismatch shows a toast and leaves the dialog open.
                if (isEmailMode())
                {
                    if (!stamp.isEmail())
                    {
                        ToastUtils.show("请选择电子信件");
                        return;
                    }
                } else
                {
                    if (stamp.isEmail())
                    {
                        ToastUtils.show("请选择实体信件");
                        return;
                    }
                }
                mailDialog.dismiss();
                selectedStamp = stamp;
                // Replaces the prompt text with the stamp's cover image, using a placeholder
                // drawable that matches the stamp kind.
                tvStamp.setVisibility(View.GONE);
                stampThumb.setVisibility(View.VISIBLE);
                ImageLoaderManager.with(activity).load(stamp.cover).placeholder(getStampIconRes(stamp.isEmail())).into(stampThumb);
                // Recomputes the save button state with the new stamp.
                ReceivedInfoFragment.this.updateSaveButtonState();
            }

            @Override
            public void onMore()
            {
                // Opens the buy-stamp screen; a MailEvent posted afterwards reaches buyStampEvent,
                // which reloads the stamps.
                ReceivedInfoFragment.this.start(BuyStampFragment.newInstance());
                mailDialog.dismiss();

            }

        });
        mailDialog.show();
    }

    /**
     * 当前选择备选原省市区
     */
    private SelectReceiverAddressDialog.SelectedArea selectedRegion = new SelectReceiverAddressDialog.SelectedArea();

    private void setSelectedRegion(String provinceName, String cityName, String districtName) {
        // Fills the fields in place on one shared object, which is also the object passed to the
        // region dialog.
        if (selectedRegion == null) {
            selectedRegion = new SelectReceiverAddressDialog.SelectedArea();
        }
        selectedRegion.provinceName = provinceName;
        selectedRegion.cityName = cityName;
        selectedRegion.districtName = districtName;
    }

    private void onRegionPicked(String[] regions) {
        // Expects at least three names, in the order province, city, district.
        setSelectedRegion(regions[0], regions[1], regions[2]);
        // Joins the names with single spaces, the format loadMyAddress splits when prefilling.
        tvCity.setText(String.format("%s %s %s", selectedRegion.provinceName, selectedRegion.cityName,
                selectedRegion.districtName));
    }

    private void showRegionDialog(View target)
    {
        // Hides the soft keyboard so it doesn't cover the dialog.
        KeyboardUtils.hideSoftInput(activity);

        if (addressDialog == null) {
            addressDialog = new SelectReceiverAddressDialog();
        }
        // The current selection lets the dialog preselect it; provinces may still be empty if the
        // area load hasn't finished.
        addressDialog.setAddressData(provinces, selectedRegion);
        addressDialog.setAddressListener(this::onRegionPicked);
        addressDialog.show(getChildFragmentManager(), addressDialog.getClass().getName());
    }

    /**
     * 刷新ui，不同的模式，显示的界面元素不一样
     */
    private void refreshModeViews()
    {
        // Email mode needs no delivery address, so the address card and bottom description are
        // hidden.
        cardView2.setVisibility(isEmailMode() ? View.GONE : View.VISIBLE);
        bottomView.setVisibility(isEmailMode() ? View.GONE : View.VISIBLE);

        tvMailMode.setText(isEmailMode() ? "电子信件" : "实体信件");
    }

    private void validateAndSave()
    {
        if (selectedStamp == null && postMail.needStamp())
        {
            ToastUtils.show("请选择一张邮票");
            return;
        }
        if (postMail == null)
        {
            ToastUtils.show("邮件id参数错误");
            return;
        }
        String name = "";
        String phone = "";
        String city = "";
        String address = "";

        // Address fields are read and checked only for physical mail; email mode submits empty
        // strings. Checks run in form order and stop at the first failure with a toast.
        if (!isEmailMode())
        {
            name = etName.getText().toString();
            phone = etPhone.getText().toString();
            city = tvCity.getText().toString();
            address = etAddress.getText().toString();

            if (TextUtils.isEmpty(name))
            {
                ToastUtils.show("请填写您的姓名");
                return;
            }

            // The phone must pass AccountTextUtils.isPhoneValid with country code "86", which
            // covers more than just being non-empty.
            if (!AccountTextUtils.isPhoneValid(phone, "86"))
            {
                ToastUtils.show("请填写正确的联系方式");
                return;
            }

            if (TextUtils.isEmpty(city))
            {
                ToastUtils.show("请选择您的城市");
                return;
            }

            if (TextUtils.isEmpty(address))
            {
                ToastUtils.show("请填写您的详细地址");
                return;
            }
        }

        // A new dialog is built on every save; the values are copied into finals so the lambda
        // captures this attempt's input.
        tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage(stampAlertText);
        final String nameV = name;
        final String phoneV = phone;
        final String cityV = city;
        final String addressV = address;
        // The string passed to the positive listener is not used by submitWithTip.
        tipDialog.setPositiveListener((v) -> submitWithTip(nameV, phoneV, cityV, addressV, v));
        tipDialog.show(getChildFragmentManager(), "saveTipsDialog");
    }

    private void submitWithTip(String name, String phone, String city, String address,
                               String v)
    {
        // Sends "0" as the stamp id when no stamp was chosen, which validation allows only when
        // the letter needs none.
        postReceiveInfo(postMail.letter_id, mailMode, selectedStamp == null ? "0" : selectedStamp.stamp_id, name, phone, city, address);
    }

    /**
     * 上传当前信件的收取信息
     */
    private void postReceiveInfo(String letterId, int letterType, String stampId,
                                 String receiver, String mobile, String province, String address)
    {
        // The full region text from tvCity is sent as the province argument.
        RetrofitClient.getInstance().getApiService().receiveLetter(letterId, letterType, stampId, receiver, mobile, province, address).compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<Void>() {

            @Override
            public void onSubscribe(Disposable disposable)
            {
                super.onSubscribe(disposable);
                addDisposable(disposable);
            }

            @Override
            protected void onFailure(String message)
            {
                ToastUtils.show(message);
            }

            @Override
            protected void onSuccess(Void response)
            {
                if (isDetached()) return;
                // Closes the screen, then sets status 2 and express_status 1 on the letter and
                // posts it in a PostMailEvent so subscribers get the updated letter.
                pop();
                postMail.status = 2;
                postMail.express_status = 1;
                EventBusHelper.post(new PostMailEvent(postMail));
                ToastUtils.showToast("签收成功！", true);
            }
        });
    }

    /**
     * The keys "mail_mode" and "post_mail" are read back in initListener.
     */
    public static ReceivedInfoFragment newInstance(int mode, DDPostMail postMail)
    {
        Bundle arg = new Bundle();
        arg.putInt("mail_mode", mode);
        arg.putSerializable("post_mail", postMail);
        ReceivedInfoFragment fragment = new ReceivedInfoFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_received_info;
    }

    @Subscribe
    public void buyStampEvent(MailEvent event)
    {
        // Reloads stamps after a MailEvent, for example once a stamp is bought.
        if (isDetached()) return;
        loadMails();
    }

    @Override
    protected void initView(View view)
    {
        // Registration is needed for buyStampEvent to receive MailEvent; registerIfAbsent keeps a
        // second initView from registering twice.
        EventBusHelper.registerIfAbsent(this);
        unbinder = ButterKnife.bind(this, view);
        setTitleText("我的收件信息");

        setupClickListeners(view);
    }

    @Override
    protected void initListener()
    {
        if (getArguments() != null)
        {
            // getInt returns 0 when the key is missing, which counts as physical mail.
            mailMode = getArguments().getInt("mail_mode");
            postMail = (DDPostMail) getArguments().getSerializable("post_mail");
        }
        if (postMail == null)
        {
            postMail = new DDPostMail(0);
        }

        // 设置提示语
        stampAlertText = AppConfig.getInstance().getPostOfficeConfig().getStampAcceptAlert();
        // An empty configured alert falls back to the built-in confirmation text.
        if (TextUtils.isEmpty(stampAlertText))
        {
            stampAlertText = "如收件信息不详或有误将无法快递哦，确定提交吗？";
        }

        // The stamp row is shown only when the letter needs a stamp.
        mailStamp.setVisibility(postMail.needStamp() ? View.VISIBLE : View.GONE);

        refreshModeViews();
        // The three loads run concurrently; whichever finishes first updates its own state.
        loadMails();
        loadProvinces();
        loadMyAddress();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // unbinder is null if initView never ran, so the guard avoids calling unbind on null.
        if (unbinder != null)
        {
            unbinder.unbind();
        }
        // Removes sticky events held for this subscriber on the bus.
        EventBusHelper.removeStickyEvent(this);
    }

    public int getStampIconRes(boolean isEmail)
    {
        // Placeholder shown while a stamp cover loads, chosen by stamp kind.
        return isEmail ? R.drawable.icon_email_default : R.drawable.icon_physics_default;
    }
}
