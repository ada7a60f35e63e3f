/*
 * A labelled sort option showing either top and bottom arrow images, a single selection mark, or a
 * rotating comprehensive icon, chosen from XML attributes at construction. The parent filter bar
 * drives it. updateSortView(false) marks it as chosen, and updateSortView(true) flips direction on
 * repeat taps. updateLeaveView clears it, and getStatus reports whether the top arrow is selected.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

public class GoodsTypeSortView extends LinearLayout {
	private TextView m_nameView;
	private ImageView m_topImg, m_bottomImg, m_selectImg, m_synthesizeImg;

	public GoodsTypeSortView(Context context) {
		this(context, null);
	}

	public GoodsTypeSortView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoodsTypeSortView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.goods_type_sort_view,
				this, true);
		m_nameView = (TextView) findViewById(R.id.id_nameView);
		m_topImg = (ImageView) findViewById(R.id.id_topImg);
		m_bottomImg = (ImageView) findViewById(R.id.id_bottomImg);
		m_selectImg = (ImageView) findViewById(R.id.id_selectImg);
		m_synthesizeImg = (ImageView) findViewById(R.id.id_synthesizeImg);

		m_topImg.setSelected(false);
		m_bottomImg.setSelected(false);

		/** 获取自定义属性 */
		try {
			// Attributes are read by index, so 0 (label text), 1 (single-mark flag) and 2
			// (comprehensive flag) depend on the order of entries in the GoodsTypeSortView
			// styleable.
			TypedArray t = context.obtainStyledAttributes(attrs,
					R.styleable.GoodsTypeSortView);

			CharSequence s = t.getText(0);
			if (s != null) {
				m_nameView.setText(s);
			}

			boolean status = t.getBoolean(1, false);
			if (status) {
				m_selectImg.setVisibility(View.VISIBLE);
				m_topImg.setVisibility(View.GONE);
				m_bottomImg.setVisibility(View.GONE);
			} else {
				m_selectImg.setVisibility(View.GONE);
				m_topImg.setVisibility(View.VISIBLE);
				m_bottomImg.setVisibility(View.VISIBLE);
			}

			// Applied last, this flag hides all three other images, so it overrides whatever flag
			// 1 chose.
			boolean synthesizeSource = t.getBoolean(2, false);
			if (synthesizeSource) {
				m_selectImg.setVisibility(View.GONE);
				m_topImg.setVisibility(View.GONE);
				m_bottomImg.setVisibility(View.GONE);
				m_synthesizeImg.setVisibility(View.VISIBLE);
			}

			t.recycle();

		} catch (Exception e) {
			// On an exception, the images keep the visibility they had at that point and the label
			// may stay as the layout defined it.
			Tools.getInstance().printLog(e);
		}
	}

	/**
	 * 根据自身点击情况更新布局当前状态是否选中
	 * 
	 * @param isUpDown
	 *            点击icon上下的图标表示升降序
	 */
	public void updateSortView(boolean isUpDown) {
		try {
			if (isUpDown) {
				// The arrows alternate: if the top arrow is selected, the bottom one becomes
				// selected; otherwise, including when neither is selected, the top one does.
				if (m_topImg.isSelected()) {
					m_topImg.setSelected(false);
					m_bottomImg.setSelected(true);
				} else {
					m_topImg.setSelected(true);
					m_bottomImg.setSelected(false);
				}

				/** 综合排序是否需要进行图标翻转 */
				if (m_synthesizeImg.getVisibility() == View.VISIBLE) {
					// Rotation flips between 0 and 180 degrees; any angle other than exactly 0
					// goes to 0.
					float rotation = m_synthesizeImg.getRotation();
					if (rotation == 0.0) {
						m_synthesizeImg.setRotation(180);
					} else {
						m_synthesizeImg.setRotation(0);
					}
				}

			} else {
				m_nameView.setTextColor(getResources().getColor(
						R.color.color_fc5732));
				// A fresh selection always starts on the top arrow, so getStatus returns true
				// right after it.
				m_topImg.setSelected(true);
				m_bottomImg.setSelected(false);
				if (m_selectImg.getVisibility() == View.VISIBLE) {
					m_selectImg.setSelected(true);
				}
				if (m_synthesizeImg.getVisibility() == View.VISIBLE) {
					m_synthesizeImg.setSelected(true);
					m_synthesizeImg.setRotation(0);
				}
			}
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	/**
	 * 取消当前布局的选中状态
	 */
	public void updateLeaveView() {
		try {
			m_nameView.setTextColor(getResources().getColor(R.color.color_858C96));
			m_topImg.setSelected(false);
			m_bottomImg.setSelected(false);
			m_selectImg.setSelected(false);
			m_synthesizeImg.setSelected(false);
		} catch (Exception e) {
		}
	}

	/**
	 * True while the top arrow is selected; the filter bar turns true into code "9" and false into
	 * "10".
	 */
	public boolean getStatus() {
		return m_topImg.isSelected();
	}

	/**
	 * 更新综合图标方向
	 * @param rotation 旋转到对应的角度
	 */
	public void updateSynthesizeImg(float rotation) {
		try {
			m_synthesizeImg.setRotation(rotation);
		} catch (Exception e) {
		}
	}
}
