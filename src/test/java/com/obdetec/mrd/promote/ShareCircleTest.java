/*
 * Robolectric tests for the share-circle screen, reached from the personal centre, whose posts
 * carry pictures composed with QR codes. openShareCircle signs in, opens the screen and waits for
 * FIRST_POST. waitForManyImgDialog waits until the composed pictures fill the many-picture dialog.
 * The tests follow a post's three actions: WeChat share, moments share and save. Along the way
 * they check the clipboard, the share Intents, the backend share count and the number of saved
 * pictures.
 */
package com.obdetec.mrd.promote;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.ShareCircleSingleImgActivity;
import com.obdetec.mrd.dialog.MulImageShareDialog;
import com.obdetec.mrd.dialog.ShareCircleManyImgDialog;
import com.obdetec.mrd.fragment.ShareCircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: share-circle material: the posts, their pictures composed and sent to WeChat, one picture saved. */
@RunWith(RobolectricTestRunner.class)
public class ShareCircleTest extends PromoteTestCase {
    /**
     * Text of the first post. Opening the screen waits for it, and sharing or saving the post
     * copies it to the clipboard.
     */
    static final String FIRST_POST = "夏季连衣裙限时券后69元，收腰显瘦，点图扫码领券！";

    @Test
    public void postPicturesGoToWechatAndOnePictureIsSaved() {
        View root = openShareCircle().getWindow().getDecorView();
        waitUntil("the tabs and the promotion text", () -> texts(root).containsAll(Arrays.asList("每日爆款", "宣传素材", "用美人达购物领券省钱，分享还能赚钱，扫码加入我们！")));
        grantStorage();

        // A WeChat share opens the many-picture dialog with both pictures and puts the post text
        // on the clipboard.
        shown(root, R.id.id_shareWechatLayout).performClick();
        GridView pictures = waitForManyImgDialog().findViewById(R.id.id_gridView);
        assertEquals(FIRST_POST, clipboard());
        assertEquals(2, pictures.getChildCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_wechatImgText).performClick();
        // The pictures leave as one ACTION_SEND_MULTIPLE Intent to WeChat's share component, with
        // one stream Uri per picture, two here.
        Intent wechat = waitForIntent("the WeChat share", i -> Intent.ACTION_SEND_MULTIPLE.equals(i.getAction()));
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
        ArrayList<Uri> streams = wechat.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());

        ((GridView) shown(root, R.id.id_gridView)).getChildAt(1).findViewById(R.id.id_imageView).performClick();
        // The single-picture screen holds one page per picture. The loop keeps the page labelled
        // 2/2, matching the second grid cell that was tapped.
        ShareCircleSingleImgActivity single = waitForStarted(ShareCircleSingleImgActivity.class);
        View page = null;
        for (View p : allShown(single.getWindow().getDecorView(), R.id.id_layout)) {
            if (((TextView) p.findViewById(R.id.id_pageView)).getText().toString().equals("2/2")) page = p;
        }
        ImageView inviteQr = page.findViewById(R.id.id_qrcodeImg1);
        // The long press comes only after that page's invite QR code is set.
        waitUntil("the invite QR code of the picture", () -> inviteQr.getDrawable() != null);
        page.performLongClick();
        int saved = savedPictures();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_saveButton).performClick();
        assertEquals(saved + 1, savedPictures());
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void momentsShareNeedsACheckedPictureAndSendsOneOrSavesMany() {
        View root = openShareCircle().getWindow().getDecorView();
        grantStorage();
        shown(root, R.id.id_shareCircleLayout).performClick();
        Dialog dialog = waitForManyImgDialog();
        GridView pictures = dialog.findViewById(R.id.id_gridView);
        // Tapping both pictures unchecks them, as the toast shows, so the moments share is refused
        // with none checked.
        pictures.getChildAt(0).findViewById(R.id.id_imageView).performClick();
        pictures.getChildAt(1).findViewById(R.id.id_imageView).performClick();
        dialog.findViewById(R.id.id_circleImgText).performClick();
        assertEquals("请先选择要分享的图片", ShadowToast.getTextOfLatestToast());

        int shares = PromoteGoodsTest.shares();
        // Re-checking only the second picture gives a single-picture share, counted once on the
        // backend.
        pictures.getChildAt(1).findViewById(R.id.id_imageView).performClick();
        dialog.findViewById(R.id.id_circleImgText).performClick();
        waitUntil("the one picture shared through UMeng", () -> PromoteGoodsTest.shares() == shares + 1);

        // A fresh dialog shows every picture checked again. With two checked, the share saves at
        // least two pictures and shows MulImageShareDialog.
        shown(root, R.id.id_shareCircleLayout).performClick();
        waitForManyImgDialog();
        int saved = savedPictures();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_circleImgText).performClick();
        waitUntil("the hint to pick the saved pictures in WeChat", () -> ShadowDialog.getLatestDialog() instanceof MulImageShareDialog);
        assertTrue(savedPictures() >= saved + 2);
        View open = null;
        // Searches the dialog with View.NO_ID because the 打开微信 text has no id. The last match is
        // kept.
        for (View v : allShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("打开微信")) open = v;
        }
        open.performClick();
        // Opening WeChat is checked on the launched component: LauncherUI in the com.tencent.mm
        // package.
        assertEquals("com.tencent.mm.ui.LauncherUI", waitForIntent("WeChat", i -> i.getComponent() != null
                && i.getComponent().getPackageName().equals("com.tencent.mm")).getComponent().getClassName());
    }

    @Test
    public void savingAPostNeedsStorageAndMorePostsLoadByPage() {
        View root = openShareCircle().getWindow().getDecorView();
        int saved = savedPictures();
        // Without storage the save is refused. After granting, both composed pictures are saved
        // and the post text is copied.
        shown(root, R.id.id_saveImgLayout).performClick();
        assertEquals("没有存储权限，无法保存图片", ShadowToast.getTextOfLatestToast());

        grantStorage();
        shown(root, R.id.id_saveImgLayout).performClick();
        waitUntil("both composed pictures saved", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved + 2, savedPictures());
        assertEquals(FIRST_POST, clipboard());

        ListView list = (ListView) shown(root, R.id.id_XListView);
        Adapter posts = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page holds three posts. Clicking the load-more footer, the last row of the
        // full adapter, brings a fourth.
        assertEquals(3, posts.getCount());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitUntil("the second page of posts", () -> posts.getCount() == 4);
    }

    /** Personal centre tab → its 发圈 entry; waits for the daily posts. */
    static ShareCircleFragment openShareCircle() {
        signInAsSeedUser();
        MainActivity main = openTab(R.id.id_personalCenter);
        waitForShown("the personal centre", main, R.id.id_faquanView).performClick();
        ShareCircleFragment circle = waitForStarted(ShareCircleFragment.class);
        waitUntil("the daily posts", () -> texts(circle.getWindow().getDecorView()).contains(FIRST_POST));
        return circle;
    }

    /** Waits until the post's pictures, composed with their QR codes, show in the many-picture dialog. */
    static Dialog waitForManyImgDialog() {
        // All three must hold: the latest dialog is the many-picture dialog, it is showing, and
        // its grid has cells.
        waitUntil("the composed pictures", () -> ShadowDialog.getLatestDialog() instanceof ShareCircleManyImgDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.id_gridView)).getChildCount() > 0);
        return ShadowDialog.getLatestDialog();
    }
}
