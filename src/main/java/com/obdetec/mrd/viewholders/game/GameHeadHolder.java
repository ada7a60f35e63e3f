/*
 * Header holder for the game home list. Its setDataHolder ignores the map, so the header shows
 * only what its inflated layout already contains.
 */
package com.obdetec.mrd.viewholders.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.velsavan.basepackage.BaseViewHolder;

import java.util.Map;

/**
 * 游戏主页列表的头部（布局 game_home_head_item）。数据为整个 api/game-try/home 返回，
 * 其中的按钮与弹窗由 GameHomeFragment 处理，头部只显示布局中的固定内容。
 */
public class GameHeadHolder extends BaseViewHolder {

    public GameHeadHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
    }

    public void setDataHolder(Map<String, Object> map) {
    }
}
