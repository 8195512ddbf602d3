/*
 * Drives the app's API service end to end against ApiServer: sign-up with an SMS code, password
 * sign-in, reading the user, token refresh on expiry, and how errors reach the observer. setUp
 * takes the shared server from AppStart and rebuilds the RetrofitClient before each test;
 * signUpAndIn stores the issued tokens in the access_token store, and the refresh tests read the
 * new token through AccessTokens. Recorder turns callbacks into strings so a test can assert which
 * ones fired and in what order.
 */
package com.veltenor.note.network;

import com.veltenor.note.AppStart;
import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.helper.AccessTokens;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.ui.login.bean.RemoteLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app's HTTP path (RetrofitClient, its interceptors, HttpResultObserver) against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        // The server is shared across tests, so each test signs up its own phone number; dropping
        // is switched off in case an earlier test left it on.
        server = AppStart.server();
        server.dropConnections(false);
        RetrofitClient.getInstance().reset(); // a fresh client, with fresh TokenInterceptor counters
        api = RetrofitClient.getInstance().getApiService();
    }

    /** Observes one call synchronously and records what reached which callback. */
    private static class Recorder<M> extends HttpResultObserver<M> {
        /**
         * Each entry names a callback; onApiError entries also carry the code and message, as in
         * "api 401 ...".
         */
        final List<String> calls = new ArrayList<>();
        M data;

        @Override
        protected void onFailure(String failureMessage) {
            calls.add("failure");
        }

        @Override
        protected void onSuccess(M data) {
            this.data = data;
            calls.add("success");
        }

        @Override
        protected void onApiError(String message, int code) {
            calls.add("api " + code + " " + message);
        }
    }

    /**
     * Registers the phone with the code the server issued, signs in with the password grant and
     * stores both tokens; the returned access token lets a test see whether a refresh replaced it.
     */
    private String signUpAndIn(String phone) {
        api.sendSmsCode(phone, "register", null).blockingFirst();
        // The code is read from the server's store, which records what it issued for the phone.
        String code = server.store().issuedCode(phone);
        assertEquals(200, api.registerMobile(phone, code, "secret1", null).blockingFirst().data.getCode());
        RemoteLogin login = api.login(phone, "secret1", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "password", null).blockingFirst().data;
        assertEquals(200, login.getCode());
        // The refresh token stored here is what a later refresh sends; one test overwrites it to
        // force a refused refresh.
        SpUtils.with("access_token").putString("access_token", login.getAccess_token());
        SpUtils.with("access_token").putString("refresh_token", login.getRefresh_token());
        return login.getAccess_token();
    }

    @Test
    public void signsUpSignsInAndReadsTheUserBack() {
        signUpAndIn("13800000001");
        Recorder<UserResultWrapper> user = new Recorder<>();
        api.getUserInfo().blockingSubscribe(user);
        assertEquals("[success]", user.calls.toString());
        User read = user.data.getUser();
        assertEquals("13800000001", read.getMobile());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() {
        String first = signUpAndIn("13800000002");
        // After expiry the observer still sees only success, so the refresh and retry happen
        // beneath it, and the stored access token changes.
        server.store().expireAccessTokens();
        Recorder<UserResultWrapper> user = new Recorder<>();
        api.getUserInfo().blockingSubscribe(user);
        assertEquals("[success]", user.calls.toString());
        assertNotEquals(first, AccessTokens.getAccessToken());
    }

    @Test
    public void aRefusedRefreshReachesOnApiErrorOnceAndALaterExpiryIsRefreshedAgain() {
        signUpAndIn("13800000004");
        server.store().expireAccessTokens();
        // An unknown refresh token makes the refresh fail, and the observer gets a single
        // onApiError with code 401 and neither success nor failure.
        SpUtils.with("access_token").putString("refresh_token", "unknown");
        Recorder<UserResultWrapper> user = new Recorder<>();
        api.getUserInfo().blockingSubscribe(user);
        assertEquals("[api 401 登录已过期]", user.calls.toString());

        // Signed in again, a later expiry is refreshed again instead of going straight to sign-in.
        String second = signUpAndIn("13800000005");
        // The client is not rebuilt between the two halves, so the same client refreshes again
        // after a refused refresh.
        server.store().expireAccessTokens();
        Recorder<UserResultWrapper> later = new Recorder<>();
        api.getUserInfo().blockingSubscribe(later);
        assertEquals("[success]", later.calls.toString());
        assertNotEquals(second, AccessTokens.getAccessToken());
    }

    @Test
    public void anErrorEnvelopeReachesOnApiErrorAndADroppedConnectionOnFailure() {
        Recorder<RemoteLogin> third = new Recorder<>();
        // The third-party login answers with an error envelope, which reaches onApiError with its
        // code 400 and message, not onFailure.
        api.loginByThirdParty(1, "{}", "").blockingSubscribe(third);
        assertEquals("[api 400 第三方登录不可用]", third.calls.toString());

        // While the server drops connections the request fails below the envelope level and
        // reaches onFailure only; dropping is turned back off before the assertions run.
        server.dropConnections(true);
        Recorder<RemoteLogin> dropped = new Recorder<>();
        api.sendSmsCode("13800000003", "register", null).blockingSubscribe(dropped);
        server.dropConnections(false);
        assertEquals("[failure]", dropped.calls.toString());
        // onSuccess never ran, so no data was kept.
        assertTrue(dropped.data == null);
    }
}
