/*
 * Drives the Quran reader through Robolectric: opening it from home, reading rows in one-aya or
 * one-page mode, goto, bookmarks, autoscroll and recitation. The static helpers are shared with
 * other test classes. reader() taps the home button and settles the main looper so that delayed
 * scrolling has run. row() brings a position into view and returns its bound holder. home() writes
 * translation, script and text type into preferences and the AppSettings singleton before the
 * reader opens, because the reader reads them as it starts. State carries between steps through
 * "MyPref", default preferences, the static bookmark list and the static media player.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 (reading), 7 (goto), 8 (bookmarks) and 10 (autoscroll); helpers for the other reader tests. */
@RunWith(RobolectricTestRunner.class)
public class QuranReaderTest {

    /**
     * Matched against the start of the first aya and the end of the last aya, in both row modes.
     */
    static final String BISMILLAH = "\u0628\u0650\u0633\u06e1\u0645\u0650 "; // 1:1 opens so
    static final String AN_NAS = " \u0648\u064e\u0671\u0644\u0646\u0651\u064e\u0627\u0633\u0650"; // 114:6 ends so

    static QuranActivity reader() throws Exception {
        return reader(AppFlow.home());
    }

    /** Read Quran, once the reader has gone to the place it opens at. */
    static QuranActivity reader(dashboardActivity home) {
        // AppFlow.open taps btn_quran and returns the reader it started. Settling lets the
        // reader's posted scroll to its opening place finish before callers check positions.
        QuranActivity reader = AppFlow.open(home, R.id.btn_quran, QuranActivity.class);
        settle();
        return reader;
    }

    static void settle() {
        // Advances the paused main looper by three seconds of virtual time, running every task
        // that falls due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Runs the clock in 1 ms steps, so self-reposting ticks run. */
    static void run(int ms) {
        // Virtual time moves only as far as ms, so a tick due later is left pending. Each
        // millisecond is a separate looper call, which means run(4000) makes 4000 calls.
        for (int i = 0; i < ms; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    static RecyclerView.ViewHolder rowOf(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Scrolling and then settling makes the list bind a holder at that position.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position);
    }

    static RecyclerAdapter.ViewHolder row(QuranActivity reader, int position) {
        return (RecyclerAdapter.ViewHolder) rowOf(reader, R.id.recycleview, position);
    }

    static RecyclerAdapter adapter(QuranActivity reader) {
        return (RecyclerAdapter) ((RecyclerView) reader.findViewById(R.id.recycleview)).getAdapter();
    }

    static int firstVisible(QuranActivity reader) {
        RecyclerView list = reader.findViewById(R.id.recycleview);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static int stored(String key) {
        // Reads an int from "MyPref", the file the app's own settings are written to; -1 means the
        // key was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt(key, -1);
    }

    /** Home, with the reader's translation, script and text type (0 aya per row, 1 page per row) set. */
    static dashboardActivity home(String translation, int script, int textType) throws Exception {
        dashboardActivity home = AppFlow.home();
        // The translation lives in default shared preferences, while script and text type are
        // fields of the AppSettings singleton. Those fields are saved to preferences afterwards,
        // so a reader opened later loads all three.
        prefs().edit().putString("selectedTrans", translation).apply();
        AppSettings.getInstance(home).CurrentScriptType = script;
        AppSettings.getInstance(home).CurrentTextType = textType;
        AppSettings.getInstance(home).SaveCurrentSettingsFromPrefrences();
        return home;
    }

    @Test
    public void readsEveryAyaWithTranslationAndTapSelects() throws Exception {
        dashboardActivity home = home("trans_en", 1, 0);
        QuranActivity reader = reader(home);
        // The bundled database must already sit at full size at the path returned for
        // "quran.sqlite" before the reader can list ayas.
        assertTrue(home.getDatabasePath("quran.sqlite").length() > 1_000_000); // copied where the helper opens it
        // One aya per row (text type 0) gives 6236 rows, one for each aya.
        assertEquals(6236, adapter(reader).getItemCount());
        RecyclerAdapter.ViewHolder first = row(reader, 0);
        // The aya text must begin with the opening words and end with its number marker, and the
        // translation must end with "(1)".
        assertTrue(first.AyaText.getText().toString().matches(BISMILLAH + ".* \uFD3F1\uFD3E"));
        assertEquals("In the name of Allah, the Entirely Merciful, the Especially Merciful (1)", first.Trans.getText().toString());
        // Script 1 draws with the adapter's tf2 typeface, while script 0 uses tf.
        assertSame(adapter(reader).tf2, first.AyaText.getTypeface());
        RecyclerAdapter.ViewHolder last = row(reader, 6235);
        assertTrue(last.AyaText.getText().toString().endsWith(AN_NAS + " \uFD3F6\uFD3E"));
        assertEquals("From among the jinn and mankind (6)", last.Trans.getText().toString());

        // Tapping row 2 stores its zero-based position as the selected aya and repaints that row,
        // and only that row, in the accent colour.
        row(reader, 2).itemView.performClick();
        assertEquals(2, stored("selectedAyaNumber"));
        int accent = home.getColor(R.color.colorAccent);
        assertEquals(accent, row(reader, 2).AyaText.getCurrentTextColor());
        assertNotEquals(accent, row(reader, 1).AyaText.getCurrentTextColor());
    }

    @Test
    public void uthmaniWithoutTranslationOnePagePerRow() throws Exception {
        dashboardActivity home = home("trans_off", 0, 1);
        QuranActivity reader = reader(home);
        // One row per page gives 604 rows.
        assertEquals(604, adapter(reader).getItemCount());
        RecyclerAdapter.ViewHolder page1 = row(reader, 0);
        assertEquals(View.GONE, page1.Trans.getVisibility());
        assertSame(adapter(reader).tf, page1.AyaText.getTypeface());
        // The page number at the top of the row is one-based.
        assertEquals("1", page1.pgNumberTop.getText().toString());
        String text = page1.AyaText.getText().toString();
        assertTrue(text, text.startsWith(BISMILLAH) && text.endsWith(" \uFD3F\u0667\uFD3E")); // 1:1..1:7
        RecyclerAdapter.ViewHolder page604 = row(reader, 603);
        assertTrue(page604.AyaText.getText().toString().endsWith(AN_NAS + " \uFD3F\u0666\uFD3E"));
    }

    @Test
    public void ayaNumExtraOpensAtThatAyaWithItsPageInTheHeader() throws Exception {
        dashboardActivity home = AppFlow.home();
        home.findViewById(R.id.btn_quran).performClick();
        // The extra is a string holding a zero-based aya position, so "2" opens at row 2 while the
        // header shows aya 3.
        Intent intent = shadowOf(home).getNextStartedActivity().putExtra("ayaNum", "2");
        QuranActivity reader = Robolectric.buildActivity(QuranActivity.class, intent).setup().get();
        settle();
        assertEquals(2, firstVisible(reader));
        assertTrue(text(reader, R.id.txt_header).startsWith("1: Al-Fatihah"));
        assertTrue(text(reader, R.id.txt_header).endsWith("Aya: 3  Page: 1"));
    }

    @Test
    public void autoscrollMovesAtTheSavedSpeedAndCloses() throws Exception {
        dashboardActivity home = AppFlow.home();
        home.findViewById(R.id.btn_quran).performClick();
        ActivityController<QuranActivity> screen = AppFlow.nextController(home, QuranActivity.class);
        QuranActivity reader = screen.get();
        settle();
        RecyclerView list = reader.findViewById(R.id.recycleview);
        // The autoscroll tab swaps the normal bottom bar for the reading controls.
        reader.findViewById(R.id.btnTabAutoscroll).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.bottomLayoutReading).getVisibility());
        for (int i = 0; i < 10; i++)
            reader.findViewById(R.id.btnSpeedInc).performClick();
        // Speed-up presses lower the stored value, reaching 0 within ten presses. The movement
        // check below runs at that setting.
        assertEquals(0, stored("scrollSpeed"));
        run(100);
        int offset = list.computeVerticalScrollOffset();
        // At 10 px every 5 ms, 100 ms would give 200 px; the 150 px threshold leaves room for the
        // delay before the first tick.
        assertTrue("moved " + offset, offset >= 150); // 10 px every 5 ms
        for (int i = 0; i < 10; i++)
            reader.findViewById(R.id.btnSpeedDec).performClick();
        // Ten slow-down presses starting from 0 leave 9 stored.
        assertEquals(9, stored("scrollSpeed"));

        // Closing brings back the normal bottom bar and stops the ticks, so the offset does not
        // change even after settling.
        reader.findViewById(R.id.btnAutoscrollClose).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.bottomLayout).getVisibility());
        settle();
        assertEquals(offset, list.computeVerticalScrollOffset());

        reader.findViewById(R.id.btnTabAutoscroll).performClick();
        // Tearing the reader down while it scrolls must leave no pending scroll runnable on its
        // handler.
        screen.pause().stop().destroy(); // leaving the reader while it scrolls
        assertFalse(reader.autoscrollHandler.hasCallbacks(reader.mRunnableAutoScroll));
    }

    /** Taps the goto tab, then the popup's item; returns the dialog it opens. */
    private static Dialog gotoDialog(QuranActivity reader, int item) {
        reader.findViewById(R.id.btnTabGoto).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow hands back the popup's listener, which is called with the chosen item just as
        // a tap on that menu entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the value, presses Go to; returns the header once the list has settled. */
    private static String gotoVia(QuranActivity reader, int item, int value) {
        // The juz, page and sura dialogs all take their value from the view with id suraPicker.
        Dialog dialog = gotoDialog(reader, item);
        ((NumberPicker) dialog.findViewById(R.id.suraPicker)).setValue(value);
        dialog.findViewById(R.id.btnGoto).performClick();
        settle();
        // Pressing Go to must dismiss the dialog.
        assertFalse(dialog.isShowing());
        return text(reader, R.id.txt_header);
    }

    @Test
    public void gotoJuzPageSuraAndAyaLandOnTheirRow() throws Exception {
        QuranActivity reader = reader();
        // Juz 2 starts at 2:142 on page 22. The (?s) flag lets .* cross line breaks in the header.
        assertTrue(gotoVia(reader, R.id.goto_juz, 2).matches("(?s)2: .*Aya: 142  Page: 22"));
        assertTrue(gotoVia(reader, R.id.goto_page, 2).matches("(?s)2: .*Aya: 1  Page: 2"));
        assertTrue(gotoVia(reader, R.id.goto_sura, 114).matches("(?s)114: .*Aya: 1  Page: 604"));
        // In one-aya mode, An-Nas's 6 ayas are the last of 6236, so 114:1 is row 6230.
        assertEquals(6230, firstVisible(reader));

        // Turning the sura picker sets the aya picker's range to that sura's ayas
        Dialog dialog = gotoDialog(reader, R.id.goto_aya);
        NumberPicker sura = dialog.findViewById(R.id.suraPicker);
        NumberPicker aya = dialog.findViewById(R.id.ayaPicker);
        assertEquals(7, aya.getMaxValue()); // untouched, it offers Al-Fatihah's ayas
        sura.setValue(2);
        // Setting a NumberPicker's value in code does not notify its listener. The reader's
        // onValueChange is therefore called by hand, so the aya picker takes sura 2's range and
        // 255 becomes a valid choice.
        reader.onValueChange(sura, 1, 2);
        aya.setValue(255);
        dialog.findViewById(R.id.btnGoto).performClick();
        settle();
        // Row 261 comes from the 7 ayas of Al-Fatihah plus 254, the zero-based position of aya 255
        // in sura 2.
        assertEquals(7 + 254, firstVisible(reader));
        assertTrue(text(reader, R.id.txt_header).matches("(?s)2: .*Aya: 255  Page: 42"));
    }

    @Test
    public void readQuranReopensWhereReadingStopped() throws Exception {
        dashboardActivity home = AppFlow.home();
        QuranActivity reader = reader(home);
        assertEquals(0, firstVisible(reader)); // a fresh install opens at 1:1
        gotoVia(reader, R.id.goto_sura, 36);
        // The place must survive finishing: a new reader opened from the same home returns to sura
        // 36, aya 1, page 440.
        reader.finish();
        reader = reader(home);
        assertTrue(text(reader, R.id.txt_header).matches("(?s)36: .*Aya: 1  Page: 440"));
    }

    @Test
    public void onePagePerRowMapsPagesToTheirAyas() throws Exception {
        dashboardActivity home = home("trans_en", 0, 1);
        QuranActivity reader = reader(home);
        // In page mode a row is a page. Sura 2 lands on row 1 (page 2), juz 2 on row 21 and page
        // 42 on row 41, and each header names the first aya on that page.
        assertTrue(gotoVia(reader, R.id.goto_sura, 2).matches("(?s)2: .*Aya: 1  Page: 2"));
        assertEquals(1, firstVisible(reader));
        assertTrue(gotoVia(reader, R.id.goto_juz, 2).matches("(?s)2: .*Aya: 142  Page: 22"));
        assertEquals(21, firstVisible(reader));
        assertTrue(gotoVia(reader, R.id.goto_page, 42).matches("(?s)2: .*Aya: 253  Page: 42"));
        assertEquals(41, firstVisible(reader));
        // Page rows hide the translation even though trans_en is selected.
        assertEquals(View.GONE, row(reader, 41).Trans.getVisibility());

        // A long press on a page row offers to bookmark the first aya on that page, 2:253, which
        // is stored as global position 7 + 252 = 259.
        row(reader, 41).itemView.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Al-Baqarah [2:253]", ((EditText) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(259, StartupActivity.BookmarkList.get(0).GlobalAyaNumber);
        // Scrolls back to row 0 first, so opening the bookmark has to move the list.
        row(reader, 0);
        openFirstBookmark(reader);
        assertEquals(41, firstVisible(reader));

        // Tap, then Play: 2:253 is recited and highlighted; reciting on into 2:257 turns the page
        File dir = new File(reader.getFilesDir(), "Alafasy_64kbps");
        // Files are named by a three-digit sura followed by a three-digit aya, inside the
        // reciter's folder. RecitationTest.playable registers each one so the shadow player can
        // play it.
        dir.mkdirs();
        for (int a = 253; a <= 256; a++) {
            new File(dir, "002" + a + ".mp3").createNewFile();
            RecitationTest.playable(reader, "Alafasy_64kbps", "002" + a + ".mp3");
        }
        // Clears the static player left over from earlier tests, so the Play tap has to create a
        // new one.
        QuranActivity.mPlayer = null;
        row(reader, 41).itemView.performClick();
        assertEquals(home.getColor(R.color.colorAccent), row(reader, 41).AyaText.getCurrentTextColor());
        reader.findViewById(R.id.btnTabPlay).performClick();
        // Playback starts with the file of the selected aya, 2:253.
        assertEquals(RecitationTest.source(reader, "Alafasy_64kbps", "002253.mp3"), shadowOf(QuranActivity.mPlayer).getDataSource());
        run(4000);
        // After 4000 ms, recitation has moved past 2:256 to 2:257, global position 7 + 256 = 263,
        // which lies on page 43.
        assertEquals(7 + 256, stored("selectedAyaNumber"));
        RecyclerView list = reader.findViewById(R.id.recycleview);
        assertEquals(20, list.getLayoutManager().findViewByPosition(42).getTop()); // page 43, 20 px down
        // A second Play tap stops recitation before the reader is finished.
        reader.findViewById(R.id.btnTabPlay).performClick();

        // Read Quran reopens at the page read last
        reader.finish();
        reader = reader(home);
        // The reader reopens at row 42, the page recitation reached, rather than the bookmarked
        // page.
        assertEquals(42, firstVisible(reader));
    }

    @Test
    public void longPressBookmarksAyaAndTheListOpensIt() throws Exception {
        QuranActivity reader = reader();
        // In one-aya mode row 261 is 2:255. The dialog's field is prefilled with the sura name and
        // the sura:aya reference.
        row(reader, 261).itemView.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = (EditText) shadowOf(dialog).getView();
        assertEquals("Al-Baqarah [2:255]", title.getText().toString());
        title.setText("Throne verse");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(261, StartupActivity.BookmarkList.get(0).GlobalAyaNumber);
        // A fresh launch reloads the bookmark list from storage, so the edited title must have
        // been saved.
        AppFlow.launch(); // a later start reads it back
        assertEquals("Throne verse", StartupActivity.BookmarkList.get(0).BookmarkTitle);

        row(reader, 0);
        assertEquals("Throne verse", openFirstBookmark(reader));
        assertEquals(261, firstVisible(reader));
    }

    /** Opens the bookmark list from the tab bar and taps its first row; returns that row's title. */
    private static String openFirstBookmark(QuranActivity reader) {
        reader.findViewById(R.id.btnTabBookmarks).performClick();
        BookmarkListActivity list = AppFlow.next(reader, BookmarkListActivity.class);
        ListView rows = list.findViewById(R.id.bookmarkList);
        // Reads the title by asking the adapter for row 0's view directly, with no layout pass.
        String title = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.bookmarkTitle)).getText().toString();
        rows.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        // Robolectric does not carry a result from one activity back to another. The list's result
        // code and intent are therefore handed to the reader by hand, and settling lets the reader
        // scroll to the bookmark.
        shadowOf(reader).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
        return title;
    }
}
