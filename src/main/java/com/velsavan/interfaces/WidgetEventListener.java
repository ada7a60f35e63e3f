/*
 * Varargs callback. The caller decides how many arguments to pass and what types they have.
 */
package com.velsavan.interfaces;

/**
 * 控件事件回调
 */
public interface WidgetEventListener {

    void listener(Object... param);
}
