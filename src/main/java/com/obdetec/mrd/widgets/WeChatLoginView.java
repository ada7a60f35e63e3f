/*
 * Builds a login button from XML attributes alone: a label, an optional icon, and a background
 * whose selected state also comes from XML. After construction only the label can change, through
 * setTextChar, and getmLayout exposes the background layout.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

/**
 *  微信登录
 */
public class WeChatLoginView extends LinearLayout {
	
	private LinearLayout mLayout;
	private ImageView mImageView;
	private TextView mTextView;

	public WeChatLoginView(Context context) {
		this(context, null);
	}

	public WeChatLoginView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeChatLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater.from(context).inflate(R.layout.wechat_login_view, this, true);
		mImageView = (ImageView) findViewById(R.id.id_imageView);
		mTextView = (TextView) findViewById(R.id.id_textView);
		mLayout = (LinearLayout) findViewById(R.id.id_bgLayout);

		// Styleable indices used here: 4 is the label text, 2 the icon drawable, 3 the show-icon
		// flag, 0 the background drawable and 1 the selected flag.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.WeChatLoginView);
		
		CharSequence wechatName = mTypedArray.getText(4);
		if(wechatName != null){
			mTextView.setText(wechatName);
		}
		
		Drawable drawable = mTypedArray.getDrawable(2);
		if(drawable != null){
			mImageView.setImageDrawable(drawable);
			mImageView.setVisibility(VISIBLE);
		}

		// The show-icon flag is read after the icon, so false hides the image even when a drawable
		// was given. It defaults to true, which leaves the layout's own visibility when no
		// drawable is set.
		boolean mVisiableImage = mTypedArray.getBoolean(3, true);
		if(!mVisiableImage){
			mImageView.setVisibility(GONE);
		}
		
		Drawable selectedDrawable = mTypedArray.getDrawable(0);
		if(selectedDrawable != null) {
			mLayout.setBackground(selectedDrawable);
		}
		
		boolean mSelected = mTypedArray.getBoolean(1, true);
		mLayout.setSelected(mSelected);

		mTypedArray.recycle();
	}

	/**
	 * @return the mLayout
	 */
	public LinearLayout getmLayout() {
		return mLayout;
	}
	
	public void setTextChar(CharSequence str){
		try {
			mTextView.setText(str);
		} catch (Exception e) {
			
		}
	}
}
