/*
 * An SMS verification-code input made of an edit box, a clear button and a get-code button. The
 * clear button shows only while there is text and focus; the get-code button's selected state
 * marks it as clickable. Input changes, the IME done action and clicks are reported to a
 * MessageVerificateListener as Constants codes. startCount runs a Timer on a background thread
 * that posts the remaining seconds to a Handler, which rewrites the button text each second and
 * re-enables it at the end. timerCancel stops the timer, and the next handled message restores the
 * idle button.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class MessageVerificateView extends LinearLayout implements View.OnClickListener {
    //输入框
    private EditText m_editText;

    //获取验证码
    private TextView m_verificationView;

    /**
     * Clear-text button, hidden when focus is lost or the input is empty.
     */
    private LinearLayout m_delLayout;

    private TextWatcher textWatcher;

    private MessageVerificateListener mVerificateListener;

    public EditText getM_editText() {
        return m_editText;
    }

    public MessageVerificateView(Context context) {
        this(context, null);
    }

    /**
     * 更新获取验证码
     */
    public void orgVerificationView() {
        // Restores the idle button: default text, selected so clicks request a code again, and
        // white text.
        m_verificationView.setText(this.getResources()
                .getString(R.string.get_verification));

        m_verificationView.setSelected(true);

        m_verificationView.setTextColor(this.getResources()
                .getColor(R.color.color_white));

        m_verificationView.invalidate();
    }

    /**
     * 获得编辑的内容
     * @return
     */
    public String getEditContent() {
        return this.getM_editText().getText().toString();
    }

    /**
     * 设置获取验证码事件 获取短信验证码
     * @param listener
     */
    public void setM_verificationView(MessageVerificateListener listener) {
       this.mVerificateListener = listener;
    }

    public MessageVerificateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageVerificateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.message_verificate_view, this, true);

        m_editText = (EditText)findViewById(R.id.id_editText);
        m_verificationView = (TextView)findViewById(R.id.id_verificationView);
        m_delLayout = (LinearLayout)findViewById(R.id.id_delLayout);

        m_verificationView.setOnClickListener(this);
        m_delLayout.setOnClickListener(this);

        m_verificationView.setSelected(true);

        // textWatcher is already built at this point because instance initializer blocks run
        // before the constructor body.
        m_editText.addTextChangedListener(textWatcher);

        // Default countdown of 60 seconds; mSaveCount keeps the start value so a finished run can
        // reset mCount.
        mCount = 60;
        mSaveCount = 60;

        isCancel = false;

        m_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On done, six or more characters submit the login; otherwise a code is requested
                // if the button is currently enabled. The keyboard is hidden either way and the
                // action is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE){

                    if (mVerificateListener != null &&
                            m_editText.getText().toString().length() >= 6) {
                        mVerificateListener.messageListener
                                (Constants.getInstance().SUBMIT_PHONE_LOGIN);
                    } else {
                        if (mVerificateListener != null && m_verificationView.isSelected()) {
                            mVerificateListener.messageListener(Constants
                                    .getInstance().GET_SMS);
                        }
                    }

                    //隐藏键盘
                    Util.hideKeyboard(m_editText);

                    return true;
                }
                return false;
            }
        });

        m_editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    // Gaining focus shows the clear button only when text exists; losing focus
                    // always hides it.
                    if (hasFocus) {
                        if (m_editText.getText().toString().length() > 0) {
                            m_delLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        m_delLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 内容改变
     */
    {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Non-empty text is reported with SMS_INPUT and shows the clear button; with
                    // no listener set, the button stays hidden even when text exists. Text shorter
                    // than six characters also reports DEL_SMS, so typing 123 sends SMS_INPUT and
                    // then DEL_SMS.
                    if (s != null && s.toString().length() > 0 &&
                            mVerificateListener != null) {
                        mVerificateListener.messageListener(Constants.
                                getInstance().SMS_INPUT,s.toString());

                        m_delLayout.setVisibility(View.VISIBLE);
                    } else {
                        m_delLayout.setVisibility(View.GONE);
                    }

                    if (s != null && s.toString().length() < 6 &&
                            mVerificateListener != null) {
                        mVerificateListener.messageListener(Constants.
                                getInstance().DEL_SMS);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Created on the thread that builds the view and bound to that thread's looper, so messages
     * from the timer thread are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新文字
            String strValue = msg.obj.toString();

            // A message equal to the reload string marks the end of a run: the count resets and
            // the button is re-enabled. Any other value is a remaining count, shown after the
            // reload text. After timerCancel, any message restores the idle button instead.
            if (!isCancel) {
                if (strValue.equals(getResources()
                        .getString(R.string.reload))) {
                    mCount = mSaveCount;

                    m_verificationView.setText(strValue);
                    //设置可单击
                    m_verificationView.setSelected(true);

                    m_verificationView.setTextColor(getResources()
                            .getColor(R.color.color_white));
                } else {
                    m_verificationView.setText(getResources()
                            .getString(R.string.reload) + " " + strValue + " 秒");
                }
            } else {
                orgVerificationView();
            }
        }
    };

    private boolean isCancel;
    private int mCount, mSaveCount;
    public int getCount() {
        return mCount;
    }

    /**
     * 启动倒计时器
     * @param params
     */
    public final void startCount(int... params) {
        // Any running timer is stopped first. An optional first argument sets both the count and
        // its reset value, so startCount(30) counts from 30. The button is disabled and recoloured
        // while counting.
        timerCancel();

        if (params != null && params.length > 0)
            mCount = mSaveCount = params[0];

        isCancel = false;

        m_verificationView.setSelected(false);

        m_verificationView.setTextColor(getResources().getColor(R.color.color_fc5732));

        mTimer = new Timer();
        //创建计时器任务
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (!isCancel) {
                        Message message = Message.obtain();
                        message.what = 0;

                        // Starting from 60, the task sends 60, 59 and so on down to 1, once per
                        // second. At 0 it cancels the timer and sends the reload string. mCount is
                        // decremented after each send, on the timer thread.
                        if (mCount > 0) {
                            message.obj = mCount;
                        } else {
                            mTimer.cancel();
                            message.obj = getResources()
                                    .getString(R.string.reload);
                        }

                        handler.sendMessage(message);

                        mCount--;
                    }

                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        };

        // The first run is immediate, then one runs every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void timerCancel() {
        // isCancel is set only when a timer exists; it makes pending handler messages restore the
        // idle button.
        if (mTimer != null) {
            mTimer.cancel();
            isCancel = true;
            mTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // A code is requested only while the button is selected, that is, not counting down.
            case R.id.id_verificationView:
                if (mVerificateListener != null && m_verificationView.isSelected()) {
                    mVerificateListener.messageListener(Constants.getInstance().GET_SMS);
                }
                break;
            case R.id.id_delLayout:
                // Clearing the text runs afterTextChanged, which hides the clear button and
                // reports DEL_SMS before this branch does both again.
                m_editText.setText("");
                //隐藏
                m_delLayout.setVisibility(View.GONE);

                if (mVerificateListener != null) {
                    mVerificateListener.messageListener(Constants.getInstance().DEL_SMS);
                }
                break;
        }
    }
}
