/*
 * Adds a shared set of client, device, location and token parameters to GET, DELETE, POST and PUT
 * requests, plus a sign value. Form bodies are rebuilt through rewriteFormBody and GET/DELETE
 * query strings through rewriteGetUrl. Both fill a map via addCommonParams, which also decides
 * whether to sign and calls generateSign. TokenInterceptor holds its own instance and calls the
 * two rewrite methods again to re-stamp a retried request.
 */
package com.veltenor.note.network;

import android.os.Build;

import androidx.annotation.NonNull;

import com.veltenor.note.bean.Sign;
import com.veltenor.note.encrypt.Local;
import com.veltenor.note.helper.AccessTokens;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.utils.AppLauncher;
import com.veltenor.note.utils.LocationHelper;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Describe：配置公共请求参数
 */
public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        Request.Builder newRequest = request.newBuilder();
        // Other methods such as HEAD or PATCH fall through with the builder unchanged, so the
        // request is sent as is.
        switch (method) {
            case "POST":
            case "PUT":
                RequestBody body = request.body();
                FormBody formBody;
                // A null or non-form body (for example JSON) is replaced by a form holding only
                // the common parameters; the original content is not carried over.
                if (body == null || !(body instanceof FormBody)) {
                    FormBody.Builder builder = new FormBody.Builder();
                    formBody = rewriteFormBody(builder.build());
                } else {
                    formBody = (FormBody) body;
                    formBody = rewriteFormBody(formBody);
                }
                newRequest.url(request.url()).method(request.method(), formBody);
                break;
            case "DELETE":
            case "GET":
                HttpUrl.Builder urlBuilder = rewriteGetUrl(request);
                newRequest
                        .method(request.method(), request.body())
                        .url(urlBuilder.build())
                        .build();
                break;
        }
        return chain.proceed(newRequest.build());
    }


    /**
     * 向FormBody表单添加公共参数，只记录最新参数
     *
     * @return 重新构建过的FormBody实例
     */
    public FormBody rewriteFormBody(FormBody oldFormBody) {
        // Fields are copied into a HashMap, so a repeated field name keeps its last value, and
        // common parameters overwrite caller fields of the same name. The rebuilt form's field
        // order follows HashMap iteration, not the original order.
        FormBody.Builder formBuilder = new FormBody.Builder();
        HashMap<String, String> map = new HashMap();
        for (int i = 0; i < oldFormBody.size(); i++) {
            map.put(oldFormBody.name(i), oldFormBody.value(i));
        }
        addCommonParams(map);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        return formBuilder.build();
    }

    /**
     * 拼接GET或DELETE求参数url
     */
    public HttpUrl.Builder rewriteGetUrl(Request request) {
        HttpUrl.Builder authorizedUrlBuilder = request.url()
                .newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host());
        String url = request.url().toString();
        // The map starts empty, so dd_sign is never present here and GET/DELETE requests are
        // always signed. setQueryParameter replaces a value already in the query, so a request
        // signed again (TokenInterceptor's retry) carries the new token once.
        HashMap<String, String> nameVals = new HashMap<>();
        addCommonParams(nameVals);
        for (Map.Entry<String, String> entry : nameVals.entrySet()) {
            authorizedUrlBuilder.setQueryParameter(entry.getKey(), entry.getValue());
        }
        return authorizedUrlBuilder;
    }

    /**
     * 添加公共参数
     */
    private void addCommonParams(HashMap<String, String> nameVals) {
        // deviceKey is read once, so device_key and the nonce share the same value.
        String deviceKey = AppLauncher.getDeviceKey();
        // timestamp and the nonce's millisecond part come from two separate clock reads, so they
        // can differ.
        String timestamp = String.valueOf(System.currentTimeMillis());
        nameVals.put("app_name", "ddjz_lite");
        nameVals.put("app_client_version", AppLauncher.getPackageInfo().versionName);
        nameVals.put("timestamp", timestamp);
        nameVals.put("width", AppLauncher.getScreenWidth());
        nameVals.put("height", AppLauncher.getScreenHeight());
        nameVals.put("format", "json");
        nameVals.put("device_key", deviceKey);
        nameVals.put("device_key_new", AppLauncher.getDeviceKeyNew());
        nameVals.put("access_token", AccessTokens.getAccessToken());
        nameVals.put("platform", "android");
        nameVals.put("os_version", android.os.Build.VERSION.RELEASE);
        nameVals.put("hardware", Build.MODEL.replaceAll(" ", ""));
        nameVals.put("is_new_user", "0");
        nameVals.put("timezone", AppLauncher.getTimezone());
        nameVals.put("app_real_name", "ddjz_lite");
        nameVals.put("version", "v1");
        // getLocation is called twice; index 0 is sent as latitude and index 1 as longitude.
        nameVals.put("latitude", String.valueOf(LocationHelper.getInstance().getLocation()[0]));
        nameVals.put("longitude", String.valueOf(LocationHelper.getInstance().getLocation()[1]));
        String app_channel = AnalyticsConfig.getChannel(AppUtils.getContext());
        nameVals.put("app_channel", app_channel);
        // The nonce is the device key, then the current millis, then the UUID's 32 hex digits with
        // its four hyphens removed, giving a string unique to each call.
        String nonce = deviceKey + System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "");
        nameVals.put("nonce", nonce);
        LogUtils.d("ParamsInterceptor", "nonce:" + nonce);
        // 构建并生成Sign签名
        if (needsSign(nameVals)) {
            nameVals.remove("dd_sign");
            ArrayList<Sign> signArrayList = buildSignList(nonce, timestamp);
            nameVals.put("sign", generateSign(signArrayList));
        } else {
            nameVals.remove("dd_sign");
        }
    }

    @NonNull
    private ArrayList<Sign> buildSignList(String nonce, String timestamp) {
        ArrayList<Sign> signArrayList = new ArrayList<>();
        Sign sign1 = new Sign();
        sign1.setKey("nonce");
        sign1.setValue(nonce);
        Sign sign2 = new Sign();
        sign2.setKey("timestamp");
        sign2.setValue(timestamp);
        signArrayList.add(sign1);
        signArrayList.add(sign2);
        return signArrayList;
    }

    // 未设置dd_sign或其值不为"false"时需要签名
    private boolean needsSign(HashMap<String, String> nameVals) {
        return !nameVals.containsKey("dd_sign") || !"false".equals(nameVals.get("dd_sign"));
    }

    @NonNull
    private HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> oldParamsHashMap = new HashMap<>();
        String[] urlParts = url.split("[?]");
        String query = urlParts.length > 1 ? urlParts[1] : null;
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length > 1) {
                    oldParamsHashMap.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return oldParamsHashMap;
    }

    /**
     * Appends the secret entry to the caller's list, so the list passed in is modified.
     */
    public static String generateSign(ArrayList<Sign> signArrayList) {
        Sign sign = new Sign();
        sign.setKey("appSercet");
        sign.setValue("YOUR_APP_SECRET");

        signArrayList.add(sign);

        // Sorting by key gives the fixed order appSercet, nonce, timestamp for the list from
        // buildSignList, so the encoding input does not depend on insertion order.
        Collections.sort(signArrayList, new Comparator<Sign>() {
            @Override
            public int compare(Sign o1, Sign o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        // size is 1000 plus the total length of all values and is passed to local.code with the
        // list; for example, values of 20, 45 and 13 characters give 1078.
        int size = 1000;
        for (Sign item : signArrayList) {
            size += item.getValue().length();
        }
        StringBuilder signStringBuilder = new StringBuilder();
        Local local = new Local();
        try {
            LogUtils.d("getCodeString", "size:" + size);

            byte[] c = local.code(signArrayList, size);
            // Each byte is rendered as two lowercase hex digits. 0xFF & b stops negative bytes
            // from sign-extending, so byte -1 gives "ff" and byte 10 gives "0a" after padding.
            for (byte b : c) {
                String sign1 = Integer.toHexString(0xFF & b);
                if (sign1.length() == 1) {
                    sign1 = "0" + sign1;
                }
                signStringBuilder.append(sign1);
            }

        } catch (Exception e) {
            LogUtils.w("ParamsInterceptor", " local.code: " + e);
        }
        LogUtils.d("getCodeString", "sign:" + signStringBuilder.toString());

        return signStringBuilder.toString();
    }
}
