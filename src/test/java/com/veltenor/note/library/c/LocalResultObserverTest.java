/*
 * Checks the local-work path in three parts: RxSchedulers.ioToMain runs a callable's work off the
 * Android main thread and delivers its result on it, LocalResultObserver sends each emission to
 * onSuccess and each error to onFailure with a message, and ExceptionHandler.getMessage turns
 * request errors into user text. Robolectric supplies the main looper, which the first test drives
 * by hand; the other two tests run synchronously on the test thread.
 */
package com.veltenor.note.library.c;

import com.veltenor.note.library.c.d.ApiException;
import com.veltenor.note.library.net.handler.ExceptionHandler;
import com.veltenor.note.library.utils.RxSchedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import android.os.Looper;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Local work: RxSchedulers runs it off the main thread and delivers on it; LocalResultObserver
 * turns results into onSuccess and every error into onFailure with a message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalResultObserverTest {

    /**
     * Records each callback as one line, so one instance can take several subscriptions and the
     * order of all its callbacks can be asserted at once.
     */
    private static class Recorder extends LocalResultObserver<String> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onSuccess(String s) {
            calls.add("ok " + s);
        }

        @Override
        protected void onFailure(String message) {
            calls.add("fail " + message);
        }
    }

    @Test
    public void workRunsOnIoAndResultsArriveOnMain() throws Exception {
        // One-element arrays let the lambdas write back the threads they ran on, since locals
        // captured by a lambda must be effectively final.
        final Thread[] worker = new Thread[1];
        final Thread[] receiver = new Thread[1];
        Observable.fromCallable(() -> {
            worker[0] = Thread.currentThread();
            return "x";
        }).compose(RxSchedulers.<String>ioToMain()).subscribe(s -> receiver[0] = Thread.currentThread());
        // Polls at most 200 times, sleeping 10 ms so the background work can finish and idling the
        // main looper so the posted result is delivered; the loop ends as soon as the receiver is
        // set.
        for (int i = 0; i < 200 && receiver[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotEquals(Looper.getMainLooper().getThread(), worker[0]);
        assertEquals(Looper.getMainLooper().getThread(), receiver[0]);
    }

    @Test
    public void errorsBecomeFailuresWithAMessage() {
        Recorder r = new Recorder();
        // Each source completes or errors synchronously, so the calls list grows in subscription
        // order.
        Observable.just("a").subscribe(r);
        Observable.<String>error(new IllegalStateException("db closed")).subscribe(r);
        // A NullPointerException carries no message, and the expected line shows its simple class
        // name is reported instead.
        Observable.<String>error(new NullPointerException()).subscribe(r);
        // An exception thrown inside fromCallable reaches onError just as Observable.error does,
        // and for ApiException its own message is what appears.
        Observable.<String>fromCallable(() -> {
            throw new ApiException(500, "boom");
        }).subscribe(r);
        assertEquals("[ok a, fail db closed, fail NullPointerException, fail boom]", r.calls.toString());
    }

    @Test
    public void requestErrorsReadAsUserText() {
        // A 500 ApiException gets fixed server-error text whatever its own message, while a 422
        // one passes its message through; with a null message the text still names the code 422.
        assertEquals("服务器错误，请稍后再试", ExceptionHandler.getMessage(new ApiException(500, "x")));
        assertEquals("网络连接超时，请稍后再试", ExceptionHandler.getMessage(new SocketTimeoutException()));
        assertEquals("余额不足", ExceptionHandler.getMessage(new ApiException(422, "余额不足")));
        assertTrue(ExceptionHandler.getMessage(new ApiException(422, null)).contains("422"));
    }
}
