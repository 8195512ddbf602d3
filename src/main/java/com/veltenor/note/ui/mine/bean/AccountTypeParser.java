/*
 * Holds a list of AccountTypeEntity in field data, reached through differently named accessors;
 * null until set.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class AccountTypeParser {

    private List<AccountTypeEntity> data;

    public List<AccountTypeEntity> getAccountTypeList() {
        return data;
    }

    public void setAccountTypeList(List<AccountTypeEntity> accountTypeList) {
        this.data = accountTypeList;
    }
}
