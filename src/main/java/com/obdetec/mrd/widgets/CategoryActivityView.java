/*
 * Groups several promotional blocks into one home-screen view: a grid of category icons in a
 * FlowLayout, a ZeroTitleView, an upgrade image area, a two-image block and a three-image club
 * block. Each block is filled by its own public setter from a JSON string passed in by the caller.
 * Most setters hide their block on empty input and catch and log errors. Taps lead to
 * AgreementToJumpUtil, to activity intents through Tools, to TbkTools web views, or to BuildTools
 * events, and small inner listener classes keep the data for each item. The setters do not depend
 * on each other and can be called again to refresh a block.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdetec.mrd.activity.zero.ZeroListActivity;
import com.obdetec.mrd.activity.zero.ZeroNewListActivity;
import com.obdetec.mrd.adapters.GoodsDetailTopAdapter;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.tools.tbk.TbkTools;
import com.obdetec.mrd.views.FlowLayout;
import com.velsavan.utils.ImgUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/*
 * 首页商品分类第一Item里活动
 * */
public class CategoryActivityView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    //拼多多商品列表分类
    private FlowLayout m_flowLayout;
    //加入升级专区
    private ImageView mUpgradeImg1;
    private ImageView mUpgradeImg2;
    //一元 9.9 专区
    private TextView m_selectionTextView;
    //进入专区
    private ZeroTitleView mZeroTitleView;
    private RelativeLayout mUpgradeLayout;

    //天猫超市
    private LinearLayout mTianmaoLayout;
    private ImageView mTianmaoImg1;
    private ImageView mTianmaoImg2;

    private LinearLayout id_funGameClubLayout;
    private ImageView id_clubLeftImg;
    private ImageView id_clubRightTopImg;
    private ImageView id_clubRightBottomImg;

    private List<Map<String, Object>> mMapList;
    private int mScrollPosition = 0;

    public CategoryActivityView(Context context) {
        this(context, null);
    }

    public CategoryActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All setup sits in one try block. If inflation or a lookup fails, the stack trace is printed
     * and the remaining fields stay null, and the later setters then throw inside their own catch
     * blocks.
     */
    public CategoryActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mContext = context;
            LayoutInflater.from(context).inflate(R.layout.category_activity_view, this, true);

            m_flowLayout = (FlowLayout) findViewById(R.id.id_flowLayout);
            mUpgradeImg1 = (ImageView) findViewById(R.id.id_upgradeImg1);
            mUpgradeImg2 = (ImageView) findViewById(R.id.id_upgradeImg2);
            m_selectionTextView = (TextView) findViewById(R.id.id_selectionTextView);
            mZeroTitleView = (ZeroTitleView) findViewById(R.id.id_zeroTitleView);
            mUpgradeLayout = (RelativeLayout) findViewById(R.id.id_upgradeLayout);
            mTianmaoLayout = (LinearLayout) findViewById(R.id.id_tianmaoLayout);
            mTianmaoImg1 = (ImageView) findViewById(R.id.id_tianmaoImg1);
            mTianmaoImg2 = (ImageView) findViewById(R.id.id_tianmaoImg2);

            id_funGameClubLayout = (LinearLayout) findViewById(R.id.id_funGameClubLayout);
            id_clubLeftImg = (ImageView) findViewById(R.id.id_clubLeftImg);
            id_clubRightTopImg = (ImageView) findViewById(R.id.id_clubRightTopImg);
            id_clubRightBottomImg = (ImageView) findViewById(R.id.id_clubRightBottomImg);

            // Html.fromHtml renders the markup stored in the string resource.
            m_selectionTextView.setText(Html.fromHtml(getResources().getString(R.string.day_selection_update)));
            mAdapter = new GoodsDetailTopAdapter(mContext,true);
            mExecutorSer = Executors.newScheduledThreadPool(1);
            mGson = new Gson();

            // The upgrade block starts hidden and is only shown once setZeroData receives a
            // non-empty array. Both clickable blocks are routed to this class's onClick.
            mUpgradeLayout.setVisibility(View.GONE);
            mUpgradeLayout.setOnClickListener(this);
            mZeroTitleView.setOnClickListener(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the map of one category item and reads its jump_url and title only when the item is
     * tapped, then passes them to AgreementToJumpUtil with this view's context.
     */
    private class ChannelTypeClick implements OnClickListener
    {
        Map<String, Object> mMap;
        public ChannelTypeClick(Map<String, Object> map){
            mMap = map;
        }
        @Override
        public void onClick(View v) {
            try {
                String jump_url = Tools.getInstance().getString(mMap.get("jump_url"));
                String title = Tools.getInstance().getString(mMap.get("title"));
                AgreementToJumpUtil.jump(mContext, jump_url, title);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    /*
    * 根据传递进来的 JSON 字符串重新设置分类列表UI
    * */
    public void setCategoryFlowLayoutData(String jsonArray){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // By default each item gets a quarter of the screen width. With more than 4 items whose
        // count is not a multiple of 4, it gets a fifth instead. On a 1080 px wide screen, 8 items
        // are 270 px each, 6 items are 216 px each, and 3 items stay at 270 px.
        int itemWidth = (dm.widthPixels - 0) / 4;
        try
        {
            // Old items are cleared first, so calling this again replaces the grid instead of
            // adding to it.
            if (m_flowLayout.getChildCount() > 0) m_flowLayout.removeAllViews();
            List<Map<String, Object>> mMap = JsonConvertor.jsonArray2List(jsonArray);
            if (mMap != null && mMap.size() > 4 && mMap.size() % 4 != 0) {
                itemWidth = (dm.widthPixels - 0) / 5;
            }
            // If jsonArray2List returned null, the size() call here throws; the catch below prints
            // it and the grid stays empty.
            for (int j = 0; j < mMap.size(); j++)
            {
                Map<String, Object> mTem = mMap.get(j);
                String titleStr = Tools.getInstance().getString(mTem.get("title"));
                String imgIcon = Tools.getInstance().getString(mTem.get("icon"));

                ImageText imageText = new ImageText(mContext);
                // A weight of 0 keeps each item at exactly itemWidth.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT, 0);
                imageText.setLayoutParams(params2);
                imageText.getmTextView().setPadding(0,getResources().getDimensionPixelOffset(R.dimen.space_4dp),0,0);
                imageText.getmTextView().setText(titleStr);

                ViewGroup.LayoutParams p = imageText.getmImgView().getLayoutParams();
                // The icon is forced into a square whose side is space_42dp in pixels. The max
                // width and height are set to the same value.
                int custom = Tools.getInstance().getDimension(mContext, R.dimen.space_42dp);
                p.width = custom;
                p.height = custom;
                imageText.getmImgView().setLayoutParams(p);
                imageText.getmImgView().setMaxWidth(custom);
                imageText.getmImgView().setMaxHeight(custom);

                Utils.glideLoadImg(mContext, 0, imgIcon, imageText.getmImgView(), R.mipmap.defaultpic230px);
                imageText.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.space_13dp),0,getResources().getDimensionPixelOffset(R.dimen.space_13dp));
                // Each item gets its own ChannelTypeClick with its own map, so a tap opens that
                // item's link.
                imageText.setOnClickListener(new ChannelTypeClick(mTem));
                m_flowLayout.addView(imageText);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
    * 加入升级专区和进入专区HTML内容
    * */
    public void setZeroData(String zeroJson, String upgradeJson){
        try {
            // The text "[]" is treated as empty, just like null or "", and hides the
            // ZeroTitleView.
            if(!TextUtils.isEmpty(zeroJson) && !zeroJson.equals("[]")){
                mZeroTitleView.setZeroTitleValue(zeroJson);
                mZeroTitleView.setVisibility(VISIBLE);
            } else {
                mZeroTitleView.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(upgradeJson)){
                // upgradeJson must be a JSON array of strings, and each string is passed to
                // ImageLoader as an image URI. An empty array hides the block.
                String[] advertArray = mGson.fromJson(upgradeJson,String[].class);
                if(advertArray != null && advertArray.length > 0){
                    mUpgradeLayout.setVisibility(VISIBLE);
                    int roundPixel = Tools.getInstance().getDimension(mContext,R.dimen.space_2dp);
                    // One set of display options with 2dp rounding and a placeholder is built and
                    // used for both images.
                    DisplayImageOptions options = ImgUtils.mDisplayImageOptions(mContext, roundPixel, R.mipmap.defaultpic230px);
                    // Only the first two entries are shown. At index 2 the method returns, so for
                    // three URLs the first and second are loaded and the third is never read.
                    for(int i = 0 ; i < advertArray.length; i ++){
                        if(i == 0){
                            ImageLoader.getInstance().displayImage(advertArray[i], mUpgradeImg1, options);
                        } else if (i == 1){
                            ImageLoader.getInstance().displayImage(advertArray[i], mUpgradeImg2, options);
                        } else {
                            return;
                        }
                    }
                } else {
                    mUpgradeLayout.setVisibility(GONE);
                }
            } else {
                mUpgradeLayout.setVisibility(GONE);
            }
        } catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /*
    * 展示天猫超市活动广告
    * */
    public void setTianmaoData(String jsonstr){
        try {
            // The layout is shown before parsing; a parse failure is logged and hides it again.
            // The whole block opens url1, while each image opens url2 or url3
            // and takes the tap for itself.
            if(!TextUtils.isEmpty(jsonstr)){
                mTianmaoLayout.setVisibility(VISIBLE);
                // jsonstr must be a JSON object. A missing url1, url2 or url3 key is passed
                // through Tools.getString before it reaches its TianmaoClick.
                Map<String,Object> map = JsonConvertor.getMap(jsonstr);
                String url1 = Tools.getInstance().getString(map.get("url1"));
                String url2 = Tools.getInstance().getString(map.get("url2"));
                String url3 = Tools.getInstance().getString(map.get("url3"));
                mTianmaoLayout.setOnClickListener(new TianmaoClick(url1));
                mTianmaoImg1.setOnClickListener(new TianmaoClick(url2));
                mTianmaoImg2.setOnClickListener(new TianmaoClick(url3));
            } else {
                mTianmaoLayout.setVisibility(GONE);
            }
        } catch (Exception e){
            Tools.getInstance().printLog(e);
            // The null check covers the case where the constructor failed before it assigned this
            // field.
            if (mTianmaoLayout != null) mTianmaoLayout.setVisibility(GONE);
        }
    }

    /*
    * 展示趣享玩俱乐部数据
    * */
    public void setFunGameClub(String jsonstr){
        try {
            // Shown before parsing, as in setTianmaoData. Each of the three entries is itself a
            // JSON string that is parsed a second time; if any step throws, the rest is skipped,
            // the error is logged and the block is hidden.
            if(!TextUtils.isEmpty(jsonstr) && !jsonstr.equals("[]")){
                id_funGameClubLayout.setVisibility(VISIBLE);
                Map<String, Object> map = JsonConvertor.getMap(jsonstr);
                String leftTitle = Tools.getInstance().getString(map.get("left_banner"));
                String topTitle = Tools.getInstance().getString(map.get("right_top"));
                String bottomTitle = Tools.getInstance().getString(map.get("right_bottom"));
                Map<String,Object> leftBanner = JsonConvertor.getMap(leftTitle);
                Map<String,Object> rightTop = JsonConvertor.getMap(topTitle);
                Map<String,Object> rightBottom = JsonConvertor.getMap(bottomTitle);
                String leftUrl = Tools.getInstance().getString(leftBanner.get("img"));
                String topUrl = Tools.getInstance().getString(rightTop.get("img"));
                String bottomUrl = Tools.getInstance().getString(rightBottom.get("img"));
                // Glide loads each entry's img URL into its slot, tied to this view's context.
                Glide.with(mContext).load(leftUrl).into(id_clubLeftImg);
                Glide.with(mContext).load(topUrl).into(id_clubRightTopImg);
                Glide.with(mContext).load(bottomUrl).into(id_clubRightBottomImg);

                // Each image keeps the whole parsed entry map, because its click_event is only
                // read when the image is tapped.
                id_clubLeftImg.setOnClickListener(new FunGameClub(leftBanner));
                id_clubRightTopImg.setOnClickListener(new FunGameClub(rightTop));
                id_clubRightBottomImg.setOnClickListener(new FunGameClub(rightBottom));
            } else {
                id_funGameClubLayout.setVisibility(GONE);
            }
        } catch (Exception e){
            Tools.getInstance().printLog(e);
            if (id_funGameClubLayout != null) id_funGameClubLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The upgrade area opens ZeroNewListActivity and the ZeroTitleView opens ZeroListActivity,
        // both through Tools.intoIntent with this view's context.
        switch (v.getId()){
            case R.id.id_upgradeLayout:
                Tools.getInstance().intoIntent(mContext,ZeroNewListActivity.class);
                break;

            case R.id.id_zeroTitleView:
                Tools.getInstance().intoIntent(mContext,ZeroListActivity.class);
                break;
        }
    }

    /**
     * Holds one URL and opens it through TbkTools on tap. The context is cast to Activity, so a
     * view built with any other context throws here, and the error is logged.
     */
    private class TianmaoClick implements OnClickListener {
        private String url;
        public TianmaoClick(String url){
            this.url = url;
        }
        @Override
        public void onClick(View v) {
            try {
                TbkTools.getInstance().openH5TbkWebview((Activity)mContext,url,null);
            } catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    /**
     * "click_event" holds another JSON string, which is parsed on every tap and passed to
     * BuildTools. A null map is ignored and errors are logged.
     */
    private class FunGameClub implements OnClickListener {
        private Map<String, Object> map;
        public FunGameClub(Map<String,Object> map){
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            try {
                if(map != null){
                    String event = Tools.getInstance().getString(map.get("click_event"));
                    Map<String,Object> clickMap = JsonConvertor.getMap(event);
					BuildTools.getInstance().eventFunction(mContext,clickMap);
                }
            } catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    private ScheduledExecutorService mExecutorSer;

    private GoodsDetailTopAdapter mAdapter;

    /**
     * Created in the constructor and read by setZeroData to parse the list of upgrade images.
     */
    private Gson mGson;
}
