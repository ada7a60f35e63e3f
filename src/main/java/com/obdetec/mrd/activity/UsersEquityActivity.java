/*
 * Shows a fixed list of benefit items whose text, icons and colours come from parallel arrays of
 * resource ids. The shared Constants flag USER_EQUITY_ISSHOPOWNER_TYPE picks which arrays are used
 * and how many items appear. initData reads that flag, builds the list through updateUserEquity,
 * and sets the title, title image and member button to match. In member mode the button opens the
 * gift screen; in shop-owner mode it is hidden.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.personcenter.MyGiftActivity;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.UserEquityListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersEquityActivity extends MRDActivity{

    private ActionBar m_actionBar;

    private UserEquityListView m_userEquityListView;

    private Button m_memberButton;

    /**
     * Index i of each array below describes item i, so every array needs at least six entries in
     * the same order. updateUserEquity reads indexes 0 to 5 in shop-owner mode and 0 to 3 in
     * member mode; the sixth background differs from the first five.
     */
    private int equityImgBgArr[] = new int[]{R.drawable.circle_c38d5c_fff9f1_bg, R.drawable.circle_c38d5c_fff9f1_bg, R.drawable.circle_c38d5c_fff9f1_bg, R.drawable.circle_c38d5c_fff9f1_bg,R.drawable.circle_c38d5c_fff9f1_bg, R.drawable.circle_999_color_bg};

    private int equityImgIconArr[] = new int[]{R.mipmap.icon_100money, R.mipmap.icon_100rebate, R.mipmap.icon_100jinbi, R.mipmap.icon_100kecheng,  R.mipmap.icon_100dianpu, R.mipmap.icon_100expect};

    /**
     * Member counterparts of the icon, name and introduction arrays; the background and
     * name-colour arrays serve both modes.
     */
    private int equityMemberImgIconArr[] = new int[]{R.mipmap.icon_1000coin, R.mipmap.icon_100rebate, R.mipmap.icon_100jinbi, R.mipmap.icon_100kecheng, R.mipmap.icon_100dianpu,  R.mipmap.icon_100expect};

    private int equityNameArr[] = new int[]{R.string.cash_award, R.string.goods_rebate, R.string.coin_conversion, R.string.business_free_school, R.string.get_shop, R.string.coming_soon};

    private int equityMemberNameArr[] = new int[]{R.string.coin_reward, R.string.goods_rebate_40, R.string.coin_conversion_40, R.string.business_free_school, R.string.get_shop, R.string.coming_soon};

    private int equityIntroduceArr[] = new int[]{R.string.friend_upgrade_shop_owner, R.string.buy_promote, R.string.coin_money_cash, R.string.you_exclusive_mentor, R.string.get_more_revenue, R.string.development_more_revenue};

    private int equityMemberIntroduceArr[] = new int[]{R.string.friend_upgrade_shop_owner, R.string.buy_promote, R.string.do_tasks_cash_change, R.string.access_free_courses, R.string.get_more_revenue, R.string.development_more_revenue};

    private int equityNameColorArr[] = new int[]{R.color.color_e6a56d,R.color.color_e6a56d,R.color.color_e6a56d,R.color.color_e6a56d,R.color.color_e6a56d,R.color.color_999};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_equity);
        ToolBarUtils.setStatusTextColor(true, this);
        // initView runs first because initData and initEvent use the views it finds.
        initView();

        initData();

        initEvent();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
        m_userEquityListView = (UserEquityListView) findViewById(R.id.id_userEquityListView);
        m_memberButton = (Button) findViewById(R.id.id_memberButton);
    }

    @Override
    protected void initData() {
        super.initData();

        setStatusBarColor(R.color.white);

        // A true flag builds six shop-owner items, a false one four member items.
        updateUserEquity(Constants.getInstance().USER_EQUITY_ISSHOPOWNER_TYPE);

        if(Constants.getInstance().USER_EQUITY_ISSHOPOWNER_TYPE){
            m_memberButton.setVisibility(View.GONE);
            m_actionBar.setActionBarTextView(getResources().getString(R.string.shop_owner_equity));
        }else{
            m_actionBar.setActionBarTextView(getResources().getString(R.string.member_equity));
            // Only member mode replaces the list's title image; shop-owner mode keeps the one the
            // list view already has.
            m_userEquityListView.getM_titleImg().setImageResource(R.mipmap.font_chaojihuiyuantequna);
        }

        // The list's equity section is hidden in both modes.
        m_userEquityListView.getM_equitylayout().setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_memberButton.setOnClickListener(this);
    }

    //更新用户权益信息
    private void updateUserEquity(boolean isShopOwner){

        // Number of items: 6 for shop owners, 4 for members. Example: a member gets items 0 to 3,
        // so the index-5 entry with the color_999 name and different background never appears for
        // members.
        int  nums = 6;
        if(!isShopOwner){
            nums = 4;
        }

        List<Map<String,Object>>  itemList = new ArrayList<>();

        for(int i=0; i<nums; i++){
            // Each item maps fixed keys to int resource ids; the keys ending in Url hold drawable
            // or mipmap ids, not addresses.
            Map<String,Object> map = new HashMap<>();

            map.put("imgBgUrl",equityImgBgArr[i]);

            if(isShopOwner){
                map.put("equityName",equityNameArr[i]);
                map.put("equityIntroduce",equityIntroduceArr[i]);
                map.put("imgIconUrl",equityImgIconArr[i]);
            }else{
                map.put("equityName",equityMemberNameArr[i]);
                map.put("equityIntroduce",equityMemberIntroduceArr[i]);
                map.put("imgIconUrl",equityMemberImgIconArr[i]);
            }

            // Name colours are shared by both modes: items 0 to 4 use color_e6a56d and item 5 uses
            // color_999.
            map.put("equityNameColor",equityNameColorArr[i]);
            itemList.add(map);
        }

        m_userEquityListView.setListData(itemList);

    }


    @Override
    protected void serviceJsonData(String resultJson) {
        super.serviceJsonData(resultJson);
    }

    @Override
    public void onRequestSuccess(String resultJson) {
        super.onRequestSuccess(resultJson);
    }

    @Override
    public void onRequestFail(String message, int requestCode) {
        super.onRequestFail(message, requestCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Reachable only in member mode, because initData hides this button for shop owners.
            case R.id.id_memberButton:
                //进入我的礼品
                Tools.getInstance().intoIntent(this, MyGiftActivity.class);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
