package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.personcenter.MessageDetailActivity;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

/**
 * A message category row. A click opens MessageDetailActivity with the map most recently passed to
 * setMessageCategoryData.
 */
public class MessageCategoryView extends LinearLayout implements View.OnClickListener {
    private ImageView m_msgImg;
    private TextView m_messageNumberView;
    private TextView m_messageTileView;
    private TextView m_messageIntroView;
    private TextView m_timeView;

    private Context mContext;

    private Map<String, Object> mMap;


    public MessageCategoryView(Context context) {
        this(context, null);
    }

    public MessageCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.message_category_view, this, true);

        m_msgImg = (ImageView)findViewById(R.id.id_msgImg);
        m_messageNumberView = (TextView)findViewById(R.id.id_messageNumberView);
        m_messageTileView = (TextView)findViewById(R.id.id_messageTileView);
        m_messageIntroView = (TextView)findViewById(R.id.id_messageIntroView);
        m_timeView = (TextView)findViewById(R.id.id_timeView);

        this.setOnClickListener(this);
    }

    public void setMessageCategoryData(Map<String, Object> objectMap) {
        try {
            mMap = objectMap;
            //分类
            String typeName = Tools.getInstance().
                    getString(objectMap.get("typename"));

            // The "msg" entry holds a JSON string. The text, time and unread count come from this
            // inner map; the type name and icon come from the outer map.
            Map<String, Object> msgMap = JsonConvertor.getMap(Tools.getInstance().
                    getString(objectMap.get("msg")));

            //消息
            String messageContent = Tools.getInstance().
                    getString(msgMap.get("msg"));

            //时间
            long createTime = Tools.getInstance()
                    .getInt(msgMap.get("create_time"));

            //消息数量
            int messageNum = Tools.getInstance().getInt(msgMap.get("noread"));

            //图片
            String imgUrl = Tools.getInstance().getString(objectMap.get("icon"));

            m_messageTileView.setText(typeName);
            m_messageIntroView.setText(messageContent);

            // A count of zero or less hides the badge with GONE. A positive count only sets the
            // text and does not change visibility.
            if (messageNum > 0)
                m_messageNumberView.setText(messageNum + "");
            else
                m_messageNumberView.setVisibility(View.GONE);

            // create_time is in seconds and is converted to milliseconds for formatting. A zero or
            // missing value shows an empty date.
            if (createTime > 0) {
                String strTime = Util.getFormatDate("yyyy-MM-dd", createTime * 1000);
                m_timeView.setText(strTime);
            } else {
                m_timeView.setText("");
            }

            // The literal string "null" counts as no icon. In that case the image view keeps
            // whatever it already shows.
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals("null"))
                Utils
                        .
                        glideLoadImg(mContext, 0, imgUrl, m_msgImg, R
                                .mipmap.defaultpic230px);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // mMap is null until setMessageCategoryData has run.
        Tools.getInstance().intoParamIntent
            (mContext, MessageDetailActivity.class, mMap);
    }
}
