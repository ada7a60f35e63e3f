/*
 * Drives the game home list: adapter position 0 is drawn as a header bound through GameHeadHolder,
 * and every later position as a game row bound through GameItemHolder. Both kinds read their data
 * from the same mListMap at the raw adapter position, so the first map of that list is the
 * header's data. Each row also gets a click listener built from its adlink value, which opens
 * GameHtmlActivity only when that value is non-empty. Failures while binding or clicking are
 * logged through Tools rather than thrown.
 */
package com.obdetec.mrd.adapters.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.gameAad.GameHtmlActivity;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.viewholders.game.GameHeadHolder;
import com.obdetec.mrd.viewholders.game.GameItemHolder;
import com.velsavan.basepackage.BaseRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 类的描述：游戏主页列表
 **/
public class GameHomeRecyclerAdapter extends BaseRecyclerViewAdapter {

    public GameHomeRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and getResourceLayoutId; the
     * three must agree on them.
     */
    private final int HEAD_VIEW = 0;
    private final int NORMAL = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the itemView of the base holder is kept and rewrapped in the holder class for the
        // view type; any other type keeps the base holder, which setRecyclerViewValue skips.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == HEAD_VIEW) {
            return new GameHeadHolder(holder.itemView, mContext);
        } else if (viewType == NORMAL) {
            return new GameItemHolder(holder.itemView, mContext);
        }
        return holder;
    }


    @Override
    protected void setRecyclerViewValue(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof GameHeadHolder) {
                Map<String, Object> valueMap = mListMap.get(position);
                ((GameHeadHolder) holder).setDataHolder(valueMap);
            } else if (holder instanceof GameItemHolder) {
                Map<String, Object> valueMap = mListMap.get(position);
                ((GameItemHolder) holder).setDataHolder(valueMap);
                // The link is read as a string through Tools, and EventOnclick opens nothing when
                // that string is empty.
                String clickEvent = Tools.getInstance().getString(valueMap.get("adlink"));
                holder.itemView.setOnClickListener(new EventOnclick(clickEvent));
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private class EventOnclick implements View.OnClickListener {

        private String clickEvent;

        public EventOnclick(String clickEvent) {
            this.clickEvent = clickEvent;
        }

        @Override
        public void onClick(View v) {
            try {
                if (!TextUtils.isEmpty(clickEvent)) {
                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("url", clickEvent);
                    valueMap.put("platform", "xw");
                    Tools.getInstance().intoParamIntent(mContext, GameHtmlActivity.class, valueMap);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_VIEW;
        }
        return NORMAL;
    }

    @Override
    protected int getResourceLayoutId(int viewType) {
        if (viewType == HEAD_VIEW) {
            return R.layout.game_home_head_item;
        }
        return R.layout.game_home_list_item;
    }
}
