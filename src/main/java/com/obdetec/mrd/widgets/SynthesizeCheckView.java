/*
 * Wraps one CheckBox inflated from a layout, taking its label from the first attribute of the
 * SynthesizeCheckView styleable. A tap notifies the registered EventNotificationListener with no
 * arguments. setCheck and isCheck write and read the checked state, which lets a parent group keep
 * a single option selected.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

public class SynthesizeCheckView extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private CheckBox m_checkBox;
	private Context mContext;
	
	public void setListener(EventNotificationListener listener) {
		this.listener = listener;
	}

	public SynthesizeCheckView(Context context) {
		this(context, null);
	}

	public SynthesizeCheckView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SynthesizeCheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			this.mContext = context;
			LayoutInflater.from(context).inflate(
					R.layout.synthesize_check_view, this, true);

			// --Init--//
			m_checkBox = (CheckBox) findViewById(R.id.id_checkBox);

			// --Event--//
			TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.SynthesizeCheckView);
			// An empty or missing label keeps the text defined in the layout.
			CharSequence text = array.getText(0);
			if(!TextUtils.isEmpty(text)){
				m_checkBox.setText(text);
			}
			array.recycle();
			m_checkBox.setOnCheckedChangeListener(this);
			// Notification comes from clicks only, so checked-state changes made through setCheck
			// never reach the listener.
			m_checkBox.setOnClickListener(this);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	private EventNotificationListener listener;
	@Override
	public void onClick(View v) {
		try{
			if(listener!=null){
				// No arguments are passed, so the receiver must already know which option fired.
				listener.messageListener();
			}
		}catch(Exception e){}
	}

	public void setCheck(boolean bool) {
		try {
			m_checkBox.setChecked(bool);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	public boolean isCheck() {
		try {
			return m_checkBox.isChecked();
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
		// Reports false when the checkbox is missing or cannot be read.
		return false;
	}
}
