/*
 * Looks up one account type description from a JSON asset bundled with the app, parsing the whole
 * file into an AccountTypeParser on each lookup.
 */
package com.veltenor.note.helper;

import android.content.Context;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.mine.bean.AccountTypeEntity;
import com.veltenor.note.ui.mine.bean.AccountTypeParser;
import com.veltenor.note.utils.AssetUtils;

import java.util.List;

/**
 * 账户类型加载器
 */
public class AccountTypeLoader {

    /**
     * Returns the first entry whose account_type equals the argument, or null when none matches.
     * The asset is read and parsed again on every call, so looking up many types repeats that work
     * each time.
     */
    public static AccountTypeEntity findAccountType(Context context, int accountType) {
        AccountTypeParser accountTypeParser = JsonUtils.fromJson(AssetUtils.readAsset(context, "accounttype/AccountType.json"), AccountTypeParser.class);
        List<AccountTypeEntity> accountTypeList = accountTypeParser.getAccountTypeList();
        for (AccountTypeEntity accountTypeEntity : accountTypeList) {
            if (accountType == accountTypeEntity.getAccount_type()) {
                return accountTypeEntity;
            }
        }
        return null;
    }
}
