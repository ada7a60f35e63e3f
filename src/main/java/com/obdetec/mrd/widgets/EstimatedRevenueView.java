/*
 * Shows five earnings figures taken from a server map and forwards taps on a detail icon, a detail
 * label and a withdraw button to one MessageVerificateListener as string commands. The host sets
 * the listener with setmListener and pushes figures with setEstimatedRevenueData. Apart from the
 * child views and that listener the view keeps no state, so data can be pushed again at any time
 * to refresh the text.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

public class EstimatedRevenueView extends LinearLayout implements View.OnClickListener {

    //收益明细图标
    private ImageView m_incomeDetailImg;
    //收益明细按钮
    private TextView m_incomeDetailView;
    //今日收益
    private TextView  m_todayMoneyView;
    //本月收益
    private TextView m_thisMonthMoneyView;
    //上月收益
    private TextView m_lastMonthMoneyView;
    //累计收益
    private TextView m_accumulatedIncomeMoneyView;
    //可提余额
    private TextView m_balanceMoneyView;
    //提现按钮
    private Button m_cashWithdrawalButton;

    /**
     * May stay null; onClick then drops the tap without doing anything.
     */
    private MessageVerificateListener mListener;

    public void setmListener(MessageVerificateListener mListener) {
        this.mListener = mListener;
    }

    public EstimatedRevenueView(Context context) {
        this(context, null);
    }

    public EstimatedRevenueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three clickable children share this view as their listener, and onClick tells them apart
     * by view id.
     */
    public EstimatedRevenueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.estimated_revenue_view, this, true);
        m_incomeDetailImg = (ImageView) findViewById(R.id.id_incomeDetailImg);
        m_incomeDetailView = (TextView) findViewById(R.id.id_incomeDetailView);
        m_todayMoneyView = (TextView) findViewById(R.id.id_todayMoneyView);
        m_thisMonthMoneyView = (TextView) findViewById(R.id.id_thisMonthMoneyView);
        m_lastMonthMoneyView = (TextView) findViewById(R.id.id_lastMonthMoneyView);
        m_accumulatedIncomeMoneyView = (TextView) findViewById(R.id.id_accumulatedIncomeMoneyView);
        m_balanceMoneyView = (TextView) findViewById(R.id.id_balanceMoneyView);
        m_cashWithdrawalButton = (Button) findViewById(R.id.id_cashWithdrawalButton);

        m_incomeDetailImg.setOnClickListener(this);
        m_incomeDetailView.setOnClickListener(this);
        m_cashWithdrawalButton.setOnClickListener(this);

    }


    /**
     * Reads the keys money, total_money, money_day, money_month and money_month_prev. Any
     * exception, for example from a null map, is caught and printed before any view is updated, so
     * the views keep their previous text.
     */
    public void setEstimatedRevenueData(Map<String, Object> sMap){
        try {
            String sBalance = Tools.getInstance().getString(sMap.get("money")); //可提余额
            String sAccumulatedIncome = Tools.getInstance().getString(sMap.get("total_money")); //累计收益
            String sMoneyDay = Tools.getInstance().getString(sMap.get("money_day"));  //今日预估收益
            String sMoneyMonth = Tools.getInstance().getString(sMap.get("money_month")); //本月预估收益
            String sMoneyMonthPrev = Tools.getInstance().getString(sMap.get("money_month_prev")); //上月预估收益

            // The text shown is the result of a second getString pass over each first result.
            String sBalanceData = Tools.getInstance().getString(sBalance);
            String sAccumulatedIncomeData = Tools.getInstance().getString(sAccumulatedIncome);
            String sMoneyDayData = Tools.getInstance().getString(sMoneyDay);
            String sMoneyMonthData = Tools.getInstance().getString(sMoneyMonth);
            String sMoneyMonthPrevData = Tools.getInstance().getString(sMoneyMonthPrev);
            // Only the withdrawable balance gets the prefix character; the other four figures are
            // shown exactly as the converted strings.
            m_balanceMoneyView.setText("\uffe5" + sBalanceData);
            m_todayMoneyView.setText(sMoneyDayData);
            m_thisMonthMoneyView.setText(sMoneyMonthData);
            m_lastMonthMoneyView.setText(sMoneyMonthPrevData);
            m_accumulatedIncomeMoneyView.setText(sAccumulatedIncomeData);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // The icon and the label share one case, so both send INCOME_DETAILS, while the withdraw
        // button sends CASH_MONEY. The listener must match these exact strings. Any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.id_incomeDetailImg:
            case R.id.id_incomeDetailView:  //明细按钮
                if (mListener != null){
                    mListener.messageListener("INCOME_DETAILS");
                }
                break;
            case R.id.id_cashWithdrawalButton: //提现按钮
                if (mListener != null){
                    mListener.messageListener("CASH_MONEY");
                }
                break;
        }
    }
}
