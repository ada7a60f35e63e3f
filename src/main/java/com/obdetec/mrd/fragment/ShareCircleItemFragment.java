/*
 * Shows one channel's paged share list in a pull-to-refresh XListView, and turns a chosen item's
 * images into bitmaps for saving or sharing. The channel ID comes from the CID argument; the first
 * page is read from DbCacheDao under "api/share" plus that ID, and each successful first-page
 * response is written back there. mCurrentPage drives both the request and whether serviceJsonData
 * replaces or appends rows. Adapter events fill m_hintLayout with ShareCircleImageView children,
 * which saveBitmap, saveImageToPhone and the adapter dialog then use. A share request stores its
 * choice in fields that mShareHander reads once a one-second timer fires.
 */
package com.obdetec.mrd.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.ShareCircleAdapter;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.MulImageShareDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ShareCircleImageView;
import com.obdetec.mrd.widgets.XListView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShareCircleItemFragment extends BaseFragment implements XListView.IXListViewListener {
    private  XListView         m_XListView;
    private ShareCircleAdapter mAdapter;
    private String             mCid;
    /**
     * Page number of the latest request, starting at 1. onLoadMore raises it before requesting and
     * onRequestFail lowers it again, so a failed page is asked for again next time.
     */
    private int                mCurrentPage;
    /**
     * Rows shown by the adapter. The same list instance is handed to setmList after every change.
     */
    private List<Map<String, Object>> mMapList;
    private Gson                      mGson;
    /**
     * Holds the ShareCircleImageView children built by generateBitmap. Their order gives the
     * indexes that saveImageToPhone matches against the share map keys.
     */
    private LinearLayout              m_hintLayout;

    /**
     * Counts image-view callbacks since the last generateBitmap call; it is compared with twice
     * the image count.
     */
    private int  mLoadCount;

    /**
     * Files written by the latest saveImageToPhone run. The list is cleared at the start of each
     * run and read by the share handler.
     */
    private ArrayList<File>     mShareSaveFileList;

    private MulImageShareDialog mShareDialog;

    /**
     * Set by shareFriendAndCircle and read by mShareHander: true passes the files to a friend
     * share, false saves them and shows the circle dialog.
     */
    private boolean                   isFriendShare;
    private Map<String, Object>       mShareMap;

    /**
     * Stores the channel ID as a string argument, so it survives fragment recreation and is read
     * back in onCreate.
     */
    public static ShareCircleItemFragment getInstance(int chennelID) {
        ShareCircleItemFragment fragment = new ShareCircleItemFragment();
        Bundle                  bundle   = new Bundle();
        bundle.putString("CID", chennelID + "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCid = getArguments().getString("CID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_share_circle_item_view, container, false);

        // initData uses m_XListView and m_hintLayout, and initEvent uses mAdapter created in
        // initData, so these three calls must stay in this order.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        m_XListView = (XListView) v.findViewById(R.id.id_XListView);
        m_hintLayout = (LinearLayout) v.findViewById(R.id.id_hintLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new ShareCircleAdapter(getActivity());
        m_XListView.setAdapter(mAdapter);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);

        // Starts at page 1, so a cached or requested response replaces the list instead of
        // appending to it.
        mCurrentPage = 1;
        mMapList = new ArrayList<>();
        mGson = new Gson();
        mShareSaveFileList = new ArrayList<>();
        mShareDialog = new MulImageShareDialog(getActivity(), R.style.my_dialog);

        String valueJsonData = DbCacheDao.getInstance(getActivity()).searchValue("api/share" + mCid);
        // A cached entry whose list is empty or missing is neither shown nor re-requested here,
        // and the list stays empty until pull-to-refresh. Page 1 is requested only when no entry
        // exists.
        if (!TextUtils.isEmpty(valueJsonData)){
            List<Map<String,Object>> mDataList = JsonConvertor.getList(valueJsonData,"list");
            if (mDataList != null && mDataList.size() > 0){
                serviceJsonData(valueJsonData);
            }
        }else {
            requestShareCircleData(mCid, mCurrentPage);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_XListView.setXListViewListener(this);
        mAdapter.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... objects) {
                try {
                    // For codes 3 and 4, objects[1] is a JSON object parsed into the share map.
                    // For any other code, objects[0] is an image JSON array, and an extra
                    // objects[1] makes generateBitmap save the images instead of opening the
                    // dialog.
                    if (objects != null && objects.length > 0) {
                        // "2": save images, "3": share to friend, "4": share to circle
                        if (objects[0].equals("2")) {
                            sendMessage(MSG_SHOW_LOADING);
                            saveBitmap();
                        } else if (objects[0].equals("3")) {
                            String   imgMapStr = Tools.getInstance().getString(objects[1]);
                            Map<String, Object> map = JsonConvertor.getMap(imgMapStr);
                            shareFriendAndCircle(true, map);
                        } else if (objects[0].equals("4")) {
                            String   imgMapStr = Tools.getInstance().getString(objects[1]);
                            Map<String, Object> map = JsonConvertor.getMap(imgMapStr);
                            shareFriendAndCircle(false, map);
                        } else {
                            String json = Tools.getInstance().getString(objects[0]);
                            sendMessage(MSG_SHOW_LOADING);
                            if (objects.length > 1) {
                                String flag = Tools.getInstance().getString(objects[1]);
                                generateBitmap(json, flag);
                            } else {
                                generateBitmap(json);
                            }
                        }
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    /**
     * Each call overwrites cid and page on the shared params object. The response comes back
     * through onRequestSuccess or onRequestFail on this fragment.
     */
    private void requestShareCircleData(String cid, int page) {
        httpParamsEntity.setCid(cid);
        httpParamsEntity.setPage(page + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/share", this);
    }

    @Override
    public void onRequestFail(String error, int errorType) {
        super.onRequestFail(error, errorType);
        // Stopping both indicators ends whichever pull gesture started the request.
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
        // Undoes the increment from onLoadMore. For example, a failed page 3 leaves mCurrentPage
        // at 2, so the next load asks for page 3 again; page 1 is never lowered.
        if (mCurrentPage > 1) {
            mCurrentPage -= 1;
        }
        Tools.getInstance().updateFialCode(errorType, getActivity());
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        try {
            if (!TextUtils.isEmpty(json)) {
                // serviceJsonData runs before caching and reads mCurrentPage to choose between
                // replacing and appending.
                serviceJsonData(json);
                // Keeps the latest first-page response per channel: an existing entry is updated,
                // otherwise a new one is inserted.
                String valueJsonData = DbCacheDao.getInstance(getActivity()).searchValue("api/share" + mCid);
                // Later pages are never cached, so a start from cache shows only the first page.
                if (mCurrentPage == 1 && !TextUtils.isEmpty(valueJsonData)){
                    DbCacheDao.getInstance(getActivity()).updateValue("api/share" + mCid,json);
                }else if (mCurrentPage == 1) {
                    DbCacheDao.getInstance(getActivity()).insertValue("api/share" + mCid,json);
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                Map<String, Object> map      = JsonConvertor.getMap(jsonData);
                Tools.getInstance().getInt(map.get("pagesize"));
                List<Map<String, Object>> list     = JsonConvertor.getList(jsonData, "list");
                // Page 1 replaces the rows, for example after a refresh, while any later page is
                // appended to the rows already shown.
                if (mCurrentPage == 1) {
                    if (mMapList.size() > 0) {
                        mMapList.clear();
                    }
                }
                // Stopping both indicators here covers a refresh and a load-more alike, for cached
                // data as well as network data.
                m_XListView.stopRefresh();
                m_XListView.stopLoadMore();
                mMapList.addAll(list);
                mAdapter.setmList(mMapList);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Renders each child of the hint layout to a bitmap and saves it. The success toast and
     * message MSG_HIDE_LOADING come only when every child saved, e.g. 3 of 3 but not 2 of 3. Each bitmap is
     * recycled right after its save.
     */
    private void saveBitmap() {
        try {
            // With no children, nothing is saved and MSG_HIDE_LOADING is not sent.
            if (m_hintLayout != null && m_hintLayout.getChildCount() > 0) {
                int successCount = 0;
                for (int i = 0; i < m_hintLayout.getChildCount(); i++) {
                    Bitmap bitmap = Tools.getInstance().createViewBitmap(m_hintLayout.getChildAt(i));
                    boolean isSuccess = Tools.getInstance().saveAlbum(bitmap, FileUtils.getInstance().getDiskCache(),getActivity());
                    if (isSuccess) {
                        successCount++;
                    }
                    if (bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
                if (successCount >= m_hintLayout.getChildCount()) {
                    Tools.getInstance().myToast(getActivity(), getResources().getString(R.string.img_save_success), true);
                    sendMessage(MSG_HIDE_LOADING);
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * When called with no flag argument, flag is an empty array rather than null, so the length
     * check picks the dialog branch.
     */
    private void generateBitmap(String imgJson, final String... flag) {
        try {
            if (!TextUtils.isEmpty(imgJson)) {
                List<Map<String, Object>> dataList = JsonConvertor.jsonArray2List(imgJson);
                // Drops the images of any earlier item so that only this batch is rendered or
                // saved.
                if (m_hintLayout.getChildCount() > 0) {
                    m_hintLayout.removeAllViews();
                }
                // Reset before adding views, so callbacks from this batch start counting at zero.
                mLoadCount = 0;
                // Captured as final for the callbacks. When the array is empty, no view is added,
                // no callback arrives and neither branch runs.
                final int loadTotal = dataList.size();
                for (int i = 0; i < loadTotal; i++) {
                    Map<String, Object> map = dataList.get(i);
                    ShareCircleImageView imageView = new ShareCircleImageView(getActivity());
                    imageView.setShareCircleImageData(map, new EventNotificationListener() {
                        @Override
                        public void messageListener(Object... objects) {
                            mLoadCount++;
                            if (flag != null && flag.length > 0) {
                                // The batch counts as done after twice as many callbacks as
                                // images; for example, 3 images need 6 callbacks. The images are
                                // then saved.
                                if (mLoadCount >= loadTotal * 2) {
                                    saveBitmap();
                                }
                            } else {
                                // Same threshold as above; then the loading bar is dismissed and
                                // the adapter shows its dialog over the built images.
                                if (mLoadCount >= loadTotal * 2) {
                                    if (mLoadingBar != null) {
                                        mLoadingBar.dismiss();
                                    }
                                    mAdapter.showManyImgDialog(m_hintLayout);
                                }
                            }

                        }
                    });
                    m_hintLayout.addView(imageView);
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Shows the progress bar and defers the share by 1000 ms through a Timer, whose thread posts
     * message 0 to mShareHander. The choice is kept in fields because the handler reads them
     * there. A second call within the delay overwrites them, so both runs use the latest values.
     */
    private void shareFriendAndCircle(final boolean isFriendShare, final Map<String, Object> shareMap) {
        try {
            if (mLoadingBar != null) {
                mLoadingBar.showProgressBar();
            }

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the timer as well as the task ends the Timer's background thread
                    // after this single run.
                    timer.cancel();
                    cancel();
                    mShareHander.sendEmptyMessage(0);
                }
            }, 1000);
            // Set right after scheduling but long before the delay ends, so the handler sees these
            // values.
            this.isFriendShare = isFriendShare;
            this.mShareMap = shareMap;
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. This moves the share work off the Timer thread.
     */
    private Handler mShareHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                saveImageToPhone(isFriendShare, mShareMap, new EventNotificationListener() {
                    @Override
                    public void messageListener(Object... objects) {
                        try {
                            if (objects != null && objects.length > 0) {
                                String jsonImgs = Tools.getInstance().getString(objects[0]);
                                // The JSON holds mShareSaveFileList, so the parsed list is used
                                // only for its size; the files themselves come from
                                // mShareSaveFileList.
                                ArrayList<String> list = mGson.fromJson(jsonImgs, ArrayList.class);
                                if (list != null && list.size() > 0) {
                                    if (isFriendShare) {
                                        Tools.getInstance().originalShareImage(getActivity(), mShareSaveFileList);
                                        if (mLoadingBar != null) {
                                            mLoadingBar.dismiss();
                                        }
                                    } else {
                                        // Index i fits mShareSaveFileList because the parsed list
                                        // has the same length. Each file is decoded again and
                                        // saved to the album under its own path.
                                        for (int i = 0; i < list.size(); i++) {
                                            String imgPath = mShareSaveFileList.get(i).getAbsolutePath();
                                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                                            Tools.getInstance().saveAlbum(bitmap, imgPath,getActivity());
                                        }
                                        if (mLoadingBar != null) {
                                            mLoadingBar.dismiss();
                                        }

                                        // runOnUiThread makes sure the dialog is shown on the main
                                        // thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reuses the existing dialog when it can be shown.
                                                // A new one is built and shown only when none exists.
                                                if (mShareDialog != null && !mShareDialog.isShowing() && !getActivity().isFinishing()) {
                                                    mShareDialog.show();
                                                } else if (mShareDialog == null && !getActivity().isFinishing()) {
                                                    mShareDialog = new MulImageShareDialog(getActivity(), R.style.my_dialog);
                                                    mShareDialog.show();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Tools.getInstance().printLog(e);
                        }
                    }
                });
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    };

    private void saveImageToPhone(boolean isFriendShare, final Map<String, Object> map, final EventNotificationListener listener) {
        try {
            // Needs a map with at least two entries; otherwise nothing happens and the listener is
            // never called.
            if (map != null && map.size() > 1) {
                if (mShareSaveFileList != null && mShareSaveFileList.size() > 0) {
                    mShareSaveFileList.clear();
                }

                // The work below runs only after CAMERA and WRITE_EXTERNAL_STORAGE are granted. A
                // denial shows a toast, and the listener is not called.
                AndPermission.with(getActivity()).permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        FileUtils.getInstance().init(getContext());
                        if (m_hintLayout != null && m_hintLayout.getChildCount() > 0) {
                            for (int i = 0; i < m_hintLayout.getChildCount(); i++) {
                                // A child is used only if the map has a key equal to its index as
                                // a string. For example, keys "0" and "2" pick the first and third
                                // child.
                                if (map.get(i + "") != null) {
                                    Bitmap bitmap = Tools.getInstance().createViewBitmap(m_hintLayout.getChildAt(i));
                                    // Each chosen child is written twice: once through saveAlbum
                                    // and once as a file kept for sharing.
                                    Tools.getInstance().saveAlbum(bitmap, FileUtils.getInstance().getDiskCache(),getActivity());
                                    File mShareSaveFile = Tools.getInstance().saveBitmap(bitmap, FileUtils.getInstance().getDiskCache());
                                    if (mShareSaveFile != null && mShareSaveFile.exists()) {
                                        mShareSaveFileList.add(mShareSaveFile);
                                    }
                                    // The listener fires once the file count reaches map.size().
                                    // If a key matches no child or a file is missing, the count
                                    // falls short and the listener does not fire.
                                    if (mShareSaveFileList.size() >= map.size()) {
                                        if (listener != null) {
                                            String fileJson = mGson.toJson(mShareSaveFileList);
                                            listener.messageListener(fileJson);
                                        }
                                    }

                                    // The bitmap is recycled only after both writes have used it.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                }
                            }
                        }
                        // This toast is shown after the loop whether or not any file was saved.
                        Tools.getInstance().myToast(getActivity(), getResources().getString(R.string.change_img_save_success), true);
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Tools.getInstance().myToast(getActivity(), getResources().getString(R.string.without_permission_img), true);
                    }
                }).start();
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list and refresh the cache entry.
        mCurrentPage = 1;
        requestShareCircleData(mCid, mCurrentPage);
    }

    @Override
    public void onAutoRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onRequestFail lowers it again if the request fails.
        mCurrentPage += 1;
        requestShareCircleData(mCid, mCurrentPage);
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
