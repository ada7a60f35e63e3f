/*
 * Defines a callback that receives any number of strings.
 */
package com.obdetec.mrd.interfaces;

/**
 * 控件向页面传递文字消息的回调
 */
public interface MessageVerificateListener {

    void messageListener(String... values);
}
