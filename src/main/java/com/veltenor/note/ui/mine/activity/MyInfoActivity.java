/*
 * Shows and edits the signed-in user's profile: avatar, nickname, profession, sex, location,
 * birthday, delivery address, medals and the character used for the splash-screen text.
 * initListener fills the views from the User cached in UserSession, starts the medal and
 * delivery-address loads, then wires the click handlers. Most edits open a dialog or another
 * screen, write the choice onto a fresh copy of the current User and pass it to saveUserInfo.
 * saveUserInfo caches the User only when the reply code is 200, then posts PauseEvent, which this
 * activity also receives to redraw the avatar and head wear. EventBus registration happens in
 * bindUserInfo and is undone in onDestroy.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.PauseEvent;
import com.veltenor.note.event.RestartEvent;
import com.veltenor.note.event.ShowEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.album.AlbumActivity;
import com.veltenor.note.ui.album.entity.AlbumOptions;
import com.veltenor.note.ui.album.core.result.AlbumResultParser;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.dialog.SelectPictureDialog;
import com.veltenor.note.utils.InputLengthFilter;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.DeliveryAddressEntity;
import com.veltenor.note.ui.mine.bean.Medal;
import com.veltenor.note.ui.mine.contract.MyInfoContract;
import com.veltenor.note.ui.mine.dialog.MedalsDialog;
import com.veltenor.note.ui.mine.dialog.SelectBirthdayDialog;
import com.veltenor.note.ui.mine.dialog.SelectProfessionDialog;
import com.veltenor.note.ui.mine.dialog.SelectSexDialog;
import com.veltenor.note.ui.mine.presenter.MyInfoPresenter;
import com.veltenor.note.ui.record.dialog.InputDialog;
import com.veltenor.note.ui.role.dialog.UStarPickerDialog;
import com.veltenor.note.utils.HeadWearRenderer;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.EventTracker;
import com.veltenor.note.widget.transform.CircleTransform;
import com.jakewharton.rxbinding2.view.RxView;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInfoActivity extends MvpBaseActivity<MyInfoPresenter> implements MyInfoContract.MyInfoView {
    /**
     * Extra key used both ways: it sends the current location text to LocationActivity and reads
     * the chosen location back in onActivityResult.
     */
    public static final String INTENT_LOCATION = "intent_location";
    /**
     * Request code whose result carries the new nickname under the "name" extra, handled in
     * onActivityResult.
     */
    public static final int NICK_REQUEST_CODE = 0x111;
    public static final int LOCATION_REQUEST_CODE = 0x222;
    /**
     * Request code for the AlbumActivity that onAvatarClick starts in teen mode; the picked image
     * comes back through onActivityResult.
     */
    public static final int ALBUM_REQUEST_CODE = 30000;

    /**
     * Set by ButterKnife.bind in initView and released in onDestroy.
     */
    Unbinder unbinder;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_wear)
    ImageView ivWear;
    @BindView(R.id.et_nickName)
    TextView tvNickName;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.rl_avatar)
    RelativeLayout rlAvatar;
    @BindView(R.id.rl_nickName)
    RelativeLayout rlNickName;
    @BindView(R.id.rl_profession)
    RelativeLayout rlProfession;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    @BindView(R.id.rl_medals)
    RelativeLayout rlMedals;
    @BindView(R.id.tv_delivery_address)
    TextView tvDeliveryAddress;
    @BindView(R.id.ll_medals)
    LinearLayout llMedals;
    @BindView(R.id.tv_medals)
    TextView tvMedals;
    @BindView(R.id.rl_Id)
    View myId;
    @BindView(R.id.show_days_view)
    View showDaysView;
    @BindView(R.id.tv_Id)
    TextView tvId;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_profession)
    TextView tvProfession;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(2131298986)
    TextView tvTitle;

    @BindView(R.id.tv_star_name)
    TextView tvStarName;

    @BindView(R.id.show_style_screen)
    View showStyleScreen;
    @BindView(R.id.tv_screen_content)
    TextView tvScreenContent;
    @BindView(R.id.tv_end_fix)
    TextView tvEndFix;

    /**
     * Profession code (1, 2 or 3 map to the three labels), copied from the user in bindUserInfo
     * and used to preselect the profession dialog.
     */
    private int identity = 0;
    /**
     * Birthday as stored on the user, in the yyyy-MM-dd form that saveBirthday parses; it
     * preselects the birthday dialog.
     */
    private String birthday = "";
    private SelectProfessionDialog professionDialog;
    private SelectBirthdayDialog birthdayDialog;
    private SelectPictureDialog dialog;
    private SelectSexDialog sexDialog;
    private LoadingDialog loadingDialog;
    /**
     * Working User, re-read from UserSession before each edit; the show-days click and
     * updateUserInfo read it without re-reading.
     */
    private User user;
    private UStarPickerDialog showDaysDialog;

    /**
     * Last list passed to showMedals, possibly null; handed to MedalsDialog when the medal row is
     * tapped.
     */
    private List<Medal> medals;

    /**
     * In teen mode the album opens for exactly one cropped, non-GIF image with the camera hidden;
     * otherwise the head-wear settings screen opens instead.
     */
    private void onAvatarClick(View v) {
        EventTracker.track(60);
        if (UserSession.getCurrentUser().is_teen_mode()) {
            AlbumActivity.Companion.startForResult(this, new AlbumOptions.AlbumOptionsBuilder()
                    .setMultiSelect(false)
                    .setMaxCount(1)
                    .setShowCamera(false)
                    .setCrop(true)
                    .setShowGif(false)
                    .setMimeTypes(AlbumActivity.Companion.imageMimeTypes())
                    .build(), ALBUM_REQUEST_CODE);
        } else {
            HeadWearSettingActivity.Companion.start(this);
        }
    }

    private void onNickNameClick(View v) {
        EventTracker.track(61);
        // The 12 matches the InputLengthFilter(12) set on the nickname label in bindUserInfo.
        InputDialog editDialog = new InputDialog("我的昵称", tvNickName.getText().toString(), 12, false, this);
        // onConfirm sets the label at once, before the server replies, and the label is not
        // changed back if saveUserInfo fails.
        editDialog.setOnInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(@NotNull String content) {
                tvNickName.setText(content);
                user = UserSession.getCurrentUser();
                user.setNick(content);
                saveUserInfo(user);
            }
        });
        editDialog.show();
    }

    /**
     * The dialog is created once and reused; the isAdded check keeps a second tap from showing the
     * same fragment twice, and the listener is replaced on every tap.
     */
    private void onProfessionClick(View v) {
        if (professionDialog == null) {
            professionDialog = new SelectProfessionDialog();
        }
        professionDialog.setProfession(identity);
        if (!professionDialog.isAdded()) {
            professionDialog.show(getSupportFragmentManager(), SelectProfessionDialog.class.getName());
        }
        professionDialog.setListener(new SelectProfessionDialog.ProfessionSelectListener() {

            @Override
            public void onProfessionSelected(int profession) {
                identity = profession;
                // An unknown code shows the first label here, while bindUserInfo shows an empty
                // label for the same case.
                switch (identity) {
                    case 1:
                        tvProfession.setText("学生");
                        break;
                    case 2:
                        tvProfession.setText("上班族");
                        break;
                    case 3:
                        tvProfession.setText("其他");
                        break;
                    default:
                        tvProfession.setText("学生");
                }
                user = UserSession.getCurrentUser();
                user.setIdentity(identity);
                saveUserInfo(user);
            }
        });
    }

    private void onSexClick(View v) {
        if (sexDialog == null) {
            sexDialog = new SelectSexDialog();
        }
        sexDialog.setSex(tvSex.getText().toString());
        if (!sexDialog.isAdded()) {
            sexDialog.show(getSupportFragmentManager(), SelectSexDialog.class.getName());
        }
        // The chosen label is mapped back to a gender code, e.g. the second label gives 2; text
        // matching no case keeps the default 1.
        sexDialog.setOnSexSelectListener(sex -> {
            tvSex.setText(sex);
            int gender = 1;
            switch (tvSex.getText().toString().trim()) {
                case "男":
                    gender = 1;
                    break;
                case "女":
                    gender = 2;
                    break;
                case "保密":
                    gender = 3;
                    break;
            }
            user = UserSession.getCurrentUser();
            user.setGender(gender);
            saveUserInfo(user);
        });
    }

    /**
     * Passes the trimmed current location; the reply comes back through onActivityResult under
     * LOCATION_REQUEST_CODE.
     */
    private void onLocationClick(View v) {
        Intent intent = new Intent(this, LocationActivity.class);
        intent.putExtra(INTENT_LOCATION, tvLocation.getText().toString().trim());
        startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyInfoActivity.class));
    }

    /*保存用户信息*/
    private void saveUserInfo(final User user) {
        // Every profile field is sent, not only the edited one, so the request carries the whole
        // current state of the User.
        RetrofitClient.getInstance().getApiService()
                .updateUserInfo(user.getHeadimage(), user.getNick(), user.getGender(), user.getProvince(),
                        user.getCity(), user.getLocation(), user.getBirthday(), user.getTheyear(), user.getThemonth(),
                        user.getTheday(), user.getBudget(), user.getIdentity(), user.getChat_group_name(), user.getLike_push())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message, false);
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        loadingDialog.dismiss();
                        // Only code 200 counts as success; any other code shows the server message
                        // as a failure toast and leaves UserSession untouched.
                        if (result.getCode() == 200) {
                            UserSession.saveUser(user);
                            ToastUtils.showToast(result.getMessage(), true);
                            // PauseEvent is picked up by updateUserInfo below, which refreshes the
                            // avatar and head wear after a save.
                            EventBusHelper.post(new PauseEvent());
                        } else {
                            ToastUtils.showToast(result.getMessage(), false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * Turns yyyy-MM-dd into month and day with the parsed numbers, so "1998-03-07" becomes "3月7日".
     * A string with fewer than three dash parts, or empty or null, is returned unchanged; a
     * non-numeric part throws NumberFormatException.
     */
    private String formatBirthday(String birthday) {
        if (!TextUtils.isEmpty(birthday) && birthday.contains("-") && birthday.split("-").length > 2) {
            int month = Integer.parseInt(birthday.split("-")[1]);
            int day = Integer.parseInt(birthday.split("-")[2]);
            return month + "月" + day + "日";
        } else {
            return birthday;
        }
    }

    /**
     * Last delivery address loaded, or null when none was returned; passed to
     * DeliveryAddressActivity.
     */
    private DeliveryAddressEntity deliveryAddress;

    /**
     * Called from bindUserInfo and again on each RestartEvent. The null checks on the text view
     * cover replies that arrive after ButterKnife's unbind has cleared the bound views.
     */
    private void loadDeliveryAddress() {
        RetrofitClient.getInstance().getApiService().getDeliveryAddress()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DeliveryAddressEntity>() {
                    @Override
                    protected void onSuccess(DeliveryAddressEntity data) {
                        // A null entity or a null full address counts as no address: the label is
                        // cleared and the field reset.
                        if (data == null
                                || data.getAddressAll() == null
                        ) {
                            deliveryAddress = null;
                            if (null != tvDeliveryAddress) {
                                tvDeliveryAddress.setText("");
                            }
                            return;
                        }
                        if (null != tvDeliveryAddress) {
                            // The label joins province, city and country with single spaces;
                            // getAddressAll is used only as a presence check.
                            tvDeliveryAddress.setText(data.getProvince() + " " + data.getCity() + " " + data.getCountry());
                        }
                        deliveryAddress = data;
                    }

                    // A failure is silent and keeps the previous label and field as they were.
                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myinfo;
    }

    @Override
    protected void initView() {
        // Views are bound here; bindUserInfo and bindListeners dereference them, so binding has to
        // happen first.
        StatusBarUtils.setColor(this, Color.WHITE);
        unbinder = ButterKnife.bind(this);
        // The loading dialog is created here and dismissed in both saveUserInfo callbacks.
        loadingDialog = new LoadingDialog();
        ViewUtils.applyTitleStyle(tvTitle);
    }

    @Override
    protected void initListener() {
        // bindUserInfo runs first, so the views hold user data and EventBus is registered before
        // any handler can fire.
        bindUserInfo();
        bindListeners();
    }

    private void bindListeners() {
        // Ten taps on the ID row trigger a data restore
        addDisposable(RxView.clicks(myId).buffer(10).subscribe(new Consumer<List<Object>>() {
            @Override
            public void accept(List<Object> objects) throws Exception {
                if (objects.size() == 10) {

                    ToastUtils.showInfo("数据正在恢复。。。");
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showInfo("请确认网络连接,再重试");
                        return;
                    }
                    EventBusHelper.post(new ShowEvent());
                    Intent intent = new Intent(MyInfoActivity.this, HomeActivity.class);
                    intent.putExtra("page_id", HomeActivity.PAGE_RECORD);
                    startActivity(intent);
                    finish();

                }
            }
        }));
        tvCancel.setOnClickListener((v) -> onCancelClick(v));
        rlAvatar.setOnClickListener((v) -> onAvatarClick(v));
        rlNickName.setOnClickListener((v) -> onNickNameClick(v));
        rlProfession.setOnClickListener((v) -> onProfessionClick(v));
        rlSex.setOnClickListener((v) -> onSexClick(v));
        rlLocation.setOnClickListener((v) -> onLocationClick(v));
        // Tap throttling applies only to the birthday row; other rows use plain click listeners.
        addDisposable(RxView.clicks(rlBirthday)
                //设置防抖，1秒内只有一次有效
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (birthdayDialog == null) {
                            birthdayDialog = new SelectBirthdayDialog();
                        }
                        // Preselects the stored birthday; the listener is set again on every tap,
                        // replacing the previous one.
                        birthdayDialog.setBirthday(birthday);
                        if (!birthdayDialog.isAdded()) {
                            birthdayDialog.show(getSupportFragmentManager(), SelectBirthdayDialog.class.getName());
                        }
                        birthdayDialog.setListener((birthday) -> {
                                    saveBirthday(birthday);
                                }
                        );
                    }

                    // A date after now is rejected with a warning before anything changes. For
                    // "2000-05-20" the year, month and day are stored as "2000", "05" and "20",
                    // keeping the leading zero that formatBirthday drops. An empty birthday skips
                    // the split but is still saved.
                    private void saveBirthday(String birthday) {
                        if (DateUtils.parseMillis(birthday, "yyyy-MM-dd") > System.currentTimeMillis()) {
                            ToastUtils.showWarning("生日不可以设置未来的时间哦");
                            return;
                        }
                        MyInfoActivity.this.birthday = birthday;
                        tvBirthday.setText(formatBirthday(MyInfoActivity.this.birthday));
                        user = UserSession.getCurrentUser();
                        user.setBirthday(MyInfoActivity.this.birthday);
                        if (!TextUtils.isEmpty(MyInfoActivity.this.birthday)) {
                            user.setTheyear(MyInfoActivity.this.birthday.split("-")[0]);
                            user.setThemonth(MyInfoActivity.this.birthday.split("-")[1]);
                            user.setTheday(MyInfoActivity.this.birthday.split("-")[2]);
                        }
                        saveUserInfo(user);
                    }
                }));
        // The address text itself is the tap target; the entity passed may be null when no address
        // was loaded.
        tvDeliveryAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //配送地址
                Intent intent = new Intent(MyInfoActivity.this, DeliveryAddressActivity.class);
                intent.putExtra("intent_address", deliveryAddress);
                startActivity(intent);
            }
        });
        rlMedals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the list last received by showMedals.
                MedalsDialog.newInstance((ArrayList<Medal>) medals).show(getSupportFragmentManager(), MedalsDialog.class.getName());
            }
        });
        // The picker is created once in role mode and preselects the stored show-star key. A pick
        // updates the label and screen text, then goes through presenter.updateShowStarAutokid
        // rather than saveUserInfo.
        showDaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track(62);

                if (showDaysDialog == null) {
                    showDaysDialog = new UStarPickerDialog(MyInfoActivity.this, UStarPickerDialog.DialogMode.MODE_ROLE);
                }
                showDaysDialog.setSelectedId(user.getShow_star_autokid());
                showDaysDialog.setListener(new UStarPickerDialog.OnUStarPickListener() {
                    @Override
                    public void onUStarPicked(UStar uStar) {
                        tvStarName.setText(uStar.getStar_nick());
                        String uStarName = tvStarName.getText().toString();
                        updateScreenContent(uStarName);
                        presenter.updateShowStarAutokid(uStar.getAutokid());
                    }
                });
                showDaysDialog.show();
            }
        });
        showStyleScreen.setOnClickListener((v) -> onStyleScreenClick(v));
    }

    /**
     * Only VIP2 users reach the splash-screen setting; others get the upgrade tip.
     */
    private void onStyleScreenClick(View v) {
        EventTracker.track(63);
        if (UserSession.isVip2()) {
            startActivity(new Intent(this, RemitAdServiceSettingActivity.class));
        } else {
            showVipTip();
        }
    }

    /**
     * An empty name sets only the suffix text to the no-friend message and leaves tvScreenContent
     * as it was; otherwise the name goes into tvScreenContent and the suffix is set.
     */
    private void updateScreenContent(String name) {
        if (TextUtils.isEmpty(name)) {
            tvEndFix.setText("你还没有添加好友");
        } else {
            tvScreenContent.setText("把" + name);
            tvEndFix.setText("设置为开屏图片");
        }
    }

    /**
     * The positive button opens the VIP service screen; the negative one only closes the dialog.
     */
    private void showVipTip() {
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage("升级VIP即可自定义开屏图哦，还能享受更多尊贵特权！");
        tipDialog.setNegativeButton("取消", true);
        tipDialog.setPositiveButton("去看看", true);
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String content) {
                VIPServiceActivity.Companion.start(MyInfoActivity.this, 9, "0", null);
            }
        });
        tipDialog.show(getSupportFragmentManager(), "tipDialog");
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Registration is skipped when already registered, so a repeat call does not subscribe twice.
     */
    private void bindUserInfo() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter.loadMedals();
        user = UserSession.getCurrentUser();
        // Loads the stored head image as a circle, falling back to the default avatar on error.
        ImageLoaderManager.with(this).asBitmap()
                .load(user.getHeadimage())
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(this))
                .into(ivAvatar);
        HeadWearRenderer.render(this, ivWear);
        tvNickName.setText(user.getNick());
        // Caps the nickname label at 12, the same limit onNickNameClick gives InputDialog.
        tvNickName.setFilters(new InputFilter[]{new InputLengthFilter(12)});
        // Trimming means an empty province and city show an empty label instead of a lone space.
        tvLocation.setText((user.getProvince() + " " + user.getCity()).trim());
        birthday = user.birthday;
        tvBirthday.setText(formatBirthday(birthday));
        tvBirthday.setHint("对方想知道你的生日");
        tvDeliveryAddress.setHint("对方想偶尔给你写写信");
        tvId.setText(String.valueOf(user.getShort_uuid()));
        // A gender outside 1 to 3 leaves the sex label as the layout set it.
        switch (user.getGender()) {
            case 1:
                tvSex.setText("男");
                break;
            case 2:
                tvSex.setText("女");
                break;
            case 3:
                tvSex.setText("保密");
                break;
        }
        identity = user.getIdentity();
        switch (identity) {
            case 1:
                tvProfession.setText("学生");
                break;
            case 2:
                tvProfession.setText("上班族");
                break;
            case 3:
                tvProfession.setText("其他");
                break;
            default:
                tvProfession.setText("");
        }


        // The show-star name is displayed only when the star is found for this key and user and
        // isOnLine; otherwise the label is empty and updateScreenContent shows the no-friend text.
        UStar showStar = ManagerHolder.getStarRepository().findStarByKeyAndUser(user.getShow_star_autokid(), user.getUser_id());
        String showStarName = "";
        if (null != showStar && showStar.isOnLine()) {
            showStarName = showStar.getStar_nick();
        }
        tvStarName.setText(showStarName);
        updateScreenContent(tvStarName.getText().toString());
        loadDeliveryAddress();
    }

    /**
     * The local file is shown right away as a preview with disk caching off; an empty path stops
     * after that, so only the error drawable shows. The upload key is avatarDir plus a name
     * generated from the path, and on success the returned URL becomes the head image through
     * saveUserInfo.
     */
    protected void uploadAvatar(String filePath) {
        if (isDestroyed()) {
            return;
        }
        ImageLoaderManager.with(this).load(filePath)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(this))
                .into(ivAvatar);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String key = AppConstants.avatarDir + IdUtils.generateName(filePath);
        FileUploader.getInstance().upload(filePath, key, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(String message) {
                // Both callbacks return early once the activity is destroyed, so no toast or save
                // starts from a closed screen.
                if (isDestroyed()) {
                    return;
                }
                ToastUtils.showError("头像上传失败");
            }

            @Override
            public void onSuccess(String url) {
                if (isDestroyed()) {
                    return;
                }
                //修改用户头像
                user = UserSession.getCurrentUser();
                user.setHeadimage(url);
                saveUserInfo(user);
            }
        });
    }

    /**
     * The list is stored even when null. Null, unowned and iconless medals are skipped, and size
     * counts only the icons actually added.
     */
    @Override
    public void showMedals(List<Medal> medals) {
        this.medals = medals;
        if (medals == null) {
            return;
        }
        llMedals.removeAllViews();
        int size = 0;
        for (Medal medal : medals) {
            if (medal == null || !medal.isOwn()) {
                continue;
            }
            String url = medal.getSmall_icon();
            if (url == null || TextUtils.isEmpty(url)) {
                continue;
            }
            size++;
            // Each icon is 22dp high; width is height times the icon URL's ratio query value. With
            // ratio=2.5 and 22dp as 66px, the width is 165px. A missing or unparsable ratio keeps
            // 1, giving a square.
            int height = DensityUtils.dp2px(22);
            float ratio = 1;
            try {
                String ratioString = Uri.parse(url).getQueryParameter("ratio");
                if (ratioString != null) {
                    ratio = Float.parseFloat(ratioString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int width = Math.round(height * ratio);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            ImageView imageView = new ImageView(this);
            layoutParams.setMarginEnd(DensityUtils.dp2px(8));
            imageView.setLayoutParams(layoutParams);
            ImageLoaderManager.with(this).load(url)
                    .placeholder(R.drawable.ic_medal_loading)
                    .error(R.drawable.ic_medal_loading)
                    .into(imageView);
            llMedals.addView(imageView);
        }
        // With at least one icon the icon strip shows and the fallback text hides; with none it is
        // the reverse.
        if (size > 0) {
            llMedals.setVisibility(View.VISIBLE);
            tvMedals.setVisibility(View.GONE);
        } else {
            tvMedals.setVisibility(View.VISIBLE);
            llMedals.setVisibility(View.GONE);
        }
    }


    /**
     * Reloads the delivery address whenever a RestartEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerReceiveAddressEvent(RestartEvent event) {
        loadDeliveryAddress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == LOCATION_REQUEST_CODE) {
                String location = data.getStringExtra(INTENT_LOCATION);
                tvLocation.setText(location);
                user = UserSession.getCurrentUser();
                user.setLocation(location);
                // A location such as "A B" sets province "A" and city "B"; a single word sets only
                // location, and words after the second are kept in location but ignored for
                // province and city.
                if (!TextUtils.isEmpty(location.trim()) && location.contains(" ") && location.split(" ").length > 1) {
                    user.setProvince(location.split(" ")[0]);
                    user.setCity(location.split(" ")[1]);
                }
                saveUserInfo(user);
            } else if (requestCode == NICK_REQUEST_CODE) {
                String nick = data.getStringExtra("name");
                tvNickName.setText(nick);
                user = UserSession.getCurrentUser();
                user.setNick(nick);
                saveUserInfo(user);
            } else if (requestCode == ALBUM_REQUEST_CODE) {
                if (data != null) {
                    // Only the first selected path is used; prepareImage hands the prepared path
                    // to uploadAvatar, and its Disposable is added to the activity's disposables.
                    List<String> originResults = AlbumResultParser.INSTANCE.parseResult(data);
                    if (originResults != null && !originResults.isEmpty()) {
                        AlbumResultParser.INSTANCE.prepareImage(this, originResults.get(0),
                                new Function1<String, Unit>() {
                                    @Override
                                    public Unit invoke(String s) {
                                        uploadAvatar(s);
                                        return null;
                                    }
                                },
                                new Function1<Disposable, Unit>() {
                                    @Override
                                    public Unit invoke(Disposable disposable) {
                                        addDisposable(disposable);
                                        return null;
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound and the EventBus subscriber removed, matching the binding in initView
        // and the registration in bindUserInfo.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public MyInfoPresenter createPresenter() {
        return new MyInfoPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    /**
     * Runs after each successful save: it reloads the head image of the user field with circleCrop
     * and no animation, and redraws the head wear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(PauseEvent event) {
        ImageLoaderManager.with(this).asBitmap()
                .load(user.getHeadimage())
                .error(R.drawable.default_avatar)
                .dontAnimate()
                .circleCrop()
                .into(ivAvatar);
        HeadWearRenderer.render(this, ivWear);
    }
}
