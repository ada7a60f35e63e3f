/*
 * Binds game entries (icon, title, slogan, reward) into adapter_games_common rows of a
 * CommonRecyclerAdapter and makes each row open the entry's url through AgreementToJumpUtil.
 * convert routes every row through setJXWData, whatever mType holds. The three-argument
 * constructor also reads a stored token and the uid from preferences. The two-argument constructor
 * leaves them null and mType at "normal".
 */
package com.obdetec.mrd.adapters.game;

import android.content.Context;
import android.widget.ImageView;

import com.android.library.refresh.adapter.CommonRecyclerAdapter;
import com.android.library.refresh.adapter.ViewHolder;
import com.android.library.util.Utils;
import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

/**
 * <p>描述：常规游戏-适配器</p>
 */
public class GameCommonAdapter extends CommonRecyclerAdapter<Map<String,Object>> {
    private String mType = "normal";
    private String uToken;
    private String mId;
    public GameCommonAdapter(Context context, List<Map<String, Object>> s) {
        super(context, s, R.layout.adapter_games_common);
    }

    /**
     * This chains to the two-argument constructor first, so the layout is set before the type and
     * stored ids are read.
     */
    public GameCommonAdapter(Context context, List<Map<String, Object>> s, String type) {
        this(context,s);
        mType = type;
        uToken = Utils.getData("jxw_utoken_tag");
        mId = SharePreUtil.getString(context,"uid");
    }

    public void setType(String type) {
        this.mType = type;
    }

    private final String jxwLabel = "聚享玩";
    private final String xwLabel = "闲玩";

    @Override
    public void convert(ViewHolder holder, Map<String,Object> map, int position) {
        setJXWData(holder, map,position);
    }

    /**
     * Each field is read from the map through Tools.getString before being set on its view. A
     * thrown exception is printed and stops binding, leaving later fields of that row as they
     * were.
     */
    private void setJXWData(ViewHolder holder, Map<String,Object> map, int position) {
        try {
            String strIcon = Tools.getInstance().getString(map.get("icon"));
            ImageView imageGame = (ImageView) holder.getView(R.id.game_img);
            Utils.glideLoadImg(mContext, 8,strIcon,imageGame,R.mipmap.defaultpic230px);

            String title = Tools.getInstance().getString(map.get("title"));
            holder.setText(R.id.game_name, title);

            String slogan = Tools.getInstance().getString(map.get("slogan"));
            holder.setText(R.id.game_msg, slogan);

            String reward = Tools.getInstance().getString(map.get("reward"));
            holder.setText(R.id.game_reward, reward);

            // The url is captured per row, so a click opens the link of the row that was bound,
            // not a later one.
            final String url = Tools.getInstance().getString(map.get("url"));
            holder.setOnItemClickListener((view) -> {
                AgreementToJumpUtil.jump(mContext,url);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the same fields and click behaviour as setJXWData.
     */
    private void setXWData(ViewHolder holder, Map<String,Object> map, int position) {
        try {

            String strIcon = Tools.getInstance().getString(map.get("icon"));
            ImageView imageGame = (ImageView) holder.getView(R.id.game_img);
            Utils.glideLoadImg(mContext, 8,strIcon,imageGame,R.mipmap.defaultpic230px);

            String title = Tools.getInstance().getString(map.get("title"));
            holder.setText(R.id.game_name, title);

            String slogan = Tools.getInstance().getString(map.get("slogan"));
            holder.setText(R.id.game_msg, slogan);

            String reward = Tools.getInstance().getString(map.get("reward"));
            holder.setText(R.id.game_reward, reward);

            final String url = Tools.getInstance().getString(map.get("url"));
            holder.setOnItemClickListener((view) -> {
                AgreementToJumpUtil.jump(mContext,url);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
