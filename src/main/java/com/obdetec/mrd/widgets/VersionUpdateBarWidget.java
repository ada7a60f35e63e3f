/*
 * Holds the views of an update download bar, namely a size text, a progress bar and a progress
 * text. It only exposes them through getters, so the caller writes the size and progress itself.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrono.mrd.R;

public class VersionUpdateBarWidget extends LinearLayout {

	private TextView mApkSize;
	private ProgressBar mProgressBar;
	private TextView mProgressView;
	
	public VersionUpdateBarWidget(Context context) {
		this(context, null);
	}

	public VersionUpdateBarWidget(Context context, AttributeSet attrs) {
		// The two-argument constructor calls super directly, so there is no three-argument form
		// taking a default style.
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.version_updatebar_widgetview, this, true);
		
		mApkSize = (TextView) findViewById(R.id.id_apkSize);
		mProgressBar = (ProgressBar) findViewById(R.id.id_progressBar);
		mProgressView = (TextView) findViewById(R.id.id_progressView);
	}

	/**
	 * @return the mApkSize
	 */
	public TextView getmApkSize() {
		return mApkSize;
	}

	/**
	 * @return the mProgressBar
	 */
	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}

	/**
	 * @return the mProgressView
	 */
	public TextView getmProgressView() {
		return mProgressView;
	}
}
