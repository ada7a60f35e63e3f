/*
 * Adds messages for user 10001 to the backend's message list and checks MessageActivity and
 * MessageDetailActivity, reached from tab 4. The first test finds the income type's row by its
 * shown name and checks its newest text and an unread count of 2. It opens that type's list, then
 * reopens the message centre and expects the income count hidden while the system-notice count
 * stays visible. The second test adds twelve activity messages and expects ten rows, then twelve
 * after a footer click, with the oldest listed last and the footer no longer clickable.
 */
package com.obdetec.mrd.center;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrono.library.view.XListViewFooter;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.personcenter.MessageActivity;
import com.obdetec.mrd.activity.personcenter.MessageDetailActivity;
import com.obdetec.mrd.widgets.MessageCategoryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Messages: the types with their newest message and unread count, a type's list, reading clears the count. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends CenterTestCase {

    @Test
    public void messageTypesOpenTheirListsAndReadingClearsTheUnreadCount() {
        addMessage(2, "提现成功", "您申请的1.00元提现已到账微信零钱。", System.currentTimeMillis() / 1000);
        MainActivity main = openPersonCentre();
        tap(main, "消息中心");
        MessageActivity messages = waitForStarted(MessageActivity.class);
        waitUntil("the message types", () -> shown(messages, "收益提醒") != null);
        assertNotNull(shown(messages, "消息中心"));
        MessageCategoryView income = row(messages, "收益提醒");
        assertNotNull(shown(income, "您申请的1.00元提现已到账微信零钱。"));
        // The count is 2 though this test adds one message, so the backend already holds one
        // unread income message for the user; the rebate text checked on the detail screen is that
        // other message.
        assertEquals("2", ((TextView) income.findViewById(R.id.id_messageNumberView)).getText().toString());

        income.performClick();
        MessageDetailActivity detail = waitForStarted(MessageDetailActivity.class);
        waitUntil("the income messages", () -> shown(detail, "您的订单返利2.30元已到账。") != null);
        assertNotNull(shown(detail, "收益提醒"));
        assertNotNull(shown(detail, "您申请的1.00元提现已到账微信零钱。"));

        // The centre is reopened from the main screen, so a new MessageActivity loads the counts
        // as they are after reading.
        tap(main, "消息中心");
        MessageActivity again = waitForStarted(MessageActivity.class);
        waitUntil("the message types", () -> shown(again, "收益提醒") != null);
        assertEquals(View.GONE, row(again, "收益提醒").findViewById(R.id.id_messageNumberView).getVisibility());
        assertEquals(View.VISIBLE, row(again, "系统通知").findViewById(R.id.id_messageNumberView).getVisibility());
    }

    @Test
    public void aLongListPagesOnLoadMore() {
        // The base is 30 days back and message i is dated i days later, so message 1 is the oldest
        // and message 12, at 18 days back, the newest.
        long day = System.currentTimeMillis() / 1000 - 30 * 86400;
        for (int i = 1; i <= 12; i++) {
            addMessage(3, "会员日", "第" + i + "期会员日活动已开始", day + i * 86400);
        }
        MainActivity main = openPersonCentre();
        tap(main, "消息中心");
        MessageActivity messages = waitForStarted(MessageActivity.class);
        waitUntil("the message types", () -> shown(messages, "活动消息") != null);
        row(messages, "活动消息").performClick();
        MessageDetailActivity detail = waitForStarted(MessageDetailActivity.class);
        ListView list = detail.findViewById(R.id.id_XListView);
        waitUntil("the first page", () -> rows(list) == 10);
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertTrue(footer instanceof XListViewFooter);
        footer.performClick();
        waitUntil("the second page", () -> rows(list) == 12);
        // Position 12 is the last item after the header, so the oldest message must be listed
        // last.
        TextView oldest = list.getAdapter().getView(12, null, list).findViewById(R.id.id_msgIntroView);
        assertEquals("第1期会员日活动已开始", oldest.getText().toString());
        // Once every message is loaded, the footer no longer takes clicks.
        assertFalse(footer.hasOnClickListeners());
    }

    /**
     * Builds one message as a JSON object for uid 10001, with its type, title, content and
     * creation time in seconds, and appends it to the state's list under its lock.
     */
    private static void addMessage(int type, String title, String content, long createdAt) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", 10001);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("created_at", createdAt);
        synchronized (backend.state()) {
            backend.state().messages.add(m);
        }
    }

    private static MessageCategoryView row(MessageActivity screen, String typename) {
        // The row is the MessageCategoryView that encloses the view showing the type's name.
        return ancestor(shown(screen, typename), MessageCategoryView.class);
    }
}
