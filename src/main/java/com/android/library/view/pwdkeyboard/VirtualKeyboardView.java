/*
 * Lays a GridView over a gray background, with an adapter that draws one TextView for each entry
 * of valueList. The 1 dp spacing and top padding let the gray show through as separator lines. The
 * list is built once in the constructor and shared by the adapter and getValueList, so the owner's
 * press handler reads the same entries that are drawn.
 */
package com.android.library.view.pwdkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.commonbanner.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Number pad built in code: a three-column GridView of twelve keys. Positions 0 to 8 are "1" to
 * "9", 9 is a blank key, 10 is "0" and 11 is delete. getValueList().get(position) is a map whose
 * "name" is the key's text. The owner listens on getGridView() for key presses.
 */
public class VirtualKeyboardView extends LinearLayout {

    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#d6d6d6"));
        valueList = new ArrayList<>();
        // i runs from 1 to 12 while the key position is i - 1, so i == 10 is position 9 (blank), i
        // == 11 is position 10 ("0") and i == 12 is position 11 (delete).
        for (int i = 1; i <= 12; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", "0");
            } else {
                map.put("name", "删除");
            }
            valueList.add(map);
        }
        // One gap value serves as column spacing, row spacing and top padding, giving 1 dp gray
        // lines between keys and above the first row.
        int gap = DensityUtil.dip2px(context, 1);
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(gap);
        gridView.setVerticalSpacing(gap);
        gridView.setPadding(0, gap, 0, 0);
        // Key height is 50 dp, passed in pixels, so the adapter gives every cell the same height.
        gridView.setAdapter(new KeyboardAdapter(DensityUtil.dip2px(context, 50)));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes the whole width it is offered, also when its width is wrap_content: in
     * window_password_view this width is what the password row and title (match_parent) then get.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    public GridView getGridView() {
        return gridView;
    }

    public List<Map<String, String>> getValueList() {
        return valueList;
    }

    private class KeyboardAdapter extends BaseAdapter {

        private final int mKeyHeight;

        KeyboardAdapter(int keyHeight) {
            mKeyHeight = keyHeight;
        }

        @Override
        public int getCount() {
            // Twelve entries in three columns make four rows.
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view can come back for a different position, so text, size and background
            // are reset below on every call, not only when the view is created.
            TextView key = (TextView) convertView;
            if (key == null) {
                key = new TextView(parent.getContext());
                key.setGravity(Gravity.CENTER);
                key.setTextColor(Color.parseColor("#333333"));
                key.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mKeyHeight));
            }
            key.setText(valueList.get(position).get("name"));
            // The delete key at position 11 uses 16 sp; all other keys use 22 sp.
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == 11 ? 16 : 22);
            // The blank (9) and delete (11) keys get a light gray background; the digit keys are
            // white.
            key.setBackgroundColor(position == 9 || position == 11 ? Color.parseColor("#e6e6e6") : Color.WHITE);
            return key;
        }
    }
}
