/*
 * Parses a raw result map. resultStatus is read directly, and the "result" text is split on "&".
 * The part before the first "=" is the key and the rest is the value. With removeBrackets, one
 * pair of surrounding double quotes is stripped from each value. Only result_code and auth_code
 * are kept.
 */
package com.veltenor.note.ui.flower.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of an Alipay sign-in (AuthTask.authV2): the status of the call, and from its "result"
 * text ("k=v&k=v") the result code and the auth code.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all three fields null; an empty result leaves only resultStatus set.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=" is skipped.
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // Only the first "=" splits, so a=b=c gives key a and value b=c.
            String value = pair.substring(eq + 1);
            // The length check keeps a lone quote as it is; for example, "x" with its quotes
            // becomes x.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Other keys are ignored; if a key repeats, the last value wins.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
