/*
 * Robolectric tests of the norrono widgets, each attached through show to a fresh resumed activity
 * in a sized FrameLayout, with the main looper run so layout completes. The tests cover the menu
 * pager's dots and page-change messages, the rounded-corner transform on real pixels, the list
 * footer's states, a grid that expands to all its rows, the loading dialog, and the workaround
 * class that resizes content to the visible frame.
 */
package com.norrono.library;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.norrono.library.util.AndroidBug54971Workaround;
import com.norrono.library.util.GlideRoundTransform;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.view.XListViewFooter;
import com.norrono.library.widget.MGridView;
import com.norrono.library.widget.MenuViewPager;
import com.norrono.library.widget.SYJLoading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** norrono's widgets, each in a screen, fed and touched as the app's screens do. */
@RunWith(RobolectricTestRunner.class)
public class NorronoWidgetsTest {

    /**
     * Rebuilt before every test, so each test lays out its widget in an activity of its own.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(View view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // idle() runs queued main-looper work without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuPagerShowsADotPerImageAndFollowsThePage() {
        MenuViewPager menu = new MenuViewPager(activity);
        show(menu, 320, 160);
        List<Integer> changes = new ArrayList<>();
        // Records the what of each message the pager sends this handler.
        menu.setmUpdateHandler(new Handler(Looper.getMainLooper(), msg -> changes.add(msg.what)));
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Map<String, Object> image = new HashMap<>();
            image.put("img", "http://api.service.example/files/img/banner.png");
            images.add(image);
        }
        menu.setMapList(images);
        LinearLayout dots = menu.getmLineLayout();
        assertEquals(3, dots.getChildCount());
        // The pager starts at 6000, a multiple of the three images, with the first dot selected.
        // Page 6001 selects the second dot, as 6001 mod 3 = 1 would.
        assertEquals(6000, menu.getmViewPager().getCurrentItem());
        assertTrue(dots.getChildAt(0).isSelected());

        menu.getmViewPager().setCurrentItem(6001);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());
        // A single page change sent exactly one message, with what = -1000.
        assertEquals(Collections.singletonList(-1000), changes);

        menu.setMapList(new ArrayList<>()); // an empty list keeps the images
        assertEquals(3, dots.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundTransformCutsTheCorners() {
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // Rounds the corners of a 100 by 100 red square with a radius of 10.
        Resource<Bitmap> round = new GlideRoundTransform(activity, 10)
                .transform(activity, BitmapResource.obtain(square, new BitmapPoolAdapter()), 100, 100);
        // Corner pixel (0, 0) lies outside the rounding and is cleared, while the centre and the
        // top edge's midpoint stay red. Real pixel values need NATIVE graphics.
        assertEquals(0, Color.alpha(round.get().getPixel(0, 0)));
        assertEquals(Color.RED, round.get().getPixel(50, 50));
        assertEquals(Color.RED, round.get().getPixel(50, 0));
    }

    @Test
    public void footerSwitchesBetweenItsStates() {
        XListViewFooter footer = new XListViewFooter(activity);
        show(footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView more = footer.findViewById(R.id.xlistview_footer_more_textview);
        View progress = footer.findViewById(R.id.xlistview_footer_progressbar);

        footer.setState(XListViewFooter.STATE_READY);
        assertEquals("松开加载更多", more.getText().toString());
        footer.setState(XListViewFooter.STATE_LOADING);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, more.getVisibility());
        footer.setState(XListViewFooter.STATE_NORMAL);
        assertEquals("查看更多", more.getText().toString());
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // The negative margin is ignored, leaving the 20 set before it.
        footer.setBottomMargin(20);
        footer.setBottomMargin(-5);
        assertEquals(20, footer.getBottomMargin());
        footer.hide();
        // hide and show toggle the inner footer layout, not the footer view itself.
        assertEquals(View.GONE, footer.findViewById(R.id.id_footLayout).getVisibility());
        footer.show();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.id_footLayout).getVisibility());
    }

    @Test
    public void gridShowsAllRowsAndLeavesTouchesToItsParent() {
        MGridView grid = new MGridView(activity);
        grid.setNumColumns(3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            names.add("分类" + i);
        }
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        show(grid, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All nine items exist as children, so the grid expanded to fit every row instead of
        // scrolling, and its height ends at the last item plus bottom padding.
        assertEquals(9, grid.getChildCount());
        assertEquals(grid.getChildAt(8).getBottom(), grid.getHeight() - grid.getListPaddingBottom());
        // A down event is not consumed, so the touch stays with the parent.
        assertFalse(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void loadingDialogShowsAndCloses() {
        SYJLoading loading = new SYJLoading(activity);
        loading.showProgressBar();
        // showProgressBar opens a dialog, found as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShow());
        assertTrue(dialog.isShowing());
        loading.dismiss();
        assertFalse(loading.isShow());
    }

    @Test
    public void workaroundStretchesTheContentToTheVisibleHeightAndStatusBar() {
        View content = new View(activity);
        show(content, ViewGroup.LayoutParams.MATCH_PARENT, 100);
        // assistActivity hooks the content's global-layout callback. The layout pass is then
        // dispatched by hand to trigger it.
        AndroidBug54971Workaround.assistActivity(content, activity);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        // The content's height becomes the visible display frame's height plus the status bar's
        // height.
        assertEquals(frame.height() + ToolBarUtils.getStatusBarHeight(activity), content.getLayoutParams().height);
        assertFalse(AndroidBug54971Workaround.hasNotchScreen(activity));
    }
}
