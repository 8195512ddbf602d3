/*
 * Static helpers that keep a record's money in step across three currencies: the amount in the
 * record currency (record_money), the amount in the account currency (account_money = amount ×
 * account_exchange_rate) and the amount in the user's current base currency (rate_money = amount ×
 * rate). Rates arrive as strings from the currency rate helper and are parsed with Double.valueOf;
 * a failed parse becomes an IllegalArgumentException. The two balance-adjustment builders turn the
 * gap between an account balance and a target into a saved, logged record with flow set to 3, and
 * credit accounts swap income and expense.
 */
package com.veltenor.note.ui.record.helper;

import android.text.TextUtils;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;

import java.util.Objects;

public class RecordMoneyUtil {

    /**
     * 根据金额、币种选择（如果有选择币种）、账户来修改Record的相关金额币种
     */
    public static Record applyRecordMoney(Record record, Account account, String money) throws Exception {
        // The currency comes from the record, not the account. When it is empty, all rates become
        // 1.0, both derived amounts equal the parsed input unrounded, and account_currency and
        // rate_currency stay as they were.
        String currency = record.getRecord_currency();
        double dMoney;
        try {
            // The amount is parsed before anything is changed, so a bad or null amount throws
            // without touching the record.
            dMoney = Double.valueOf(money);
        } catch (Exception e) {
            throw new IllegalArgumentException("金额格式错误");
        }
        if (!TextUtils.isEmpty(currency)) {
            String strAccountRate = ManagerHolder.getCurrencyRateHelper().getRate(currency, account.currency);
            double accountRate;
            try {
                accountRate = Double.valueOf(strAccountRate);
            } catch (Exception e) {
                throw new IllegalArgumentException("账户汇率格式错误");
            }
            record.setAccount_exchange_rate(accountRate);
            record.setAccount_currency(account.currency);
            // Example: money "100" with an account rate of 0.5 gives account_money round(50.0),
            // and a base rate of 7 below gives rate_money round(700.0).
            record.setAccount_money(NumberUtils.round(dMoney * accountRate));
            // 重新更改 rate
            String strRate = ManagerHolder.getCurrencyRateHelper().getRate(currency, UserSession.getCurrentUser().getCurrent_currency());
            double rate;
            try {
                rate = Double.valueOf(strRate);
            } catch (Exception e) {
                throw new IllegalArgumentException("本位币汇率格式错误");
            }
            record.setRate(rate);
            record.setRate_currency(UserSession.getCurrentUser().getCurrent_currency());
            record.setRate_money(NumberUtils.round(dMoney * rate));
        } else {
            record.setAccount_exchange_rate(1.0);
            record.setAccount_money(dMoney);
            record.setRate(1.0);
            record.setRate_money(dMoney);
        }
        // record_money keeps the input string itself, so "100.50" is stored as typed.
        record.record_money = money;
        return record;
    }

    /**
     * 将Record的账户信息和账户对象同步
     */
    public static Record syncRecordWithAccount(Record record, Account account) throws Exception {
        // A null or deleted account only refreshes mtime; account_id and the money fields stay
        // unchanged.
        if (null == account || account.isDeleted()) {
            record.mtime = TimeUtils.getCurrentTime();
            return record;
        }
        // Without currency accounting, only mtime and account_id change below.
        if (UserSession.getCurrentUser().hasCurrency()) {
            // 币核算下，账户修改时就只需要更新一下汇率即可
            String currency = record.getRecord_currency();
            // Stored rates are reused as strings and fetched again only when the account currency
            // differs from the one on the record. Moving between accounts of the same currency
            // therefore keeps the old rates, and rate_currency is not touched.
            String strAccountRate = String.valueOf(record.getAccount_exchange_rate());
            String strRate = String.valueOf(record.getRate());
            if (!Objects.equals(record.getAccount_currency(), account.getCurrency())) {
                // 账户币种不同，重新获取汇率
                strAccountRate = ManagerHolder.getCurrencyRateHelper().getRate(currency, account.currency);
                strRate = ManagerHolder.getCurrencyRateHelper().getRate(currency, UserSession.getCurrentUser().getCurrent_currency());
            }
            double dMoney, accountRate;
            try {
                dMoney = Double.valueOf(record.getRecord_money());
                accountRate = Double.valueOf(strAccountRate);
            } catch (Exception e) {
                throw new IllegalArgumentException("金额或者账户汇率格式错误");
            }
            record.setAccount_exchange_rate(accountRate);
            record.setAccount_currency(account.currency);
            record.setAccount_money(NumberUtils.round(dMoney * accountRate));
            double rate;
            try {
                rate = Double.valueOf(strRate);
            } catch (Exception e) {
                throw new IllegalArgumentException("本位币汇率格式错误");
            }
            record.setRate(rate);
            record.setRate_money(NumberUtils.round(dMoney * rate));
        }
        record.mtime = TimeUtils.getCurrentTime();
        record.account_id = account.uuid;
        return record;
    }

    /**
     * 将Record的账户金额和本位币金额与账户同步
     */
    public static Record syncRecordRate(Record record, Account account) throws Exception {
        // A null or deleted account only refreshes mtime.
        if (null == account || account.isDeleted()) {
            record.mtime = TimeUtils.getCurrentTime();
            return record;
        }
        if (UserSession.getCurrentUser().hasCurrency()) {
            String currency = record.getRecord_currency();
            String strRate = String.valueOf(record.getRate());
            // Unlike syncRecordWithAccount, the account rate is always fetched again. The stored
            // base rate is kept unless the base currency equals the account currency. Example:
            // base CNY, account CNY and record USD take both rates from the USD to CNY lookup.
            String strAccountRate = ManagerHolder.getCurrencyRateHelper().getRate(currency, account.currency);
            // 本位币与账户币种相同时，本位币汇率即账户汇率
            if (Objects.equals(record.getRate_currency(), account.getCurrency())) {
                strRate = strAccountRate;
            }
            double dMoney, accountRate;
            try {
                dMoney = Double.valueOf(record.getRecord_money());
                accountRate = Double.valueOf(strAccountRate);
            } catch (Exception e) {
                throw new IllegalArgumentException("金额或者账户汇率格式错误");
            }
            record.setAccount_exchange_rate(accountRate);
            record.setAccount_currency(account.currency);
            record.setAccount_money(NumberUtils.round(dMoney * accountRate));
            double rate;
            try {
                rate = Double.valueOf(strRate);
            } catch (Exception e) {
                throw new IllegalArgumentException("本位币汇率格式错误");
            }
            record.setRate(rate);
            record.setRate_money(NumberUtils.round(dMoney * rate));
        }
        record.mtime = TimeUtils.getCurrentTime();
        record.account_id = account.uuid;
        return record;
    }

    /**
     * 创建平账账单Record，并同步本位币
     */
    public static Record createBalanceRecord(Account currentAccount, String userInputMoney) {
        // 先生成record
        Record balanceRecord = new Record();
        // Builds and saves a balance-adjustment record only; the account balance itself is not
        // changed, unlike in createBalanceRecordAndUpdateAccount.
        balanceRecord.user_id = currentAccount.user_id;
        balanceRecord.uuid = IdUtils.generateUuid();
        balanceRecord.flow = 3;
        // 关联账户
        balanceRecord.account_id = currentAccount.uuid;
        // 创建时间
        balanceRecord.ctime = TimeUtils.getCurrentTime();
        // 创建时间戳
        balanceRecord.setCreate_time(System.currentTimeMillis());
        // 修改时间
        balanceRecord.rtime = balanceRecord.mtime = (balanceRecord.ctime);

        // Both strings are parsed here, so a non-numeric or null balance or input throws straight
        // out of this method rather than as the IllegalArgumentException used below. For a credit
        // account the balance is the amount owed: owed 500 with input 300 compares as 1 and gives
        // an income of "200.0".
        int compareAccountMoney = NumberUtils.compare(Double.valueOf(currentAccount.money), Double.valueOf(userInputMoney));
        if (currentAccount.isCredit()) {
            // 信用卡平账需要和普通账户调换金额计算
            if (compareAccountMoney == 1) {
                // 用户输入的欠款小于账户当前欠款，是收入
                balanceRecord.income = 1;
                balanceRecord.content = ("平账收入");
                // record_money is the unrounded double difference written with String.valueOf.
                balanceRecord.record_money = (String.valueOf(Double.valueOf(currentAccount.money) - Double.valueOf(userInputMoney)));
            } else if (compareAccountMoney == -1) {
                // 用户输入的欠款大于账户当前欠款，是支出
                balanceRecord.income = 2;
                balanceRecord.content = ("平账支出");
                balanceRecord.record_money = (String.valueOf(Double.valueOf(userInputMoney) - Double.valueOf(currentAccount.money)));
            }
        } else {
            // 非信用卡账户原样计算就好了
            if (compareAccountMoney == 1) {
                // Example: balance 120, input 100 gives expense (income 2) and record_money "20.0".
                // Each branch subtracts so that record_money is never negative.
                balanceRecord.income = 2;
                balanceRecord.content = ("平账支出");
                balanceRecord.record_money =
                        (String.valueOf(Double.valueOf(currentAccount.money) - Double.valueOf(userInputMoney)));
            } else {
                // Any comparison result other than 1 lands here, equal balances included; equal
                // values give record_money "0.0".
                balanceRecord.income = 1;
                balanceRecord.content = ("平账收入");
                balanceRecord.record_money =
                        (String.valueOf(Double.valueOf(userInputMoney) - Double.valueOf(currentAccount.money)));
            }
        }
        // The record is kept in the account's currency, so the account rate is fixed at 1.0 and
        // account_money equals the parsed difference.
        balanceRecord.record_currency = currentAccount.getCurrency();
        balanceRecord.account_currency = currentAccount.getCurrency();
        balanceRecord.account_money = Double.valueOf(balanceRecord.getRecord_money());
        balanceRecord.account_exchange_rate = 1.0;

        // Only the base-currency rate is looked up; if it fails to parse, the exception is thrown
        // before anything is saved.
        String strRate = ManagerHolder.getCurrencyRateHelper().getRate(balanceRecord.record_currency,
                UserSession.getCurrentUser().getCurrent_currency());
        double dMoney, rate;
        try {
            dMoney = Double.valueOf(balanceRecord.getRecord_money());
            rate = Double.valueOf(strRate);
        } catch (Exception e) {
            throw new IllegalArgumentException("金额或者账户汇率格式错误");
        }

        balanceRecord.rate = rate;
        balanceRecord.rate_currency = UserSession.getCurrentUser().getCurrent_currency();
        balanceRecord.rate_money = NumberUtils.round(dMoney * rate);
        // The bin log entry, tagged insert, is written after the record is saved.
        ManagerHolder.getRecordRepository().saveRecords(balanceRecord);
        ManagerHolder.getBinLogRepository().recordRecordChange(balanceRecord, "insert");
        return balanceRecord;
    }

    /**
     * 创建平账账单Record并更新账户余额，
     * 信用卡账户是反向的
     */
    public static Record createBalanceRecordAndUpdateAccount(Account account, String targetMoney) {
        // 先生成record
        Record balanceRecord = new Record();
        // Builds the same record as createBalanceRecord, but the account is also set to the target
        // and saved.
        balanceRecord.user_id = account.user_id;
        balanceRecord.uuid = (IdUtils.generateUuid());
        balanceRecord.flow = 3;
        // 关联账户
        balanceRecord.account_id = account.uuid;
        // 创建时间
        balanceRecord.ctime = (TimeUtils.getCurrentTime());
        // 创建时间戳
        balanceRecord.setCreate_time(System.currentTimeMillis());
        // 修改时间
        balanceRecord.rtime = balanceRecord.mtime = (balanceRecord.ctime);

        int compareAccountMoney = NumberUtils.compare(Double.valueOf(account.money), Double.valueOf(targetMoney));
        // Example: an ordinary account with balance 80 and target 100 gives an income of "20.0",
        // while a credit account with the same numbers compares as -1 and gives an expense of
        // "20.0".
        if (account.isCredit()) {
            // 信用卡账户需要和普通账户调换收支类型
            if (compareAccountMoney == 1) {
                // 当前账户金额大于用户输入的，是收入
                balanceRecord.income = 1;
                balanceRecord.content = ("平账收入");
                balanceRecord.record_money = (String.valueOf(Double.valueOf(account.money) - Double.valueOf(targetMoney)));

            } else if (compareAccountMoney == -1) {
                // 当前账户金额小于用户输入，是支出
                balanceRecord.income = 2;
                balanceRecord.content = ("平账支出");
                balanceRecord.record_money = (String.valueOf(Double.valueOf(targetMoney) - Double.valueOf(account.money)));
            }
        } else {
            // 普通账户原样计算就好了
            if (compareAccountMoney == 1) {
                balanceRecord.income = 2;
                balanceRecord.content = ("平账支出");
                balanceRecord.record_money =
                        (String.valueOf(Double.valueOf(account.money) - Double.valueOf(targetMoney)));
            } else {
                balanceRecord.income = 1;
                balanceRecord.content = ("平账收入");
                balanceRecord.record_money =
                        (String.valueOf(Double.valueOf(targetMoney) - Double.valueOf(account.money)));
            }
        }

        // 再更新账户
        account.setMtime(TimeUtils.getCurrentTime());
        account.setMoney(targetMoney);
        ManagerHolder.getAccountRepository().upsertAccount(account);

        ManagerHolder.getBinLogRepository().recordAccountChange(account, "update");

        balanceRecord.record_currency = account.getCurrency();
        balanceRecord.account_currency = account.getCurrency();
        balanceRecord.account_money = Double.valueOf(balanceRecord.getRecord_money());
        balanceRecord.account_exchange_rate = 1.0;

        String strRate = ManagerHolder.getCurrencyRateHelper().getRate(balanceRecord.record_currency,
                UserSession.getCurrentUser().getCurrent_currency());
        double dMoney, rate;
        try {
            dMoney = Double.valueOf(balanceRecord.getRecord_money());
            rate = Double.valueOf(strRate);
        } catch (Exception e) {
            throw new IllegalArgumentException("金额或者账户汇率格式错误");
        }

        balanceRecord.rate = rate;
        balanceRecord.rate_currency = UserSession.getCurrentUser().getCurrent_currency();
        balanceRecord.rate_money = NumberUtils.round(dMoney * rate);
        ManagerHolder.getRecordRepository().saveRecords(balanceRecord);
        ManagerHolder.getBinLogRepository().recordRecordChange(balanceRecord, "insert");
        return balanceRecord;
    }

    /**
     * 去掉金额开头的币种符号（如果有）
     *
     * @param money 原始金额字符串
     * @return 去掉币种符号后的金额
     */
    public static String stripCurrencyPrefix(String money, String currency) {
        if (null == money) {
            return "";
        }

        try {
            // Example: "¥12.5" with symbol "¥" gives "12.5". Any exception from the lookup or the
            // prefix check is printed, and the amount is returned unchanged.
            String currencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currency);
            if (money.startsWith(currencySymbol)) {
                // 去掉币种符号
                return money.substring(currencySymbol.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return money;
    }

    /**
     * 格式化金额并添加币种符号
     *
     * @param money          金额字符串
     * @param currencySymbol 币种符号
     */
    public static String formatMoneyWithSymbol(String money, String currencySymbol) {
        try {
            double value = Double.valueOf(money);
            // A negative value puts the minus before the symbol: "-12.5" with "$" gives "-$"
            // followed by the formatted, rounded 12.5.
            int compare = NumberUtils.compare(value, 0.0);
            if (compare == -1) {
                // 数值小于0，添加负号在币种符号前
                return "-" + currencySymbol + NumberUtils.format(NumberUtils.round(Math.abs(value)));
            } else {
               return currencySymbol + NumberUtils.format(NumberUtils.round(Double.valueOf(money)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An amount that cannot be parsed comes back as is with the symbol in front, as in
            // "$abc".
            return currencySymbol + money;
        }
    }

    /**
     * 三个字符串是否都相等
     */
    public static boolean allEqual(String a, String b, String c) {
        // Null-safe through Objects.equals, so three nulls count as equal.
        return Objects.equals(a, b) && Objects.equals(b, c);
    }

    /**
     * 根据账单类型调整账户余额
     */
    public static Account adjustAccountMoney(Account account, int income, double money) {
        // A null or deleted account is returned as is, with no mtime change. Otherwise the account
        // is changed in place and not saved here.
        if (null == account || account.isDeleted()) {
            return account;
        }

        // Credit balances count debt, so income lowers them and expense raises them: owed 500 with
        // an income of 200 gives 300. Any income value other than 1 is treated as expense.
        if (account.isCredit()) {
            // 信用卡账户收支反向
            if (income == 1) {
                // 信用卡的收入金额应该是减
                account.money = String.valueOf(NumberUtils.round(Double.valueOf(Double.valueOf(account.money) - money)));
            } else {
                // 信用卡的支出应该是加
                account.money = String.valueOf(NumberUtils.round(Double.valueOf(Double.valueOf(account.money) + money)));
            }
        } else {
            // 普通账户收支正常
            if (income == 1) {
                account.money = String.valueOf(NumberUtils.round(Double.valueOf(Double.valueOf(account.money) + money)));
            } else {
                account.money = String.valueOf(NumberUtils.round(Double.valueOf(Double.valueOf(account.money) - money)));
            }
        }
        account.mtime = (TimeUtils.getCurrentTime());
        return account;
    }

    /**
     * 改变账单的金额和币种，并更新账户金额和本位币金额
     */
    public static Record changeRecordCurrency(Record record, Account account, String recordMoney, String newCurrency) throws Exception {
        // 更新 record 相关字段
        boolean changeCurrency = !Objects.equals(newCurrency, record.getRecord_currency());

        // The amount is parsed before any field is set, so a bad amount leaves the record
        // unchanged.
        double money;
        try {
            money = Double.valueOf(recordMoney);
        } catch (Exception e) {
            throw new IllegalArgumentException("金额格式错误");
        }

        if (changeCurrency) {
            // 币种变了，更新汇率等
            record.setRecord_currency(newCurrency);
            String rate = ManagerHolder.getCurrencyRateHelper().getRate(newCurrency, account.getCurrency());
            double dRate;
            try {
                dRate = Double.valueOf(rate);
            } catch (Exception e) {
                throw new IllegalArgumentException("账户汇率格式错误");
            }
            record.setAccount_exchange_rate(dRate);
            record.setAccount_currency(account.getCurrency());
            record.setAccount_money(NumberUtils.round(dRate * money));
            String strRate = ManagerHolder.getCurrencyRateHelper().getRate(newCurrency,
                    UserSession.getCurrentUser().getCurrent_currency());
            double rate2;
            try {
                rate2 = Double.valueOf(strRate);
            } catch (Exception e) {
                throw new IllegalArgumentException("本位币汇率格式错误");
            }
            record.setRate(rate2);
            record.setRate_money(NumberUtils.round(rate2 * money));

        } else {
            // 只更新账户金额和本位币金额即可
            record.setAccount_money(NumberUtils.round(record.getAccount_exchange_rate() * money));
            record.setRate_money(NumberUtils.round(record.getRate() * money));
        }
        record.record_money = (recordMoney);
        record.mtime = (TimeUtils.getCurrentTime());
        return record;
    }
}
