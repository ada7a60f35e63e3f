/*
 * A view whose layout is supplied to BaseLinearLayout through getResourceId, holding a money text
 * and an exclusive-marker image. setVisibility and setSelected are overridden to act on those
 * child views rather than on the whole view.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

public class TextMoneyView extends BaseLinearLayout {
	private TextView moneyTextView;
	private ImageView mExclusiveImg;
	
	public TextMoneyView(Context context){
		this(context, null);
	}
	
	public TextMoneyView(Context context,AttributeSet attrs){
		this(context, attrs,0);
	}
	
	public TextMoneyView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		try{
			//--Init--//
			moneyTextView=(TextView) findViewById(R.id.id_textView);
			mExclusiveImg=(ImageView) findViewById(R.id.id_exclusiveImg);
		}catch(Exception e){
			Tools.getInstance().printLog(e);
		}
	}
	
	public void setText(CharSequence value){
		try{
			// Null or empty values are ignored, so the text cannot be cleared this way.
			if(!TextUtils.isEmpty(value)){
				moneyTextView.setText(value);
			}
		}catch(Exception e){
		}
	}
	
	@Override
	public void setVisibility(int visibility){
		try{
			mExclusiveImg.setVisibility(visibility);
		}catch(Exception e){
		}
	}
	
	@Override
	public void setSelected(boolean bool){
		try{
			moneyTextView.setSelected(bool);
		}catch(Exception e){
		}
	 }

	@Override
	public int getResourceId() {
		return R.layout.text_money_view;
	}
	
}
