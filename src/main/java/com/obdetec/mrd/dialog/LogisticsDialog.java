/*
 * Shows shipping details for one order: title, goods image and name, carrier and tracking text, a
 * bottom note, and a timeline of tracking entries. onCreate inflates the layout and allows
 * cancelling with an outside touch. initView looks up the views, and the dialog wires no click
 * events of its own. setList fills everything at once and rebuilds the timeline from the list it
 * is given, so it must be called after the dialog has been created.
 */
package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.dialogs.BaseDialog;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.widgets.LogisticsInfoView;

import java.util.List;
import java.util.Map;

public class LogisticsDialog extends BaseDialog {
    /**
     * 上下文
     */
    private Context mContext;

    private TextView m_titleView;
    private ImageView m_goodsImageView;
    private TextView m_goodsNameView;
    private TextView m_expressView;
    private TextView m_expressInfoView;
    private LinearLayout m_logisticsLayout;
    private TextView m_bottomView;

    /**
     * 显示物流信息
     *
     * @param title
     * @param goodsName
     * @param bottom
     * @param express
     * @param expressInfo
     * @param imgUrl
     * @param data
     */
    public void setList(String title, String goodsName, String bottom, String express, String expressInfo, String imgUrl, List<Map<String, Object>> data) {
        // Sets the text fields first, then the image, then replaces the timeline. The data list
        // must not be null, because its size is read.
        m_titleView.setText(title);
        m_goodsNameView.setText(goodsName);
        m_expressView.setText(express);
        m_expressInfoView.setText(expressInfo);
        m_bottomView.setText(bottom);
        // Passes the context, 0, the image URL, the target view and the 230px default picture
        // resource to Utils.glideLoadImg.
        Utils.glideLoadImg(mContext, 0, imgUrl, m_goodsImageView, R.mipmap.defaultpic230px);
        // Clearing the old rows lets setList run again without stacking a second timeline under
        // the first.
        if (m_logisticsLayout.getChildCount() > 0) {
            m_logisticsLayout.removeAllViews();
        }
        // Adds one LogisticsInfoView per map, in list order. Each map supplies ftime for the time
        // text and context for the info text.
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> jo = data.get(i);
            LogisticsInfoView view = new LogisticsInfoView(mContext);
            // Only the first row's address icon is selected. With three entries, for example, row
            // 0 is selected and rows 1 and 2 are not.
            if(i == 0){
                view.getM_addressImg().setSelected(true);
            }else{
                view.getM_addressImg().setSelected(false);
            }
            view.getM_timeView().setText(Util.getString(jo.get("ftime")));
            view.getM_infoView().setText(Util.getString(jo.get("context")));
            m_logisticsLayout.addView(view);
        }
    }

    public LogisticsDialog(Context context) {
        this(context, 0);
    }

    public LogisticsDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.dialog_logistics_view, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        m_titleView=findViewById(R.id.id_titleView);
        m_goodsImageView=findViewById(R.id.id_goodsImageView);
        m_goodsNameView=findViewById(R.id.id_goodsNameView);
        m_expressView=findViewById(R.id.id_expressView);
        m_expressInfoView=findViewById(R.id.id_expressInfoView);
        m_logisticsLayout=findViewById(R.id.id_logisticsLayout);
        m_bottomView=findViewById(R.id.id_bottomView);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
