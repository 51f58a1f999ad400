/*
 * Callback with one success and one failure method, each taking two strings.
 */
package com.cw.soccerfamily.callbackinterface;

public interface ServerResponse {
    public void onSuccess(String result, String str);

    public void onFailed(String str, String str2);
}
