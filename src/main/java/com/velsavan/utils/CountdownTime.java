/*
 * Runs a per-second Timer that reports the remaining time to the listener, either as plain seconds
 * or split into hours, minutes and seconds. Both setters load mCount and call countDown, which
 * first cancels any running timer and then starts a new one. Each tick reports first, stops the
 * timer once the count has reached 0, and then decrements.
 */
package com.velsavan.utils;

import com.norrono.library.util.Util;
import com.velsavan.interfaces.WidgetEventListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时，每秒在计时线程上回调一次监听（界面更新需自行切到主线程）：
 * setCountdownTime(int 秒) 回调剩余秒数 listener(秒)，到 0 为止；
 * setCountdownTime(格式, 毫秒, 是否含小时) 回调 listener(时, 分, 秒)，到 0:0:0 为止。
 */
public class CountdownTime {
    private Timer mTimer;
    private long mCount;
    private boolean mSecondsOnly;
    private WidgetEventListener mListener;

    public void setmListener(WidgetEventListener listener) {
        this.mListener = listener;
    }

    /**
     * 按秒倒计时，如 5 依次回调 5、4、3、2、1、0
     */
    public void setCountdownTime(int second) {
        mCount = second;
        mSecondsOnly = true;
        countDown();
    }

    /**
     * 按时分秒倒计时：millis 毫秒先按 time（如 "mm:ss" 或 "HH:mm:ss"）取出各位，
     * hasHour 为 false 时只取分和秒
     */
    public void setCountdownTime(String time, long millis, boolean hasHour) {
        String[] arr = Util.getFormatDate(time, millis).split(":");
        if (hasHour) {
            mCount = Util.getInt(arr[0]) * 3600L + Util.getInt(arr[1]) * 60L + Util.getInt(arr[2]);
        } else {
            // Without hours, the formatted string is read as minutes and seconds, so "05:30" gives
            // 330.
            mCount = Util.getInt(arr[0]) * 60L + Util.getInt(arr[1]);
        }
        mSecondsOnly = false;
        countDown();
    }

    private void countDown() {
        timeCancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mListener != null) {
                    if (mSecondsOnly) {
                        mListener.listener((int) mCount);
                    } else {
                        // Example: 3725 seconds reports 1, 2 and 5.
                        mListener.listener((int) (mCount / 3600), (int) (mCount % 3600 / 60), (int) (mCount % 60));
                    }
                }
                // The timer stops only after 0 has been reported. A negative starting value
                // reports once and then stops.
                if (mCount <= 0) {
                    cancel();
                    timeCancel();
                }
                mCount--;
            }
        }, 0, 1000);
    }

    public void timeCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
