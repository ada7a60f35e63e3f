/*
 * Marker interface with no methods that BasePresenter's view type must implement.
 */
package com.android.library.mvp.mvp;

public interface BaseView {
}
