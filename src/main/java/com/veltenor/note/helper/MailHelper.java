package com.veltenor.note.helper;

import com.veltenor.note.manager.greendao.DDMailDao;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.table.DDMail;
import com.veltenor.note.ui.mine.bean.EmailDot;

import java.util.List;

import io.reactivex.Observable;

/**
 * Letters from stars at the post office (table "dd_mail") of the current user, and the texts the
 * server sends with them for the mail row of the mine tab.
 */
public class MailHelper {

    private final DaoSession daoSession;
    private String pointText;
    private String futureText;
    private long futureLastTime;

    public MailHelper() {
        daoSession = DatabaseManager.getInstance().getDaoSession();
    }

    public List<DDMail> getMails() {
        return daoSession.getDDMailDao().queryBuilder()
                .where(DDMailDao.Properties.userId.eq(UserSession.getUserId()))
                .orderDesc(DDMailDao.Properties.ctime).list();
    }

    public long getUnreadMailCount() {
        return daoSession.getDDMailDao().queryBuilder()
                .where(DDMailDao.Properties.userId.eq(UserSession.getUserId()), DDMailDao.Properties.isRead.eq(0))
                .count();
    }

    /**
     * Letters of one star, newest first.
     */
    public List<DDMail> queryMails(String starAutokid) {
        return daoSession.getDDMailDao().queryBuilder()
                .where(DDMailDao.Properties.userId.eq(UserSession.getUserId()),
                        DDMailDao.Properties.starAutokid.eq(starAutokid))
                .orderDesc(DDMailDao.Properties.ctime).list();
    }

    /**
     * Stores the letters the server sent, as letters of the current user.
     */
    public Observable<Boolean> saveMails(final List<DDMail> mails) {
        return Observable.fromCallable(() -> {
            if (mails != null && !mails.isEmpty()) {
                for (DDMail mail : mails) {
                    mail.user_id = UserSession.getUserId();
                }
                daoSession.getDDMailDao().insertOrReplaceInTx(mails);
            }
            return true;
        });
    }

    public void saveMailTexts(String pointText, String futureText, long futureLastTime) {
        this.pointText = pointText;
        this.futureText = futureText;
        this.futureLastTime = futureLastTime;
    }

    public void markMailsRead(List<String> letterIds) {
        List<DDMail> mails = daoSession.getDDMailDao().queryBuilder()
                .where(DDMailDao.Properties.letterId.in(letterIds)).list();
        for (DDMail mail : mails) {
            mail.is_read = 1;
        }
        daoSession.getDDMailDao().updateInTx(mails);
    }

    public void clearUnread() {
        List<DDMail> mails = getMails();
        for (DDMail mail : mails) {
            mail.is_read = 1;
        }
        daoSession.getDDMailDao().updateInTx(mails);
    }

    /**
     * Deletes the current user's letters, so a fresh list from the server replaces them.
     */
    public void deleteAll() {
        daoSession.getDDMailDao().deleteInTx(getMails());
    }

    public void clearCache() {
        saveMailTexts(null, null, 0);
    }

    /**
     * Emits the unread count with the server's text, and whether a future letter is due later.
     */
    public Observable<EmailDot> observeEmailDot() {
        return Observable.fromCallable(() -> new EmailDot(getUnreadMailCount(), pointText,
                futureText != null && futureLastTime * 1000 > System.currentTimeMillis()));
    }
}
