/*
 * Checks the home screen's daily content against the bundled assets. The test computes the
 * expected Hijri date itself and picks each day's dua, hadith and name with the (day - 1) % length
 * rule, then compares those picks with the texts on screen. A second test calls the picker methods
 * directly to pin the wrap-around. A third points the posts download at a missing file and feeds a
 * broken cache file, then expects the post card hidden and PostDownloadedTime reset to 0.
 */
package com.belbebex.Quran;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: today's Hijri date and the daily dua, hadith, name of Allah and post cards. */
@RunWith(RobolectricTestRunner.class)
public class DailyContentTest {

    /**
     * Robolectric's application, used both to read assets and as the owner of the cache dir where
     * posts.json is stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Parses an asset through the app's own loader, so the expected values come from the same
     * bytes the screens read.
     */
    private JSONArray asset(String name) throws Exception {
        return new JSONArray(AssetDataParser.loadJSONFromAsset(app, name));
    }

    /**
     * A ClassCastException here means the id no longer names a TextView on the home screen.
     */
    private static String text(dashboardActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTodaysHijriDateAndTheDaysCards() throws Exception {
        dashboardActivity home = AppFlow.home();
        assertEquals(DateHijri.writeIslamicDate(Calendar.getInstance()), text(home, R.id.txt_hijri_date));
        // DAY_OF_YEAR runs from 1 to 365 or 366, so subtracting 1 makes day 1 pick index 0; with
        // 40 items, day 41 picks index 0 again.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        JSONArray duas = asset("duas.json"), hadiths = asset("hadith.json"), names = asset("allah_names.json");
        JSONObject dua = duas.getJSONObject((day - 1) % duas.length());
        assertEquals(dua.getString("en_title"), text(home, R.id.txt_dua_title));
        assertEquals(dua.getString("ar_dua"), text(home, R.id.txt_dua_arabic));
        JSONObject hadith = hadiths.getJSONObject((day - 1) % hadiths.length());
        assertEquals(hadith.getString("hadith_text"), text(home, R.id.txt_hadith_text));
        // The reference line is takhrij and grade joined by a single space.
        assertEquals(hadith.getString("takhrij") + " " + hadith.getString("grade"), text(home, R.id.txt_hadith_reference));
        JSONObject name = names.getJSONObject((day - 1) % names.length());
        assertEquals(name.getString("title_arabic"), text(home, R.id.txt_allah_name_arabic));
        // The post card appears once posts.json has been fetched
        AppFlow.idleUntil(() -> home.findViewById(R.id.card_post).getVisibility() == View.VISIBLE);
        // The expected post is read back from the app cache where the download saved it, not from
        // the server directory.
        JSONArray posts = new JSONArray(AssetDataParser.LoadFileFromCache(app, "posts.json"));
        assertEquals(posts.getJSONObject((day - 1) % posts.length()).getString("name"), text(home, R.id.txt_post_name));
    }

    @Test
    public void dayOnePicksTheFirstItemAndTheCountWrapsAround() throws Exception {
        JSONArray duas = asset("duas.json");
        int n = duas.length();
        String first = duas.getJSONObject(0).getString("en_title");
        // Day 1 gives index 0, day n gives the last index n - 1, and day n + 1 wraps back to index
        // 0.
        assertEquals(first, AssetDataParser.getObjectFromJsonWithDayDua(app, "duas.json", 1).get("en_title"));
        assertEquals(duas.getJSONObject(n - 1).getString("en_title"), AssetDataParser.getObjectFromJsonWithDayDua(app, "duas.json", n).get("en_title"));
        assertEquals(first, AssetDataParser.getObjectFromJsonWithDayDua(app, "duas.json", n + 1).get("en_title"));
        // With 99 names, the count the names screen test expects, day 100 gives (100 - 1) % 99 =
        // 0, the first name.
        assertEquals(asset("allah_names.json").getJSONObject(0).getString("title_english"),
                AssetDataParser.getObjectFromJsonWithDayAllahNames(app, "allah_names.json", 100).get("title_english"));
        // Posts are read from the cache dir, not the assets, so a two-item list is written there;
        // days 1, 2 and 3 then map to A, B and A.
        Files.write(new File(app.getCacheDir(), "posts.json").toPath(),
                "[{\"name\":\"A\",\"time\":\"1\",\"url\":\"u\"},{\"name\":\"B\",\"time\":\"2\",\"url\":\"u\"}]".getBytes(StandardCharsets.UTF_8));
        assertEquals("A", AssetDataParser.getObjectFromJsonWithDayPosts(app, "posts.json", 1).get("name"));
        assertEquals("B", AssetDataParser.getObjectFromJsonWithDayPosts(app, "posts.json", 2).get("name"));
        assertEquals("A", AssetDataParser.getObjectFromJsonWithDayPosts(app, "posts.json", 3).get("name"));
    }

    @Test
    public void missingOrBrokenPostsHideThePostCardAndResetTheDownloadTime() throws Exception {
        // The launch steps are split here, unlike AppFlow.home, so the posts url can be broken
        // after pointing at the server and before the home screen opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPreferences prefs = app.getSharedPreferences("MyPref", 0);
        // A nonzero time lets the assertion below show that the missing posts wrote 0.
        prefs.edit().putLong("PostDownloadedTime", System.currentTimeMillis()).commit();
        android.app.Activity start = AppFlow.launch();
        AppFlow.pointAtContentServer();
        // The suffix names a file the local server lacks, so it answers 404.
        StartupActivity.posts_url += ".missing";
        dashboardActivity home = AppFlow.next(start, dashboardActivity.class);
        // A supplier that is never true runs all 100 rounds of 50 ms, about five seconds, so the
        // background download has ended before the checks.
        AppFlow.idleUntil(() -> false);
        assertEquals(View.GONE, home.findViewById(R.id.card_post).getVisibility());
        assertEquals(0, prefs.getLong("PostDownloadedTime", -1));

        Files.write(new File(app.getCacheDir(), "posts.json").toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        prefs.edit().putLong("PostDownloadedTime", 5).commit();
        // A cache file that does not parse is expected to give null and to reset
        // PostDownloadedTime from 5 to 0.
        assertNull(AssetDataParser.getPostsList(app, "posts.json"));
        assertEquals(0, prefs.getLong("PostDownloadedTime", -1));
    }
}
