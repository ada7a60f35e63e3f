/*
 * Defines a callback that receives any number of untyped values.
 */
package com.obdetec.mrd.interfaces;

/**
 * 事件通知回调，参数的个数和类型由发出方决定
 */
public interface EventNotificationListener {

    void messageListener(Object... values);
}
