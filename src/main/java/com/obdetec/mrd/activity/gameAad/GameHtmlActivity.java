package com.obdetec.mrd.activity.gameAad;

import android.os.Bundle;

import com.obdetec.mrd.activity.html.H5BaseActivity;

/**
 * 游戏试玩网页：与其他 H5 页面相同，加载 intent 中 "url" 的页面。
 */
public class GameHtmlActivity extends H5BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 调用方以 "url" 传入链接，H5 页面读取 "URL"
        getIntent().putExtra("URL", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
