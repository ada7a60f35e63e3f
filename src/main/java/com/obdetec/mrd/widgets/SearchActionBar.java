/*
 * Wraps a search title bar (back button, two text inputs, clear icon and search button) inflated
 * from search_action_bar and forwards user actions to a single MessageVerificateListener as string
 * arrays. A search is reported by the keyboard search key on either input, tagged "0" with a third
 * element "IME_ACTION_SEARCH", or by the search button, tagged "0" with only the plain input's
 * text. One shared TextWatcher reports every edit of either input as "SEARCH_GOODS" and shows the
 * clear icon. The host supplies the listener through setmListener; until then events are dropped.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.ExitApplication;
import com.norrono.library.util.AndroidBug54971Workaround;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Tools;

/**
 * 搜索标题
 */
public class SearchActionBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout m_backLayout; // 返回
    private ImageView m_displayImg; // 显示按钮
    private EditText m_searchEdit; // 搜索input
    private AutoCompleteTextView m_autoSearchEdit; // 自动搜索input
    private LinearLayout m_deleteSearchLayout; // 删除
    private ImageView m_searchDeleteImg; // 删除
    private ConstraintLayout m_searchBtnLayout; // 搜索按钮
    private Context m_context;
    private View m_viewTop;
    private TextView m_searchView;
    /**
     * Null until setmListener is called, and each callback checks it, so actions before that are
     * ignored.
     */
    private MessageVerificateListener mListener;

    public void setmListener(MessageVerificateListener listener) {
        this.mListener = listener;
    }

    public SearchActionBar(Context context) {
        this(context, null);
    }

    public SearchActionBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.m_context = context;
        // Attaching to this view means the findViewById calls below resolve against the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.search_action_bar, this, true);
        m_backLayout = this.findViewById(R.id.id_backLayout);
        m_displayImg = this.findViewById(R.id.id_displayImg);
        m_searchEdit = this.findViewById(R.id.id_searchEdit);
        m_autoSearchEdit = this.findViewById(R.id.id_autoSearchEdit);
        m_deleteSearchLayout = this.findViewById(R.id.id_deleteSearchLayout);
        m_searchDeleteImg = this.findViewById(R.id.id_searchDeleteImg);
        m_searchBtnLayout = this.findViewById(R.id.id_searchBtnLayout);
        m_viewTop = this.findViewById(R.id.id_viewTop);
        m_searchView = this.findViewById(R.id.id_searchView);
        m_backLayout.setOnClickListener(this);
        m_searchBtnLayout.setOnClickListener(this);
        m_searchDeleteImg.setOnClickListener(this);
        m_searchEdit.addTextChangedListener(mTextWatcher);
        // The keyboard search key is consumed (returns true) even with no listener set, so no
        // other action handling runs for it.
        m_searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(null != mListener){
                        mListener.messageListener(new String[]{"0", m_searchEdit.getText().toString(), "IME_ACTION_SEARCH"});
                        Util.hideKeyboard(m_searchEdit);
                    }
                    return true;
                }
                return false;
            }
        });
        m_autoSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(null != mListener){
                        mListener.messageListener(new String[]{"0", m_autoSearchEdit.getText().toString(), "IME_ACTION_SEARCH"});
                        Util.hideKeyboard(m_autoSearchEdit);
                    }
                    return true;
                }
                return false;
            }
        });
        // The same watcher serves both inputs, so a listener cannot tell from the "SEARCH_GOODS"
        // message which input changed.
        m_autoSearchEdit.addTextChangedListener(mTextWatcher);
        try{
            // Styleable index 0 is a boolean that hides the back button when true, and index 1 is
            // a hint text shown in m_searchView; an empty hint keeps the layout's default.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchActionBar);
            boolean isShow = typedArray.getBoolean(0, false);
            if(isShow){
                m_backLayout.setVisibility(View.GONE);
            }
            String searchHint = typedArray.getString(1);
            if(!TextUtils.isEmpty(searchHint)){
                m_searchView.setText(searchHint);
            }
            // Any exception here is swallowed, so a failed attribute read leaves the layout
            // defaults in place.
            typedArray.recycle();
        }catch (Exception e){

        }
        try {
            // The cast fails when the view is built from a non-Activity context; the exception is
            // only printed and the top spacer stays as the layout set it.
            if(AndroidBug54971Workaround.hasNotchScreen((Activity) context)){
                m_viewTop.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取
     * @return
     */
    public EditText getM_searchEdit() {
        return m_searchEdit;
    }

    public AutoCompleteTextView getM_autoSearchEdit() {
        return m_autoSearchEdit;
    }

    /**
     * 设置内容
     * @param search_value
     */
    public void setSearchEdit(CharSequence search_value){
        // Null or empty text is ignored, so this cannot clear the input; otherwise the cursor is
        // moved to the end, e.g. "abc" puts the selection at 3.
        try{
            if(!TextUtils.isEmpty(search_value)){
                m_searchEdit.setText(search_value);
                m_searchEdit.setSelection(search_value.length());
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * Shared by both inputs; only afterTextChanged has a body.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-null text, including an empty one after clearing, shows the clear icon and
            // reports {"SEARCH_GOODS", text}, so a search-as-you-type listener also hears about
            // the empty string.
            if(null != s && s.length() >= 0){
                if(null != m_searchDeleteImg && m_searchDeleteImg.getVisibility() == View.GONE){
                    m_searchDeleteImg.setVisibility(View.VISIBLE);
                }
                if(null != mListener){
                    mListener.messageListener(new String[]{"SEARCH_GOODS", s.toString()});
                }
            }else{
                // Reached only for a null Editable; it hides a visible clear icon and sends the
                // plain string "1" instead of an array.
                if(null != m_searchDeleteImg && m_searchDeleteImg.getVisibility() == View.VISIBLE){
                    m_searchDeleteImg.setVisibility(View.GONE);
                    if(null != mListener){
                        mListener.messageListener("1");
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_backLayout:
                // The stored context is cast to Activity, so the back button needs the view to
                // live in an Activity.
                ExitApplication.getInstance().exitFinish((Activity) m_context);
                break;
            case R.id.id_searchBtnLayout:
                if(null != mListener){
                    // Unlike the keyboard path, this sends only two elements and always reads the
                    // plain input, never the auto-complete one.
                    mListener.messageListener(new String[]{"0", m_searchEdit.getText().toString()});
                    Util.hideKeyboard(m_searchEdit);
                }
                break;
            case R.id.id_deleteSearchLayout:
            case R.id.id_searchDeleteImg:
                // Clearing only when the icon is visible; setText("") then runs the watcher, which
                // reports an empty "SEARCH_GOODS" message.
                if(null != m_searchDeleteImg && m_searchDeleteImg.getVisibility() == View.VISIBLE){
                    m_searchEdit.setText("");
                }
                break;
        }
    }

    /**
     * 切换
     * @param isSelect
     */
    public void updateDisplayImg(boolean isSelect){
        m_displayImg.setSelected(isSelect);
    }
}
