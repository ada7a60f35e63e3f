/*
 * Robolectric tests for the my-fans screen, reached from the VIP tab that PosterTest.startVip
 * opens. The screen holds pager fragments, each with an id_XListView. page() finds a list by
 * fragment index, and names() reads the user names from its wrapped adapter. Filters are toggled
 * by clicking the screen's views: a checkbox, the fans-of-fans group, the shop-owner tab and the
 * direct tab. Each result is polled with waitUntil until the list matches, rather than asserted at
 * once.
 */
package com.obdetec.mrd.promote;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.MyFansActivity;
import com.obdetec.mrd.activity.html.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job: my fans: direct and indirect fans from the users who bound the user as inviter, with paging and filters. */
@RunWith(RobolectricTestRunner.class)
public class FansTest extends PromoteTestCase {

    /**
     * The first load shows five names, while the direct count label already reads 6人. The sixth
     * name arrives only through the load-more row.
     */
    @Test
    public void directAndIndirectFansPageAndFilter() {
        MainActivity main = PosterTest.startVip();
        waitForShown("the VIP page", main, R.id.id_myFansView).performClick();
        MyFansActivity fans = waitForStarted(MyFansActivity.class);
        TextView direct = fans.findViewById(R.id.id_exclusiveFansNumberView);
        ListView all = page(fans, 0);
        waitUntil("the fans of every grade", () -> names(all).size() == 5);
        assertEquals("6人", direct.getText().toString());
        assertEquals(Arrays.asList("小周", "丽丽", "大伟", "晓雯", "阿杰"), names(all));
        // The last row of the full adapter lies past the wrapped rows, so it is the load-more
        // footer. Clicking it appends 小红 as the sixth name.
        all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all).performClick();
        waitUntil("the second page", () -> names(all).size() == 6);
        assertEquals("小红", names(all).get(5));
        // Page index 1 holds its own list, the shop owners among the direct fans.
        assertEquals(Arrays.asList("晓雯"), names(page(fans, 1)));

        fans.findViewById(R.id.id_checkBox).performClick();
        waitUntil("only fans who earned", () -> names(all).equals(Arrays.asList("小周", "大伟", "晓雯", "阿杰")));
        fans.findViewById(R.id.id_groupLayout).performClick();
        waitUntil("the fans of the fans", () -> names(all).equals(Arrays.asList("阿强")));
        fans.findViewById(R.id.id_shopOwnerView).performClick();
        // With the shop-owner filter on the fans of fans, the test checks the empty view, since an
        // empty list has no rows to read.
        waitUntil("no shop owner among them", () -> emptyShown(fans, 1));
    }

    /**
     * Moving between direct fans and fans of fans on the shop-owner tab must keep the shop-owner
     * filter. Back on direct fans, 晓雯 returns and the empty view hides.
     */
    @Test
    public void aGradeTabKeepsItsGradeAcrossKindsAndTheRulesPageOpens() {
        MainActivity main = PosterTest.startVip();
        waitForShown("the VIP page", main, R.id.id_myFansView).performClick();
        MyFansActivity fans = waitForStarted(MyFansActivity.class);
        fans.findViewById(R.id.id_shopOwnerView).performClick();
        ListView owners = page(fans, 1);
        waitUntil("the shop owners among the direct fans", () -> names(owners).equals(Arrays.asList("晓雯")));
        fans.findViewById(R.id.id_groupLayout).performClick();
        waitUntil("no shop owner among the fans of fans", () -> emptyShown(fans, 1));
        fans.findViewById(R.id.id_exclusiveLayout).performClick();
        waitUntil("the direct shop owner again", () -> !emptyShown(fans, 1) && names(owners).equals(Arrays.asList("晓雯")));

        fans.findViewById(R.id.id_explain).performClick();
        // The rules page is checked on the Intent that starts H5Activity, through its URL and
        // TITLE extras.
        Intent rules = waitForIntent("the rules page", i -> i.getComponent().getClassName().equals(H5Activity.class.getName()));
        assertEquals("http://api.service.example/files/h5/fans_rules.html", rules.getStringExtra("URL"));
        assertEquals("邀请说明", rules.getStringExtra("TITLE"));
    }

    /**
     * Looks up id_emptyPageView in the list's parent, because the empty view is a sibling of the
     * list, not a child.
     */
    static boolean emptyShown(MyFansActivity fans, int index) {
        return ((ViewGroup) page(fans, index).getParent()).findViewById(R.id.id_emptyPageView).getVisibility() == View.VISIBLE;
    }

    /** The list of the fans page at the pager index. */
    static ListView page(MyFansActivity fans, int index) {
        // Relies on getFragments() returning the pager fragments in tab order: index 0 for the
        // full list and index 1 for shop owners.
        return (ListView) ((android.support.v4.app.Fragment) fans.getSupportFragmentManager().getFragments().get(index))
                .getView().findViewById(R.id.id_XListView);
    }

    static List<String> names(ListView list) {
        // Reading only the wrapped adapter leaves out header and footer rows such as load-more.
        // Each row view is built anew with a null convertView.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            out.add(((TextView) rows.getView(i, null, list).findViewById(R.id.id_userNameView)).getText().toString());
        }
        return out;
    }
}
