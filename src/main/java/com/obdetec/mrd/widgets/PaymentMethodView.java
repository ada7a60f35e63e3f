/*
 * Row widget for picking a payment method. It inflates its own layout into itself, finds the logo,
 * label, checkbox and divider, and applies the optional XML attributes once, in the constructor.
 * After construction only the checkbox is exposed, so callers read or change the selection through
 * it.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

public class PaymentMethodView extends LinearLayout {

    private ImageView m_paymentImg;

    private TextView m_paymentView;

    private CheckBox m_checkBox;

    private View m_lineView;


    public PaymentMethodView(Context context) {
        this(context, null);
    }

    public PaymentMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentMethodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Passing true attaches the inflated children to this LinearLayout, so the findViewById
        // calls below search those children.
        LayoutInflater.from(context).inflate(R.layout.payment_method_view, this, true);
        //支付方式logo
        m_paymentImg = (ImageView) findViewById(R.id.id_paymentImg);

        //支付方式
        m_paymentView = (TextView) findViewById(R.id.id_paymentView);

        //是否选中
        m_checkBox = (CheckBox) findViewById(R.id.id_checkBox);

        //下划线
        m_lineView = (View) findViewById(R.id.id_lineView);

        // Attributes are read by raw index, 0 to 3, so each index must match that attribute's
        // position in the PaymentMethodView styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaymentMethodView);

        //支付logo
        Drawable paymentImg_resId = typedArray.getDrawable(1);
        if (paymentImg_resId != null) {
            m_paymentImg.setImageDrawable(paymentImg_resId);
        }

        CharSequence payment = typedArray.getText(3);
        if (payment != null)
            m_paymentView.setText(payment);

        // Checked defaults to false and the line defaults to visible. Leaving these attributes out
        // keeps the layout's own state; only checked=true or line=false changes anything.
        Boolean isChecked = typedArray.getBoolean(0, false);

        if (isChecked)
            m_checkBox.setChecked(true);

        Boolean lineIsVisibility = typedArray.getBoolean(2, true);

        // INVISIBLE rather than GONE, so the divider still takes its space and the row height
        // stays the same.
        if (!lineIsVisibility)
            m_lineView.setVisibility(View.INVISIBLE);

        // The TypedArray must be recycled after the last read and not used afterwards.
        typedArray.recycle();
    }

    public CheckBox getM_checkBox() {
        return m_checkBox;
    }
}
