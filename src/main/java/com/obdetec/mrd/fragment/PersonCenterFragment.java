/*
 * Shows the user's personal-centre data in a pull-to-refresh RecyclerView and runs the coin
 * withdrawal and help dialogs. On creation it shows any cached api/user reply stored under the
 * path plus the user's uid, then fetches fresh data on every onResume and each pull to refresh.
 * serviceJsonData parses a successful reply: it feeds the adapter, keeps the coin and money values
 * for the withdrawal dialog and toggles the new-user withdrawal banner; the reply is then written
 * back to the cache. A single onClick dispatches by view id for the page buttons and for buttons
 * inside the dialogs it builds, so the help dialog leads to the copy button, then the attend
 * dialog, then WeChat.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.adapters.home.PersonCenterRecyclerAdapter;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.widgets.MrdButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class PersonCenterFragment extends BaseFragment {

    /**
     * 初始化资源
     */
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mRefreshLayout;
    /**
     * Holds the adapter's rows: the one parsed user map, added twice.
     */
    private List<Map<String, Object>> mMapList;

    //个人中心布局的控件
    private PersonCenterRecyclerAdapter mRecyclerAdapter;
    private TextView mNewPeopleView;//新手福利
    private MrdButton mImmediateWithdrawView;//立即提现

    //提现
    private int mCoin;
    /**
     * Together with mCoin above, copied from the latest reply and read when the withdrawal dialog
     * opens.
     */
    private String mMoney;
    /**
     * Dialogs are kept in fields so their own buttons and later clicks can cancel them;
     * mProblemDialog is reused on later taps.
     */
    private AlertDialog mImmediateDialog;
    private AlertDialog mProblemDialog;
    private AlertDialog attendDialog;
    private TextView mQuestionView;//问题
    private RelativeLayout mNewWithdrawLayout;//提现按钮

    public PersonCenterFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_person_center, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the user data again each time the fragment resumes.
        try {
            requestUserDo();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = view.findViewById(R.id.swipe_target);
        mRefreshLayout = view.findViewById(R.id.id_refreshLayout);
        mNewPeopleView = view.findViewById(R.id.id_newPeopleView);//新手尊享
        mImmediateWithdrawView = view.findViewById(R.id.id_immediateWithdrawView);//立即提现
        mQuestionView = view.findViewById(R.id.id_questionView);//问题
        mNewWithdrawLayout = view.findViewById(R.id.id_newWithdrawLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // The list must exist before the cached JSON is parsed, because serviceJsonData adds
            // to it.
            mMapList = new ArrayList<Map<String, Object>>();

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerAdapter = new PersonCenterRecyclerAdapter(getActivity());
            mRecyclerView.setAdapter(mRecyclerAdapter);
            // The cache key is the path with the uid appended directly, so uid 42 gives
            // api/user42; onRequestSuccess writes under the same key.
            String url = "api/user" + Constants.getInstance().getUserInfoEntity().getUid();
            String json = DbCacheDao.getInstance(getActivity()).searchValue(url);
            // Cached data is shown at once, before the network reply; the loading indicator then
            // stays until a success or fail callback hides it.
            if (!TextUtils.isEmpty(json)) {
                serviceJsonData(json);
            }
            showLoading();
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }

    /**
     * 个人中心的数据请求
     */
    public void requestUserDo() {
        try {
            // Replies arrive in this fragment's onRequestSuccess or onRequestFail.
            HttpRequest.requestHttpParams(httpParamsEntity,
                    "api/user", this);
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            // Pull to refresh sends the same request; both callbacks stop the spinner.
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        requestUserDo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }

    @Override
    public void onRequestFail(String failJson, int code) {
        // The loading indicator and spinner stop on every failure, but the base fail handling and
        // updateFialCode run only while MainActivity's ViewPager is at index 4.
        hideLoading();
        mRefreshLayout.setRefreshing(false);
        if (getActivity() instanceof MainActivity) {
            int position = ((MainActivity) getActivity()).getM_viewPager().getCurrentItem();
            if (position == 4) {
                super.onRequestFail(failJson, code);
                Tools.getInstance().updateFialCode(code, getActivity());
            }
        }
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            Map<String, Object> map = JsonConvertor.getMap(json);
            if (mMapList != null) {
                mMapList.clear();
            }
            // The same map is added twice, giving the adapter two rows built from one reply.
            mMapList.add(map);
            mMapList.add(map);
            mRecyclerAdapter.setmListMap(mMapList);

            mCoin = Tools.getInstance().getInt(map.get("coin"));
            mMoney = Tools.getInstance().getString(map.get("money"));

            //新提现功能
            String newWithdraw = Tools.getInstance().getString(map.get("new_user_withdraw"));
            // The banner is shown only when new_user_withdraw is present; its value is itself a
            // JSON string that showNewWithdraw parses.
            if (!Tools.getInstance().isEmpty(newWithdraw)) {
                mNewWithdrawLayout.setVisibility(View.VISIBLE);
                //设置新提现数据
                showNewWithdraw(newWithdraw);

            } else {
                mNewWithdrawLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新提现
     *
     */
    private void showNewWithdraw(String s) {
        try {
            Map<String, Object> maps = JsonConvertor.getMap(s);
            Map<String, Object> map = JsonConvertor.getMap(Tools.getInstance().getString(maps.get("action_data")));
            //提现标题
            String withdrawTip = Tools.getInstance().getString(map.get("title"));
            //提现按钮文字
            String withdrawBtnTxt = Tools.getInstance().getString(map.get("button"));

            //新手福利
            mNewPeopleView.setText(withdrawTip);
            //立即提现
            mImmediateWithdrawView.showButton(withdrawBtnTxt);
            //点击问号执行帮助事件
            mQuestionView.setOnClickListener(view -> {
                // Parsed on each tap from the map captured by the latest reply, then passed to
                // BuildTools to run.
                Map<String, Object> maps2 = JsonConvertor.getMap(Tools.getInstance().getString(map.get("help_event")));
                BuildTools.getInstance().eventFunction(getActivity(), maps2);
            });

        } catch (Exception ex) {

        }
    }

    @Override
    public void onRequestSuccess(String successJson) {
        super.onRequestSuccess(successJson);
        try {
            hideLoading();
            mRefreshLayout.setRefreshing(false);
            if (!TextUtils.isEmpty(successJson)) {
                //解析的数据
                serviceJsonData(successJson);
                //保存数据
                String url = "api/user" + Constants.getInstance().getUserInfoEntity().getUid();

                // Updates the cache row if one exists for this key, otherwise inserts one; the
                // reply is shown before it is stored.
                String json = DbCacheDao.getInstance(getActivity()).searchValue(url);
                if (!TextUtils.isEmpty(json)) {
                    DbCacheDao.getInstance(getActivity()).updateValue(url, successJson);
                } else {
                    DbCacheDao.getInstance(getActivity()).insertValue(url, successJson);
                }
            }
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }


    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_immediateWithdrawView://立即提现
                try {
                    // A new dialog is built on every tap; its close button cancels it.
                    mImmediateDialog = new AlertDialog.Builder(getActivity()).setContentView(R.layout.dialog_immediate_view).
                            setOnClickListener(R.id.id_closeView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mImmediateDialog.cancel();
                                }
                            }).
                            show();

                    TextView contentView = (TextView) mImmediateDialog.getView(R.id.id_contentView);
                    TextView yuanView = (TextView) mImmediateDialog.getView(R.id.id_yuanView);
                    Button withdrawalButton = (Button) mImmediateDialog.getView(R.id.id_withdrawalButton);

                    String content = "您当前的金币为" + mCoin + "满10000金币兑换为1元即可提现";
                    // Withdrawal is enabled only at 10000 coins or more: 9999 marks the button
                    // selected and removes its listener, while 10000 leaves it unselected and
                    // sends taps to the id_withdrawalButton case.
                    if (mCoin >= 10000) {
                        withdrawalButton.setSelected(false);
                        withdrawalButton.setOnClickListener(this);
                    } else {
                        withdrawalButton.setSelected(true);
                        withdrawalButton.setOnClickListener(null);
                    }
                    contentView.setText(content);
                    yuanView.setText(mMoney);
                } catch (Exception ex) {
                    Tools.getInstance().printLog(ex);
                }
                break;
            // Opens WeChat to go on with the withdrawal.
            case R.id.id_withdrawalButton://取现
                //打开微信
                Tools.getInstance().openWechatAPP(getActivity());
                break;
            case R.id.id_questionView://问题
                try {
                    // Reuses the help dialog once it is built, as long as the activity is not
                    // finishing; otherwise it builds a new one whose copy button routes back to
                    // this onClick.
                    if (mProblemDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                        mProblemDialog.show();
                    } else {
                        mProblemDialog = new AlertDialog.Builder(getActivity()).setContentView(R.layout.dialog_withdraw_problem_view).
                                setOnClickListener(R.id.id_closeView, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mProblemDialog.cancel();
                                    }
                                }).
                                setOnClickListener(R.id.id_copyAttendBut, this).
                                show();


                        TextView contentView = (TextView) mProblemDialog.getView(R.id.id_contentView);
                        // The dialog text comes from an HTML string resource.
                        contentView.setText(Html.fromHtml(getString(R.string.wechat_gongzhonghao)));
                    }
                } catch (Exception ex) {
                }
                break;
            case R.id.id_sureBtn:
                // Confirming closes the attend dialog and opens WeChat.
                if(attendDialog!=null) {
                    attendDialog.cancel();
                }

                //打开微信
                Tools.getInstance().openWechatAPP(getActivity());
                break;
            case R.id.id_copyAttendBut:
                try {
                    //请求复制出去
                    if (mProblemDialog != null) {
                        // Closes the help dialog first so the two dialogs never stack.
                        mProblemDialog.cancel();
                    }

                    // Copies a fixed label to the clipboard, then opens the attend dialog, whose
                    // confirm button reaches the id_sureBtn case.
                    Tools.getInstance().copyClipData(getActivity(), "示例平台", false);

                    attendDialog = new AlertDialog.Builder(getActivity()).setContentView(R.layout.dialog_attend_view).
                            setOnClickListener(R.id.id_cancelBtn, view -> {
                                attendDialog.cancel();
                            }).setOnClickListener(R.id.id_sureBtn, this).
                            show();
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
