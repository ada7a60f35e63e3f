/*
 * Inflates a layout holding one image view and one text view into itself, fills them from the
 * EmptyPageView styleable attributes given in XML, and exposes both children through getters so
 * callers can change them at runtime.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

public class EmptyPageView extends LinearLayout {

    private ImageView m_emptyImg;
    private TextView m_emptyView;


    /**
     * An instance built in code passes null attributes, so the styled array yields no drawable or
     * text and the layout's own defaults remain.
     */
    public EmptyPageView(Context context) {
        this(context, null);
    }

    public EmptyPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.empty_page_view, this, true);
        m_emptyImg = (ImageView) findViewById(R.id.id_emptyImg);
        m_emptyView = (TextView) findViewById(R.id.id_emptysView);


        // Indices 0 and 1 read the styleable entries by position, so reordering that attribute set
        // would change what each read returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyPageView);

        Drawable imgDrawable = typedArray.getDrawable(0);
        if (imgDrawable != null) {
            m_emptyImg.setImageDrawable(imgDrawable);
        }

        // The attribute text is parsed as HTML, so markup in it renders as styled text in the
        // view.
        CharSequence imgText = typedArray.getText(1);
        if (imgText != null) {
            m_emptyView.setText(Html.fromHtml(imgText.toString()));
        }



        // Recycling hands the array back to the framework, so it must not be read after this line.
        typedArray.recycle();
    }

    public ImageView getM_emptyImg() {
        return m_emptyImg;
    }

    public TextView getM_emptyView() {
        return m_emptyView;
    }
}
