/*
 * Placeholder shown when there is no network. Tapping the message text opens the Wi-Fi settings
 * screen, and tapping the refresh text calls the listener set through setmListener.
 * setEmptyContent can replace the message with other HTML, and the Wi-Fi click stays attached to
 * that text.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

/**
 * 描述： 空白无网络
 */
public class NotNetworkView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    private TextView m_emptyContent, m_emptyRefresh;
    /**
     * 监听
     */
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public NotNetworkView(Context context) {
        this(context, null);
    }

    public NotNetworkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mContext = context;
            LayoutInflater.from(context).inflate(R.layout.not_network_view, this, true);
            m_emptyContent = (TextView) findViewById(R.id.empty_no_wifi_content);
            m_emptyRefresh = (TextView) findViewById(R.id.empty_refresh);
            // The default message is HTML, so the 网络设置 part is drawn in its own colour inside the
            // sentence.
            m_emptyContent.setText(Html.fromHtml("请检查" + "<font color=#67aff8>" + "网络设置" + "</font>" + "，再重新加载试试"));
            m_emptyContent.setOnClickListener(this);
            m_emptyRefresh.setOnClickListener(this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_no_wifi_content:
                // 检查wifi设置
                try {
                    // Opens the system Wi-Fi settings; any failure to start that screen is
                    // swallowed, so the tap then does nothing visible.
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.empty_refresh:
                // Calls the no-argument messageListener; with no listener the refresh tap is
                // ignored.
                if (mListener != null)
                    mListener.messageListener();
                break;
        }
    }

    /**
     * 功能描述：设置提示内容
     * 参数：content：html文本
     */
    public void setEmptyContent(String content) {
        try {
            // content is parsed as HTML, so tags such as <font> are rendered rather than shown;
            // any exception here is dropped without logging.
            m_emptyContent.setText(Html.fromHtml(content));
        } catch (Exception e) {
        }
    }
}
