/*
 * Shows a timed-sale banner: a title built from the sale start time, a label for what the
 * countdown measures, and hour, minute and second fields that tick down. setLimitedTimeData reads
 * epoch-second times from a map, builds the texts by type, replaces any running CountdownTime and
 * subscribes to it. Each tick stores the three values in fields, and updateView copies them into
 * the text views on the UI thread. The countdown is cancelled when the view leaves the window.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.CountdownTime;
import com.obdetec.mrd.tools.Tools;

import java.util.Date;
import java.util.Map;

public class LimitedTimeView extends LinearLayout {
    private TextView m_hourView, m_minView, m_secondView;//时间View
    private TextView m_titleView, m_leftView;
    private Context mContext;

    /**
     * Times from the map are in seconds and are multiplied by 1000 wherever milliseconds are
     * needed.
     */
    private long mActiveTime;
    private long mNextTime; // 下次时间

    private CountdownTime mCountdownTime;

    public LimitedTimeView(Context context) {
        this(context, null);
    }

    public LimitedTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.limited_time_view, this, true);

        m_titleView = (TextView)findViewById(R.id.id_titleView);
        m_leftView = (TextView)findViewById(R.id.id_leftView);
        m_hourView = (TextView)findViewById(R.id.id_hourView);
        m_minView = (TextView)findViewById(R.id.id_minView);
        m_secondView = (TextView)findViewById(R.id.id_secondView);
    }

    /**
     * Latest tick values, written by the countdown listener and read by the UI-thread runnable.
     */
    private int mHour, mMin, mSecond;

    /**
     * 设置 数据
     * @param objectMap
     * @param type 1正在抢购
     *             2即将抢购
     *             3明天抢购
     */
    public void setLimitedTimeData(Map<String, Object> objectMap, int type) {
        try {
            mActiveTime =  Tools.
                    getInstance().getInt(objectMap
                    .get("active_time"));

            mNextTime =  Tools.
                    getInstance().getInt(objectMap
                    .get("next_time"));

            String timeStr = Util.getFormatDate("HH:mm", mActiveTime * 1000);

            String distanceFormat = "mm:ss";
            boolean isDay = false;
            // Type 1 shows the end countdown and type 2 the start countdown, both in mm:ss. Type 3
            // shows a next-day title with an HH:mm:ss start countdown. Any other type leaves the
            // labels unchanged but still starts a countdown.
            if (type == 1) {
                String desc = this.getResources()
                        .getString(R.string.being_mad);
                m_titleView.setText(timeStr + desc);
                m_leftView.setText(R.string.distance_end);
            } else if (type == 2) {
                String desc = this.getResources()
                        .getString(R.string.about_rush);
                m_titleView.setText(timeStr + desc);
                m_leftView.setText(R.string
                        .distance_start);
            } else if (type == 3) {
                m_titleView.setText("明日" + timeStr + "开抢");
                m_leftView.setText(R.string
                        .distance_start);
                distanceFormat = "HH:mm:ss";
                isDay = true;
            }

            //时间
            long currentTime = (mNextTime * 1000) -
                    new Date().getTime();

            // Remaining milliseconds are next_time in ms minus now; a next_time 90 s ahead gives
            // 90000. The previous countdown is cancelled before a new one replaces it.
            if (mCountdownTime != null) {
                mCountdownTime.timeCancel();
            }
            mCountdownTime = new CountdownTime();

            if (type != 3) {
                mCountdownTime.setCountdownTime(distanceFormat,
                        currentTime,isDay);
            } else {
                mCountdownTime.setCountdownTime(currentTime);
            }

            mCountdownTime.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... params) {
                    // Params are read as hour, minute and second in that order; a call with fewer
                    // than three values throws, and this listener does not catch it.
                    if (params != null && params.length > 0) {
                        mHour = (int)params[0];
                        mMin = (int)params[1];
                        mSecond = (int)params[2];

                        updateView();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the update through runOnUiThread, so the context must be an Activity; otherwise the
     * cast fails and the exception is printed. Each value is zero-padded to two digits: 7 shows as
     * 07, 12 as 12.
     */
    private void updateView() {
        try {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSecond < 10)
                        m_secondView.setText("0" + mSecond);
                    else
                        m_secondView.setText("" + mSecond);

                    if (mMin < 10)
                        m_minView.setText("0" + mMin);
                    else
                        m_minView.setText("" + mMin);

                    if (mHour < 10)
                        m_hourView.setText("0" + mHour);
                    else
                        m_hourView.setText("" + mHour);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown on detach so its ticks no longer update this view.
        if (mCountdownTime != null) {
            mCountdownTime.timeCancel();
        }
    }
}
