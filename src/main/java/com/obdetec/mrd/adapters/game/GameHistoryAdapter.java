/*
 * Shows history entries as a ranked list. Each string becomes the game name and its position a
 * numbered badge, with the first three given their own backgrounds and white text.
 */
package com.obdetec.mrd.adapters.game;

import android.content.Context;

import com.android.library.refresh.adapter.CommonRecyclerAdapter;
import com.android.library.refresh.adapter.ViewHolder;
import com.norrono.mrd.R;

import java.util.List;

/**
 * <p>描述：历史记录</p>
 */
public class GameHistoryAdapter extends CommonRecyclerAdapter<String> {
    public GameHistoryAdapter(Context context, List<String> s) {
        super(context, s, R.layout.adapter_game_history);
    }

    @Override
    public void convert(ViewHolder holder, String s, int position) {
        // Positions 0, 1 and 2 each get a distinct badge background with white text, and every
        // later position shares a grey badge with color666666 text. Every branch sets both
        // background and colour because a recycled holder keeps the previous row's styling.
        switch (position) {
            case 0:
                holder.getView(R.id.position).setBackgroundResource(R.drawable.radius_2_e3291d);
                holder.setTextColor(R.id.position,mContext.getResources().getColor(R.color.white));
                break;
            case 1:
                holder.getView(R.id.position).setBackgroundResource(R.drawable.radius_2_fe7009);
                holder.setTextColor(R.id.position, mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                holder.getView(R.id.position).setBackgroundResource(R.drawable.radius_2_ffb813);
                holder.setTextColor(R.id.position, mContext.getResources().getColor(R.color.white));
                break;
            default:
                holder.getView(R.id.position).setBackgroundResource(R.drawable.radius_2_eaeaea);
                holder.setTextColor(R.id.position, mContext.getResources().getColor(R.color.color666666));
                break;
        }
        // The displayed rank is one-based, so position 0 shows 1.
        holder.setText(R.id.position,String.valueOf(position + 1));
        holder.setText(R.id.game_name,s);
    }
}
