package com.android.library.mvp.proxy;

import com.android.library.mvp.inject.InjectPresenter;
import com.android.library.mvp.mvp.BasePresenter;
import com.android.library.mvp.mvp.BaseView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates every @InjectPresenter field declared on the view's class (each presenter type needs a
 * no-argument constructor), attaches it to the view and stores it in the field. unbindPresenter
 * detaches them all.
 */
public class MvpProxyImpl<V extends BaseView> implements IMvpProxy {

	private V mView;
	private List<BasePresenter> mPresenters;

	public MvpProxyImpl(V view) {
		this.mView = view;
		mPresenters = new ArrayList<>();
	}

	@Override
	public void bindAndCreatePresenter() {
		Field[] fields = mView.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (field.getAnnotation(InjectPresenter.class) == null) {
				continue;
			}
			Class<?> presenterClazz = field.getType();
			if (!BasePresenter.class.isAssignableFrom(presenterClazz)) {
				throw new RuntimeException(field.getName() + " is annotated with @InjectPresenter but is not a BasePresenter");
			}
			try {
				BasePresenter presenter = (BasePresenter) presenterClazz.newInstance();
				presenter.attach(mView);
				field.setAccessible(true);
				field.set(mView, presenter);
				mPresenters.add(presenter);
			} catch (Exception e) {
				throw new RuntimeException("Cannot create presenter for field " + field.getName(), e);
			}
		}
	}

	@Override
	public void unbindPresenter() {
		for (BasePresenter presenter : mPresenters) {
			presenter.detach();
		}
		mPresenters.clear();
	}
}
