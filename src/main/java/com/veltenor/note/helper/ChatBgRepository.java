/*
 * Reads and writes chat background entries for each user through the DAO session taken once at
 * construction. The lookup is deferred into an Observable, so it runs on whichever scheduler the
 * caller subscribes on. Saving runs synchronously. When the same user already has an entry with
 * the same image name, saving reuses that row's id, so the write replaces the entry instead of
 * adding a second one.
 */
package com.veltenor.note.helper;

import com.veltenor.note.manager.greendao.ChatBgBeanDao;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.ui.record.bean.ChatBgBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ChatBgRepository {

    private DaoSession daoSession;

    public ChatBgRepository() {
        daoSession = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * The query runs only when subscribed. It emits the user's list once and then completes.
     */
    public Observable<List<ChatBgBean>> getChatBgs(final int userId) {
        return Observable.create(new ObservableOnSubscribe<List<ChatBgBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatBgBean>> emitter) throws Exception {
                List<ChatBgBean> result = daoSession.getChatBgBeanDao().queryBuilder()
                        .where(ChatBgBeanDao.Properties.userId.eq(userId)).build().list();
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    public boolean saveChatBg(ChatBgBean chatBgBean) {
        List<ChatBgBean> chatBgBeans = daoSession.getChatBgBeanDao().queryBuilder()
                .where(ChatBgBeanDao.Properties.userId.eq(chatBgBean.user_id),
                        ChatBgBeanDao.Properties.imgName.eq(chatBgBean.img_name))
                .build().list();
        ChatBgBean oldChatBgBean = (chatBgBeans == null || chatBgBeans.size() == 0) ?
                null : chatBgBeans.get(0);
        if (oldChatBgBean != null) {
            // Carrying over the stored row's id lets insertOrReplace overwrite that row rather
            // than add another row for the same user and image.
            chatBgBean.chat_bg_id = oldChatBgBean.chat_bg_id;
        }
        // True when the DAO returns a row id above zero.
        return daoSession.getChatBgBeanDao().insertOrReplace(chatBgBean) > 0;
    }
}
