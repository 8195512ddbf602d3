package com.veltenor.note.helper;

import io.reactivex.Observable;

/**
 * What the user may change in the settings, judged from the local data.
 */
public class UserSettingManager {

    /**
     * Switching the default currency rewrites every bill, so it is allowed only once all local
     * changes of the user have been pushed (no change log entry is waiting).
     */
    public Observable<Boolean> isExchangeCurrencyEnabled() {
        return Observable.fromCallable(() -> ManagerHolder.getBinLogRepository().queryBinLogs(UserSession.getUserId()).isEmpty());
    }
}
