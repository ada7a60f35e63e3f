/*
 * Builds the pull-down header, plays a Glide GIF in its image, and keeps the image's background as
 * an AnimationDrawable that drives state changes. getRefreshView must run before the callbacks,
 * which use the stored views; status text only changes while that background drawable exists.
 */
package com.android.library.refresh.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.R;
import com.bumptech.glide.Glide;

public class DefaultRefreshCreator extends RefreshViewCreator {

    private TextView mRefreshTv;
    private ImageView mRefreshIv;
    private AnimationDrawable mAnimationDrawable;
    private boolean isDefault = false;

    public DefaultRefreshCreator(boolean isDefault){
        this.isDefault = isDefault;
    }

    @Override
    public View getRefreshView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header_view, parent, false);
        mRefreshIv = view.findViewById(R.id.refresh_iv);
        mRefreshTv = view.findViewById(R.id.refresh_tv);
        // Glide errors are swallowed so the header still inflates without the GIF.
        try{
            if(mRefreshIv!=null){
                Glide.with(context).asGif().load(R.mipmap.refresh_heard_animator).into(mRefreshIv);
            }
        }catch (Exception e){
        }
        // The cast assumes the background is an AnimationDrawable or null; null disables every
        // status-text update in the callbacks.
        mAnimationDrawable = (AnimationDrawable) mRefreshIv.getBackground();
        if(isDefault){
            mRefreshTv.setTextColor(Color.WHITE);
        }
        return view;
    }

    @Override
    public void onPull(int currentDragHeight, int refreshViewHeight, int maxDragHeight) {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
            mRefreshTv.setText("松开刷新");
        }
    }

    @Override
    public void onRefreshing() {
        // The running check keeps repeated calls from restarting the animation or rewriting the
        // text.
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
            mRefreshTv.setText("刷新中");
        }
    }

    @Override
    public void onStopRefresh() {
        // Only a running animation is reset to frame 0 and stopped, so the completion text appears
        // only if onRefreshing had started it.
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
            mRefreshTv.setText("刷新完成");
        }
        mRefreshIv.clearAnimation();
    }

    public TextView getRefreshTv(){
        return mRefreshTv;
    }
}
