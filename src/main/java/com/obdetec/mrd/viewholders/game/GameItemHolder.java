/*
 * Binds one game row. The constructor looks up four views once, and setDataHolder fills them from
 * the icon, title, slogan and reward entries of the row map.
 */
package com.obdetec.mrd.viewholders.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseViewHolder;

import java.util.Map;

/**
 * 游戏主页列表的一行（布局 game_home_list_item）：图标、名称、简介、奖励。
 * 点击由适配器按 adlink 处理。
 */
public class GameItemHolder extends BaseViewHolder {

    private ImageView mGameImg;
    private TextView mGameName;
    private TextView mGameMsg;
    private TextView mGameReward;

    public GameItemHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        try {
            mGameImg = itemView.findViewById(R.id.game_img);
            mGameName = itemView.findViewById(R.id.game_name);
            mGameMsg = itemView.findViewById(R.id.game_msg);
            mGameReward = itemView.findViewById(R.id.game_reward);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    public void setDataHolder(Map<String, Object> map) {
        // A null map returns before any view is touched, so the views keep whatever an earlier
        // binding set.
        if (map == null) {
            return;
        }
        // Each value goes through Tools.getString before display. The icon loads through
        // Util.glideLoadImg with 8 as its second argument and defaultpic230px as the placeholder.
        Util.glideLoadImg(mContext, 8, Tools.getInstance().getString(map.get("icon")), mGameImg, R.mipmap.defaultpic230px);
        mGameName.setText(Tools.getInstance().getString(map.get("title")));
        mGameMsg.setText(Tools.getInstance().getString(map.get("slogan")));
        mGameReward.setText(Tools.getInstance().getString(map.get("reward")));
    }
}
