/*
 * Shows a list of red-packet records, each map handed whole to a ZeroOrderItemWidget that renders
 * it. setmList supplies the data and refreshes the list. getView inflates or recycles a row, binds
 * the widget, and installs a listener that passes widget events on to the adapter's own listener
 * set through setmListener.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ZeroOrderItemWidget;

import java.util.List;
import java.util.Map;

/**
 * 类的功能描述：我得红包适配器
 */
public class MyRedPacketAdapter extends BaseAdapter {

    private List<Map<String,Object>> mList;
    /**
     * Holds only the holder of the row bound most recently; each getView call replaces it.
     */
    private ViewHolder mViewHolder;
    private Context mContext;
    /**
     * Optional; while it is null, events from the widgets are dropped.
     */
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public MyRedPacketAdapter(Context mContext) {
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
        // A holder is created and tagged only on first inflation; recycled rows reuse the holder
        // from their tag.
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_red_packet,null);
            convertView.setTag(mViewHolder);
            initView(mViewHolder,convertView);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initData(mViewHolder,mList.get(position));
        initEvent(mViewHolder,position);
        return convertView;
    }

    /**
     * 初始化View控件
     * @param obj
     * @param convertView
     */
    private void initView(ViewHolder obj, View convertView){
        obj.mZeroOrderItemWidget = (ZeroOrderItemWidget) convertView.findViewById(R.id.id_zeroOrderItemWidget);
    }

    /**
     * 初始化数据
     * @param obj
     * @param map
     */
    private void initData(ViewHolder obj, Map<String,Object> map){
        try {
            obj.mZeroOrderItemWidget.setZeroOrderData(map);
        }catch (Exception e){
            // Binding errors are logged through Tools rather than escaping from getView.
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 初始化事件
     * @param obj
     */
    private void initEvent(ViewHolder obj, int position){
       try {
           // Stores the row position on the widget; rebinding a recycled row overwrites it with
           // the new position.
           obj.mZeroOrderItemWidget.setTag(position);
           // A fresh listener replaces the previous one on every bind. It forwards the event to
           // mListener with no arguments, so the sender values from the widget are not passed on.
           obj.mZeroOrderItemWidget.setmListener(new EventNotificationListener() {
               @Override
               public void messageListener(Object... sender) {
                   try {
                       // mListener is read when the event fires, so a listener set after the rows
                       // were bound still receives events.
                       if(mListener != null)  mListener.messageListener();
                   }catch (Exception e){
                       Tools.getInstance().printLog(e);
                   }
               }
           });
       }catch (Exception e){
           Tools.getInstance().printLog(e);
       }
    }

    private class ViewHolder{
        private ZeroOrderItemWidget mZeroOrderItemWidget;
    }
}
