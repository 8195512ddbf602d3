/*
 * Holds one account row: its identity, owner, display details, timestamps, sort position and
 * balance data, with balance and credit limit kept as decimal strings. Equality and hashing depend
 * only on uuid, while ordering depends only on sort.
 */
package com.veltenor.note.table;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * 账户表
 */
public class Account implements Comparable<Account>, Serializable, Cloneable {

    /**
     * Kept fixed so that serialized Account objects stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -4026786882067511571L;
    public String uuid;//id
    public int account_type;//账户类型

    public int user_id;

    public String name;//账户名称

    public String content;//备注

    public int img_id;//图标

    public long ctime;//创建时间

    public int sort;

    public long mtime;//修改时间
    public long dtime;//删除时间

    public String currency;

    /**
     * Starts as the string 0.00 rather than null, so an account whose balance was never set still
     * carries a value in that format. credit_limit below follows the same rule.
     */
    public String money = "0.00";//余额

    public String from_color;
    public String to_color;

    public String credit_limit = "0.00";//信用额度

    public String bank_name;//所属银行

    public int return_day;//还款日

    public int bill_day;//账单日

    @Override
    public boolean equals(Object o) {
        // The instanceof check comes first and also rejects null, so the cast below cannot fail.
        if (!(o instanceof Account)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        Account account = (Account) o;
        // Two accounts are equal when their uuid strings match, including when both are null. No
        // other field is compared, so a clone with an edited name still equals the original.
        return Objects.equals(this.uuid, account.uuid);
    }

    public int getAccount_type() {
        return account_type;
    }

    public String getBank_name() {
        return bank_name;
    }

    public int getBill_day() {
        return bill_day;
    }

    public String getContent() {
        return content;
    }

    public String getCredit_limit() {
        return credit_limit;
    }

    public long getCtime() {
        return ctime;
    }

    public String getCurrency() {
        return currency;
    }

    public long getDtime() {
        return dtime;
    }

    public String getFrom_color() {
        return from_color;
    }

    public int getImg_id() {
        return img_id;
    }

    public String getMoney() {
        return money;
    }

    public long getMtime() {
        return mtime;
    }

    public String getName() {
        return name;
    }

    public int getReturn_day() {
        return return_day;
    }

    public int getSort() {
        return sort;
    }

    public String getTo_color() {
        return to_color;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null uuid into the text null, so hashing never throws and two
        // accounts with null uuid hash alike, matching equals.
        return String.valueOf(uuid).hashCode();
    }

    /**
     * Returns true only for account_type 3, 7 or 8; every other type, including the default 0,
     * counts as non-credit.
     */
    public boolean isCredit() {
        return account_type == 3
                || account_type == 7
                || account_type == 8;
    }

    /**
     * True when uuid is null or empty, so an Account built without a uuid counts as deleted; dtime
     * is not consulted.
     */
    public boolean isDeleted() {
        return TextUtils.isEmpty(uuid);
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBill_day(int bill_day) {
        this.bill_day = bill_day;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCredit_limit(String credit_limit) {
        this.credit_limit = credit_limit;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDtime(long dtime) {
        this.dtime = dtime;
    }

    public void setFrom_color(String from_color) {
        this.from_color = from_color;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReturn_day(int return_day) {
        this.return_day = return_day;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTo_color(String to_color) {
        this.to_color = to_color;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "Account{" +
                "uuid='" + uuid + '\'' +
                ", account_type=" + account_type +
                ", user_id=" + user_id +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", img_id=" + img_id +
                ", ctime=" + ctime +
                ", sort=" + sort +
                ", mtime=" + mtime +
                ", dtime=" + dtime +
                ", money='" + money + '\'' +
                ", from_color='" + from_color + '\'' +
                ", to_color='" + to_color + '\'' +
                ", credit_limit='" + credit_limit + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", return_day=" + return_day +
                ", bill_day=" + bill_day +
                '}';
    }

    @Override
    public Account clone() {
        Account obj = null;
        try {
            // Object.clone makes a shallow field-by-field copy. The class implements Cloneable, so
            // the catch branch cannot run, and every field is a primitive or a String, so the copy
            // shares no mutable state.
            obj = (Account) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int compareTo(@NonNull Account account) {
        // Orders ascending by sort. With this.sort 2 and the other account's sort 5 the result is
        // -1, so this account comes first; equal sort values give 0 whatever the uuids.
        int sort1 = this.sort;
        int sort2 = account.sort;
        if (sort1 > sort2) {
            return 1;
        } else if (sort1 == sort2) {
            return 0;
        }
        return -1;
    }
}
