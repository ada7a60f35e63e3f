/*
 * Password-entry panel that inflates a layout with a VirtualKeyboardView grid, a PasswordView of
 * slots, a cancel image and two text views, then adds it as a child. Taps on the grid write the
 * tapped key's "name" value into the next slot and hide it behind that slot's image, while
 * position 11 clears the last filled slot. currentIndex is the shared cursor, from -1 (empty) to 5
 * (slots 0 to 5 filled); resetIndex and reSet move it back. The cancel image hides the whole view,
 * ignoring quick repeat taps.
 */
package com.android.library.view.pwdkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.widget.NoDoubleClickListener;


public class WindowPasswordView extends RelativeLayout{

    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;

    private PasswordView passwordView;
    /**
     * Index of the last filled slot; -1 means none.
     */
    private int currentIndex = -1;
    private ImageView imgCancel;
    private TextView actionText;

    Context mContext;
    private TextView textAmount;

    public WindowPasswordView(Context context) {
        this(context, null);
    }

    public WindowPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflated without a parent, so the layout root's own layout parameters are dropped and
        // addView below gives it default ones.
        View view = View.inflate(context, R.layout.window_password_view, null);
        virtualKeyboardView = (VirtualKeyboardView) view.findViewById(R.id.virtualKeyboardView);
        passwordView = (PasswordView) view.findViewById(R.id.window_pwd_view);
        imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        actionText = (TextView) view.findViewById(R.id.action_text);
        textAmount = (TextView) view.findViewById(R.id.text_amount);
        // Must be fetched before setupView, which installs the grid's listener.
        gridView = virtualKeyboardView.getGridView();
        setupView();
        addView(view);
        initEvent();
    }

    private void initEvent() {
        imgCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Hides this whole panel, not only the keyboard.
                setVisibility(GONE);
            }
        });
    }

    //添加点击监听
    private void setupView() {
        //设置监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 10 except 9 enter a value; 11 is backspace, and 9 or anything
                // above 11 does nothing.
                if (position < 11 && position != 9) {  //点击0~9按钮
                    // Checked before the increment, so the cursor tops out at 5: at 4 it becomes 5
                    // and fills the sixth slot, and at 5 the tap is ignored.
                    if (currentIndex >= -1 && currentIndex < 5) {      //判断输入位置————要小心数组越界
                        currentIndex++;
                        // The text is set and then hidden, so the value stays readable through
                        // getTvList while only the image shows.
                        passwordView.getTvList()[currentIndex].setText(virtualKeyboardView.getValueList().get(position).get("name"));
                        passwordView.getTvList()[currentIndex].setVisibility(View.INVISIBLE);
                        passwordView.getImgList()[currentIndex].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == 11) {      //点击退格键
                        // Same as currentIndex >= 0, so with an empty cursor nothing happens; e.g.
                        // at 2 it clears slot 2 and leaves the cursor at 1.
                        if (currentIndex - 1 >= -1) {      //判断是否删除完毕————要小心数组越界
                            passwordView.getTvList()[currentIndex].setText("");
                            passwordView.getTvList()[currentIndex].setVisibility(View.VISIBLE);
                            passwordView.getImgList()[currentIndex].setVisibility(View.INVISIBLE);
                            currentIndex--;
                        }
                    }
                }
            }
        });
    }

    public VirtualKeyboardView getVirtualKeyboardView() {
        return virtualKeyboardView;
    }

    public ImageView getImgCancel() {
        return imgCancel;
    }

    public PasswordView getPasswordView() {
        return passwordView;
    }

    /**
     * Only moves the cursor; slot texts and images stay as they are.
     */
    public void resetIndex(){
        this.currentIndex = -1;
    }

    public void setActionText(String text){
        actionText.setText(text);
        actionText.setVisibility(VISIBLE);
    }

    public void setMoneyText(String text){
        textAmount.setText(text);
    }

    public TextView getTextAmount() {
        return textAmount;
    }

    public void reSet() {
        int i;
        // Walks down from the last slot, clearing one slot per pass, so after six passes slots 0
        // to 5 show empty text and currentIndex is -1 whatever was filled before.
        currentIndex = 5;
        for (i = 0; i < 6; i++) {
            // Always true within these six passes, as currentIndex runs from 5 down to 0.
            if (currentIndex - 1 >= -1) {      //判断是否删除完毕————要小心数组越界
                passwordView.getTvList()[currentIndex].setText("");
                passwordView.getTvList()[currentIndex].setVisibility(VISIBLE);
                passwordView.getImgList()[currentIndex].setVisibility(INVISIBLE);
                currentIndex--;
            }
        }
    }
}
