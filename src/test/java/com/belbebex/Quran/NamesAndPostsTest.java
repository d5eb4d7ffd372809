/*
 * Opens the names and posts lists from the home screen and checks their rows against the asset or
 * the downloaded posts.json. Tapping a card's Share is expected to write an image to the external
 * cache and open a chooser wrapping ACTION_SEND with a content uri from the FileProvider. The
 * names test sets the network country to "pk" and expects the Urdu meanings. The posts test checks
 * that PostDownloadedTime triggers a fetch only once it is a day old.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 17: the names of Allah and the posts, each shared as an image. */
@RunWith(RobolectricTestRunner.class)
public class NamesAndPostsTest {

    private static RecyclerView laidOut(Activity screen) {
        // Measure and layout at 720 by 1280 px are needed because RecyclerView makes view holders
        // only on layout; without them findViewHolderForAdapterPosition returns null.
        RecyclerView rv = screen.findViewById(R.id.rvPosts);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    private static String row(RecyclerView rv, int position, int textId) {
        // Only laid-out positions have holders, so the position must fit on screen after laidOut.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    /** FileProvider keeps its roots in a static cache, which holds an earlier test's directories. */
    private static void dropFileProviderCache() throws Exception {
        // sCache is private and static, so reflection is the only way in; after clearing it, the
        // next share resolves its roots against this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Checks the chooser the screen opened shares a written image through the FileProvider; returns it. */
    private static byte[] assertSharesImage(Activity screen) throws Exception {
        // getNextStartedActivity consumes the intent, so each share needs its own call.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(screen.getString(R.string.provider2), uri.getAuthority());
        // The file is found by the uri's last segment in the external cache dir, so the provider's
        // path must end in the file name.
        byte[] image = Files.readAllBytes(new File(screen.getExternalCacheDir(), uri.getLastPathSegment()).toPath());
        assertTrue(image.length > 0);
        return image;
    }

    /** Taps a name's Share and returns the image it shares. */
    private static byte[] share(AllahNamesActivity screen, int position) throws Exception {
        // Laid out again first so the holder at this position exists.
        View card = laidOut(screen).findViewHolderForAdapterPosition(position).itemView;
        card.findViewById(R.id.share_allahname).performClick();
        // The second layout and the 500 ms idle let the share work posted to the main thread run
        // before the checks.
        laidOut(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The share view is expected hidden again once the image is made.
        assertEquals(View.GONE, card.findViewById(R.id.AllahNamesShareView).getVisibility());
        return assertSharesImage(screen);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the shared cards' text
    public void namesListInTheLocalLanguageAndEachCardIsSharedAsItsOwnImage() throws Exception {
        // A mounted state lets getExternalCacheDir return a directory for the shared image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dropFileProviderCache();
        JSONArray names = new JSONArray(AssetDataParser.loadJSONFromAsset(RuntimeEnvironment.getApplication(), "allah_names.json"));
        dashboardActivity home = AppFlow.home();
        RecyclerView rv = laidOut(AppFlow.open(home, R.id.btn_allah_names, AllahNamesActivity.class));
        assertEquals(99, rv.getAdapter().getItemCount());
        // The meaning is shown wrapped in double quotes.
        assertEquals("\"" + names.getJSONObject(0).getString("meaning_english") + "\"", row(rv, 0, R.id.allahnames_english_meaning));

        for (Context c : new Context[]{RuntimeEnvironment.getApplication(), home})
            shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("pk");
        // The country is set on both contexts' telephony services; the names screen opened next is
        // expected to show the Urdu meaning.
        AllahNamesActivity screen = AppFlow.open(home, R.id.btn_allah_names, AllahNamesActivity.class);
        rv = laidOut(screen);
        assertEquals("\"" + names.getJSONObject(0).getString("meaning_urdu") + "\"", row(rv, 0, R.id.allahnames_english_meaning));
        // Rows 0 and 1 must give different bytes, so each image is drawn from its own card.
        assertFalse(Arrays.equals(share(screen, 0), share(screen, 1)));
    }

    @Test
    public void postsAreFetchedWhenADayOldListedWithImagesAndSharedOnTap() throws Exception {
        dropFileProviderCache();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MyPref", 0);
        // One-item cache content with a download time an hour old; the launch below is expected
        // not to fetch.
        String old = "[{\"name\":\"Old\",\"time\":\"1\",\"url\":\"u\"}]";
        Files.write(new File(app.getCacheDir(), "posts.json").toPath(), old.getBytes(StandardCharsets.UTF_8));
        long fresh = System.currentTimeMillis() - 3600000L;
        prefs.edit().putLong("PostDownloadedTime", fresh).commit();
        AppFlow.home();
        AppFlow.idleUntil(() -> false);
        // The cache reader returns the content with a trailing newline, so the expected value adds
        // "\n".
        assertEquals(old + "\n", AssetDataParser.LoadFileFromCache(app, "posts.json"));
        assertEquals(fresh, prefs.getLong("PostDownloadedTime", 0));

        // Moving the time back a day makes the list due, so the next launch fetches and stores a
        // time within a minute of now.
        prefs.edit().putLong("PostDownloadedTime", fresh - 86400000L).commit();
        dashboardActivity home = AppFlow.home();
        AppFlow.idleUntil(() -> prefs.getLong("PostDownloadedTime", 0) > fresh);
        assertEquals(System.currentTimeMillis(), prefs.getLong("PostDownloadedTime", 0), 60000);
        JSONArray posts = new JSONArray(AssetDataParser.LoadFileFromCache(app, "posts.json"));
        // The local server's posts.json holds three posts.
        assertEquals(3, posts.length());

        PostsActivity screen = AppFlow.open(home, R.id.btn_posts, PostsActivity.class);
        RecyclerView rv = laidOut(screen);
        assertEquals(3, rv.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++)
            assertEquals(posts.getJSONObject(i).getString("name"), row(rv, i, R.id.postName));
        ImageView image = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.postImage);
        // Post images load in the background; the wait ends once a BitmapDrawable is set.
        AppFlow.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // Tapping a row shares its post; the wait ends when the chooser has been started.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppFlow.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertSharesImage(screen);
    }
}
