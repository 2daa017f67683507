/*
 * Robolectric tests for the app's utility helpers, run against the test application's Context.
 * SPUtils stores and reads values, and GlobalUtil.isLogin follows whether user_id is stored.
 * GsonUtils parses a list and reads one JSON map as two map types. MD5 is applied once and then
 * chained. StringUtils.friendly_time is fed strings that GlobalUtil.formatDateTime builds from
 * offsets to the real clock, so one branch is only checked at least an hour after local midnight.
 */
package com.elrator.animehead.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Utility rules: stored user data, JSON, passwords, times, the login check. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Every formatted time uses this shape; the last assertion checks formatDateTime against a
     * literal written in it.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void spUtilsKeepsTypesAndForgetsRemovedKeys() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "NICKNAME", "小明");
        SPUtils.put(context, "SEX", 2);
        SPUtils.put(context, "is_remember_user", true);
        assertEquals("小明", SPUtils.get(context, "NICKNAME", ""));
        assertEquals(2, (int) SPUtils.get(context, "SEX", 0));
        assertEquals(true, SPUtils.get(context, "is_remember_user", false));
        // PHONE was never put, so the default comes back; the isLogin check that follows likewise
        // expects no user_id stored yet in this test.
        assertEquals("", SPUtils.get(context, "PHONE", ""));
        // 登录判断: 有 user_id 即已登录, 删掉即退出
        assertFalse(GlobalUtil.isLogin());
        SPUtils.put(context, "user_id", "7");
        assertTrue(SPUtils.contains(context, "user_id"));
        // isLogin takes no Context, yet its answer follows what was put and removed through this
        // one.
        assertTrue(GlobalUtil.isLogin());
        SPUtils.remove(context, "user_id");
        assertFalse(GlobalUtil.isLogin());
    }

    @Test
    public void gsonUtilsParsesListsAndDraftMaps() {
        List<Item> items = GsonUtils.parseJsonToList("[{\"id\":\"1\",\"n\":3},{\"id\":\"2\",\"n\":4}]", Item.class);
        assertEquals(2, items.size());
        assertEquals("2", items.get(1).id);
        assertEquals(4, items.get(1).n);
        // 草稿 SAVED_ARTICLE: 同一份 JSON 既按 Map<String,String> 又按 Map<String,Object> 读
        String json = GsonUtils.createJsonString(java.util.Collections.singletonMap("7", "{\"title\":\"t\"}"));
        // The same call compiles for both a String map and an Object map; in both the value stays
        // the draft's raw JSON text, not a nested object, so the two entries are equal.
        Map<String, String> drafts = GsonUtils.parseJsonToMaps(json);
        assertEquals("{\"title\":\"t\"}", drafts.get("7"));
        Map<String, Object> asObjects = GsonUtils.parseJsonToMaps(json);
        assertEquals(drafts.get("7"), asObjects.get("7"));
    }

    /**
     * Target of the list test; its field names match the JSON keys id and n.
     */
    static class Item {
        String id;
        int n;
    }

    @Test
    public void md5IsLowerHexAndPasswordsAreHashedTwice() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
        // Feeding the hex output back in gives the digest of the digest.
        assertEquals("14e1b600b1fd579f47433b88e8d85291", MD5.getMD5(MD5.getMD5("123456")));
    }

    @Test
    public void friendlyTimeBranches() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", StringUtils.friendly_time(GlobalUtil.formatDateTime(now - 5000, PATTERN)));
        // The extra second keeps the age clearly past five minutes.
        assertEquals("5分钟前", StringUtils.friendly_time(GlobalUtil.formatDateTime(now - 5 * 60000 - 1000, PATTERN)));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // MILLISECOND is left at the current value, so startOfToday lands one to two seconds after
        // local midnight.
        today.set(Calendar.SECOND, 1);
        long startOfToday = today.getTimeInMillis();
        if (now - startOfToday >= 3600000) {
            // 同一天一小时以上: 只有零点一小时后才有这一支
            assertTrue(StringUtils.friendly_time(GlobalUtil.formatDateTime(startOfToday, PATTERN)).endsWith("小时前"));
        }
        long day = 24 * 3600000L;
        // startOfToday minus 24 h plus 1 h is about 01:00:01 yesterday; the added hour keeps it
        // inside yesterday even when yesterday had 23 or 25 hours.
        assertEquals("昨天", StringUtils.friendly_time(GlobalUtil.formatDateTime(startOfToday - day + 3600000, PATTERN)));
        assertEquals("3天前", StringUtils.friendly_time(GlobalUtil.formatDateTime(startOfToday - 3 * day + 3600000, PATTERN)));
        // A date years old comes back as its date part only, in yyyy-MM-dd.
        assertEquals("2016-05-04", StringUtils.friendly_time("2016-05-04 10:00:00"));
        Calendar may4 = Calendar.getInstance();
        may4.set(2016, Calendar.MAY, 4, 10, 0, 0);
        // This passes only if formatDateTime formats in the same default time zone the local
        // Calendar uses.
        assertEquals("2016-05-04 10:00:00", GlobalUtil.formatDateTime(may4.getTimeInMillis(), PATTERN));
    }
}
