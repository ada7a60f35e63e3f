/*
 * Counts down from a start time once per second on a java.util.Timer thread and reports hours,
 * minutes and seconds to an EventNotificationListener. Each setCountdownTime overload cancels any
 * running timer, loads the fields and mCount in seconds, and then starts countDown. Its task calls
 * computeTime while mCount stays above zero.
 */
package com.obdetec.mrd.tools;

import com.norrono.library.util.Util;
import com.obdetec.mrd.interfaces.EventNotificationListener;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTime {
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int mHour;
	private int mMin;
	private int mSecond;
	private long mCount;
	private CountdownTime countdownTime;
	private EventNotificationListener mListener;
	public CountdownTime(){

	}

	public void setmListener(EventNotificationListener listener){
		this.mListener=listener;
	}

	/**
	 * Each call builds a fresh, unconfigured object and keeps it in a field; it does not return
	 * this.
	 */
	public CountdownTime getInstance(){
		countdownTime=new CountdownTime();
		return countdownTime;
	}

	/**
	 * 倒计时初始化时间
	 * hasHour:分和秒 传入秒值
	 * 时分秒 传入正常值 小时：分：秒;
	 */
	public void setCountdownTime(String time,long millis,boolean hasHour){
		timeCancel();
		String timeTemp = Util.getFormatDate(time, millis);
		String[] arr =timeTemp.split(":");
		if (arr != null && arr.length >= 0) {
			if(!hasHour){
				this.mHour =0;
				this.mMin = Tools.getInstance().getInt(arr[0]);
				this.mSecond = Tools.getInstance().getInt(arr[1]);
			}else{
				this.mHour = Tools.getInstance().getInt(arr[0]);
				this.mMin = Tools.getInstance().getInt(arr[1]);
				this.mSecond = Tools.getInstance().getInt(arr[2]);
			}
			// Total seconds: for example, 01:02:03 gives 3600 + 120 + 3 = 3723.
			mCount = mHour * 60 * 60 + mMin * 60 + mSecond;
		}
		countDown();
	}

	public void setCountdownTime(long millisUntilFinished) {
		try {
			timeCancel();
			// Example: 3723500 ms truncates to 3723 s, which gives 1 h, 2 min and 3 s.
			mCount = millisUntilFinished/1000;
			this.mHour = (int) mCount/60/60;
			this.mMin = (int)(mCount-mHour*3600)/60;
			this.mSecond = (int)mCount-mHour*3600-mMin*60;
			countDown();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void countDown(){
		try {
			mTimer=new Timer();
			mTimerTask=new TimerTask() {
				@Override
				public void run() {
					if (mCount > 0) {
						computeTime();
					} else {
						mTimer.cancel();
					}
					mCount--;
				}
			};

			// The first run has no delay, so a start of 00:00:05 reports 0:0:4 at once. Callbacks
			// arrive on the timer thread, not the UI thread.
			mTimer.schedule(mTimerTask,0,1000);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 计算时间
	 */
	private void computeTime() {
		try {
			// Borrows like a clock, so 1:00:00 becomes 0:59:59; the hour is held at 0 instead of
			// going negative.
			mSecond--;
			if (mSecond < 0) {
				mMin--;
				mSecond = 59;
				if (mMin < 0) {
					mMin = 59;
					mHour--;
					if (mHour < 0) {
						mHour = 0;
					}
					if(mListener!=null){
						mListener.messageListener(mHour,mMin,mSecond);
					}
				}else{
					if(mListener!=null){
						mListener.messageListener(mHour,mMin,mSecond);
					}
				}
			}else{
				if(mListener!=null){
					mListener.messageListener(mHour,mMin,mSecond);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * With nothing running this does nothing, so both setters can call it first every time.
	 */
	public void timeCancel(){
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		if(mTimerTask!=null){
			mTimerTask.cancel();
			mTimerTask=null;
		}
	}
}
