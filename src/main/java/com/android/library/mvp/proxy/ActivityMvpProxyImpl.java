/*
 * Activity variant of MvpProxyImpl that passes its view to the superclass constructor and adds no
 * behaviour.
 */
package com.android.library.mvp.proxy;

import com.android.library.mvp.mvp.BaseView;

public class ActivityMvpProxyImpl<V extends BaseView> extends MvpProxyImpl<V>
		implements ActivityMvpProxy {

	public ActivityMvpProxyImpl(V view) {
		super(view);
	}
}
