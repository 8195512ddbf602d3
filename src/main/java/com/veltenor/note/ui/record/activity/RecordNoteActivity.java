/*
 * Runs a bottom-sheet screen for entering one new bookkeeping record: an amount on a custom
 * keypad, plus an account, currency, date, category (record type), remark with optional image, and
 * tagged stars. A single Record is created before any views are bound, and every panel listener
 * writes its choice into that shared record. initListener asks the presenter for currencies,
 * categories and accounts, and the answers fill the panels through showCurrencies, showCategories,
 * showRecordTypes and showAccounts. The panels swap in one shared area, each sliding up through
 * showAnimationView. The keypad's confirm action validates the record and passes it to the
 * presenter, whose showRecord or showInteraction callback posts an event and closes the screen,
 * while bus subscribers reload category lists after changes made elsewhere.
 */
package com.veltenor.note.ui.record.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.event.InteractionEvent;
import com.veltenor.note.event.RecordEditEvent;
import com.veltenor.note.event.RecordTypeChangeEvent;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.event.SelectIndexEvent;
import com.veltenor.note.event.TypeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.record.bean.AddColumn;
import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.ui.record.bean.SecondColumn;
import com.veltenor.note.ui.record.contract.RecordNoteContract;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.ui.record.presenter.RecordNotePresenter;
import com.veltenor.note.ui.record.rx.QnKeyboardViewRx;
import com.veltenor.note.ui.record.widget.UStarHeadView;
import com.veltenor.note.ui.record.widget.account.QnAccountView;
import com.veltenor.note.ui.record.widget.calendar.QnCalendarView;
import com.veltenor.note.ui.record.widget.currency.QnCurrencyView;
import com.veltenor.note.ui.record.widget.remark.RemarkDialog;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;
import com.veltenor.note.ui.record.widget.recordtype.QnRecordTypeView;
import com.veltenor.note.ui.role.dialog.MultiUStarDialog;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.utils.AmountValidator;
import com.veltenor.note.widget.EventTracker;
import com.jakewharton.rxbinding2.view.RxView;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecordNoteActivity extends TakePhotoActivity<RecordNotePresenter> implements RecordNoteContract.RecordNoteView {

    /**
     * Optional long extra holding the record time in epoch milliseconds; when present,
     * bindDateViews presets the date, marks the date label as chosen and hides the lower panels.
     */
    public static final String TIME_MILLIS_EXTRA = "time_millions";
    /**
     * Extra key under which a Category is passed to RecordTypeEditActivity when the add entry of a
     * non-common category is tapped.
     */
    public static final String CATEGORY_EXTRA = "category";

    /**
     * Amount text from the keypad, kept as a string; it starts at "0.00", which the zero check in
     * saveRecord rejects and which account selection treats as no amount typed yet.
     */
    private String amount = "0.00";
    /**
     * Record type passed to the presenter on save; set by a panel tap, by the default in
     * showRecordTypes or by a RecordTypeChangeEvent.
     */
    private RecordType recordType;

    private KPSwitchFSPanelLinearLayout panelRoot;
    /**
     * Kept so onDestroy can remove the layout listener from the same observer while it is still
     * alive.
     */
    private ViewTreeObserver panelObserver;
    private MultiUStarDialog starDialog;

    private TextView dateView;
    private TextView moneyView;
    private TextView remarksView;
    private TextView typeNameView;
    private TextView accountNameView;
    private UStarHeadView starHeadView;

    private QnAccountView accountPanel;
    private QnCurrencyView currencyPanel;
    private QnCalendarView calendarPanel;
    private QnKeyboardView keyboardPanel;
    private QnRecordTypeView recordTypePanel;
    private View unTypesView;
    private RemarkDialog remarkDialog;

    /**
     * Account chosen for the record; null until showAccounts or a tap on the account panel sets
     * it, and used for the default currency and the money calculation.
     */
    private Account account;
    /**
     * The one record being built; all listeners read and write it, so it has to exist before any
     * bind method runs.
     */
    private Record currentRecord;
    /**
     * Image row tied to the record by its uuid; filled by onImagesPicked and cleared by
     * deleteRemarkImage.
     */
    private RecordImage recordImage;
    /**
     * The same list instance is cleared and refilled on each selection, so the star dialog can
     * preselect the previous choice when it is reopened.
     */
    private List<UStar> stars = new ArrayList<>();
    /**
     * Last measured height of the panel root; 0 until the first layout pass.
     */
    private int panelHeight;

    /**
     * On each layout pass the panel root height is compared with the stored value and only a
     * change is sent to the keypad: if the root grows from 0 to 800 px the keypad gets 800 once,
     * and later passes at 800 do nothing.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int h = panelRoot.getMeasuredHeight();
            LogUtils.d("mPanelRoot", "height：" + h);
            if (h != panelHeight) {
                panelHeight = h;
                keyboardPanel.setPanelHeight(panelHeight);
            }
        }
    };

    /**
     * Called after the rate refresh started from the currency panel succeeds.
     */
    @Override
    public void showCurrencyRatesUpdated() {
        ToastUtils.showSuccess("更新成功！");
        // The currencies are reloaded after a successful update so the panels show current
        // values.
        presenter.loadCurrencies();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_record;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    /**
     * The contract's account-saved callback has no effect on this screen.
     */
    @Override
    public void showAccountSaved(boolean saved) {
    }

    @Override
    protected void initView() {
        // Registers the @Subscribe methods below with the event bus before any view is set up.
        EventBusHelper.registerIfAbsent(this);

        findViews();

        // Must come before the bind methods because it creates currentRecord, which bindDateViews
        // writes at once when the time extra is present.
        initRecordImage();

        bindKeyboardViews();
        bindDateViews();
        bindAccountViews();
        bindCurrencyViews();
        bindRecordTypeViews();
        bindRemarkClick();
        bindSpaceClick();

    }

    @Override
    protected void initListener() {
        // Currencies, categories and accounts are requested after the views are bound, so their
        // callbacks can fill existing panels.
        presenter.loadCurrencies();
        presenter.loadCategories();

        // Accounts of the signed-in user; showAccounts picks one and then requests currencies
        // again, now with the account known.
        presenter.selectAccounts(UserSession.getUserId());
    }

    /**
     * Opens the remark dialog seeded with the record's current text and image; saving writes both
     * back into the record and updates the label and its icon.
     */
    private void bindRemarkClick() {
        // throttleFirst drops taps that come within one second of the last accepted one, so a
        // double tap cannot open the dialog twice.
        addDisposable(RxView.clicks(remarksView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A click can still be delivered after the activity is destroyed, and a
                        // dialog cannot be shown then.
                        if (isDestroyed()) {
                            return;
                        }

                        // The dialog is built once and reused, while its listener is set again on
                        // every opening.
                        if (remarkDialog == null) {
                            remarkDialog = new RemarkDialog(RecordNoteActivity.this);
                        }
                        remarkDialog.setContent(currentRecord.content);
                        remarkDialog.setImage(currentRecord.image);
                        remarkDialog.setOnRemarkChangeListener(new RemarkDialog.OnRemarkChangeListener() {
                            @Override
                            public void onRemarkSaved(String remark, String picUrl) {
                                // An empty remark puts the placeholder label back.
                                if (TextUtils.isEmpty(remark)) {
                                    remarksView.setText("添加备注");
                                } else {
                                    remarksView.setText(remark);
                                }

                                Drawable drawable;
                                // The icon shows whether an image URL is set, independent of
                                // whether remark text exists.
                                if (TextUtils.isEmpty(picUrl)) {
                                    drawable = getResources().getDrawable(R.drawable.icon_unremarks);
                                } else {
                                    drawable = getResources().getDrawable(R.drawable.icon_remarks);
                                }
                                remarksView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                currentRecord.content = remark;
                                currentRecord.image = picUrl;
                            }

                            @Override
                            public void onPickImage() {
                                // The picked result comes back through onImagesPicked.
                                pickImage();
                            }
                        });
                        remarkDialog.show();
                    }
                }));
    }

    /**
     * Creates the record, then an image row linked to it by record uuid and user id with the table
     * name "record".
     */
    private void initRecordImage() {
        createRecord();
        recordImage = new RecordImage();
        recordImage.record_id = currentRecord.uuid;
        recordImage.tableName = "record";
        recordImage.userId = currentRecord.user_id;
    }

    /**
     * Makes the abbreviation the record's currency, enables it on the keypad, redraws the amount
     * after the currency symbol and highlights it in the currency panel; with symbol "$" and
     * amount "12.50" the label reads "$12.50".
     */
    private void applyCurrency(String curryAbbr) {
        currentRecord.setRecord_currency(curryAbbr);

        keyboardPanel.setCurrencyEnabled(true);
        keyboardPanel.setCurrency(curryAbbr);

        String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(curryAbbr);
        moneyView.setText(String.format("%s%s", symbol, amount));

        currencyPanel.setSelectedPos(curryAbbr);
    }

    /**
     * Tapping the transparent area above the sheet closes the screen.
     */
    private void bindSpaceClick() {
        findViewById(R.id.view_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns early when the keypad and its companion view are both already visible, so the slide
     * animation is not replayed.
     */
    private void showKeyboardPanel() {
        if (unTypesView.getVisibility() == View.VISIBLE && keyboardPanel.getVisibility() == View.VISIBLE)
            return;

        accountPanel.setVisibility(View.GONE);
        currencyPanel.setVisibility(View.GONE);
        calendarPanel.setVisibility(View.GONE);
        recordTypePanel.setVisibility(View.GONE);
        keyboardPanel.setVisibility(View.VISIBLE);
        unTypesView.setVisibility(View.VISIBLE);
        showAnimationView(keyboardPanel);
    }

    /**
     * Checks account, then non-zero amount, then category; the first failing check shows a toast
     * and stops without saving.
     */
    private void saveRecord() {
        // The category label still holding the placeholder text or nothing means no type has been
        // chosen yet.
        String typeStr = typeNameView.getText().toString().trim();

        if (currentRecord.account_id == null || currentRecord.account_id.equals("")) {
            ToastUtils.show("请选择一个账户");
            return;
        }

        // "0.00" parses to 0.0 and compares equal to zero, so it is rejected; the confirm path
        // calls this only after AmountValidator accepted the text.
        if (NumberUtils.compare(Double.valueOf(amount), 0D) == 0) {
            ToastUtils.show("金额不能为0");
            return;
        }

        if (TextUtils.equals("编辑", typeStr) || TextUtils.isEmpty(typeStr)) {
            ToastUtils.show("请选择一个分类");
            return;
        }

        try {
            // Money is computed on a clone, so when applyRecordMoney throws, the assignment never
            // happens, currentRecord keeps its old values and the exception message is shown.
            currentRecord = RecordMoneyUtil.applyRecordMoney(currentRecord.clone(), account, amount);
        } catch (Exception e) {
            ToastUtils.show(e.getMessage());
            return;
        }

        //表示添加账目
        presenter.saveRecord(1, currentRecord, account, recordType, recordImage, amount, "0");

    }

    /**
     * Shows the type name, copies its uuid and category id into the record and returns to the
     * keypad, so choosing a category leads straight to amount entry.
     */
    private void applyRecordType(RecordType recordType) {
        typeNameView.setText(recordType.content);

        currentRecord.record_type = recordType.uuid;
        currentRecord.category_id = recordType.category_id;

        showKeyboardPanel();
    }

    /**
     * Looks up every view and then starts watching the panel root's layout, which needs panelRoot
     * to be found first.
     */
    private void findViews() {
        dateView = (TextView) findViewById(R.id.tv_date);
        moneyView = (TextView) findViewById(R.id.tv_money);
        remarksView = (TextView) findViewById(R.id.tv_remarks);
        typeNameView = (TextView) findViewById(R.id.tv_type_name);
        accountNameView = (TextView) findViewById(R.id.tv_account);
        starHeadView = (UStarHeadView) findViewById(R.id.uStarHeadView);
        accountPanel = (QnAccountView) findViewById(R.id.account_view);
        currencyPanel = (QnCurrencyView) findViewById(R.id.currency_view);
        calendarPanel = (QnCalendarView) findViewById(R.id.calendar_view);
        keyboardPanel = (QnKeyboardView) findViewById(R.id.keyboardView);
        recordTypePanel = (QnRecordTypeView) findViewById(R.id.record_type_view);
        unTypesView = findViewById(R.id.record_unTypes_view);

        panelRoot = (KPSwitchFSPanelLinearLayout) findViewById(R.id.panel_root);
        panelObserver = panelRoot.getViewTreeObserver();
        panelObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * A tap on an account stores it, marks the label as chosen, may switch currency, reloads
     * currencies, returns to the keypad after 300 ms and saves the uuid under "selected_account"
     * so showAccounts can preselect it next time.
     */
    private void bindAccountViews() {
        accountPanel.setOnAccountItemClickListener(new QnAccountView.AccountItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Account account = (Account) adapter.getData().get(position);
                RecordNoteActivity.this.account = account;
                currentRecord.account_id = account.uuid;
                accountNameView.setText(account.name);
                accountNameView.setBackgroundResource(R.drawable.radius_15_select_bg);
                // 金额为0的时候默认选择账户货币种类
                if (NumberUtils.compare(Double.parseDouble(amount), 0D) == 0) {
                    // With a zero amount the account's own currency becomes the record currency;
                    // once an amount is typed the current currency is kept.
                    applyCurrency(account.getCurrency());
                }

                presenter.loadCurrencies();

                // The keypad is brought back after a 300 ms delay rather than at once.
                postDelayed(300, new Runnable() {
                    @Override
                    public void run() {
                        showKeyboardPanel();
                    }
                });

                //保存当前选中的账户
                SpUtils.getInstance("record").putString("selected_account", account.uuid);
            }
        });

        // The account label opens the account panel; a tap while that panel is already visible
        // does nothing.
        addDisposable(RxView.clicks(accountNameView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (accountPanel.getVisibility() == View.VISIBLE)
                            return;
                        keyboardPanel.setVisibility(View.GONE);
                        calendarPanel.setVisibility(View.GONE);
                        currencyPanel.setVisibility(View.GONE);
                        accountPanel.setVisibility(View.VISIBLE);
                        showAnimationView(accountPanel);
                    }
                }));
    }

    /**
     * Sets the date label (today unless the time extra is given) and wires the calendar panel to
     * update label and record time.
     */
    private void bindDateViews() {
        Calendar calendar = Calendar.getInstance();

        // Without this extra the record's rtime and need_reply stay unset until the user picks a
        // date.
        if (getIntent().hasExtra(TIME_MILLIS_EXTRA)) {
            // The fallback value is never used because hasExtra was checked first.
            long dateMillis = getIntent().getLongExtra(TIME_MILLIS_EXTRA, System.currentTimeMillis());
            calendarPanel.setSelectedDate(dateMillis);

            calendar.setTimeInMillis(dateMillis);
            dateView.setBackgroundResource(R.drawable.radius_15_select_bg);

            accountPanel.setVisibility(View.GONE);
            currencyPanel.setVisibility(View.GONE);
            calendarPanel.setVisibility(View.GONE);
            keyboardPanel.setVisibility(View.GONE);
            unTypesView.setVisibility(View.GONE);

            currentRecord.setNeed_reply(0);

            currentRecord.rtime = TimeUtils.formatTime(dateMillis);
        }

        // Calendar.MONTH counts from 0, hence the +1; both parts are zero-padded, so March 5 gives
        // month 2+1=3 and the label "03.05".
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr;
        if (month < 10) monthStr = "0" + month;
        else monthStr = String.valueOf(month);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr;
        if (day < 10) dayStr = "0" + day;
        else dayStr = String.valueOf(day);

        dateView.setText(String.format(Locale.CHINA, "%s.%s", monthStr, dayStr));

        addDisposable(RxView.clicks(dateView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Tapping the date while the calendar is open does nothing.
                        if (calendarPanel.getVisibility() == View.VISIBLE)
                            return;
                        accountPanel.setVisibility(View.GONE);
                        currencyPanel.setVisibility(View.GONE);
                        keyboardPanel.setVisibility(View.GONE);
                        calendarPanel.setVisibility(View.VISIBLE);
                        showAnimationView(calendarPanel);
                    }
                }));

        // Every reported date updates the label and rtime, but only a selection flagged fromClick
        // marks the label and returns to the keypad after 300 ms.
        calendarPanel.setOnDateSelectedListener(new QnCalendarView.DateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean fromClick) {
                int month = calendar.get(Calendar.MONTH) + 1;
                String monthStr;
                if (month < 10) monthStr = "0" + month;
                else monthStr = String.valueOf(month);

                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String dayStr;
                if (day < 10) dayStr = "0" + day;
                else dayStr = String.valueOf(day);

                dateView.setText(String.format(Locale.CHINA, "%s.%s", monthStr, dayStr));

                currentRecord.rtime = TimeUtils.formatTime(calendar.getTimeInMillis());

                if (fromClick) {
                    dateView.setBackgroundResource(R.drawable.radius_15_select_bg);
                    postDelayed(300, new Runnable() {
                        @Override
                        public void run() {
                            showKeyboardPanel();
                        }
                    });
                }
            }
        });
    }

    /**
     * Tapping a currency applies it and returns to the keypad; the refresh action asks the
     * presenter for new rates, answered by showCurrencyRatesUpdated.
     */
    private void bindCurrencyViews() {
        currencyPanel.setOnCurrencyItemClickListener(new QnCurrencyView.CurrencyItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Currency currency = (Currency) adapter.getData().get(position);
                applyCurrency(currency.key);
                showKeyboardPanel();
            }

            @Override
            public void onRateRefresh() {
                presenter.updateCurrencyRate();
            }
        });
    }

    /**
     * The amount label reopens the keypad, the confirm stream saves, and the result callback
     * mirrors each keystroke into the label.
     */
    private void bindKeyboardViews() {
        addDisposable(RxView.clicks(moneyView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showKeyboardPanel();
                    }
                }));

        addDisposable(QnKeyboardViewRx.confirmClicks(keyboardPanel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The amount is stored and shown before validation, so text that fails the
                        // check is still kept and displayed.
                        amount = s;

                        // A per-user flag in the "global" preferences records the first confirm;
                        // it is written only while still unset.
                        if (!SpUtils.getInstance("global").getBoolean("first_record_note_confirm" + UserSession.getUserId())) {
                            SpUtils.getInstance("global").putBoolean("first_record_note_confirm" + UserSession.getUserId(), true);
                        }
                        String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currentRecord.getRecord_currency());
                        moneyView.setText(String.format("%s%s", symbol, s));

                        // An invalid amount stops here, with the label already updated and nothing
                        // saved.
                        if (!AmountValidator.isValidAmount(s)) {
                            return;
                        }

                        saveRecord();
                    }
                }));

        // The first argument becomes the amount field used for saving, while the second is what
        // the label shows after the symbol.
        keyboardPanel.setOnResultCallBackListener(new QnKeyboardView.OnResultCallBackListener() {
            @Override
            public void onResult(String text, String amount) {
                RecordNoteActivity.this.amount = text;
                String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currentRecord.getRecord_currency());
                moneyView.setText(String.format("%s%s", symbol, amount));
            }

            // The keypad's cancel action switches to the currency panel instead of closing
            // anything.
            @Override
            public void onCancel() {
                keyboardPanel.setVisibility(View.GONE);
                calendarPanel.setVisibility(View.GONE);
                accountPanel.setVisibility(View.GONE);
                currencyPanel.setVisibility(View.VISIBLE);
                showAnimationView(currencyPanel);
            }
        });
    }

    /**
     * Starts a record with a generated uuid and the current user id; every other field is filled
     * in by the panels.
     */
    private void createRecord() {
        currentRecord = new Record();
        currentRecord.uuid = (IdUtils.generateUuid());
        currentRecord.user_id = (UserSession.getUserId());
    }

    private void bindRecordTypeViews() {
        // Attaches the panel root to the soft-keyboard handling of the kpswitch library; its size
        // changes reach the keypad through layoutListener.
        KeyboardUtil.attach(this, panelRoot, null);

        recordTypePanel.setSecondRecordTypeAdapter(getSupportFragmentManager());

        // Add entries open either the common-type collection screen, with the category id as the
        // position extra, or the edit screen with the Category looked up by that id; RecordType
        // entries are applied, and null or other entries are ignored.
        recordTypePanel.setOnAccountItemClickListener(new QnRecordTypeView.SecondColumnListener() {
            @Override
            public void onSecondColumnSelected(ISecondColumn firstColumn) {
                if (firstColumn == null) {
                    return;
                }

                if (firstColumn.isAdd()) {
                    AddColumn addColumn = (AddColumn) firstColumn;
                    Intent intent;
                    if (addColumn.isCommon()) {
                        intent = new Intent(RecordNoteActivity.this, CollectRecordTypeActivity.class);
                        intent.putExtra(AppConstants.categoryPosition, addColumn.getCateId());
                    } else {
                        Category category = ManagerHolder.getCategoryRepository().queryCategory(addColumn.getCateId());
                        intent = new Intent(RecordNoteActivity.this, RecordTypeEditActivity.class);
                        intent.putExtra(CATEGORY_EXTRA, category);
                    }
                    startActivity(intent);
                    return;
                } else if (firstColumn instanceof RecordType) {
                    recordType = (RecordType) firstColumn;
                    applyRecordType(recordType);
                    return;
                }
            }
        });

        // The category label opens the type panel and hides the companion view; a tap while the
        // panel is open does nothing.
        typeNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordTypePanel.getVisibility() == View.VISIBLE)
                    return;
                unTypesView.setVisibility(View.GONE);
                recordTypePanel.setVisibility(View.VISIBLE);
                showAnimationView(recordTypePanel);
            }
        });

        // Opens the multi-select star dialog with the current stars preselected; a selection
        // replaces the list and stores their autokids as one comma-joined string, so stars 3 and 7
        // give "3,7".
        starHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(24);

                if (starDialog == null) {
                    starDialog = new MultiUStarDialog(RecordNoteActivity.this);
                }
                starDialog.setSelectedStars(stars);
                starDialog.setSelectListener(new MultiUStarDialog.MultiUStarSelectListener() {
                    @Override
                    public void onSelect(List<UStar> selectedStars) {
                        // A null selection leaves the stars and the record untouched.
                        if (selectedStars == null) {
                            return;
                        }
                        stars.clear();
                        stars.addAll(selectedStars);
                        starHeadView.setStars(RecordNoteActivity.this, selectedStars);
                        StringBuilder uuids = new StringBuilder();
                        for (UStar uStar : selectedStars) {
                            uuids.append(uStar.getAutokid().toString()).append(",");
                        }
                        // Drops the trailing comma; skipped for an empty selection, which stores
                        // "".
                        if (uuids.length() > 0) {
                            uuids.deleteCharAt(uuids.toString().length() - 1);
                        }
                        currentRecord.setStar_autokids(uuids.toString());
                    }
                });
                starDialog.show();
            }
        });
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Applies the same bottom slide transition that finish uses.
        super.restoreState(savedInstanceState);
        overridePendingTransition(R.anim.dialog_enter_bottom, R.anim.dialog_exit_bottom);
    }

    /**
     * The currency list is built with the account's currency highlighted, or "" when no account is
     * chosen, and that currency is then applied to the record.
     */
    @Override
    public void showCurrencies(List<Currency> currencies) {
        currencyPanel.setCurrencies(currencies, account == null ? "" : account.getCurrency());

        if (account != null) {
            applyCurrency(account.getCurrency());
        }
    }

    @Override
    public void showSecondColumns(int cateId, List<List<ISecondColumn>> columns) {
        // The common category is updated in place, while any other category has its columns
        // replaced.
        if (cateId == SecondColumn.COMMON_CATE_ID) {
            //常用分类单独处理
            recordTypePanel.updateSecondColumns(cateId, columns);
        } else {
            recordTypePanel.replaceSecondColumns(cateId, columns);
        }
    }

    @Override
    public void showCategories(List<Category> categories) {
        recordTypePanel.setCategories(categories);

        // With no categories nothing is preselected; otherwise the first one is selected.
        if (categories == null || categories.size() == 0) {
            return;
        }

        //默认选择第一个分类
        recordTypePanel.setSelectCategory(0);

    }

    /**
     * The default type is the first item of the first column in the third group, used only when it
     * is a RecordType; it sets the name and ids without switching to the keypad, and the type
     * panel is shown either way.
     */
    @Override
    public void showRecordTypes(List<List<List<ISecondColumn>>> lists) {
        recordTypePanel.setSecondColumns(lists);

        if (lists != null && lists.size() > 2) {
            List<List<ISecondColumn>> columns = lists.get(2);

            if (columns != null && columns.size() > 0) {
                List<ISecondColumn> secondColumns = columns.get(0);
                if (secondColumns != null && secondColumns.size() > 0 && secondColumns.get(0) instanceof RecordType) {
                    RecordType recordType = (RecordType) secondColumns.get(0);
                    typeNameView.setText(recordType.content);

                    currentRecord.record_type = recordType.uuid;
                    currentRecord.category_id = recordType.category_id;
                    this.recordType = recordType;
                }
            }
        }

        recordTypePanel.setVisibility(View.VISIBLE);

    }

    /**
     * A type added or changed elsewhere reloads its category list and is applied like a tap, which
     * also brings back the keypad.
     */
    @Subscribe
    public void addRecordTypeEvent(RecordTypeChangeEvent event) {
        presenter.selectRecordType(event.type.category_id);
        recordType = event.type;
        if (event.type != null) {
            typeNameView.setText(event.type.getContent());
            currentRecord.record_type = event.type.getUuid();
            currentRecord.category_id = event.type.getCategory_id();
            applyRecordType(event.type);
        }
    }

    /**
     * After a deletion both the deleted type's category and the common category are reloaded.
     */
    @Subscribe
    public void deleteRecordTypeEvent(TypeEvent event) {
        presenter.selectRecordType(event.type.category_id);
        //删除事件刷新常用分类
        presenter.selectRecordType(SecondColumn.COMMON_CATE_ID);
    }

    /**
     * Image data is cleared on the record and the image row even after destruction; the dialog
     * preview is cleared only if the activity is alive and the dialog exists.
     */
    @Subscribe
    public void deleteRemarkImage(IndexNameEvent event) {
        recordImage.imageKey = null;
        recordImage.imagePath = null;
        currentRecord.image = null;

        if (isDestroyed()) {
            return;
        }
        if (remarkDialog == null) {
            return;
        }
        remarkDialog.clearImage();
    }

    /**
     * The event's position is passed as the category to reload, followed by the common category.
     */
    @Subscribe
    public void updateRecordTypeEvent(RecordTypeEvent event) {
        //更新分类,刷新当前记账类型列表,同时刷新常用分类
        presenter.selectRecordType(event.position);
        presenter.selectRecordType(SecondColumn.COMMON_CATE_ID);

    }

    /**
     * Only the category named by the event's index is reloaded after a reorder.
     */
    @Subscribe
    public void updateRecordTypeSortEvent(SelectIndexEvent event) {
        //更新分类排序,刷新当前记账类型列表
        presenter.selectRecordType(event.index);
    }

    /**
     * A copy of the saved record is posted in a RecordEditEvent and the screen closes; if cloning
     * throws, the trace is printed and the screen stays open.
     */
    @Override
    public void showRecord(Record record) {

        try {
            EventBusHelper.post(new RecordEditEvent(record.clone()));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the interaction from the save and closes the screen.
     */
    @Override
    public void showInteraction(Interaction interaction) {
        EventBusHelper.post(new InteractionEvent(interaction));
        finish();
    }

    /**
     * On release of the back key, a visible panel root with the soft keyboard showing only hides
     * the keyboard and consumes the event; otherwise normal back handling runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (panelRoot.getVisibility() == View.VISIBLE &&
                    KeyboardUtils.isKeyboardShowing(RecordNoteActivity.this)) {
                KeyboardUtil.hideKeyboard(getCurrentFocus());
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing, and the exit transition is applied after
        // super.finish.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
        overridePendingTransition(R.anim.dialog_enter_bottom, R.anim.dialog_exit_bottom);
    }

    @Override
    public RecordNotePresenter createPresenter() {
        return new RecordNotePresenter();
    }

    /**
     * Preselects the account saved under "selected_account" when it is in the list, otherwise the
     * first one; with saved "b" and accounts a, b, c index 1 is highlighted, while with saved "x"
     * a is chosen without a highlight.
     */
    @Override
    public void showAccounts(List<Account> accounts) {
        accountPanel.setNewData(accounts);


        // A null list only clears the panel; an empty list leaves the account unset.
        if (accounts == null) {
            return;
        }

        int selectIndex = -1;
        //选择最后一次选择的账户
        String last_account_id = SpUtils.getInstance("record").getString("selected_account");
        if (!TextUtils.isEmpty(last_account_id)) {
            for (int i = 0; i < accounts.size(); i++) {
                if (last_account_id.equals(accounts.get(i).uuid)) {
                    selectIndex = i;
                    accountNameView.setText(accounts.get(i).name);
                    // Recreates the record if it is missing, so the account id has somewhere to
                    // go.
                    if (currentRecord == null) {
                        createRecord();
                    }
                    currentRecord.account_id = accounts.get(i).uuid;
                    account = accounts.get(i);
                    break;
                }
            }
        }

        if (selectIndex == -1) {
            if (accounts.size() > 0) {
                accountNameView.setText(accounts.get(0).name);
                if (currentRecord == null) {
                    createRecord();
                }
                currentRecord.account_id = accounts.get(0).uuid;
                account = accounts.get(0);
            }
        } else {
            accountPanel.setSelectedPos(selectIndex);
        }

        // The account may also be one chosen earlier, so its currency is applied even when the
        // list matched nothing.
        if (account != null) {
            applyCurrency(account.getCurrency());
        }

        // Requested again so showCurrencies sees the account chosen here.
        presenter.loadCurrencies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
        // The listener is removed only while the observer is alive; the dialog is dismissed if
        // showing and the reference dropped.
        if (panelObserver != null && panelObserver.isAlive()) {
            panelObserver.removeOnGlobalLayoutListener(layoutListener);
        }
        if (remarkDialog != null && remarkDialog.isShowing()) {
            remarkDialog.dismiss();
        }
        remarkDialog = null;

        LogUtils.d("RecordNoteActivity2", "onDestroy");
    }

    /**
     * Uses only the first path; an empty path stores empty key and path, otherwise the key is
     * derived from the path, and the dialog preview updates only if the activity is alive and the
     * dialog exists.
     */
    @Override
    public void onImagesPicked(List<String> imagePaths) {
        if (imagePaths == null) {
            return;
        }
        if (imagePaths.isEmpty()) {
            return;
        }

        String imagePath = imagePaths.get(0);
        if (TextUtils.isEmpty(imagePath)) {
            recordImage.imageKey = "";
            recordImage.imagePath = "";
        } else {
            recordImage.imagePath = imagePath;
            recordImage.imageKey = IdUtils.createImageKey(imagePath);
        }
        if (isDestroyed()) {
            return;
        }
        if (remarkDialog == null) {
            return;
        }
        remarkDialog.setImage(recordImage.imagePath);
        remarkDialog.loadImage(recordImage.imagePath);

    }

    /**
     * Pick errors and cancellations get no handling beyond the base activity's.
     */
    @Override
    public void onPickError(String msg) {
        super.onPickError(msg);
    }


    @Override
    public void onPickCancelled() {
        super.onPickCancelled();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    //面板切换动画效果
    public void showAnimationView(View view) {

        // Slides the view up from 300 dp below its resting place to 0 over 500 ms; at a density of
        // 3 it starts 900 px lower.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationY", new float[]{DensityUtils.dp2px(this, 300.0F), 0.0F});
        animator.setDuration(500);
        animator.start();
    }

}
