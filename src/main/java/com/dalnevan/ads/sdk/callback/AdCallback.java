/*
 * Callback contract that reports an operation's outcome: success, or failure with a code string.
 */
package com.dalnevan.ads.sdk.callback;

public interface AdCallback {
    public void onSuccess();

    public void onFailure(String code);
}
