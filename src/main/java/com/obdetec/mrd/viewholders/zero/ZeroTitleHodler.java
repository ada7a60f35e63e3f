/*
 * Shows the header of a list section: setZeroTitleValue picks an icon and an HTML-formatted string
 * resource from a section type code, and the constructor only finds the two views it fills.
 */
package com.obdetec.mrd.viewholders.zero;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseViewHolder;

public class ZeroTitleHodler extends BaseViewHolder{

    private ImageView mImageView;
    private TextView mTextView;

    public ZeroTitleHodler(@NonNull View itemView, Context context) {
        super(itemView, context);
        try {
            mImageView = itemView.findViewById(R.id.id_imageView);
            mTextView = itemView.findViewById(R.id.id_textView);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Only 3, 5 and -1 change anything. Any other type leaves the icon and text unchanged, so a
     * reused holder keeps the previous section's header.
     */
    public void setZeroTitleValue(int type) {//3火力开抢 5优质好货 -1网络精选
        try {
            if(type == 3){
                mImageView.setImageResource(R.drawable.zero_kindling_cion);
                String zeroTakeString = mContext.getResources().getString(R.string.rob_faddish);
                // Html.fromHtml turns the markup inside the string resource into styled text
                // instead of showing the tags literally.
                mTextView.setText(Html.fromHtml(zeroTakeString));
            }else if(type == 5){
                mImageView.setImageResource(R.drawable.zero_quality);
                String zeroQualityString = mContext.getResources().getString(R.string.character_faddish);
                mTextView.setText(Html.fromHtml(zeroQualityString));
            }else if(type == -1){//-1网络精选
                mImageView.setImageResource(R.drawable.selection_icon);
                String networkChooseString = mContext.getResources().getString(R.string.network_select);
                mTextView.setText(Html.fromHtml(networkChooseString));
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
}
