/*
 * Activity marker that adds no methods to the bind and unbind contract.
 */
package com.android.library.mvp.proxy;

public interface ActivityMvpProxy extends IMvpProxy {
}
