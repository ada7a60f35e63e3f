/*
 * Shows one game entry taken from a key-value map: an icon loaded from a URL string, a title, and
 * a tap target that opens the entry's url. The constructor looks up the three child views right
 * after the base constructor runs. setGamePlayData fills them later, so it must be called after
 * construction. Any failure in either step is logged and swallowed, which can leave the view
 * partly filled instead of crashing.
 */
package com.obdetec.mrd.widgets.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

import java.util.Map;

public class GamePlayItem extends BaseLinearLayout {
    private ImageView mGameIcon;
    private TextView mGameName;
    private TextView mPlayText;

    public GamePlayItem(Context context) {
        this(context, null);
    }

    public GamePlayItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamePlayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mGameIcon = (ImageView) findViewById(R.id.id_gameIcon);
            mGameName = (TextView) findViewById(R.id.id_gameName);
            mPlayText = (TextView) findViewById(R.id.id_playText);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Reads the icon, title and url entries. An empty icon or title leaves the view's current
     * image or text in place, but the click listener is set even when url is empty. The listener
     * is attached to the item argument, which need not be this view.
     */
    public void setGamePlayData(Map<String, Object> map, GamePlayItem item) {
        if (map != null) {
            try {
                String icon = Tools.getInstance().getString(map.get("icon"));
                String title = Tools.getInstance().getString(map.get("title"));
                String url = Tools.getInstance().getString(map.get("url"));
                if (!TextUtils.isEmpty(icon)) {
                    Util.glideLoadImg(mContext,0, icon, mGameIcon, R.mipmap.defaultpic230px);
                }
                if (!TextUtils.isEmpty(title)) {
                    mGameName.setText(title);
                }
                item.setOnClickListener(new EventOnClick(url));
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.game_play_item_view;
    }

    /**
     * Captures the url when it is built, so a later setGamePlayData call installs a new listener
     * instead of changing this one. An empty url makes the tap do nothing.
     */
    private class EventOnClick implements OnClickListener {
        private String mUrl;

        public EventOnClick(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View v) {
            try {
                if (!TextUtils.isEmpty(mUrl)) {
                    AgreementToJumpUtil.jump(mContext, mUrl);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }
}
