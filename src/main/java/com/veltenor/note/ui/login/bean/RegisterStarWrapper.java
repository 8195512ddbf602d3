package com.veltenor.note.ui.login.bean;

import com.veltenor.note.ui.role.bean.ISearch;
import com.veltenor.note.ui.role.bean.StarSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of /api/complex/search/register: the stars offered on sign-up ("list").
 */
public class RegisterStarWrapper {
    public List<StarSearch> list;

    public List<ISearch> getList() {
        return list == null ? null : new ArrayList<ISearch>(list);
    }
}
