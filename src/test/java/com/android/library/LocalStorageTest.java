/*
 * Checks two storage paths of the library against Robolectric's application context. The first is
 * OrderDao, a singleton over SQLite that keeps draw results per area code. The second is the
 * default IOHandler from IOFactoryUtil, which saves typed values into the "cache" shared
 * preferences. The draw helper builds the map shape that insertData reads, and issues flattens
 * query rows into issue:digits strings, so order and content are compared in one assertion.
 */
package com.android.library;

import android.content.Context;

import com.android.library.commonstorage.IOFactoryUtil;
import com.android.library.commonstorage.IOHandler;
import com.android.library.commonstorage.SharePreferencesHandler;
import com.android.library.database.OrderDBHelper;
import com.android.library.database.OrderDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The library's local storage: draw results in SQLite (info.db) and typed values in preferences. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    /**
     * Keys are the input names insertData reads; numbers is a comma-separated string that comes
     * back split across the three LOTTERY columns.
     */
    private static Map<String, Object> draw(String issue, String time, String numbers) {
        Map<String, Object> map = new HashMap<>();
        map.put("qishu", issue);
        map.put("time", time);
        map.put("numbers", numbers);
        return map;
    }

    private static List<String> issues(List<Map<String, Object>> rows) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            // Joins the three number columns after the issue, so a row stored from "3,5,8" reads
            // back as its issue followed by 358.
            out.add(row.get(OrderDBHelper.LOTTERYISSUE) + ":" + row.get(OrderDBHelper.LOTTERYONE)
                    + row.get(OrderDBHelper.LOTTERYTWO) + row.get(OrderDBHelper.LOTTERYTHREE));
        }
        return out;
    }

    @Test
    public void drawsAreStoredPerAreaNewestIssueFirstAndABadBatchIsRolledBack() {
        OrderDao dao = OrderDao.getInstance(RuntimeEnvironment.getApplication());
        // Clears the table first, so the counts below depend only on this test's inserts.
        dao.deleteData();
        dao.insertData("6", Arrays.asList(draw("20240101", "10:00", "3,5,8"), draw("20240102", "10:10", "1,2,9")));
        dao.insertData("7", Arrays.asList(draw("20240101", "10:00", "4,4,4")));

        List<Map<String, Object>> rows = dao.queryData("6");
        // Area 6 comes back newest issue first, the reverse of the insert order, and area 7's row
        // is not mixed in.
        assertEquals(Arrays.asList("20240102:129", "20240101:358"), issues(rows));
        assertEquals("10:10", rows.get(0).get(OrderDBHelper.LOTTERYTIME));
        assertEquals(Arrays.asList("20240101:444"), issues(dao.queryData("7")));

        // a draw with fewer than three numbers spoils its whole batch
        dao.insertData("6", Arrays.asList(draw("20240103", "10:20", "7,7,7"), draw("20240104", "10:30", "1,2")));
        // Still two rows: the valid draw in the same call was not kept either, so insertData keeps
        // a batch whole or not at all.
        assertEquals(2, dao.queryData("6").size());

        assertTrue(dao.deleteData());
        assertTrue(dao.queryData("6").isEmpty());
        assertTrue(dao.queryData("7").isEmpty());
    }

    @Test
    public void eachValueTypeIsSavedAndReadBack() {
        IOHandler handler = IOFactoryUtil.getInstance().getDefaultIOHandler();
        // The default handler is the same instance that create returns for
        // SharePreferencesHandler, so both calls share one handler.
        assertSame(handler, IOFactoryUtil.getInstance().create(SharePreferencesHandler.class));

        // Each save returns the handler, which lets the calls chain.
        handler.saveString("nickname", "小米粒").saveFloat("rate", 1.5f).saveInt("coin", 120)
                .saveBoolean("vip", true).saveLong("last", 1700000000000L);
        assertEquals("小米粒", handler.getString("nickname"));
        assertEquals(1.5, handler.getFloat("rate", 0f), 0);
        assertEquals(120, handler.getInt("coin", 0));
        assertTrue(handler.getBoolean("vip", false));
        assertEquals(1700000000000L, handler.getLong("last", 0L));
        // Reading the "cache" preferences file directly shows where the handler stores its values.
        assertEquals("小米粒", RuntimeEnvironment.getApplication()
                .getSharedPreferences("cache", Context.MODE_PRIVATE).getString("nickname", null));

        handler.delete("nickname");
        handler.delete("coin");
        assertNull(handler.getString("nickname"));
        // After delete, getInt returns the default it is given; getString takes no default and
        // returns null for a missing key.
        assertEquals(-1, handler.getInt("coin", -1));
        assertFalse(handler.getBoolean("unknown", false));
    }
}
