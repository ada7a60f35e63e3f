/*
 * Shows a list of shareable posts, each with a title, date, share count, text and a grid of
 * images, and turns the row buttons into share, save and copy actions. Each click first requests
 * camera and storage permission through AndPermission. On grant, it reports the image data to the
 * listener set by setmListener, copies the post text to the clipboard, and opens a
 * ShareCircleManyImgDialog. That dialog answers through mImgListener, which opens a
 * MulImageShareDialog or passes codes on to the same outer listener. The dialog-related paths cast
 * the context to Activity, so a non-Activity context makes them fail into their catch blocks.
 */
package com.obdetec.mrd.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.MGridView;
import com.norrono.mrd.R;
import com.obdetec.mrd.dialog.MulImageShareDialog;
import com.obdetec.mrd.dialog.ShareCircleManyImgDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CircleImageView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @类功能说明: 分享图文适配器
 *
 */
public class ShareCircleAdapter extends BaseAdapter implements View.OnClickListener {

	static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };
	/**
	 * Row data. getCount treats null as empty, and the click handlers read it again when they
	 * fire.
	 */
	private List<Map<String, Object>> mList;
	private Context mContext;
	private ViewHolder mViewHolder;
	private Gson mGson;
	/**
	 * Outer listener that receives image URLs, save requests and the forwarded codes "2", "3" and
	 * "4". Every call checks it for null, so leaving it unset silently drops those messages.
	 */
	private EventNotificationListener mListener;
	private MulImageShareDialog mShareDialog;
	private ShareCircleManyImgDialog mImgDialog;
	/**
	 * Kept as a field so that displayDialog can attach the same handler to a
	 * ShareCircleManyImgDialog it recreates.
	 */
	private EventNotificationListener mImgListener;

	public void setmListener(EventNotificationListener mListener) {
		this.mListener = mListener;
	}

	public void setmList(List<Map<String, Object>> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	public ShareCircleAdapter(Context mContext) {
		this.mContext = mContext;
		mGson = new Gson();
		// Both dialogs are built up front, so showManyImgDialog can use mImgDialog without a null
		// check.
		this.mImgDialog = new ShareCircleManyImgDialog(mContext,
				R.style.my_dialog);
		this.mShareDialog = new MulImageShareDialog(mContext,
				R.style.my_dialog);

		mImgDialog.setmListener(mImgListener = new EventNotificationListener() {

			@Override
			public void messageListener(Object... objects) {
				try {

					// The first element selects the action. Code "1" shows the share dialog. Codes
					// "3" and "4" also need a second element, and a shorter array throws inside
					// this try and is only logged.
					if (objects != null && objects.length > 0) {
						if ((objects[0]).equals("1")) {
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									// 分享文章dismis dialog
									if (mShareDialog != null
											&& !mShareDialog.isShowing()
											&& !((Activity) mContext).isFinishing()) {
										
										// Reused only while it is not already showing and the
										// activity is alive; otherwise a new dialog is built and
										// shown.
										mShareDialog.show();
									} else {
										// 分享文章初始化dialog
										mShareDialog = new MulImageShareDialog(
												mContext, R.style.my_dialog);
										mShareDialog.show();
									}

								}
							});
						} else if ((objects[0]).equals("2")) {
							// 分享红包页面
							if (mListener != null) {
								mListener.messageListener(new Object[] { "2" });
							}
						} else if((objects[0]).equals("3")){
							//个人分享红包
							if (mListener != null) {
								// Passes objects[1] through unchanged, so the outer listener
								// receives whatever value the dialog supplied.
								mListener.messageListener(new Object[] { "3",objects[1] });
							}
						}else if((objects[0]).equals("4")){
							//团队分享红包
							if(mListener!=null){
								mListener.messageListener(new Object[] { "4",objects[1] });
							}
						}
					}
				} catch (Exception e) {
					Tools.getInstance().printLog(e);
				}

			}
		});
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_share_circle_view, null);
			convertView.setTag(mViewHolder);

			initView(convertView, mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The position is always below getCount, so mList is non-null here.
		initData(mViewHolder, mList.get(position));
		initEvent(mViewHolder, position);

		return convertView;
	}

	/**
	 * initView(初始化view)
	 * 
	 * @param view
	 * @param m_viewHolder
	 * @return void 返回类型
	 */
	private void initView(View view, ViewHolder m_viewHolder) {
		m_viewHolder.m_userHeadImg = (CircleImageView) view
				.findViewById(R.id.id_userHeadImg);
		m_viewHolder.m_nameView = (TextView) view
				.findViewById(R.id.id_nameView);// 分享主题
		m_viewHolder.m_timeView = (TextView) view
				.findViewById(R.id.id_timeView);// 分享时间
		m_viewHolder.m_shareNumberView = (TextView) view
				.findViewById(R.id.id_shareNumberView);
		m_viewHolder.m_introduceView = (TextView) view
				.findViewById(R.id.id_introduceView);// 分享内容
		m_viewHolder.m_gridView = (MGridView) view
				.findViewById(R.id.id_gridView);// 分享图片
		m_viewHolder.m_shareCircleImg = (ImageView) view
				.findViewById(R.id.id_shareCircleImg);// 分享朋友圈按钮
		m_viewHolder.m_shareWechatImg = (ImageView) view
				.findViewById(R.id.id_shareWechatImg);// 分享微信按钮
		m_viewHolder.m_saveImgLayout = (LinearLayout) view
				.findViewById(R.id.id_saveImgLayout);
		m_viewHolder.m_shareCircleLayout = (LinearLayout) view
				.findViewById(R.id.id_shareCircleLayout);
		m_viewHolder.m_shareWechatLayout = (LinearLayout) view
				.findViewById(R.id.id_shareWechatLayout);
	}

	/**
	 * initData(初始化数据)
	 * 
	 * @param m_viewHolder
	 * @param map
	 * @return void 返回类型
	 */
	private void initData(ViewHolder m_viewHolder,
			final Map<String, Object> map) {
		try {
			String img = Tools.getInstance().getString(map.get("img"));// 分享图片
			// Tools.getInt returns an int, but storing it in a long makes the multiplication below
			// run in long arithmetic. For example, 3000000 × 1000 gives 3000000000, which would
			// overflow an int.
			long addtime = Tools.getInstance().getInt(map.get("addtime"));// 分享时间
			String share_title = Tools.getInstance().getString(
					map.get("share_title"));// 分享主题
			String share_content = Tools.getInstance().getString(
					map.get("share_content"));// 分享内容
			int share_num = Tools.getInstance().getInt(map.get("share_num"));// 分享次数
			String id = Tools.getInstance().getString(map.get("id"));// 分享id

			m_viewHolder.m_nameView.setText(share_title);
			// A zero or negative time clears the view.
			if (addtime > 0) {
				// The value is scaled by 1000 before it is formatted with the yyyy-MM-dd pattern.
				String formatDate = Util
						.getFormatDate("yyyy-MM-dd", addtime * 1000);
				m_viewHolder.m_timeView.setText(formatDate);
			} else {
				m_viewHolder.m_timeView.setText("");
			}
			m_viewHolder.m_shareNumberView.setText(share_num + "");
			m_viewHolder.m_introduceView.setText(share_content);

			// The img field holds a JSON array string. A new ShareCircleImageAdapter is built for
			// each bind without a type, so its images open the single-image preview instead of
			// showing checkboxes, and the grid shows at most nine of them.
			List<Map<String, Object>> imgList = JsonConvertor.jsonArray2List(img);
			if (imgList != null && imgList.size() > 0) {
				ShareCircleImageAdapter adapter = new ShareCircleImageAdapter(
						mContext);
				adapter.setmList(imgList);
				m_viewHolder.m_gridView.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听事件
	 * 
	 * @param m_viewHolder
	 * @param position
	 * @return void 返回类型
	 */
	private void initEvent(ViewHolder m_viewHolder, int position) {
		// 分享朋友圈按钮
		m_viewHolder.m_shareCircleImg.setOnClickListener(new ShareClick(mList
				.get(position)));
		// 分享微信按钮
		m_viewHolder.m_shareWechatImg.setOnClickListener(new ShareClick(mList
				.get(position)));
		// 分享朋友圈layout
		m_viewHolder.m_shareCircleLayout.setOnClickListener(new ShareClick(
				mList.get(position)));
		// 分享微信layout
		m_viewHolder.m_shareWechatLayout.setOnClickListener(new ShareClick(
				mList.get(position)));
		// SaveBitmapClick and ContentLongClick keep only the position and look up mList when they
		// fire, while ShareClick keeps the row's map object captured at bind time.
		m_viewHolder.m_saveImgLayout.setOnClickListener(new SaveBitmapClick(
				position));
		m_viewHolder.m_introduceView
				.setOnLongClickListener(new ContentLongClick(position));

	}

	/**
	 * 分享点击事件
	 * 
	 */
	private class ShareClick implements View.OnClickListener {
		private Map<String, Object> mMap;

		public ShareClick(Map<String, Object> map) {
			this.mMap = map;
		}

		@Override
		public void onClick(final View v) {
			try {
				// Both the image and the layout of each pair lead to the same action. The circle
				// pair passes false to displayDialog and the other pair passes true.
				switch (v.getId()) {
				case R.id.id_shareCircleImg:
				case R.id.id_shareCircleLayout:
					// 相机、写入外部存储空间权限
					String[] permissions = new String[] { Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE };
					
					// displayDialog runs only after both CAMERA and WRITE_EXTERNAL_STORAGE are
					// granted. A denial shows the without_permission_img toast instead.
					AndPermission.with(mContext).permission(permissions)
				    .onGranted(new Action() {
				      @Override
				      public void onAction(List<String> permissions) {
				        // Storage permission are allowed.
				    	  
				    	//分享朋友圈 
							displayDialog(false,mMap);
				      }
				    })
				    .onDenied(new Action() {
				      @Override
				      public void onAction(List<String> permissions) {
				        // Storage permission are not allowed.
				    	  Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.without_permission_img), true);
				      }
				    })
				    .start();
					break;
				case R.id.id_shareWechatImg:
				case R.id.id_shareWechatLayout:
					// 相机、写入外部存储空间权限
					String[] permissions2 = new String[] { Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, };

					AndPermission.with(mContext).permission(permissions2)
				    .onGranted(new Action() {
				      @Override
				      public void onAction(List<String> permissions) {
				     // Storage permission are allowed.
				    	  
				    	//分享微信
							displayDialog(true,mMap);
				      }
				    })
				    .onDenied(new Action() {
				      @Override
				      public void onAction(List<String> permissions) {
				       // Storage permission are not allowed.
				    	  Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.without_permission_img), true);
				      }
				    })
				    .start();
					break;
				default:
					break;
				}

			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 保存图片
	 */
	private class SaveBitmapClick implements View.OnClickListener{

		private int mPosition;
		
		
		public SaveBitmapClick(int position){
			this.mPosition=position;
		}
		
		@Override
		public void onClick(final View v) {
			try {
				if(v.getId()==R.id.id_saveImgLayout){
					//                    相机、写入外部存储空间权限
					String[] permissions = new String[] { Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, };

					AndPermission.with(mContext).permission(permissions)
							.onGranted(new Action() {
								@Override
								public void onAction(List<String> permissions) {
									// Storage permission are allowed.

									try {
										// The row is read when the grant arrives, so it reflects
										// the list held at that moment.
										Map<String, Object> itemMap=mList.get(mPosition);
										//保存图片
										if(mListener!=null){
											String img_url = Tools.getInstance().getString(itemMap.get("img"));//图片路径
											// Two-element message: the image JSON followed by the
											// "saveImg" marker. displayDialog instead sends a
											// one-element array.
											mListener.messageListener(new Object[] { img_url, "saveImg" });
										}
										
										String content = Tools.getInstance().getString(itemMap.get("share_content"));//分享文案
										//复制文案
										Tools.getInstance().copyClipData(mContext, content, true);
										
									} catch (Exception e) {
										Tools.getInstance().printLog(e);
									}

								}
							})
							.onDenied(new Action() {
								@Override
								public void onAction(List<String> permissions) {
									// Storage permission are not allowed.
									Tools.getInstance().myToast(
											mContext,
											mContext.getResources().getString(
													R.string.without_permission_img),
											true);
								}
							}).start();
				}
				
			} catch (Exception e) {
			}
		}

	}
	
	private class ContentLongClick implements View.OnLongClickListener{
		private int mPositon;

		public ContentLongClick(int position){
			this.mPositon=position;
		}
		
		@Override
		public boolean onLongClick(View view) {
			try {
				Map<String, Object>map=mList.get(mPositon);
				String content = Tools.getInstance().getString(map.get("share_content"));//分享文案
				// Empty text is skipped, so a long press on an empty post leaves the clipboard
				// unchanged.
				if(!TextUtils.isEmpty(content)){
					Tools.getInstance().copyClipData(mContext, content, true);
				}
			} catch (Exception e) {
				Tools.getInstance().printLog(e);
			}
			  
			// Returning false leaves the long press unconsumed, so the view's default long-press
			// handling still runs.
			return false;
		}
		
	}

	/**
	 * displayDialog(是否显示Dialog)
	 * @param displayType
	 * @param map
	 * @return void    返回类型
	 */
	private void displayDialog(boolean displayType,Map<String, Object> map){
		try {
			if(mListener!=null){
				String img_url = Tools.getInstance().getString(map.get("img"));//图片路径
				// Sends the raw img JSON string, not a parsed list.
				mListener.messageListener(new Object[]{img_url});
			}
		
			String content = Tools.getInstance().getString(map.get("share_content"));//分享文案
			//复制文案
			Tools.getInstance().copyClipData(mContext, content, true);
			
			//创建对话框
			if (mImgDialog != null && !mImgDialog.isShowing() && !((Activity) mContext).isFinishing()) {
				// 更新Dialog
			} else {
				// 创建Dialog
				mImgDialog = new ShareCircleManyImgDialog(
						mContext, R.style.my_dialog);
				mImgDialog.setmListener(mImgListener);
			}
			
			//分享模式
			mImgDialog.setDisplayType(displayType);
			mImgDialog.updateDialog();
			
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	/**
	 * 进入普通图片分享
	 * 
	 * @param m_manyShareLayout
	 *            void 返回类型
	 */
	public void showManyImgDialog(LinearLayout m_manyShareLayout) {
		try {
			// A null layout or one with no children does nothing, and no dialog is shown.
			if (m_manyShareLayout != null
					&& m_manyShareLayout.getChildCount() > 0) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < m_manyShareLayout.getChildCount(); i++) {
					// Each child view is rendered to its own bitmap in order, so a layout with
					// three children yields three list entries.
					Bitmap shareBitmap = Tools.getInstance().createViewBitmap(
							m_manyShareLayout.getChildAt(i));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("share_img", shareBitmap);
					// share_img and share_dialog are the keys that
					// ShareCircleImageAdapter.initData checks to take its bitmap branch instead of
					// loading a URL.
					map.put("share_dialog", "share_dialog");
					list.add(map);
				}

				// The dialog is shown before its data is filled in.
				mImgDialog.show();
				mImgDialog.updataShareCircleBitMapData(list, m_manyShareLayout);

			}

		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	private class ViewHolder {

		private CircleImageView m_userHeadImg;// 用户头像
		private TextView m_nameView;// 分享主题
		private TextView m_timeView;// 分享时间
		private TextView m_shareNumberView;// 分享次数
		private TextView m_introduceView;//分享文案
		private MGridView m_gridView;// 分享图片
		private ImageView m_shareCircleImg;// 分享朋友圈按钮
		private ImageView m_shareWechatImg;// 分享微信按钮
		private LinearLayout m_saveImgLayout;//保存图片文案
		private LinearLayout m_shareCircleLayout;//分享朋友圈layout
		private LinearLayout m_shareWechatLayout;//分享微信layout

	}

}
