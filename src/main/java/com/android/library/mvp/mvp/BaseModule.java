/*
 * Marker interface with no methods, bounding the module type BasePresenter creates.
 */
package com.android.library.mvp.mvp;

public interface BaseModule {
}
