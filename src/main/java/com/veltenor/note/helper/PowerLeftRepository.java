package com.veltenor.note.helper;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.PowerLeftDao;
import com.veltenor.note.ui.record.bean.PowerLeft;

import org.greenrobot.greendao.DaoException;
import org.jetbrains.annotations.NotNull;

public class PowerLeftRepository {

    private static final String TAG = "c0";
    private final DaoSession dao;

    /**
     * Package-private, so only classes in com.veltenor.note.helper can construct it.
     */
    PowerLeftRepository() {
        this.dao = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Scoped to the current UserSession user. Never returns null: a DaoException is logged,
     * and both that and no match yield a new PowerLeft.
     */
    public PowerLeft queryPowerLeft(String starAutokid) {
        PowerLeft powerLeft = null;
        try {
            powerLeft = this.dao.getPowerLeftDao().queryBuilder()
                    .where(PowerLeftDao.Properties.userId.eq(UserSession.getUserId()),
                            PowerLeftDao.Properties.starAutokid.eq(starAutokid)).build().unique();
        } catch (DaoException e) {
            LogUtils.error(TAG, e.toString());
        }

        return powerLeft == null ? new PowerLeft() : powerLeft;
    }

    public void savePowerLeft(@NotNull PowerLeft powerLeft) {
        this.dao.getPowerLeftDao().insertOrReplace(powerLeft);
    }
}
