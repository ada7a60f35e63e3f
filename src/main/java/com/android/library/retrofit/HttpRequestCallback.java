/*
 * Receives each request's outcome, with type echoing the caller's tag.
 */
package com.android.library.retrofit;

public interface HttpRequestCallback<T> {
    /*请求成功回调*/
    void onRequestSuccess(String response, int type);

    /*请求失败回调*/
    void onRequestFail(String message, String resultCode, int type);
}
