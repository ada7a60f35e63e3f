/*
 * Renders an HTML string into a TextView, keeping links clickable and tinted and keeping style and
 * colour spans. Each inline image is replaced with a drawable from GlideImageGetter. setImageText
 * parses the HTML with Html.fromHtml and sets the text. It then rebuilds the text in a
 * SpannableStringBuilder that holds only four kinds of span, and getUrlDrawable supplies the image
 * drawables.
 */
package com.obdetec.mrd.tools;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class ImageTextUtil {


    /**
     * A new GlideImageGetter is made for each image, bound to the view's context and the view
     * itself; the drawable it returns is what the ImageSpan shows.
     */
    public static Drawable getUrlDrawable(String urls, TextView tv_title) {
        GlideImageGetter imageGetter = new GlideImageGetter(tv_title.getContext(), tv_title);
        return imageGetter.getDrawable(urls);
    }


    public static void setImageText(TextView tv_title, String content) {
        // Empty or null content leaves the view's current text untouched.
        if (!TextUtils.isEmpty(content)) {
            Spanned spanned = Html.fromHtml(content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The software layer and selectable text are set only on API 11 and later, where
                // these calls exist.
                tv_title.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                tv_title.setTextIsSelectable(true);
            }
            tv_title.setText(spanned);
            // LinkMovementMethod lets taps on URLSpans open their links; the rebuild below runs
            // only if the view's text is Spannable afterwards.
            tv_title.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tv_title.getText();
            if (text instanceof android.text.Spannable) {
                int end = text.length();
                android.text.Spannable sp = (android.text.Spannable) tv_title.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                ImageSpan[] spans = sp.getSpans(0, end, ImageSpan.class);
                StyleSpan[] styleSpans = sp.getSpans(0, end, StyleSpan.class);
                ForegroundColorSpan[] spans1 = sp.getSpans(0, end, ForegroundColorSpan.class);
                // The builder copies the same characters, so span offsets read from sp line up
                // with it. Clearing then leaves only the spans added back below, and any other
                // span kind from the HTML is dropped.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();// should clear old spans
                for (URLSpan url : urls) {
                    style.setSpan(url, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each link gets the fixed link colour over the same range as the link.
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF12ADFA")), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                for (ImageSpan span : spans) {
                    // replace each image with one loaded through Glide
                    ImageSpan span1 = new ImageSpan(getUrlDrawable(span.getSource(), tv_title), span.getSource());
                    // The new span keeps the source URL and takes the old span's range.
                    style.setSpan(span1, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                for (StyleSpan style1 : styleSpans) {
                    style.setSpan(style1, sp.getSpanStart(style1), sp.getSpanEnd(style1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                for (ForegroundColorSpan style1 : spans1) {
                    style.setSpan(style1, sp.getSpanStart(style1), sp.getSpanEnd(style1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Setting the rebuilt text is what applies the new spans to the view.
                tv_title.setText(style);
            }

        }
    }
}
