/*
 * Reaches the guide list through MineAssetsActivity, which is built directly with Robolectric. A
 * grade-2 member's make-money click opens NoviceTreasureActivity. Its list loads five rows, then
 * six after the footer is clicked, and a row opens H5Activity with the article's title and
 * address. The seed user, an ordinary member, instead gets a dialog saying to upgrade, and no
 * screen starts.
 */
package com.obdetec.mrd.center;

import android.widget.ListView;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.NoviceTreasureActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.activity.personcenter.MineAssetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Guides: MineAssetsActivity's "make money" link (the only place the code opens them; the screen
 * is started by its own intent) → NoviceTreasureActivity (api/school, cid 13, paging) → an article
 * in the in-app web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends CenterTestCase {

    @Test
    public void guidesListByPagesAndOpenAnArticle() {
        signInWithGrade(2);
        MineAssetsActivity assets = Robolectric.buildActivity(MineAssetsActivity.class).setup().get();
        assets.findViewById(R.id.id_MakeMoneyView).performClick();
        NoviceTreasureActivity guides = waitForStarted(NoviceTreasureActivity.class);
        assertNotNull(shown(guides, "新手宝典"));
        ListView list = guides.findViewById(R.id.id_XListView);
        // rows leaves out the XListView's header and footer, so 5 means five guide items.
        waitUntil("the first page", () -> rows(list) == 5);
        // The last adapter position is the footer; clicking it loads the next page, taking the
        // item count to six.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitUntil("the second page", () -> rows(list) == 6);
        // Row 6 is the last item, because position 0 is the header.
        assertEquals("会员等级说明", title(list, 6));

        // Position 1 is the first guide; its inner layout, not the row, carries the click that
        // opens the article.
        list.getAdapter().getView(1, null, list).findViewById(R.id.id_layout).performClick();
        H5Activity article = waitForStarted(H5Activity.class);
        assertEquals("新手必读：如何领券省钱", article.getIntent().getStringExtra("TITLE"));
        assertEquals("http://api.service.example/files/h5/school.html?id=1", loadedUrl(article));
    }

    @Test
    public void anOrdinaryMemberIsToldToUpgradeFirst() {
        signInAsSeedUser();
        MineAssetsActivity assets = Robolectric.buildActivity(MineAssetsActivity.class).setup().get();
        assets.findViewById(R.id.id_MakeMoneyView).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您当前为普通会员"));
        // startedScreen gives null when no intent was started, so the dialog must be the only
        // result.
        assertNull(startedScreen());
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.id_titleView)).getText().toString();
    }
}
