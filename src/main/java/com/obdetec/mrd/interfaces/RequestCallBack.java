/*
 * Defines a callback with no arguments and no result.
 */
package com.obdetec.mrd.interfaces;

/**
 * 操作完成后的回调
 */
public interface RequestCallBack {

    void callback();
}
