/*
 * Sends one complaint about a chat log to the server. On failure it shows a toast with the error
 * message; on success it calls the optional callback. dispose cancels every request still held in
 * the shared CompositeDisposable.
 */
package com.veltenor.note.ui.common;

import com.veltenor.note.bean.ComplainChatLog;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

public class ComplainSubmitter {

  private static final String TAG = "x";

  private CompositeDisposable disposables = new CompositeDisposable();

  public void submitComplaint(ComplainChatLog chatLog, String type, String content, ComplaintCallback callback) {
    // Objects.toString(x, null) keeps a null field as null instead of turning it into the text
    // "null".
    RetrofitClient.getInstance().getApiService()
        .complainChatLog(chatLog.getUuid(), Objects.toString(chatLog.getChat_uuid(), null), Objects.toString(chatLog.getTarget_type(), null), Objects.toString(chatLog.getReply_content_id(), null), Objects.toString(chatLog.getReply_plus_id(), null), chatLog.getReply_record_id(), String.valueOf(chatLog.getRole_id()), chatLog.getStar_id(), type, content)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new HttpResultObserver<Void>() {
          @Override
          protected void onFailure(String msg) {
            // The callback is not told about failures; only the toast reports them.
            ToastUtils.show(msg);
          }

          @Override
          protected void onSuccess(Void aVoid) {
            if (callback != null) {
              callback.onSuccess();
            }
          }

          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            disposables.add(d);
          }
        });
  }

  public void dispose() {
    // Once disposed, a CompositeDisposable disposes anything added later right away, so
    // submissions made after dispose() are cancelled as they subscribe.
    if (disposables != null && !disposables.isDisposed()) {
      disposables.dispose();
    }
  }
}
