/*
 * Shows each map in the list as one row with an avatar, a formatted time and an amount with a yuan
 * sign in front. setmList swaps in the backing list and refreshes the view. getView reuses row
 * views through a holder kept in the view's tag, then fills the holder from the map at that row's
 * position. The constructor sets up the shared ImageLoader singleton with the default
 * configuration for the given context.
 */
package com.obdetec.mrd.adapters.income;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.utils.ImgUtils;

import java.util.List;
import java.util.Map;

public class RedEnvelopIncomeAdapter extends BaseAdapter
{

	private List<Map<String,Object>> mList;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Holds only the holder of the row bound most recently, because every getView call reassigns
	 * it.
	 */
	private ViewHolder mViewHolder;
	
	public void setmList(List<Map<String, Object>> mList)
	{
		this.mList = mList;
		notifyDataSetChanged();
	}

	public RedEnvelopIncomeAdapter(Context context)
	{
		mContext = context;
		mImageLoader=ImageLoader.getInstance();
		ImageLoaderConfiguration configuration=ImageLoaderConfiguration.createDefault(context);
		mImageLoader.init(configuration);
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows, so the adapter can be attached before setmList is called.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		// A new row view is inflated, tagged with a fresh holder and scanned once for its
		// children. A recycled view gets its holder back from the tag, so findViewById is not
		// repeated.
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_redenvelop_income_view, null);
			convertView.setTag(mViewHolder);
			initView(convertView,mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The position is always below getCount, and getCount is mList's size once the list is
		// set.
		initData(mViewHolder, mList.get(position));
		initEvent(mViewHolder);
		return convertView;
	}

	private void initView(View view,ViewHolder viewHolder) 
	{
		viewHolder.mRedEnvelopImg=(ImageView) view.findViewById(R.id.id_redEnvelopImg);
		viewHolder.mRedConversionView=(TextView) view.findViewById(R.id.id_redConversionView);
		viewHolder.mRedEnvelopDescView=(TextView) view.findViewById(R.id.id_redEnvelopDescView);
		viewHolder.mRedConverseMoneyView=(TextView) view.findViewById(R.id.id_redConverseMoneyView);
		viewHolder.m_converseTimeView=(TextView) view.findViewById(R.id.id_converseTimeView);
	}

	private void initData(ViewHolder viewHolder, Map<String, Object> map)
	{
		try
		{
			long time=Tools.getInstance().getInt(map.get("updated_at"));//换取时间
			long money=Tools.getInstance().getInt(map.get("money"));
			String avatar=Tools.getInstance().getString(map.get("avatar"));
			String amount=Tools.getInstance().getString(money);
			// updated_at is treated as seconds and scaled to milliseconds; for example, 60 becomes
			// 60000.
			String time1=Util.getFormatDate("yyyy-MM-dd HH:mm:ss",
					time*1000l);
			viewHolder.m_converseTimeView.setText(time1);
			viewHolder.mRedConverseMoneyView.setText("￥"+amount);

			// When there is no avatar, any pending load on this recycled ImageView is cancelled
			// first, so an image started for an earlier row cannot replace the placeholder later.
			if(!TextUtils.isEmpty(avatar))
			{
				int radio=Tools.getInstance().getDimension(mContext,R.dimen.space_40dp);
				mImageLoader.displayImage(avatar, viewHolder.mRedEnvelopImg, ImgUtils.mDisplayImageOptions(mContext,radio,R.mipmap.defaultpic230px));	
			}
			else
			{
				mImageLoader.cancelDisplayTask(viewHolder.mRedEnvelopImg);
				viewHolder.mRedEnvelopImg.setImageResource(R.mipmap.defaultpic230px);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void initEvent(ViewHolder viewHolder) 
	{
		
	}


	private class ViewHolder
	{
		private ImageView mRedEnvelopImg;
		private TextView mRedConversionView,mRedEnvelopDescView,mRedConverseMoneyView,m_converseTimeView;
		
	}
}
