/*
 * Robolectric tests that put the app's list adapter and its two time widgets into a real Activity
 * and check what they show. Each test builds its views in code, attaches them with setContentView,
 * drives them through their public setters and then reads the resulting TextViews. Work posted to
 * the main looper only runs when a test idles that looper explicitly.
 */
package com.velsavan;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavan.basepackage.BaseRecyclerViewAdapter;
import com.velsavan.widgets.PanicBuyTimeWidget;
import com.velsavan.widgets.SixTimeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** velsavan's list adapter and widgets in a screen. */
@RunWith(RobolectricTestRunner.class)
public class VelsavanWidgetsTest {

    private static String digits(SixTimeView view) {
        StringBuilder out = new StringBuilder();
        // Every child is cast to TextView, including the separators, since the expected strings
        // contain the colons.
        for (int i = 0; i < view.getChildCount(); i++) {
            out.append(((TextView) view.getChildAt(i)).getText());
        }
        return out.toString();
    }

    @Test
    public void adapterListsTheSectionRowThenTheItems() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Map<String, Object>> goods = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", "商品" + i);
            goods.add(item);
        }
        // The section row takes position 0, so the five goods sit at adapter positions 1 to 5.
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter(activity) {
            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 0 : 1;
            }

            @Override
            protected void setRecyclerViewValue(RecyclerView.ViewHolder holder, int position) {
                TextView text = holder.itemView.findViewById(android.R.id.text1);
                // The position is shifted by one to skip the section row. Position 5, for example,
                // reads goods index 4, which is "商品4".
                text.setText(position == 0 ? "今日推荐" : String.valueOf(mListMap.get(position - 1).get("title")));
            }

            @Override
            protected int getResourceLayoutId(int viewType) {
                // The section row uses the two-line layout and the goods use the one-line layout.
                // The one-line layout's root view is itself the text1 TextView.
                return viewType == 0 ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1;
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The goods are set before the single empty section map, and the expected count of 6 is
        // the five goods plus that one section row.
        adapter.setmListMap(goods);
        adapter.setListSection(Collections.singletonList(new HashMap<>()));
        // Runs the queued main-looper work so the RecyclerView lays out its rows before the
        // asserts look them up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, adapter.getItemCount());
        assertEquals("今日推荐", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // The cast works because simple_list_item_1's root view is the TextView itself.
        assertEquals("商品4", ((TextView) list.findViewHolderForAdapterPosition(5).itemView).getText().toString());
    }

    @Test
    public void panicBuyTimeTakesItsAttributesAndSwitchesState() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.time_widget_title_text, "10:00")
                .addAttribute(R.attr.time_widget_status_text, "抢购中")
                .addAttribute(R.attr.time_widget_select_status, "true").build();
        PanicBuyTimeWidget widget = new PanicBuyTimeWidget(activity, attrs);
        activity.setContentView(widget);
        TextView time = widget.findViewById(R.id.id_timeView);
        TextView status = widget.findViewById(R.id.id_statusView);
        assertEquals("10:00", time.getText().toString());
        assertEquals("抢购中", status.getText().toString());
        // This is the expected time color while the widget is selected.
        assertEquals(0xfffc5732, time.getCurrentTextColor());
        assertTrue(status.isSelected());

        widget.updateStatus(false);
        widget.setPanicBuyTimeValue("12:00");
        // Because the time still reads "12:00" afterwards, an empty value is expected to leave the
        // previous time unchanged.
        widget.setPanicBuyTimeValue("");
        assertEquals("12:00", time.getText().toString());
        assertEquals(0xff939393, status.getCurrentTextColor());
        assertFalse(status.isSelected());
    }

    @Test
    public void sixTimeViewCountsDownEverySecond() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SixTimeView countdown = new SixTimeView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(countdown);
        activity.setContentView(root);
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, so the view shows "01:02:05".
        countdown.setSixTimeValue(3725);
        assertEquals("01:02:05", digits(countdown));
        // The loop waits up to five seconds of wall-clock time for one tick.
        long end = System.currentTimeMillis() + 5000;
        while (!digits(countdown).equals("01:02:04") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each pass sleeps, then idles the main looper so that any posted countdown step can
            // run and update the digits.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01:02:04", digits(countdown));
        root.removeView(countdown);
    }
}
