/*
 * A sign-in task panel that shows the coin balance and amount, a seven-day streak row and a mm:ss
 * countdown. Callers push server data through setSignTaskMoney and setSignTaskContinuous, and push
 * event maps through setExchangeEvent, setHelpEvent and setHalfEvent. Clicks, and the countdown
 * reaching 00:00, hand those stored maps to SignInTools.eventSignFunction, so the maps should be
 * set before the user can interact. mHalfMap is shared by timer expiry, the time-layout click and
 * setSignTaskMoney. The countdown is cancelled on detach and restarted from the last shown minutes
 * and seconds on attach; host-specific steps act only for SignTaskActivity or MainActivity
 * contexts.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.personcenter.CoinDetailActivity;
import com.obdetec.mrd.activity.personcenter.SignTaskActivity;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.signin.SignInTools;
import com.velsavan.interfaces.WidgetEventListener;
import com.velsavan.utils.CountdownTime;

import java.util.List;
import java.util.Map;

/**
 *签到任务控件
 */
public class SignTaskView extends LinearLayout implements View.OnClickListener{
	private TextView mAboutMoneyView;
	private TextView mSignTaskView;
	private TextView mMoneyView;
	private TextView mTimeView;
	private TextView mExchangeView;
	private TextView mContinueSignView;
	private TextView mHelpView;
	private SignDayView m_oneDayView;
	private SignDayView m_twoDayView;
	private SignDayView m_threeDayView;
	private SignDayView m_fourDayView;
	private SignDayView m_fiveDayView;
	private SignDayView m_sixDayView;
	private SignDayView m_sevenDayView;
	private Context mContext;
	private RelativeLayout mTimeLayout;
	/**
	 * Event payloads kept by the setters and passed to eventSignFunction unchanged; each stays
	 * null until its setter receives a non-null map.
	 */
	private Map<String, Object> mExchangeMap;
	private Map<String, Object> mHelpMap;
	private Map<String, Object> mHalfMap;
	/**
	 * Optional outside TextView that mirrors the countdown text; it is null-checked before each
	 * write.
	 */
	private TextView mLooseChangeView;
	
	public void setmLooseChangeView(TextView mLooseChangeView) {
		this.mLooseChangeView = mLooseChangeView;
	}

	public SignTaskView(Context context) {
		this(context,null);
	}
	
	public SignTaskView(Context context,AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public SignTaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try{
			this.mContext=context;
			// Attaching to this makes the layout's children children of this view, so the
			// findViewById calls below resolve them.
			LayoutInflater.from(context).inflate(R.layout.sign_task_view, this, true);
			
			//--Init--//
			mAboutMoneyView = (TextView) findViewById(R.id.id_aboutMoneyView);//零钱余额
			mSignTaskView = (TextView) findViewById(R.id.id_signTaskView);//签到任务金额
			mMoneyView = (TextView) findViewById(R.id.id_moneyView);//金额
			mTimeView = (TextView) findViewById(R.id.id_timeView);//时间
			mExchangeView = (TextView) findViewById(R.id.id_exchangeView);//兑换
			mContinueSignView = (TextView) findViewById(R.id.id_continueSignView);//连续签到天数
			mHelpView = (TextView) findViewById(R.id.id_helpView);//说明
			m_oneDayView = (SignDayView) findViewById(R.id.id_oneDayView);//第一天
			m_twoDayView = (SignDayView) findViewById(R.id.id_twoDayView);//第二天
			m_threeDayView = (SignDayView) findViewById(R.id.id_threeDayView);//第三天
			m_fourDayView = (SignDayView) findViewById(R.id.id_fourDayView);//第四天
			m_fiveDayView = (SignDayView) findViewById(R.id.id_fiveDayView);//第五天
			m_sixDayView = (SignDayView) findViewById(R.id.id_sixDayView);//第六天
			m_sevenDayView = (SignDayView) findViewById(R.id.id_sevenDayView);//第七天
			mTimeLayout = (RelativeLayout) findViewById(R.id.id_timeLayout);//兑换
			
			//--Event--//
			mExchangeView.setOnClickListener(this);
			mHelpView.setOnClickListener(this);
			mTimeLayout.setOnClickListener(this);
			mSignTaskView.setOnClickListener(this);			
		}catch(Exception e){
			// A failure here is only logged, so fields after the failing step stay null and later
			// calls fail inside their own try blocks.
			Tools.getInstance().printLog(e);
		}
	}
	
	/**
	 * 设置零钱变量签到
	 */
	public void setSignTaskMoney(Map<String, Object> map) {
		// A null map is ignored and leaves every view as it was.
		if(map!=null){
			try{
				String coin = Tools.getInstance().getString(map.get("coin"));//发放的金币
				String money = Tools.getInstance().getString(map.get("money"));//金额
				String flag = Tools.getInstance().getString(map.get("flag"));//回调Flag
				String display = Tools.getInstance().getString(map.get("display"));//是否一直显示倒计时
				// Seconds; setSixTimeValue converts them to milliseconds.
				long time = Tools.getInstance().getLong(map.get("time"));//倒计时秒数
				
				//--Init--//
				mTimeView.setVisibility(View.INVISIBLE);
				mSignTaskView.setText("我的金币: "+money+" 元");
				mMoneyView.setText(coin);
				// Restarts the countdown with the new seconds and cancels any timer already
				// running.
				setSixTimeValue(time);
				
				//--Event--//
				if("true".equals(display)){
					mTimeView.setVisibility(View.VISIBLE);
				}
				// No event fires while the guide flag is set. Otherwise a non-empty flag is parsed
				// as JSON and dispatched. With no flag, mHalfMap is dispatched only when the host
				// reports the exchange display as active.
				if(!Constants.getInstance().isGuide){
					if(!TextUtils.isEmpty(flag)){
						Map<String, Object> returnMap = JsonConvertor.getMap(flag);
						if(returnMap!=null){
							SignInTools.getInstance().eventSignFunction(mContext, returnMap);
						}
					}else{
						// Contexts that are neither of these two hosts get no event on this path.
						if(mContext instanceof SignTaskActivity){
							boolean bool = ((SignTaskActivity)mContext).isDisplayExchange();//是否兑换
							if(bool){
								SignInTools.getInstance().eventSignFunction(mContext, mHalfMap);
							}
						}else if(mContext instanceof MainActivity){
							boolean bool = ((MainActivity)mContext).getmWelfareCenterFragemt().isDisplayExchange();//是否兑换
							if(bool){
								SignInTools.getInstance().eventSignFunction(mContext, mHalfMap);
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Per-day entries parsed from the "data" JSON array; list index i drives day view i.
	 */
	private List<Map<String, Object>> mTaskListMap;
	private CountdownTime mCountdownTime;
	/**
	 * Set only when a detach cancels a live timer, so that attaching again resumes it.
	 */
	private boolean mResumeOnAttach;
	
	/**
	 * 设置签到连续签到
	 */
	public void setSignTaskContinuous(Map<String, Object> map) {
		if(map!=null){
			try{
				//加载视图
				int continuous = Tools.getInstance().getInt(map.get("count"));//现在连续签到天数
				String listMap = Tools.getInstance().getString(map.get("data"));
				mTaskListMap = JsonConvertor.jsonArray2List(listMap);
				updateTaskList(continuous);
				
				String value = getResources().getString(R.string.continuous_sign);//连续签到天数
				// The count is substituted into the continuous_sign resource, and the result is
				// rendered as HTML so markup in that string takes effect.
				value = Tools.getInstance().getFormatString(value, continuous);
				mContinueSignView.setText(Html.fromHtml(value));
			}catch(Exception e){
				Tools.getInstance().printLog(e);
			}
		}
	}
	
	/**
	 * Only one timer feeds updateView, because the previous one is cancelled first. For example,
	 * secondTime 90 becomes 90000 ms shown with the "mm:ss" pattern.
	 */
	public void setSixTimeValue(long secondTime){
		try{
			if(mCountdownTime!=null){
				mCountdownTime.timeCancel();
			}
			mCountdownTime = new CountdownTime();
			mCountdownTime.setCountdownTime("mm:ss", secondTime*1000, false);
			mCountdownTime.setmListener(new WidgetEventListener() {
				@Override
				public void listener(Object... maps) {
					try{
						if(maps!=null && maps.length>0){
							// Callback arguments at positions 1 and 2 become minutes and seconds;
							// a value that is not an Integer throws, and the catch below swallows
							// it.
							mMin = (Integer) maps[1];
							mSecond = (Integer) maps[2];
							updateView();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Gates the 00:00 handling so that its host actions run only once while the text stays at
	 * 00:00.
	 */
	boolean isFristBool=true;
	
	/**
	 * Posts the redraw to the UI thread whatever thread calls it. mContext must be an Activity, or
	 * the cast throws and the exception is logged.
	 */
	private void updateView(){
		try{
			isFristBool=true;
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					// Builds zero-padded text. For example, mMin 5 and mSecond 7 give "05:07", and
					// 12 and 30 give "12:30". Minutes above 99 print every digit, so 125 gives
					// "125".
					StringBuffer sb = new StringBuffer();
					if(mMin<10){
						sb.append("0");
						sb.append(mMin);
					}else{
						int first = mMin/10;
						int second = mMin%10;
						sb.append(first);
						sb.append(second);
					}
					if(mSecond<10){
						sb.append(":0");
						sb.append(mSecond);
					}else{
						int first = mSecond/10;
						int second = mSecond%10;
						sb.append(":"+first);
						sb.append(second);
					}
					String text = sb.toString();
					mTimeView.setText(text);
					if(mLooseChangeView!=null){
						mLooseChangeView.setText(text);
					}
					// On reaching zero, dispatches mHalfMap, marks the exchange as displayed on
					// the host and calls its requestDo.
					if("00:00".equals(text) && isFristBool){
						isFristBool=false;
						if(mContext instanceof SignTaskActivity){
							SignInTools.getInstance().eventSignFunction(mContext, mHalfMap);
							((SignTaskActivity)mContext).setDisplayExchange(true);
							((SignTaskActivity)mContext).requestDo();
						}else if(mContext instanceof MainActivity){
							SignInTools.getInstance().eventSignFunction(mContext, mHalfMap);
							((MainActivity)mContext).getmWelfareCenterFragemt().setDisplayExchange(true);
							((MainActivity)mContext).getmWelfareCenterFragemt().requestDo();
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Last values the timer delivered; onAttachedToWindow reads them to resume.
	 */
	private int mMin;
	private int mSecond;
	
	/**
	 * 更新签到列表数据
	 * @param count
	 */
	private void updateTaskList(int count){
		if(mTaskListMap!=null){
			for(int i=0;i<mTaskListMap.size();i++){
				Map<String, Object> map = mTaskListMap.get(i);
				String tips = Tools.getInstance().getString(map.get("tips"));//提示
				updateCoin(i, count, tips);
			}
		}
	}
	
	/**
	 * 更新签到控件数据
	 * @param number
	 * @param count
	 * @param tips
	 */
	private void updateCoin(int number,int count,String tips){
		
		// Index 0 to 6 selects a day view and larger indexes are ignored. A day is marked signed
		// when count is greater than its index, so count 2 marks indexes 0 and 1. Days are only
		// ever set to true, so earlier marks remain. Empty tips leave the previous tip text in
		// place.
		switch (number) {
			case 0:
				if(count>number){
					m_oneDayView.updateSignDayView(true);
				}
				if(!TextUtils.isEmpty(tips)){
					m_oneDayView.setTipsView(tips);
				}
				break;
			case 1:
				if(count>number){
					m_twoDayView.updateSignDayView(true);
				}
				if(!TextUtils.isEmpty(tips)){
					m_twoDayView.setTipsView(tips);
				}
				break;
				
			case 2:
				if(count>number){
					m_threeDayView.updateSignDayView(true);
				}
				if(!TextUtils.isEmpty(tips)){
					m_threeDayView.setTipsView(tips);
				}
				break;
				
			case 3:
				if(count>number){
					m_fourDayView.updateSignDayView(true);
				}
				if(!TextUtils.isEmpty(tips)){
					m_fourDayView.setTipsView(tips);
				}
				break;
				
			case 4:
				if(count>number){
					m_fiveDayView.updateSignDayView(true);
				}
				if(!TextUtils.isEmpty(tips)){
					m_fiveDayView.setTipsView(tips);
				}
				break;
				
			case 5:
				if(count>number){
					m_sixDayView.updateSignDayView(true);
				}
				if(!TextUtils.isEmpty(tips)){
					m_sixDayView.setTipsView(tips);
				}
				break;
				
			case 6:
				if(count>number){
					m_sevenDayView.updateSignDayView(true);
				}
				if(!TextUtils.isEmpty(tips)){
					m_sevenDayView.setTipsView(tips);
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * 设置兑换事件
	 */
	public void setExchangeEvent(Map<String, Object> map) {
		if(map!=null){
			try{
				// Keeps the reference; a null map is ignored and the previous one stays.
				mExchangeMap=map;
			}catch(Exception e){
				Tools.getInstance().printLog(e);
			}
		}
	}
	
	/**
	 * 设置帮助事件
	 */
	public void setHelpEvent(Map<String, Object> map) {
		if(map!=null){
			try{
				// Same rule: a null map keeps the previous help payload.
				mHelpMap=map;
			}catch(Exception e){
				Tools.getInstance().printLog(e);
			}
		}
	}
	
	/**
	 * 设置一半事件
	 */
	public void setHalfEvent(Map<String, Object> map) {
		if(map!=null){
			try{
				// Same rule: a null map keeps the previous payload, which timer expiry and the
				// time-layout click both use.
				mHalfMap=map;
			}catch(Exception e){
				Tools.getInstance().printLog(e);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Sets the resume flag only when a timer existed, so a view with no countdown never
		// restarts one.
		if(mCountdownTime!=null){
			mCountdownTime.timeCancel();
			mCountdownTime=null;
			mResumeOnAttach=true;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(mResumeOnAttach){
			mResumeOnAttach=false;
			// Resumes from the remaining seconds, so 2 minutes 15 seconds restarts at 135. Nothing
			// restarts when both values are zero.
			if(mMin>0 || mSecond>0){
				setSixTimeValue(mMin*60L+mSecond);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_exchangeView://兑换
				SignInTools.getInstance().eventSignFunction(mContext, mExchangeMap);
				break;
				
			case R.id.id_helpView://帮助
				SignInTools.getInstance().eventSignFunction(mContext, mHelpMap);
				break;
				
			case R.id.id_signTaskView://金币明细				
				Tools.getInstance().intoIntent(mContext, CoinDetailActivity.class);
				break;
				
			case R.id.id_timeLayout://一半兑换时间
				if(mContext instanceof SignTaskActivity){
					((SignTaskActivity)mContext).setDisplayExchange(true);
				}else if(mContext instanceof MainActivity){
					((MainActivity)mContext).getmWelfareCenterFragemt().setDisplayExchange(true);
				}
				SignInTools.getInstance().eventSignFunction(mContext, mHalfMap);
				break;

			default:
				break;
		}
	}

}
