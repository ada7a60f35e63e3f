package com.norrono.library.interfaces;

/**
 * 网络请求结果回调
 */
public interface HttpRequestCallback {

    /**
     * @param data 返回的 data 字段（对象、数组或普通值的文本）
     */
    void onRequestSuccess(String data);

    /**
     * @param msg  提示信息
     * @param code 错误码
     */
    void onRequestFail(String msg, int code);
}
