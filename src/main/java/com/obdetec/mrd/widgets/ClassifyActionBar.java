/*
 * Provides a title-bar view with a search area and a switch area, each a ConstraintLayout that
 * takes taps. Taps are sent to a MessageVerificateListener as the string tags "SHOP_MALL_SEARCH"
 * and "SHOP_MALL_SWITCH". A switch tap also flips which of two icons is selected. On notched
 * screens a top spacer view is made visible.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrono.library.util.AndroidBug54971Workaround;
import com.norrono.mrd.R;
import com.obdetec.mrd.dialog.NoAcessPlatformDialog;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;

/*
 * 排行榜标题栏里面的搜索框和切换样式
 * */
public class ClassifyActionBar extends LinearLayout implements View.OnClickListener{

    private ConstraintLayout m_searchLayout;
    private ConstraintLayout m_switchLayout;
    private ImageView m_displayImg;
    private ImageView m_switchImg;

    private View m_viewTop;

    private MessageVerificateListener listener;
    public void setListener(MessageVerificateListener listener) {
        this.listener = listener;
    }

    public ClassifyActionBar(Context context) {
        this(context,null);
    }

    public ClassifyActionBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ClassifyActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.clasify_action_bar,this,true);
        m_searchLayout = (ConstraintLayout)findViewById(R.id.id_searchLayout);
        m_switchLayout = (ConstraintLayout)findViewById(R.id.id_switchLayout);
        m_displayImg = (ImageView)findViewById(R.id.id_displayImg);
        m_switchImg = (ImageView)findViewById(R.id.id_switchImg);

        m_viewTop = (View)findViewById(R.id.id_viewTop);

        m_searchLayout.setOnClickListener(this);
        m_switchLayout.setOnClickListener(this);

        // The starting state has the display icon selected and the switch icon not, and
        // updateSwitchImg toggles from this.
        m_displayImg.setSelected(true);
        m_switchImg.setSelected(false);

        mPlatformDialog = new NoAcessPlatformDialog(context);

        try {
            // The context is cast to Activity; with any other context the exception is printed and
            // the spacer keeps the visibility set in the layout.
            if(AndroidBug54971Workaround.hasNotchScreen((Activity) context)){
                m_viewTop.setVisibility(VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // If no listener is set, a switch tap neither notifies anyone nor flips the icons.
        switch (v.getId()){
            case R.id.id_searchLayout:
                if(listener != null) listener.messageListener("SHOP_MALL_SEARCH");
                break;
            case R.id.id_switchLayout:
                if(listener != null) {
                    listener.messageListener("SHOP_MALL_SWITCH");
                    // The icons are flipped after the listener returns, whatever switch type
                    // Constants holds at that point.
                    String type = Constants.getInstance().getSwitchType();
                    if("MRD_PDD".equals(type)){
                        updateSwitchImg();
                    } else {
                        updateSwitchImg();
                    }
                }
                break;
        }
    }

    /**
     * Swaps the selected state of the two icons, so one stays selected as long as only this method
     * and the constructor change them. It is public, so callers can flip the icons without a tap.
     */
    public void updateSwitchImg(){
        if(m_displayImg.isSelected()){
            m_displayImg.setSelected(false);
            m_switchImg.setSelected(true);
        } else {
            m_displayImg.setSelected(true);
            m_switchImg.setSelected(false);
        }
    }

    private NoAcessPlatformDialog mPlatformDialog;
}
