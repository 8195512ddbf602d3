/*
 * Fetches the logged-in user's notices from the server and, when an answer arrives, stores the
 * whole list as JSON in the "notice" prefs under that user's id. Failures are ignored.
 */
package com.veltenor.note.helper;

import com.veltenor.note.bean.NoticeResultWrapper;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.library.utils.RxSchedulers;

/**
 * The user's reminders: on a push, fetches the server's list again and keeps it in the "notice"
 * prefs under the user id.
 */
public class NoticeManager {

    public void update(String reason) {
        // Without a session there is no user id to key the stored list by, so nothing is
        // requested.
        if (!UserSession.isLoggedIn()) return;
        RetrofitClient.getInstance().getApiService().getNotices()
                .compose(RxSchedulers.applyIoSchedulers())
                .subscribe(new HttpResultObserver<NoticeResultWrapper>() {
                    @Override
                    protected void onSuccess(NoticeResultWrapper data) {
                        if (data == null) return;
                        // The key is read when the answer arrives, not when the request is sent.
                        // Each answer replaces the stored list wholesale.
                        SpUtils.getInstance("notice").putString(String.valueOf(UserSession.getUserId()), JsonUtils.toJson(data.getItems()));
                    }

                    // A failed fetch leaves the previously stored list as it was.
                    @Override
                    protected void onFailure(String errorMsg) {
                    }
                });
    }
}
