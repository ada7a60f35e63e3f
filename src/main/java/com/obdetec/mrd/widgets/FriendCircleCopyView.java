/*
 * Builds a copyable product text. setFriendCircleData fills a title, three label rows, a
 * download-link row and an optional token line from a map. getContent joins what those views
 * currently hold into one string, and copyContent puts it on the clipboard. The checkbox starts
 * checked. It both toggles the savings row's visibility and decides whether getContent includes
 * that row, so the copied text follows what the user sees.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

public class FriendCircleCopyView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //商品名称标题
    private TextView m_goodsNameView;
    //商品原价
    private TextLeftView m_originalPriceView;
    //券后价
    private TextLeftView m_couponPostView;
    //下载美人达省钱
    private TextLeftView m_downMrdProvinceView;
    //下载地址
    private TextLeftView m_downUrlView;
    //是否显示下载省钱
    private CheckBox m_checkBox;
    //点击复制
    private TextView m_copyView;
    //淘口令
    private TextView m_taokoulingView;

    /**
     * Kept so copyContent can pass a context to the clipboard helper.
     */
    private Context mContext;

    public void setmTbkMap(Map<String, Object> mTbkMap) {
        this.mTbkMap = mTbkMap;
    }

    private Map<String,Object>mTbkMap;


    public FriendCircleCopyView(Context context) {
        this(context, null);
    }

    public FriendCircleCopyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendCircleCopyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.friend_circle_copy_view, this, true);
        m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
        m_originalPriceView = (TextLeftView) findViewById(R.id.id_originalPriceView);
        m_couponPostView = (TextLeftView) findViewById(R.id.id_couponPostView);
        m_downMrdProvinceView = (TextLeftView) findViewById(R.id.id_downMrdProvinceView);
        m_downUrlView = (TextLeftView) findViewById(R.id.id_downUrlView);
        m_checkBox = (CheckBox) findViewById(R.id.id_checkBox);
        m_copyView = (TextView) findViewById(R.id.id_copyView);
        m_taokoulingView = (TextView) findViewById(R.id.id_taokoulingView);

        // The check state is set before the listener is attached, so this initial value does not
        // fire onCheckedChanged and the savings row keeps its layout visibility.
        m_checkBox.setChecked(true);
        m_checkBox.setOnCheckedChangeListener(this);
        m_copyView.setOnClickListener(this);
    }

    /**
     * A null map leaves every view unchanged. An exception, such as unparsable promotion_url JSON,
     * is logged and stops the remaining updates, leaving the title and price rows already set.
     */
    public void setFriendCircleData(Map<String, Object> commonMap) {
        try {
            if (commonMap != null) {
                String mName = Tools.getInstance().getString(commonMap.get("goods_name"));//商品名称
                float mMinCouponAfterPrice = Tools.getInstance().getFloat(commonMap.get("min_coupon_after_price")); //最低券后原价
                float mMinGroupPrice = Tools.getInstance().getFloat(commonMap.get("min_group_price")); //最小拼团价
                String mDowMrd = Tools.getInstance().getString(commonMap.get("promotion_price_self")); //下载美人达省钱


                String  mPromotionUrl = Tools.getInstance().getString(commonMap.get("promotion_url"));
                String mTkl = Tools.getInstance().getString(commonMap.get("tkl"));   //淘口令


                m_goodsNameView.setText(mName);
                // Both prices are read as floats and turned back into text, so the row shows
                // whatever Tools.getString makes of the float rather than the server's original
                // string.
                m_originalPriceView.setTextLeftValue(null, Tools.getInstance().getString(mMinGroupPrice)); //原价
                m_couponPostView.setTextLeftValue(null, Tools.getInstance().getString(mMinCouponAfterPrice)); //券后价格
                m_downMrdProvinceView.setTextLeftValue(null,mDowMrd); //下载美人达省钱

                // An empty tkl skips the update, so the token view keeps whatever text it already
                // had.
                if (!TextUtils.isEmpty(mTkl)){
                    m_taokoulingView.setText("【淘口令】" + " "+mTkl);
                }
                // promotion_url holds a JSON object string. The download address shown is its
                // mrd_web_down field.
                if (!TextUtils.isEmpty(mPromotionUrl)){
                    Map<String,Object>mPromotionMap = JsonConvertor.getMap(mPromotionUrl);
                    String  mMrdDownUrl = Tools.getInstance().getString(mPromotionMap.get("mrd_web_down")); //美人达下载地址
                    m_downUrlView.setTextLeftValue(null,mMrdDownUrl); //下载地址
                }

            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_copyView:  //点击复制
                copyContent(true);
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.id_checkBox:
                if (isChecked) {
                    m_downMrdProvinceView.setVisibility(VISIBLE);
                } else {
                    // GONE removes the row from layout. getContent checks the checkbox, not this
                    // visibility, when it decides whether to include the row.
                    m_downMrdProvinceView.setVisibility(GONE);
                }
                break;
        }
    }


    //获取copy信息
    public String getContent() {
        try {
            // Only the title is followed by a newline. Every other piece is appended directly, so
            // any spacing between rows must come from the values getTextLeftValue returns.
            StringBuffer content = new StringBuffer();
            content.append(m_goodsNameView.getText().toString()); //商品名称
            content.append("\n");

            content.append(m_originalPriceView.getTextLeftValue()); //原价
            content.append(m_couponPostView.getTextLeftValue());  //券后价格

            if (m_checkBox.isChecked()){
                content.append(m_downMrdProvinceView.getTextLeftValue()); //下载美人达省钱
            }
            content.append(m_downUrlView.getTextLeftValue()); //下载地址
            // The token line is appended only when the view exists and holds non-empty text.
            if (m_taokoulingView!=null && m_taokoulingView.getText()!=null && m_taokoulingView.getText().toString().length()>0){
                content.append(m_taokoulingView.getText().toString());
            }

            return content.toString();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

        // Reached only after an exception, so callers receive empty text instead of an error.
        return "";
    }

    /**
     * sShowToast and the copy_click_paste string go straight to Tools.copyClipData. onClick always
     * passes true, and other callers may suppress the toast.
     */
    public void copyContent(boolean sShowToast) {
        try {
           Tools.getInstance().copyClipData(mContext,getContent(),sShowToast,getResources().getString(R.string.copy_click_paste));
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

}
