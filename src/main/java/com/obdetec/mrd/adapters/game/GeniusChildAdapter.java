/*
 * Binds leaderboard rows of nickname, coin and reward from maps into item_genius_child, styling
 * each row by its position. Rows get alternating white and light grey backgrounds, medal images
 * for the top three and a numeric rank for the rest. The type passed in changes the coin icon
 * layout when it equals 2.
 */
package com.obdetec.mrd.adapters.game;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.library.refresh.adapter.CommonRecyclerAdapter;
import com.android.library.refresh.adapter.ViewHolder;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;

import java.util.List;
import java.util.Map;

public class GeniusChildAdapter extends CommonRecyclerAdapter<Map<String,Object>>{

    /**
     * Only the value 2 changes the row. Any other value leaves the bean and reward drawables as
     * the layout defines them.
     */
    private int type;
    public GeniusChildAdapter(Context context, List<Map<String, Object>> s, int type) {
        super(context, s, R.layout.item_genius_child);
        this.type = type;
    }

    @Override
    public void convert(ViewHolder holder, Map<String,Object> map, int position) {
        // Even positions are white and odd ones F6F6F6. For example, position 4 is white.
        if (position % 2 == 0) {
            holder.getView(R.id.item).setBackgroundColor(mContext.getResources().getColor(R.color.colorFFFFFF));
        } else {
            holder.getView(R.id.item).setBackgroundColor(mContext.getResources().getColor(R.color.colorF6F6F6));
        }
        // Both visibilities are set in every branch, so a recycled row never shows a medal and a
        // rank at once. For example, position 4 hides the medal and shows 5.
        switch (position) {
            case 0:
                holder.setViewVisibility(R.id.genius_medal, View.VISIBLE);
                holder.setViewVisibility(R.id.genius_rank,View.GONE);
                holder.setImageResource(R.id.genius_medal, R.mipmap.jinpai);
                break;
            case 1:
                holder.setViewVisibility(R.id.genius_medal,View.VISIBLE);
                holder.setViewVisibility(R.id.genius_rank,View.GONE);
                holder.setImageResource(R.id.genius_medal,R.mipmap.yingpai);
                break;
            case 2:
                holder.setViewVisibility(R.id.genius_medal,View.VISIBLE);
                holder.setViewVisibility(R.id.genius_rank,View.GONE);
                holder.setImageResource(R.id.genius_medal,R.mipmap.tongpai);
                break;
            default:
                holder.setViewVisibility(R.id.genius_medal,View.GONE);
                holder.setViewVisibility(R.id.genius_rank,View.VISIBLE);
                holder.setText(R.id.genius_rank,String.valueOf(position + 1));
                break;
        }

        holder.setText(R.id.genius_name, Util.getString(map.get("nickname")));
        holder.setText(R.id.genius_bean,Util.getString(map.get("coin")));
        String reward = Util.getString(map.get("reward"));
        // For type 2, the coin drawable moves to the right of the bean text and the reward text
        // loses any drawable.
        if (type == 2) {
            TextView beanView = (TextView) holder.getView(R.id.genius_bean);
            TextView rewardView = (TextView) holder.getView(R.id.reward_bean);
            beanView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.yellow_jinbi), null);
            rewardView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        holder.setText(R.id.reward_bean,reward);
    }
}
