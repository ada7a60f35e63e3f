/*
 * A row of two text views, a left label and a value, filled from layout attributes and later from
 * setTextLeftValue. getTextLeftValue joins both texts and adds a newline, so "Speed:" and "60"
 * give "Speed:60\n", which suits building multi-line text from several rows.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

public class TextLeftView extends LinearLayout {
	private TextView m_leftView;
	private TextView m_introduceView;

	public TextLeftView(Context context) {
		this(context, null);
	}

	public TextLeftView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextLeftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation sits outside the try, so a layout error propagates to the caller instead of
		// being logged.
		LayoutInflater.from(context).inflate(R.layout.text_left_view, this,
				true);

		// --Init--//
		m_leftView = (TextView) findViewById(R.id.id_leftView);
		m_introduceView = (TextView) findViewById(R.id.id_introduceView);

		try {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.TextLeftView);
			// --用添加在布局文件中的属性值来对相应的控件进行赋值--//
			String leftValue = typedArray
					.getString(1);
			if (!TextUtils.isEmpty(leftValue)) {
				m_leftView.setText(leftValue);
			}

			String introduceValue = typedArray
					.getString(0);
			if (!TextUtils.isEmpty(introduceValue)) {
				m_introduceView.setText(introduceValue);
			}
			typedArray.recycle();// 注意需要将资源释放掉
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	
	/**
	 * 设置文本视图内容
	 * 
	 * @param leftValue
	 *            左侧文本
	 * @param introduceValue
	 *            内容文本
	 */
	public void setTextLeftValue(String leftValue, String introduceValue ) {
		try{
			// Null or empty arguments are skipped, so this method can never clear a text view,
			// only replace its text.
			if (!TextUtils.isEmpty(leftValue)) {
				m_leftView.setText(leftValue);
			}

			if (!TextUtils.isEmpty(introduceValue)) {
				m_introduceView.setText(introduceValue);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String getTextLeftValue(){
		try{
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(m_leftView.getText().toString());
			sbBuffer.append(m_introduceView.getText().toString());
			sbBuffer.append("\n");
			return sbBuffer.toString();
		}catch(Exception e){
			Tools.getInstance().printLog(e);
			// Returns an empty string instead of a partial line when either view cannot be read.
			return "";
		}
	}
}
