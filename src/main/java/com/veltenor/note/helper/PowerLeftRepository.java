package com.veltenor.note.helper;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.PowerLeftDao;
import com.veltenor.note.ui.record.bean.PowerLeft;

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
     * Scoped to the current UserSession user. Never returns null: an i.a.a.d_2 failure is logged,
     * and both that and no match yield a new PowerLeft.
     */
    public PowerLeft queryPowerLeft(String starAutokid) {
        PowerLeft powerLeft = null;
        try {
            powerLeft = this.dao.getPowerLeftDao().b0()
                    .M(PowerLeftDao.Properties.User_id.b(UserSession.getUserId()),
                            PowerLeftDao.Properties.Star_autokid.b(starAutokid)).e().v();
        } catch (i.a.a.d_2 e) {
            LogUtils.error(TAG, e.toString());
        }

        return powerLeft == null ? new PowerLeft() : powerLeft;
    }

    public void savePowerLeft(@i.c.a.d_2 PowerLeft powerLeft) {
        this.dao.getPowerLeftDao().K(powerLeft);
    }
}
