/*
 * Drives LoadRefreshRecyclerView and its adapter helpers with synthetic touch events on a fixed
 * 480 by 800 pixel layout. newList builds a list of three items with 100 px header and footer
 * views, and its listeners count into the shared calls array. The first test reads that array to
 * check refresh, load-more and their stop callbacks, and that turning load-more off stops further
 * loads. The second test reads the default header and footer texts through a pull and a release.
 * The third scrolls a plain RecyclerView with EndlessLoadMore and a two-type adapter to check a
 * single load request and item taps.
 */
package com.android.library;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.library.refresh.adapter.CommonRecyclerAdapter;
import com.android.library.refresh.adapter.MultiTypeSupport;
import com.android.library.refresh.adapter.ViewHolder;
import com.android.library.refresh.widget.DefaultLoadMoreCreator;
import com.android.library.refresh.widget.DefaultRefreshCreator;
import com.android.library.refresh.widget.EndlessLoadMore;
import com.android.library.refresh.widget.LoadRefreshRecyclerView;
import com.android.library.refresh.widget.LoadViewCreator;
import com.android.library.refresh.widget.RefreshViewCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GameRankActivity pages through the ranking with these calls: a pull up at the end asks for
 * more, onStopLoad ends it, setLoadMoreEnable(false) ends paging; a pull down refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadRefreshRecyclerViewTest {

    /**
     * Header and footer height; the drag comments in the first test compare the damped drag
     * distance against this value.
     */
    private static final int FIXED_VIEW_HEIGHT = 100;

    /**
     * JUnit creates a new instance for each test method, so these counters start at zero every
     * time; only the first test reads them.
     */
    private final int[] calls = new int[4]; // onRefresh, onLoad, creators' onStopRefresh, onStopLoad

    /**
     * RecyclerView.LayoutParams with a fixed height give the creators' views a known size, so
     * whether a drag passes the threshold depends only on the drag distance.
     */
    private View fixedView(Activity activity) {
        View view = new View(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FIXED_VIEW_HEIGHT));
        return view;
    }

    private LoadRefreshRecyclerView newList() {
        // The activity only supplies a context; the list is never attached to it, so measure and
        // layout are done by hand below.
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadRefreshRecyclerView list = new LoadRefreshRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addRefreshViewCreator(new RefreshViewCreator() {
            public View getRefreshView(android.content.Context context, ViewGroup parent) { return fixedView(activity); }
            public void onPull(int currentDragHeight, int refreshViewHeight, int maxDragHeight) { }
            public void onRefreshing() { }
            public void onStopRefresh() { calls[2]++; }
        });
        list.addLoadViewCreator(new LoadViewCreator() {
            public View getLoadView(android.content.Context context, ViewGroup parent) { return fixedView(activity); }
            public void onPull(int currentDragHeight, int loadViewHeight, int maxDragHeight) { }
            public void onLoading() { }
            public void onStopLoad() { calls[3]++; }
        });
        list.setOnRefreshListener(() -> calls[0]++);
        list.setOnLoadMoreListener(() -> calls[1]++);
        // Layout id 0 is passed because onCreateViewHolder is overridden to build a plain TextView
        // for each item.
        list.setAdapter(new CommonRecyclerAdapter<String>(activity, Arrays.asList("a", "b", "c"), 0) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(new TextView(parent.getContext()));
            }

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                ((TextView) holder.itemView).setText(item);
            }
        });
        // Without an explicit measure and layout the detached list would have no size and no
        // children for the touch handling to act on.
        layout(list);
        return list;
    }

    /**
     * Called again after each release, so the list settles into its new header or footer state
     * before the next assertion.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Drags from y=400 by dy (negative is up) and lets go. */
    private static void drag(View list, float dy) {
        pull(list, dy);
        release(list, dy);
    }

    private static void release(View list, float dy) {
        long t = SystemClock.uptimeMillis();
        // The up event lands at the same y as the last move, so releasing adds no extra distance.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        layout(list);
    }

    /** Drags from y=400 by dy without letting go. */
    private static void pull(View list, float dy) {
        long t = SystemClock.uptimeMillis();
        // Two moves, first to half of dy and then to all of it, give the list a gradual drag
        // between the down event and the end point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
    }

    @Test
    public void pullDownRefreshesAndPullUpAtTheEndLoadsMoreUntilDisabled() {
        LoadRefreshRecyclerView list = newList();

        drag(list, 360); // 360 * 0.35 = 126 px: past the 100 px header
        assertEquals(1, calls[0]);
        assertTrue(list.isRefreshing());
        // Stopping the refresh reaches the refresh creator's onStopRefresh, which is counted in
        // calls[2].
        list.onStopRefresh();
        assertFalse(list.isRefreshing());
        assertEquals(1, calls[2]);

        drag(list, -200); // 70 px: not past the 100 px footer
        assertEquals(0, calls[1]);
        // 360 px up gives 360 * 0.35 = 126 px, past the 100 px footer, so load-more fires once.
        drag(list, -360);
        assertEquals(1, calls[1]);
        assertTrue(list.isLoading());
        list.onStopLoad();
        assertFalse(list.isLoading());
        assertEquals(1, calls[3]);

        // With load-more off, the same 360 px pull up no longer calls onLoad and does not count as
        // a refresh either; the extra layout applies the change before the drag.
        list.setLoadMoreEnable(false);
        layout(list);
        drag(list, -360);
        assertEquals(1, calls[1]);
        assertEquals(1, calls[0]);
    }

    @Test
    public void defaultHeaderAndFooterTellTheStateOfThePull() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadRefreshRecyclerView list = new LoadRefreshRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Kept in a local so the test can read its status text through getRefreshTv.
        DefaultRefreshCreator header = new DefaultRefreshCreator(false);
        list.addRefreshViewCreator(header);
        list.addLoadViewCreator(new DefaultLoadMoreCreator());
        list.setAdapter(new CommonRecyclerAdapter<String>(activity, Arrays.asList("a", "b", "c"), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        });
        // Unlike newList, this list is attached as the activity's content and laid out by idling
        // the main looper, so the default creators get real sizes.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // A pull held without release must show the release prompt; the text changes again on
        // release and again on stop.
        pull(list, 360);
        assertEquals("松开刷新", header.getRefreshTv().getText().toString());
        release(list, 360);
        assertEquals("刷新中", header.getRefreshTv().getText().toString());
        list.onStopRefresh();
        assertEquals("刷新完成", header.getRefreshTv().getText().toString());

        // The default footer's text view is looked up by its library id inside the list.
        TextView footer = list.findViewById(R.id.load_text);
        pull(list, -360);
        assertEquals("松开即可刷新", footer.getText().toString());
        release(list, -360);
        assertEquals("正在加载...", footer.getText().toString());
        list.onStopLoad();
        assertEquals("上拉可加载更多数据", footer.getText().toString());
    }

    @Test
    public void endlessLoadMoreAsksOnceAtTheEndUntilDoneAndItemsAnswerTaps() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            items.add("商品" + i);
        }
        // Even positions use the one-line layout and odd positions the two-line one, so position
        // 19 gets simple_list_item_2.
        MultiTypeSupport<String> types = (item, position) ->
                position % 2 == 0 ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
        CommonRecyclerAdapter<String> adapter = new CommonRecyclerAdapter<String>(activity, items, types) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        List<Integer> taps = new ArrayList<>();
        // A click records the position and a long click records its negative, so one list shows
        // which listener fired for which item.
        adapter.setOnItemClickListener(taps::add);
        adapter.setOnLongClickListener(position -> taps.add(-position));
        list.setAdapter(adapter);
        int[] loads = new int[1];
        EndlessLoadMore more = new EndlessLoadMore() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };
        // Arms the listener so that reaching the end may ask for more.
        more.setHasMore(true);
        list.addOnScrollListener(more);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // Idling the looper lets the smooth scroll to the last item finish, which must ask for
        // exactly one load.
        list.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
        // Leaving the end and coming back while the first load is still open must not ask again.
        list.smoothScrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no second load while one is running", 1, loads[0]);
        // loadingDone(false) closes the load and reports no more data, so a later return to the
        // end still leaves the count at 1.
        more.loadingDone(false);
        list.smoothScrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);

        // Position 19 is still on screen after the last scroll, so its holder can be fetched,
        // checked for its view type and clicked.
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(19);
        assertEquals(android.R.layout.simple_list_item_2, last.getItemViewType());
        assertEquals("商品19", ((TextView) last.itemView.findViewById(android.R.id.text1)).getText().toString());
        last.itemView.performClick();
        list.findViewHolderForAdapterPosition(18).itemView.performLongClick();
        assertEquals(Arrays.asList(19, -18), taps);
    }
}
