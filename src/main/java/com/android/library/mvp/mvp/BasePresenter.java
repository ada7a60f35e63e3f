/*
 * Keeps a view and a module for a presenter subclass; attach must run first, or getModule and
 * getProxyView return null.
 */
package com.android.library.mvp.mvp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class BasePresenter<V extends BaseView, M extends BaseModule> {

	private V mView = null;

	private V mProxyView;

	private M mModule;

	public void attach(V v) {
		this.mView = v;
		// The proxy implements only the interfaces the view's class declares itself, such as
		// UserInfoView for MainActivity.
		mProxyView = (V) Proxy.newProxyInstance(v.getClass().getClassLoader(),
				v.getClass().getInterfaces(),new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Once detached, calls are dropped and return null.
						if(mView==null){
							return null;
						}
						return method.invoke(mView,args);
					}
				});
		//获取Model
		Type superclass = getClass().getGenericSuperclass();
		// Index 1 is M in the subclass's direct superclass, such as UserInfoModule for
		// UserInfoPresenter, built by its no-arg constructor.
		Type[] actualTypeArguments = ((ParameterizedType) superclass).getActualTypeArguments();
		try {
			mModule = ((Class<M>) actualTypeArguments[1]).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public M getModule(){
		return mModule;
	}

	public void detach() {
		mView = null;
	}

	public V getProxyView(){
		return mProxyView;
	}

}
