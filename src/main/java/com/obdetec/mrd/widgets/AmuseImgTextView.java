/*
 * An image-and-caption tile whose layout comes from getResourceId. setAmuseWidgetData takes a map,
 * shows its title and image, and binds an image tap to a click event handed to
 * BuildTools.eventFunction. Errors are caught and logged both when binding and when the tap is
 * handled.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.velsavan.basepackage.BaseLinearLayout;

import java.util.Map;

/**
 * 图文布局
 */

public class AmuseImgTextView extends BaseLinearLayout {

    private ImageView id_amuseImageView;
    private TextView id_amuseTextView;

    public AmuseImgTextView(Context context) {
        this(context, null);
    }

    public AmuseImgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmuseImgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The lookups below run after super returns, so they find the children only if the base
        // constructor has already added the layout.
        super(context, attrs, defStyleAttr);

        try {
            id_amuseImageView = findViewById(R.id.id_amuseImageView);
            id_amuseTextView = findViewById(R.id.id_amuseTextView);

        }catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.amuse_img_textview;
    }

    /**
     * Reads three keys: "title", "img_url" and "click_event". A null map does nothing. Each call
     * replaces the previous click listener.
     */
    public void setAmuseWidgetData(Map<String,Object> map) {
        if (map != null) {
            try {
                String title = Tools.getInstance().getString(map.get("title"));
                String img_url = Tools.getInstance().getString(map.get("img_url"));
                final String click_event = Tools.getInstance().getString(map.get("click_event"));

                if (!TextUtils.isEmpty(title)) {
                    id_amuseTextView.setText(title);
                    id_amuseTextView.setVisibility(VISIBLE);
                }else {
                    // INVISIBLE, not GONE, so an empty caption keeps its space and tiles keep a
                    // matching height.
                    id_amuseTextView.setVisibility(INVISIBLE);
                }

                // R.mipmap.defaultpic230px is given as the placeholder image.
                Utils.glideLoadImg(mContext,0,img_url,id_amuseImageView,R.mipmap.defaultpic230px);

                id_amuseImageView.setOnClickListener(view -> {
                    try {
                        // The event string is parsed on each tap, not at binding time, so a
                        // malformed value only fails, and is logged, when the image is tapped.
                        Map<String, Object> maps = JsonConvertor.getMap(click_event);
                        BuildTools.getInstance().eventFunction(mContext, maps);
                    }catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                });

            }catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }
}
