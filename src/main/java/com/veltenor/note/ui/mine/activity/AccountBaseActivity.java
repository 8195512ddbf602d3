/*
 * Gives account screens a common base holding the shared intent keys, request codes and visibility
 * types. It also holds helpers that turn a day of the month into text and back, with 29 standing
 * for "月末" (month end) and 0 for unset. Its amount helpers strip the stored currency symbol and
 * reformat the amount with another one.
 */
package com.veltenor.note.ui.mine.activity;

import android.text.TextUtils;
import android.view.View;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AccountBaseActivity<P extends MvpPresenter> extends MvpBaseActivity<P> {

    public static final String ACCOUNT_TYPE_ENTITY_KEY = "account_type_entity";
    public static final String BANK_ENTITY_KEY = "bank_entity";
    public static final String ACCOUNT_ENTITY_KEY = "account_entity";
    public static final String PAGE_TYPE_KEY = "page_type";

    public static int REQUEST_CODE_ADD = 111;
    public static int REQUEST_CODE_EDIT = 222;

    public static String BANK_NAME_KEY = "bank_name";
    public static String CURRENCY_NAME_KEY = "currency_name";

    /**
     * Only TYPE_VISIBLE shows a view in setVisibilityByType; TYPE_NONE and TYPE_DEFAULT both hide
     * it with GONE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_VISIBLE = 2;

    /**
     * 解析出月末（29）或者月份日期
     */
    public int parseDayOfMonth(String day) {
        // Null or empty input gives 0 and "月末" gives 29. Any other text keeps only its digits, so
        // "15日" gives 15. Text with no digits, or digits too long for an int, gives 29. Values are
        // not clamped, so "31" gives 31, and "29日" gives 29, which later displays as "月末".
        try {
            if (TextUtils.isEmpty(day)) {
                return 0;
            } else if ("月末".equals(day)) {
                return 29;
            } else {
                String regEx = "[^0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(day);
                String monthStr = m.replaceAll("").trim();
                if (TextUtils.isEmpty(monthStr)) {
                    return 29;
                }
                return Integer.valueOf(monthStr);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 29;
        }
    }

    /**
     * 将月末（29）或者月份日期转为文字
     */
    public String formatDayOfMonth(int day) {
        // Unlike formatDayForDisplay, 0 comes out as "0", not as empty text.
        if (day == 29) {
            return "月末";
        } else {
            return String.valueOf(day);
        }
    }

    /**
     * 去除金额首位的币种符号
     */
    public String stripCurrencyPrefix(String amount, String currencyId) {
        // A null amount gives an empty string, never null.
        if (amount == null) {
            return "";
        }
        try {
            // If the symbol lookup throws, or returns null so that startsWith throws, the amount
            // comes back unchanged. For example, "¥12.50" with symbol "¥" gives "12.50".
            String currencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currencyId);
            if (amount.startsWith(currencySymbol)) {
                return amount.substring(currencySymbol.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * 将月末（29）或者月份日期转为文字，0 时为空
     */
    public String formatDayForDisplay(int day) {
        if (day == 29) {
            return "月末";
        } else if (day == 0) {
            return "";
        } else {
            return String.valueOf(day);
        }
    }

    public String formatAmountText(String amount, String currencyId, String currencySymbol) {
        // The prefix is stripped using the currency for currencyId, and the result is then
        // formatted with the currencySymbol passed in, which may differ.
        return RecordMoneyUtil.formatMoneyWithSymbol(stripCurrencyPrefix(amount, currencyId), currencySymbol);
    }

    public void setVisibilityByType(View view, int type) {
        if (type == TYPE_VISIBLE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setCurrencyViewVisible(View view) {
        if (view == null) {
            return;
        }
        // A null view is ignored. Otherwise the view shows only when the current user has a
        // currency, and is GONE when not.
        if (UserSession.getCurrentUser().hasCurrency()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
