/*
 * Robolectric tests that put each library view into a fresh activity, drive it with the main
 * looper's clock, and check what it draws, lays out or reports. All helpers share the activity
 * built in setUp. show wraps a view in a sized FrameLayout and runs the pending layout pass. drawn
 * and pixels render a view into a bitmap of its current size, so the view must already be laid
 * out. idleFor and frames advance the paused looper; once a test pauses ShadowChoreographer, each
 * step of that clock delivers a frame to animations.
 */
package com.android.library.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.commonbanner.Banner;
import com.android.library.commondialog.AlertDialog;
import com.android.library.commondialog.DialogViewHelper;
import com.android.library.commonitem.EditTextItem;
import com.android.library.commonitem.UserItem;
import com.android.library.view.dynamicline.DynamicBean;
import com.android.library.view.dynamicline.DynamicLine;
import com.android.library.view.loading.CircleView;
import com.android.library.view.loading.LoadingView;
import com.android.library.view.pwdkeyboard.WindowPasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's views, each laid out in a screen and touched or fed as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

    /**
     * Rebuilt before every test, so each test shows its views in a content view of its own.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window that
        // views can attach to and lay out in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the view it was given, so a test can build and show a view in one expression. width
     * and height take exact pixels or MATCH_PARENT/WRAP_CONTENT.
     */
    private <T extends View> T show(T view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Zero millis runs the already-posted layout and attach work without moving the clock.
        idleFor(0);
        return view;
    }

    /**
     * A shadow canvas keeps a history of the text, arcs and circles drawn on it, with their
     * paints, in draw order. Tests read that history by index.
     */
    private static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /**
     * Returns the bitmap itself so tests can read pixel colours. The test that reads them runs
     * with GraphicsMode NATIVE.
     */
    private static Bitmap pixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Runs every main-looper task that falls due within the next millis, advancing the shared
     * clock as it goes.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Steps of 16 ms, about one display frame each. 1500 ms gives 94 steps (0, 16, …, 1488),
     * ending at 1504 ms, so a remainder below 16 still costs a whole step.
     */
    private static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
        }
    }

    /**
     * Down time and event time are both now, and the point is the view's centre. Going through
     * dispatchTouchEvent lets the view's own interception and touch handling run as for a finger.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void signViewHighlightsTheDaysUpToItsProgress() {
        SignView sign = show(new SignView(activity), 700, 80);
        // Progress 6 against five day labels.
        sign.setAngle(6, Arrays.asList("1天", "3天", "7天", "11天", "15天"));
        // Lets 1100 ms of clock run before the frame is recorded, so the draw shows where the view
        // settled after setAngle.
        idleFor(1100);
        ShadowCanvas canvas = drawn(sign);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        // Text events are in draw order: all five labels once, then the first three again. Index 7
        // is the last of the second pass, and it carries the highlight colour.
        assertEquals(Arrays.asList("1天", "3天", "7天", "11天", "15天", "1天", "3天", "7天"), texts);
        assertEquals(activity.getResources().getColor(R.color.colorFF973a), canvas.getDrawnTextEvent(7).paint.getColor());
    }

    @Test
    public void scheduleViewFillsTheGaugeAndMovesItsDotToTheAngle() {
        ScheduleView gauge = show(new ScheduleView(activity), 300, 300);
        // 105 degrees on a track whose full arc, per the first drawn arc below, sweeps 210
        // degrees.
        gauge.setAngle(105);
        idleFor(1100);
        ShadowCanvas canvas = drawn(gauge);
        // Arc 0 is the full 210-degree track and arc 2 the red fill. The fill sweeps 106 for an
        // angle of 105.
        assertEquals(4, canvas.getArcPaintHistoryCount());
        assertEquals(210, canvas.getDrawnArc(0).sweepAngle, 0);
        assertEquals(106, canvas.getDrawnArc(2).sweepAngle, 0);
        assertEquals(0xffff0000, canvas.getDrawnArc(2).paint.getColor());
        // 165 + 105 = 270 degrees: the top of the gauge
        assertEquals(149, canvas.getDrawnCircle(0).centerX, 0.01);
        assertEquals(4, canvas.getDrawnCircle(0).centerY, 0.01);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dynamicLineDrawsItsGridThenANodeForEachPointReached() {
        DynamicLine line = new DynamicLine(activity);
        // Padding leaves a plotting area of 440 - 40 - 20 = 380 px by 460 - 20 - 40 = 400 px, the
        // sizes the spacing comment below divides by 4.
        line.setPadding(40, 20, 20, 40);
        show(line, 440, 460);
        line.setData(new float[][]{{1, 1}, {2, 3}, {3, 2}, {4, 4}});
        // Before start, setData alone draws the grid. y 420 is 460 minus the 40 px bottom padding.
        assertTrue(Color.alpha(pixels(line).getPixel(300, 420)) > 0); // the bottom grid line
        line.setInit(new DynamicBean());
        // Paused, the choreographer gives one frame per step of the looper clock, so frames()
        // drives the line's animation one frame at a time.
        ShadowChoreographer.setPaused(true);
        line.start();
        // dx = 380 / 4 + 1, dy = 400 / 4 + 1: node (3, 2) sits at (232, 420 - dy), drawn once the line reaches it
        frames(1500);
        // With dx = 96 and dy = 101, node (2, 3) sits at (40 + 96, 420 - 2 * 101) = (136, 218).
        // The probe 2 px from it is already opaque, while the probe near node (3, 2) at (232, 319)
        // is still blank.
        assertEquals(255, Color.alpha(pixels(line).getPixel(138, 216)));
        assertEquals(0, Color.alpha(pixels(line).getPixel(234, 317)));
        // 1700 ms more and the line has reached the third point, so its node is drawn.
        frames(1700);
        assertEquals(255, Color.alpha(pixels(line).getPixel(234, 317)));
    }

    @Test
    public void loadingViewSweepsItsCirclesAndPassesTheColoursOn() {
        LoadingView loading = show(new LoadingView(activity), 300, 100);
        CircleView left = loading.findViewById(R.id.left_circle);
        CircleView middle = loading.findViewById(R.id.middle_circle);
        CircleView right = loading.findViewById(R.id.right_circle);
        // Before opening, the left circle is drawn blue.
        assertEquals(0xff0000ff, drawn(left).getDrawnCircle(0).paint.getColor());

        // Unpaused, these endless animators would not advance frame by frame with the looper
        // clock.
        ShadowChoreographer.setPaused(true); // a frame per step of the clock, as the sweeps never end
        loading.setOpen();
        // 320 ms is exactly 20 frames. By then the outer circles have moved about 100 px to either
        // side, within 2 px.
        frames(320);
        assertEquals(-100, left.getTranslationX(), 2);
        assertEquals(100, right.getTranslationX(), 2);
        // 330 ms is 21 frames (336 ms). By then the colours have passed along: the left circle
        // takes the right one's yellow, the middle the left's blue, the right the middle's red.
        frames(330);
        int[] colours = {drawn(left).getDrawnCircle(0).paint.getColor(),
                drawn(middle).getDrawnCircle(0).paint.getColor(), drawn(right).getDrawnCircle(0).paint.getColor()};
        assertTrue(Arrays.equals(new int[]{0xffffff00, 0xff0000ff, 0xffff0000}, colours));

        loading.setClose();
        // 1300 ms is 82 frames after closing.
        frames(1300);
        assertEquals(0xffffff00, drawn(left).getDrawnCircle(0).paint.getColor());
    }

    @Test
    public void passwordKeyboardFillsSixDigitsThenFinishes() {
        // MATCH_PARENT width lets the keyboard's width be compared with the window's own.
        WindowPasswordView window = show(new WindowPasswordView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(window.getWidth(), window.getVirtualKeyboardView().getWidth());
        // The digit boxes' parent has a non-zero width, so the password row took part in layout.
        assertTrue(((View) window.getPasswordView().getTvList()[0].getParent()).getWidth() > 0);
        List<String> finished = new ArrayList<>();
        // The callback receives the whole password. Collecting calls in a list also shows how many
        // times it fired.
        window.getPasswordView().setOnFinishInput(finished::add);
        GridView keys = window.getVirtualKeyboardView().getGridView();
        // 1, 2, the blank key, delete, then 3 4 5 6 0 and one digit too many
        for (int position : new int[]{0, 1, 9, 11, 2, 3, 4, 5, 10, 7}) {
            // A null view is allowed: the grid's item click listener is picked by position, and
            // the id simply repeats it.
            keys.performItemClick(null, position, position);
        }
        // The blank key adds nothing, delete removes the 2, and the digit after six is dropped.
        // That leaves 134560, and the callback ran once.
        assertEquals(Arrays.asList("134560"), finished);
        assertEquals("134560", window.getPasswordView().getStrPassword());
        // A filled sixth box shows its image and hides its digit text.
        assertEquals(View.VISIBLE, window.getPasswordView().getImgList()[5].getVisibility());
        assertEquals(View.INVISIBLE, window.getPasswordView().getTvList()[5].getVisibility());

        // Delete after finishing drops the last digit, so input stays editable after the callback.
        keys.performItemClick(null, 11, 11);
        assertEquals("13456", window.getPasswordView().getStrPassword());
        window.reSet();
        assertEquals("", window.getPasswordView().getStrPassword());
        // The cancel image hides the whole window as GONE, not just the keyboard.
        window.getImgCancel().performClick();
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void cameraAnimationTurnsAboutTheViewsCentre() {
        CameraAnimation turn = new CameraAnimation(0, 90);
        // Width 100 and height 60 put the centre at (50, 30), the offsets in the matrix operations
        // below.
        turn.initialize(100, 60, 200, 200);
        turn.setDuration(1000);
        turn.setStartTime(0);
        Transformation half = new Transformation();
        // Start time 0 and duration 1000 put time 500 halfway through. getTransformation returns
        // true while more of the animation remains.
        assertTrue(turn.getTransformation(500, half));
        // the camera's turn (not computed under Robolectric) is moved to pivot on the centre
        assertEquals(Arrays.asList("translate -50.0 -30.0"), shadowOf(half.getMatrix()).getPreOperations());
        assertEquals(Arrays.asList("translate 50.0 30.0"), shadowOf(half.getMatrix()).getPostOperations());
    }

    @Test
    public void horizontalScrollViewAddsClearsAndScrollsToAPage() {
        MyHorizontalScrollView scroll = new MyHorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        scroll.addView(row);
        // The view is built in code, so the inflation hook is called by hand once the row is its
        // child, before addChildView fills that row.
        scroll.onFinishInflate();
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View page = new View(activity);
            page.setLayoutParams(new LinearLayout.LayoutParams(300, 100));
            pages.add(page);
        }
        scroll.addChildView(pages);
        // Three 300 px pages make a 900 px row inside a 320 px viewport, leaving up to 580 px to
        // scroll.
        show(scroll, 320, 100);
        assertEquals(3, row.getChildCount());

        scroll.setCurrentPosition(2, 300);
        // After 150 ms the scroll for position 2 with width 300 rests at 300 px.
        idleFor(150);
        assertEquals(300, scroll.getScrollX());
        // deleteChildView empties the row but keeps the row itself.
        scroll.deleteChildView();
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void itemsFollowTheirAttributesAndIgnoreDoubleClicks() {
        // Built as XML attributes would be, so each item reads them in its constructor the same
        // way as when inflated.
        AttributeSet userAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.item_left_icon_visible, "true")
                .addAttribute(R.attr.item_left_text_visible, "true").addAttribute(R.attr.item_left_text, "昵称")
                .addAttribute(R.attr.item_left_text_size, "14sp")
                .addAttribute(R.attr.item_right_text_visible, "true").addAttribute(R.attr.item_right_text, "小米粒")
                .build();
        UserItem user = new UserItem(activity, userAttrs);
        AttributeSet editAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.edit_text, "请输入手机号").build();
        EditTextItem phone = new EditTextItem(activity, editAttrs);
        AttributeSet pwdAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.edit_clear_pwd, "true").build();
        EditTextItem password = new EditTextItem(activity, pwdAttrs);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // Each item gets full width and 100 px of height in a vertical column.
        for (View item : new View[]{user, phone, password}) {
            column.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        }
        show(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        assertEquals("小米粒", user.getRightTv().getText().toString());
        assertEquals(View.VISIBLE, user.getRightTv().getVisibility());
        assertEquals("请输入手机号", phone.getEditTextText().getHint().toString());

        // Typing shows the clear icon. Tapping it empties the text and hides the icon again.
        phone.getEditTextText().setText("138");
        assertEquals(View.VISIBLE, phone.getEditTextClear().getVisibility());
        phone.getEditTextClear().performClick();
        assertEquals("", phone.getEditTextText().getText().toString());
        assertEquals(View.GONE, phone.getEditTextClear().getVisibility());

        // The two input types the password item switches between.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        int shown = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        // With edit_clear_pwd the same icon toggles password visibility instead of clearing. The
        // starting type isn't fixed here, so either is accepted.
        password.getEditTextClear().performClick();
        int first = password.getEditTextText().getInputType();
        assertTrue(first == hidden || first == shown);
        password.getEditTextClear().performClick();
        assertEquals("a second tap within 500 ms is ignored", first, password.getEditTextText().getInputType());
        // Keeps tapping until the type changes, giving up after 5 s measured by
        // System.currentTimeMillis. A guard that never lifts then fails the assertion below
        // instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (password.getEditTextText().getInputType() == first && System.currentTimeMillis() < end) {
            password.getEditTextClear().performClick();
        }
        assertEquals(first == hidden ? shown : hidden, password.getEditTextText().getInputType());

        // The user item's left icon finishes the activity hosting it.
        user.getLeftIcon().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogShowsItsLayoutWithTextsAndClicks() {
        // The builder sets layout, text, full width and non-cancelable before show opens the
        // dialog and returns it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setContentView(R.layout.error_dialog)
                .setText(R.id.error_content, "系统维护中").fullWith().setCancelable(false).show();
        assertTrue(dialog.isShowing());
        assertEquals("系统维护中", ((TextView) dialog.findViewById(R.id.error_content)).getText().toString());
        // fullWith makes the window MATCH_PARENT wide.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertFalse(shadowOf(dialog).isCancelable());

        // Inflates the same layout on its own, so text and clicks are checked on the helper's view
        // directly.
        DialogViewHelper helper = new DialogViewHelper(activity, R.layout.error_dialog);
        int[] clicks = new int[1];
        helper.setOnClickListener(R.id.error_content, v -> clicks[0]++);
        helper.setText(R.id.error_content, "知道了");
        TextView text = helper.getView(R.id.error_content);
        text.performClick();
        assertEquals("知道了", text.getText().toString());
        assertEquals(1, clicks[0]);
        // The helper opened no dialog, so the builder's dialog is still the latest one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerTurnsItsPagesPausesWhileTouchedAndReportsTaps() {
        // A 300 by 150 px banner.
        Banner banner = show(new Banner(activity), 300, 150);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("img_url", "http://api.service.example/files/img/banner.png");
            items.add(item);
        }
        List<Integer> taps = new ArrayList<>();
        // The listener receives the index of the tapped page.
        banner.setItemOnClickListener(taps::add);
        banner.setData(items);
        // Child 0 is the pager and child 1 the indicator row, with one child per item.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());

        // Three seconds of clock turn the pager from page 0 to page 1.
        idleFor(3000);
        assertEquals(1, pager.getCurrentItem());
        idleFor(1000);
        drawn(banner); // a frame: the pager settles on the new page
        // While a finger is down the turning stops: another 3 s leave the page at 1.
        touch(banner, MotionEvent.ACTION_DOWN);
        idleFor(3000);
        assertEquals(1, pager.getCurrentItem());
        // Lifting the finger reports a tap on page 1 and restarts the turning, which reaches page
        // 2 three seconds later.
        touch(banner, MotionEvent.ACTION_UP);
        idleFor(100);
        assertEquals(Arrays.asList(1), taps);
        idleFor(3000);
        assertEquals(2, pager.getCurrentItem());
        // After stop, no further turns happen however long the clock runs.
        banner.stop();
        idleFor(3000);
        assertEquals(2, pager.getCurrentItem());
    }
}
