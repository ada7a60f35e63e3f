/*
 * Header for a platform page, with four parts: a title and background chosen from a platform code,
 * a search box that opens SearchTypeActivity, a horizontally scrolling row of JWTextView tabs, and
 * a link to a ViewPager. setPlatformValue builds the tabs from maps. A tapped tab reports back
 * through messageListener, which moves the pager to that tab's tag. updateChangeType works the
 * other way and selects the tab at a pager position. setmViewPager must be called before any tab
 * is tapped, because messageListener uses the pager directly.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.widget.MyHorizontalScrollView;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.search.SearchTypeActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

import java.util.List;
import java.util.Map;

public class PlatformHeadView extends BaseLinearLayout implements EventNotificationListener {

    /**
     * 核心背景
     */
    private RelativeLayout mLayout;

    /**
     * 对应的平台title
     */
    private TextView mPlatformTitle;

    /**
     * 搜索框
     */
    private TextView mSearchEdit;

    /**
     * 搜索按钮
     */
    private TextView mSearchBtn;

    /**
     * 核心view
     */
    private MyHorizontalScrollView mMyHorizontalScrollView;

    /**
     * 装载JWTextView的layout
     */
    private LinearLayout mHorScrollLayout;

    /**
     * 绑定的viewpage
     */
    private ViewPager mViewPager;

    public void setmViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    public PlatformHeadView(Context context) {
        this(context, null);
    }

    public PlatformHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlatformHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Fields are assigned in order. If one lookup throws, the exception is only logged and
        // every later field stays null.
        try {
            mLayout = (RelativeLayout) findViewById(R.id.id_layout);
            mPlatformTitle = (TextView) findViewById(R.id.id_platformTitle);
            mSearchEdit = (TextView) findViewById(R.id.id_searchEdit);
            mSearchBtn = (TextView) findViewById(R.id.id_searchBtn);
            mMyHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_myHorizontalScrollView);
            mHorScrollLayout = (LinearLayout) findViewById(R.id.id_horScrollLayout);

            //设置搜索区域的点击事件
            mSearchEdit.setOnClickListener(this);
        }catch (Exception ex){
            Tools.getInstance().printLog(ex);
        }
    }

    /**
     * 填充平台title的描述以及对应的背景色
     *
     * @param platform
     */
    public void setmPlatformTitleValue(String platform) {

        try {

            //如果数值不合法 直接返回
            if (TextUtils.isEmpty(platform)) {
                return;
            }

            // The code is compared as a string against each constant joined with an empty string,
            // so callers pass the constant's text form. An unmatched code leaves title and
            // background unchanged.
            if (platform.equals(Constants.platform.tb + "")) {
                mPlatformTitle.setText(R.string.tb_shop_mall);
                mLayout.setBackgroundResource(R.drawable.tb_platform_bg);
            } else if (platform.equals(Constants.platform.jd + "")) {
                mPlatformTitle.setText(R.string.jd_shop_mall);
                mLayout.setBackgroundResource(R.drawable.jd_platform_bg);
            } else if (platform.equals(Constants.platform.pdd + "")) {
                mPlatformTitle.setText(R.string.pdd_shop_mall);
                mLayout.setBackgroundResource(R.drawable.pdd_platform_bg);
            }

        } catch (Exception ex) {

            Tools.getInstance().printLog(ex);
        }

    }

    /**
     * 填充平台数据
     *
     * @param dispArr
     */
    public void setPlatformValue(List<Map<String, Object>> dispArr) {

        try {

            //lastJWTEXTView
            JWTextView lastJWTEXTView = null;

            // Each call appends tabs after any existing children. Child index equals list index
            // only when the row starts empty.
            if(dispArr != null && dispArr != null && dispArr.size() > 0){

                for(int index = 0; index < dispArr.size(); index ++){

                    //获取对应的平台
                    Map<String,Object> map = dispArr.get(index);

                    String opt_name = Tools.getInstance().getString(map.get("opt_name"));
                    String opt_id = Tools.getInstance().getString(map.get("opt_id"));

                    // Each tab keeps its list position as its tag, and messageListener later hands
                    // that tag to the ViewPager. The dispArr order must therefore match the
                    // pager's page order.
                    JWTextView tb = new JWTextView(mContext);
                    tb.setText(opt_name);
                    tb.setScrollView(mMyHorizontalScrollView);
                    tb.setOnClickListener(tb);
                    tb.setmTag(index);
                    tb.setOpt_id(opt_id);

                    mHorScrollLayout.addView(tb);

                    // Only the tab at index 0 is marked selected and stored. lastJWTEXTView is
                    // never reassigned after that, so every tab, the third one for example,
                    // receives the first tab as its last reference.
                    if(index == 0){
                        tb.updateOnChange();
                        lastJWTEXTView = tb;
                    }

                    tb.setmListener(this);
                    tb.getmImageView().setPadding(0,getResources().getDimensionPixelOffset(R.dimen.space_3dp),0,0);
                    tb.setmLastJWTextView(lastJWTEXTView);
                }
            }

        } catch (Exception ex) {

            Tools.getInstance().printLog(ex);
        }

    }

    @Override
    public int getResourceId() {
        return R.layout.platform_head_view;
    }

    /**
     * 按ViewPage的位置切换选中项
     *
     * @param tag
     */
    public void updateChangeType(int tag) {

        try {

            // tag is a child index in the tab row; pager position 2 selects the third tab. An
            // out-of-range position gives null, and the resulting exception is only logged.
            JWTextView jwTextView = (JWTextView) mHorScrollLayout.getChildAt(tag);
            jwTextView.updateJWTextView(jwTextView);

        } catch (Exception ex) {

            Tools.getInstance().printLog(ex);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // After the base class handling, only the search box id is acted on; other ids do nothing
        // here.
        switch (view.getId()) {
            case R.id.id_searchEdit:

                try {
                    //进入搜索选择页面
                    Tools.getInstance().intoIntent(mContext, SearchTypeActivity.class);
                } catch (Exception ex) {
                    Tools.getInstance().printLog(ex);
                }

                break;
        }

    }

    @Override
    public void messageListener(Object... object) {

        try {

            if (object != null && object.length > 0) {
                // The first argument is treated as the tapped tab, and its tag becomes the pager's
                // current item.
                JWTextView jwTextView = (JWTextView) object[0];
                mViewPager.setCurrentItem(jwTextView.getmTag());
            }

        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }

    }

}
