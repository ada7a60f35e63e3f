/*
 * Fetches game data from the address given by GameUtil.getJXWGameUrl and shares one instance
 * through getInstance until onDestroy clears it. onCreateView sends the request before the base
 * class builds the view. The response comes back through onRequestSuccess, which forwards
 * non-empty bodies to serviceJsonData; after the base handling, that method only checks for an
 * empty string.
 */
package com.obdetec.mrd.fragment.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.obdetec.mrd.tools.GameUtil;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.Map;

public class JxwGameFragment extends BaseFragment {

    /**
     * Shared instance reused by getInstance; onDestroy resets it to null so the next call builds a
     * new fragment.
     */
    private static JxwGameFragment fragment;

    public static JxwGameFragment getInstance() {
        if (fragment == null) {
            fragment = new JxwGameFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before the base class builds the view, so a request is sent each time the
        // view is created.
        initData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // No parameters are added; the fragment is its own callback, so the result returns
            // through onRequestSuccess.
            HttpRequest.requestHttpParams(map, GameUtil.getJXWGameUrl(), this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        try {
            // Empty bodies stop here, after the base class has already handled them.
            if (!TextUtils.isEmpty(json)) {
                serviceJsonData(json);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            fragment = null;
        } catch (Exception e) {

        }
    }

}
