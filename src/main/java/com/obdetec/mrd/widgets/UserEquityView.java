/*
 * Displays one membership benefit as a background image, an icon, a name and an introduction. The
 * constructor first sets its look from XML attributes, with fallback text colors. updateEquityView
 * can then override that look from a map of resource ids, where a zero id leaves that part
 * unchanged. updateEquityView also decides, from the map's id, whether the "more" area is shown
 * and whether this view listens for taps on it.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.dialog.AlertDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

/**
 * 会员权益界面
 */
public class UserEquityView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	
	private ImageView m_imgBg;
	private ImageView m_imgIcon;
	private TextView m_equityNameView;
	private TextView m_equityIntroView;

	private ImageView m_moreImgView;
	private LinearLayout m_moreLayout;
	
	private AlertDialog mDialog;

	public UserEquityView(Context context) {
		this(context, null);
	}

	public UserEquityView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserEquityView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		
		LayoutInflater.from(context).inflate(R.layout.user_equity_view, this, true);

		m_imgBg = (ImageView) findViewById(R.id.id_imgBg);
		m_imgIcon = (ImageView) findViewById(R.id.id_imgIcon);
		m_equityNameView = (TextView) findViewById(R.id.id_equityNameView);
		m_equityIntroView = (TextView) findViewById(R.id.id_equityIntroView);
		
		m_moreImgView = (ImageView) findViewById(R.id.id_moreImgView);
		m_moreLayout = (LinearLayout) findViewById(R.id.id_moreLayout);

		try {
			// Styleable indices used below: 0 is the background drawable, 1 the icon drawable, 4
			// the name text, 2 the introduction text, 5 the name color and 3 the introduction
			// color. A missing drawable or text leaves the layout's own value in place.
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserEquityView);
			Drawable imgBgUrl = array.getDrawable(0);
			if (imgBgUrl != null) {
				m_imgBg.setImageDrawable(imgBgUrl);
			}

			Drawable imgIconUrl = array.getDrawable(1);
			if (imgIconUrl != null) {
				m_imgIcon.setImageDrawable(imgIconUrl);
			}

			CharSequence equityIntroduce = array.getText(4);
			if (equityIntroduce != null) {
				m_equityNameView.setText(equityIntroduce);
			}

			CharSequence equityIntroduceColor = array.getText(2);
			if (equityIntroduceColor != null) {
				m_equityIntroView.setText(equityIntroduceColor);
			}

			// Both colors are always set: when the attribute is absent, the name falls back to
			// color_e6a56d and the introduction to color_999.
			m_equityNameView.setTextColor(array.getColor(5, this.getResources().getColor(R.color.color_e6a56d)));
			
			m_equityIntroView.setTextColor(array.getColor(3, this.getResources().getColor(R.color.color_999)));

			// Any exception while reading attributes is logged through Tools rather than thrown,
			// so the view is still created with whatever was applied before the failure.
			array.recycle();
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	/**
	 * 更新权益信息
	 * @param mMap
	 */
	public void updateEquityView(Map<String, Object> mMap) {
		if (mMap != null) {
			
			String id = Tools.getInstance().getString(mMap.get("id"));
			
			// Each value is read as an integer resource id; by the checks below, 0 means keep the
			// current image, text or color.
			int imgBgIdReal = Tools.getInstance().getInt(mMap.get("imgBgUrl"));
			int imgIconIdReal = Tools.getInstance().getInt(mMap.get("imgIconUrl"));
			// Key to target: "equityName" sets the name text, "equityIntroduce" sets the
			// introduction text, and "equityNameColor" and "equityIntroduceColor" set the matching
			// colors.
			int equityIntroduceInt = Tools.getInstance().getInt(mMap.get("equityName"));
			int equityIntroduceColorInt = Tools.getInstance().getInt(mMap.get("equityIntroduce"));
			int equityNameColorInt = Tools.getInstance().getInt(mMap.get("equityNameColor"));
			int equityIntroduceInt2Color = Tools.getInstance().getInt(mMap.get("equityIntroduceColor"));

			if (imgBgIdReal != 0) {
				m_imgBg.setImageResource(imgBgIdReal);
			}

			if (imgIconIdReal != 0) {
				m_imgIcon.setImageResource(imgIconIdReal);
			}

			if (equityIntroduceInt != 0) {
				m_equityNameView.setText(equityIntroduceInt);
			}

			if (equityIntroduceColorInt != 0) {
				m_equityIntroView.setText(equityIntroduceColorInt);
			}

			if (equityNameColorInt != 0) {
				// Color values are color resource ids resolved through getResources, not packed
				// color values.
				m_equityNameView.setTextColor(this.getResources().getColor(equityNameColorInt));
			}

			if (equityIntroduceInt2Color != 0) {
				m_equityIntroView.setTextColor(this.getResources().getColor(equityIntroduceInt2Color));
			}
			
			// Only an id of exactly "0" shows the more area and registers this view for taps on it
			// and its arrow. Any other id, or an empty one, hides the area and clears both
			// listeners, so a reused view keeps no earlier handler.
			if(!TextUtils.isEmpty(id) && id.equals("0")){
				m_moreLayout.setVisibility(VISIBLE);
				m_moreLayout.setOnClickListener(this);
				m_moreImgView.setOnClickListener(this);
			}else{
				m_moreLayout.setVisibility(GONE);
				m_moreLayout.setOnClickListener(null);
				m_moreImgView.setOnClickListener(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_moreImgView:
		case R.id.id_moreLayout:
		
			break;

		default:
			break;
		}
	}
}
