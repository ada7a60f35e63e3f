/*
 * Lists tutorial entries, each a map giving title, image, description, date and read count, and
 * opens the entry's page in H5Activity when its row is tapped. setmList replaces the data and
 * refreshes the list. getView inflates or recycles a row with its cached views, fills it in
 * initData and attaches a click listener in initEvent. The click handler looks the entry up in
 * mList again at tap time, so binding and navigation both depend on the same list field.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的功能描述：新手宝典。
 */
public class NoviceTreasureAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null before setmList; getCount then returns 0, so getView never reads a null list.
     */
    private List<Map<String,Object>> mList;
    /**
     * Only the holder of the most recently bound row; overwritten on each getView.
     */
    private ViewHolder mViewHolder;

    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public NoviceTreasureAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen once per new row; recycled rows get their holder back
        // from the tag.
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_novice_treasure,null);
            convertView.setTag(mViewHolder);
            initView(convertView,mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initData(mViewHolder,mList.get(position));
        initEvent(mViewHolder,position);
        return convertView;
    }

    /**
     * 初始化View控件
     * @param view
     * @param obj
     */
    private void initView(View view,ViewHolder obj){
        obj.m_titleView = (TextView) view.findViewById(R.id.id_titleView);
        obj.m_timeView = (TextView) view.findViewById(R.id.id_timeView);
        obj.m_introImg = (ImageView) view.findViewById(R.id.id_introImg);
        obj.m_introView = (TextView) view.findViewById(R.id.id_introView);
        obj.m_readNumberView = (TextView) view.findViewById(R.id.id_readNumberView);
        obj.m_startStudyView = (TextView) view.findViewById(R.id.id_startStudyView);
        obj.m_layout = (ConstraintLayout) view.findViewById(R.id.id_layout);
    }

    /**
     * 初始化数据
     * @param obj
     * @param map
     */
    private void initData(ViewHolder obj, Map<String,Object> map){
        // Any exception is printed, and fields not yet set keep their values from the row's
        // previous binding.
        try {
            String presentation = Tools.getInstance().getString(map.get("sourse_name"));
            String presentationImg = Tools.getInstance().getString(map.get("sourse_img"));
            String intro = Tools.getInstance().getString(map.get("sourse_desc"));
            long time = Tools.getInstance().getInt(map.get("sourse_addtime"));
            int readNumber = Tools.getInstance().getInt(map.get("read_num"));

            // Only the date part is shown; the stored value is multiplied by 1000 first, so
            // 1500000000 is passed as 1500000000000.
            String sTime = Util.getFormatDate("yyyy-MM-dd",time * 1000L);
            obj.m_titleView.setText(presentation);
            obj.m_timeView.setText(sTime);

            // An empty description hides the view with GONE so the row collapses. Both branches
            // set visibility because a recycled row may have hidden it earlier.
            if(!TextUtils.isEmpty(intro)){
                obj.m_introView.setText(intro);
                obj.m_introView.setVisibility(View.VISIBLE);
            }else{
                obj.m_introView.setVisibility(View.GONE);
            }

            // An empty image string skips the load and shows the default picture.
            if(!TextUtils.isEmpty(presentationImg)){
                Utils.glideLoadImg(mContext,0,presentationImg,obj.m_introImg,R.mipmap.defaultpic230px);
            }else{
                obj.m_introImg.setImageResource(R.mipmap.defaultpic230px);
            }

            // The count is followed by a fixed suffix, so a read count of 12 shows as "12人阅读".
            obj.m_readNumberView.setText(readNumber + "人阅读");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化事件
     * @param obj
     * @param position
     */
    private void initEvent(ViewHolder obj, int position){
        // Each bind replaces the row's click listener with a new one that captures this row's
        // position.
        obj.m_layout.setOnClickListener(new ClickListener(position));
    }

    private class ClickListener implements View.OnClickListener{

        /**
         * Captured at bind time; the entry itself is not stored.
         */
        private int mPosition;

        public ClickListener(int mPosition) {
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View v) {
            try {
                // Reads the current mList at tap time, not the map bound earlier. If setmList
                // swapped the list, the tap uses whatever entry now sits at this index; an index
                // past its end throws and is logged.
                Map<String, Object> map = mList.get(mPosition);
                String url = Tools.getInstance().getString(map.get("url"));
                String title = Tools.getInstance().getString(map.get("sourse_name"));

                // The page address and title go under the keys "URL" and "TITLE", passed with the
                // H5Activity class to Tools.intoParamIntent.
                Map<String,Object> mapParam = new HashMap<>();
                mapParam.put("URL",url);
                mapParam.put("TITLE",title);
                Tools.getInstance().intoParamIntent(mContext, H5Activity.class,mapParam);

            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    private class ViewHolder{
        private ImageView m_introImg;
        private TextView m_titleView;
        private TextView m_timeView;
        private TextView m_introView;
        private TextView m_readNumberView;
        private TextView m_startStudyView;
        private ConstraintLayout m_layout;
    }
}
