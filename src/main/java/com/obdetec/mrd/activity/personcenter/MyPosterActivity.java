/*
 * Shows the user's invite code and a swipeable carousel of poster cards loaded from the server,
 * and shares or saves whichever poster is on screen. initData reads the "pidCode" and optional
 * "cid" intent extras, shows the code, styles the pager and sends a request to "api/poster". The
 * reply reaches onRequestSuccess, which hands it to serviceJsonData; that rebuilds mFragmentList
 * with one MyPostFragment per entry of the "list" field and attaches a new adapter. A click on one
 * of the three share targets sets share_media and then calls startSharePoster, which passes that
 * target to the fragment at the pager's current index. initView must run before initData and
 * initEvent, because both use the views it looks up.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.entity.PostEntity;
import com.obdetec.mrd.fragment.MyPostFragment;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.CardTransformer;
import com.obdetec.mrd.tools.JsonUtils;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.views.CardViewPager;
import com.obdetec.mrd.widgets.ImageText;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 分享海报  --- 我的海报
 */
public class MyPosterActivity extends MRDActivity {
    /**
     * Tag passed to Tools.myLog for this screen's log lines.
     */
    public final String TAG = "MyPosterActivity";

    //我的二维码编号
    private TextView m_inviteNumberView;
    /**
     * Copies mPidCode, not the text shown in m_inviteNumberView, to the clipboard.
     */
    private Button m_copyButton;
    private CardViewPager m_viewPager;
    private ImageText m_wechatFriendView, m_wechatCircleView, m_savePicView;

    private FragmentAdapter mAdapter;
    /**
     * Holds one MyPostFragment per poster, in server order, so a list index equals a pager
     * position; startSharePoster relies on this.
     */
    private ArrayList<Fragment> mFragmentList;

    private Gson mGson;
    /**
     * Taken from the "pidCode" extra and may be null; the copy action uses it without a check.
     */
    private String mPidCode;

    //平台类型   WEIXIN,分享到微信好友
    private SHARE_MEDIA share_media;

    //进度框显示
    private final int PROGRESS_SHOW = 10000;
    private final int PROGRESS_HIDE = 10001;

    /**
     *处理Handler的msg信息
     */
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // PROGRESS_SHOW and PROGRESS_HIDE only toggle the inherited mLoadingBar, so the null check
        // skips them when no loading bar exists.
        switch (msg.what) {
            case PROGRESS_SHOW://进度框显示
                if(null!=mLoadingBar){
                    mLoadingBar.showProgressBar();
                }
                break;
            case PROGRESS_HIDE://进度框隐藏
                if(null!=mLoadingBar){
                    mLoadingBar.dismiss();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_poster);
        ToolBarUtils.setStatusTextColor(true,this);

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

        m_inviteNumberView = (TextView) findViewById(R.id.id_inviteNumberView);
        m_copyButton = (Button) findViewById(R.id.id_copyButton);

        m_viewPager = (CardViewPager) findViewById(R.id.id_viewPager);
        m_wechatFriendView = (ImageText) findViewById(R.id.id_wechatFriendView);
        m_wechatCircleView = (ImageText) findViewById(R.id.id_wechatCircleView);
        m_savePicView = (ImageText) findViewById(R.id.id_savePicView);
    }

    @Override
    protected void initData() {
        super.initData();

        // TextUtils.isEmpty treats both a missing extra (null) and "" as empty, so the view then
        // keeps its layout text.
        mPidCode=getIntent().getStringExtra("pidCode");

        if(!TextUtils.isEmpty(mPidCode)){
            m_inviteNumberView.setText(mPidCode);
        }

        //设置viewpager滑动的样式
        m_viewPager.setPageTransformer(true, new CardTransformer(180, 0.1f));
        //设置左右间距
        m_viewPager.setCardMargin(-5.0f);
        //设置上下间距
        m_viewPager.setCardPadding(15.0f);

        // Created before the request is sent so that serviceJsonData always has a list to add to.
        mFragmentList = new ArrayList<>();
        mGson = new Gson();

        String cid = getIntent().getStringExtra("cid");
        // Sets cid only when the extra is non-empty; otherwise httpParamsEntity keeps whatever cid
        // it already had.
        if (!TextUtils.isEmpty(cid)) {
            httpParamsEntity.setCid(cid);
        }
        // Passes this activity as the callback, so the result comes back through onRequestSuccess
        // or onRequestFail.
        HttpRequest.requestHttpParams(httpParamsEntity, "api/poster", this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        m_copyButton.setOnClickListener(this);
        m_wechatFriendView.setOnClickListener(this);
        m_wechatCircleView.setOnClickListener(this);
        m_savePicView.setOnClickListener(this);
    }

    /**
     * 服务器返回成功数据
     *
     * @param response
     */
    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        // An empty reply is ignored, leaving any posters already shown in place.
        if(!TextUtils.isEmpty(response)){
            serviceJsonData(response);
        }
    }

    /**
     * 服务器返回失败数据
     *
     * @param response
     * @param type
     */
    @Override
    public void onRequestFail(String response, int type) {
        super.onRequestFail(response, type);
    }

    /**
     * 服务器返回数据处理
     *
     * @param response
     */
    @Override
    protected void serviceJsonData(String response) {
        super.serviceJsonData(response);
        try {

            // Clears the list so that a second reply replaces the pages instead of adding to them.
            if(mFragmentList!=null&&mFragmentList.size()>0){
                mFragmentList.clear();
            }

            if(!TextUtils.isEmpty(response)){

                Tools.getInstance().myLog(TAG,"serviceJsonData "+response);

                // For example, a "list" with three entries gives three fragments on pages 0 to 2,
                // each built from its entry's getJsonStr().
                ArrayList<PostEntity> postEntityList= (ArrayList<PostEntity>) JsonUtils.bindDataList(JsonUtils.getValue(response,"list"),PostEntity.class);

                // If binding returns null, the list stays cleared and the pager keeps the adapter
                // it already had.
                if(postEntityList!=null){
                    for(int i=0;i<postEntityList.size();i++){
                        MyPostFragment myPostFragment= MyPostFragment.getInstance(postEntityList.get(i).getJsonStr());
                        mFragmentList.add(myPostFragment);
                    }

                    // A fresh adapter is built for every reply, over the same list object.
                    mAdapter=new FragmentAdapter(getSupportFragmentManager(),mFragmentList);
                    m_viewPager.setAdapter(mAdapter);
                }

            }
        } catch (Exception e) {
            // Any parsing error is printed and swallowed, so the pager keeps the pages built
            // before the error.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.id_copyButton:
                Tools.getInstance().copyClipData(this,mPidCode,true);
                break;
            case R.id.id_wechatFriendView:
                share_media=SHARE_MEDIA.WEIXIN;
                startSharePoster();
                break;
            case R.id.id_wechatCircleView:
                share_media=SHARE_MEDIA.WEIXIN_CIRCLE;
                startSharePoster();
                break;
            case R.id.id_savePicView:
                // GENERIC is the target used for the save-picture button.
                share_media=SHARE_MEDIA.GENERIC;
                startSharePoster();
                break;
        }
    }

    /**
     * 开始执行分享海报事件
     */
    public void startSharePoster(){
        Tools.getInstance().myLog(TAG,"startSharePoster");
        // Does nothing until posters have loaded, so a tap before the reply arrives shares
        // nothing.
        if(m_viewPager!=null&&mFragmentList!=null&&mFragmentList.size()>0){
            // The CardViewPager's index selects the fragment, because mFragmentList is in page
            // order.
            int currentIndex=m_viewPager.getCurrentIndex();
            MyPostFragment myPostFragment= (MyPostFragment) mFragmentList.get(currentIndex);
            myPostFragment.shareImg(share_media, new EventNotificationListener() {
                @Override
                public void messageListener(Object... msg) {

                }
            });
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
