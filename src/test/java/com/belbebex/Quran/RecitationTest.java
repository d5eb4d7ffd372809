/*
 * Drives recitation from the reader screen under Robolectric: a test registers one-second media
 * entries with ShadowMediaPlayer for files under filesDir/<reciter>/, selects a row, taps Play,
 * then waits with AppFlow.idleUntil while background downloads finish and a player appears.
 * QuranActivity.mPlayer is static and shared by all tests, so it is cleared before every play. The
 * downloads land in the reciter's folder, and the folder's sorted listing shows which ayas were
 * fetched ahead of time. The last test picks a reciter on its own screen first, then checks that
 * recitation reads from that reciter's folder and that settings highlight the same reciter.
 */
package com.belbebex.Quran;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

import static com.belbebex.Quran.QuranReaderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 9 (recitation) and job 18 (the reciter chosen on its own screen). */
@RunWith(RobolectricTestRunner.class)
public class RecitationTest {

    /** What the app plays filesDir/reciter/name from. */
    static DataSource source(Context c, String reciter, String name) throws IOException {
        // The canonical files path is used so that this Uri text matches the path the player was
        // given, because the assertions compare data sources and not the files they name.
        return DataSource.toDataSource(c, Uri.parse(c.getFilesDir().getCanonicalPath() + "/" + reciter + "/" + name));
    }

    /** Lets the player open these files, each one second long. */
    static void playable(Context c, String reciter, String... names) throws IOException {
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 0, so a registered clip
        // is ready at once and ends after one simulated second.
        for (String name : names)
            ShadowMediaPlayer.addMediaInfo(source(c, reciter, name), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * File.list gives no fixed order, so the names are sorted before they are compared with a
     * literal such as "[001001.mp3, 001002.mp3, 001003.mp3]".
     */
    private static String sorted(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    /** Selects the row and taps Play, with no player left from an earlier test. */
    private static void play(QuranActivity reader, int position) {
        // If a player were left over from an earlier test, a wait on mPlayer != null would pass at
        // once, so the field is cleared before the tap.
        QuranActivity.mPlayer = null;
        // The row is selected first because Play starts from the selected aya.
        row(reader, position).itemView.performClick();
        reader.findViewById(R.id.btnTabPlay).performClick();
    }

    @Test
    public void playDownloadsTheAyaPlaysItPrefetchesTwoAndGoesOn() throws Exception {
        QuranActivity reader = reader();
        File dir = new File(reader.getFilesDir(), "Alafasy_64kbps");
        // Only these three sources are registered: the aya that plays and the two ayas after it.
        playable(reader, "Alafasy_64kbps", "001001.mp3", "001002.mp3", "001003.mp3");
        play(reader, 0);
        String fetched = "[001001.mp3, 001002.mp3, 001003.mp3]";
        // Waits for the player and for exactly three files: the played aya plus two prefetched.
        AppFlow.idleUntil(() -> QuranActivity.mPlayer != null && sorted(dir).equals(fetched));
        assertEquals(fetched, sorted(dir));
        // A ProgressDialog was shown for the first download and has been dismissed by the time
        // playback starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The player reads the downloaded local file, not the remote URL.
        assertEquals(source(reader, "Alafasy_64kbps", "001001.mp3"), shadowOf(QuranActivity.mPlayer).getDataSource());
        assertEquals("Stop", text(reader, R.id.play_text));

        MediaPlayer first = QuranActivity.mPlayer;
        run(1000); // 1:1 ends, 1:2 plays from the prefetched file
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // The stored selection moves from 0 to 1, the same numbering the row positions use.
        assertEquals(1, stored("selectedAyaNumber"));
        assertTrue(QuranActivity.mPlayer.isPlaying());
        assertEquals(source(reader, "Alafasy_64kbps", "001002.mp3"), shadowOf(QuranActivity.mPlayer).getDataSource());
        assertTrue(text(reader, R.id.txt_header).endsWith("Aya: 2  Page: 1"));

        MediaPlayer second = QuranActivity.mPlayer;
        // Tapping Play while playing stops playback: the player reaches END, the static field is
        // set to null, and the label reverts to "Play".
        reader.findViewById(R.id.btnTabPlay).performClick();
        assertNull(QuranActivity.mPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals("Play", text(reader, R.id.play_text));
    }

    @Test
    public void downloadErrorLeavesNoFileClosesTheDialogSaysSoAndPlaysNothing() throws Exception {
        QuranActivity reader = reader();
        playable(reader, "Alafasy_64kbps", "002001.mp3");
        play(reader, 7); // 2:1, which the server lacks
        // The condition never holds, so the wait runs for as long as AppFlow.idleUntil allows and
        // the failed download and its callbacks can finish.
        AppFlow.idleUntil(() -> false);
        // The folder exists but is empty, not null: the failed download leaves no file under
        // 002001.mp3.
        assertArrayEquals(new String[0], new File(reader.getFilesDir(), "Alafasy_64kbps").list());
        assertNull(QuranActivity.mPlayer);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download error: 002001.mp3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prefetchCrossesIntoTheNextSuraAndRecitationEndsAfterTheLastAya() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the download URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends no body, so every request succeeds with an empty file.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            QuranActivity reader = reader();
            StartupActivity.main_download_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            File dir = new File(reader.getFilesDir(), "Alafasy_64kbps");
            dir.mkdirs();
            // These empty files count as already downloaded, so 112:3 and 114:6 play without a
            // fetch.
            new File(dir, "112003.mp3").createNewFile();
            new File(dir, "114006.mp3").createNewFile();
            playable(reader, "Alafasy_64kbps", "112003.mp3", "114006.mp3");

            play(reader, 6223); // 112:3, cached: plays and fetches the sura's last aya 112:4 and 113:1
            String fetched = "[112003.mp3, 112004.mp3, 113001.mp3, 114006.mp3]";
            // Four files: the two created here plus 112:4 and 113:1. This shows that prefetching
            // crosses into the next sura.
            AppFlow.idleUntil(() -> sorted(dir).equals(fetched));
            assertEquals(fetched, sorted(dir));
            reader.findViewById(R.id.btnTabPlay).performClick(); // stop

            play(reader, 6235); // 114:6: nothing follows
            // 114:6 ends after one second and nothing follows it, so the player stays stopped, the
            // selection stays at 6235, and no fifth file appears.
            run(1000);
            assertFalse(QuranActivity.mPlayer.isPlaying());
            assertEquals(6235, stored("selectedAyaNumber"));
            assertEquals(4, dir.list().length); // no further download
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void chosenReciterIsTheFolderRecitationUsesAndSettingsShowIt() throws Exception {
        dashboardActivity home = AppFlow.home();
        ReciterSelectActivity select = AppFlow.open(home, R.id.btn_reciter, ReciterSelectActivity.class);
        ListView list = select.findViewById(R.id.MyList);
        // The view for row 3 is taken before the click so that it can be rebound at the same
        // position and its background compared.
        View alafasy = list.getAdapter().getView(3, null, list); // the stored reciter's row
        list.performItemClick(null, 1, 0); // Khalil Husary
        // Once another reciter is chosen, the previously stored reciter's row loses its highlight.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getAdapter().getView(3, alafasy, list).getBackground()).getColor());

        QuranActivity reader = reader(home);
        playable(reader, "Husary_64kbps", "001001.mp3", "001002.mp3", "001003.mp3");
        play(reader, 0);
        AppFlow.idleUntil(() -> QuranActivity.mPlayer != null);
        // The chosen reciter's folder, Husary_64kbps, supplies the data source, and the file was
        // downloaded into it.
        assertEquals(source(reader, "Husary_64kbps", "001001.mp3"), shadowOf(QuranActivity.mPlayer).getDataSource());
        assertTrue(new File(reader.getFilesDir(), "Husary_64kbps/001001.mp3").exists());
        reader.findViewById(R.id.btnTabPlay).performClick();

        QuranSettingsActivity settings = AppFlow.open(reader, R.id.btnTabSettings, QuranSettingsActivity.class);
        // Row 1 in settings matches position 1 on the selection screen and is painted
        // colorPrimary.
        ColorDrawable husary = (ColorDrawable) rowOf(settings, R.id.reciterRecycler, 1).itemView.getBackground();
        assertEquals(settings.getColor(R.color.colorPrimary), husary.getColor());
    }
}
