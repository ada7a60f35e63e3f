/*
 * Contract for creating and injecting a presenter, then releasing it later.
 */
package com.android.library.mvp.proxy;

public interface IMvpProxy {
	//实例化并注入Presenter
	void bindAndCreatePresenter();

	//解除注入
	void unbindPresenter();
}
