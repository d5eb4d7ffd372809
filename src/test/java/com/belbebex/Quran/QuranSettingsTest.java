/*
 * Checks the reader's settings screen. Taps there write script, font size, night mode, reciter and
 * translation to preferences and AppSettings. The reader must pick these up when it comes back to
 * the front. The helpers come from QuranReaderTest. The reader is paused and stopped while
 * settings are open, so the changes are applied on its restart path, not by a fresh launch.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.belbebex.Quran.QuranReaderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the reader's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class QuranSettingsTest {

    private static int nightIcon(Activity settings) {
        // Returns the resource id the icon's drawable was created from, which tells the on and off
        // images apart.
        return shadowOf(((ImageView) settings.findViewById(R.id.imgNightMode)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(Activity screen, int id, int times) {
        // Performs the given number of clicks, in order, on the view with that id.
        for (int i = 0; i < times; i++)
            screen.findViewById(id).performClick();
    }

    @Test
    public void changesShowInTheReaderOnReturn() throws Exception {
        dashboardActivity home = home("trans_off", 1, 0);
        home.findViewById(R.id.btn_quran).performClick();
        ActivityController<QuranActivity> controller =
                Robolectric.buildActivity(QuranActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        QuranActivity reader = controller.get();
        QuranSettingsActivity settings = AppFlow.open(reader, R.id.btnTabSettings, QuranSettingsActivity.class);
        // Mimics the reader going to the background behind settings, so the restart below goes
        // through its resume-time reload.
        controller.pause().stop();

        assertEquals(View.VISIBLE, settings.findViewById(R.id.QuranIndopakTick).getVisibility());
        tap(settings, R.id.btnQuranUthmanic, 1);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.QuranUthmanicTick).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.QuranIndopakTick).getVisibility());
        // Uthmanic is stored as script 0. The home setup used script 1, which ticks Indopak.
        assertEquals(0, stored("CurrentScriptType"));
        tap(settings, R.id.btnFontUp, 1);
        // One step up from the starting size stores 33.
        assertEquals(33, stored("CurrentFontSize"));
        tap(settings, R.id.btnNightMode, 1);
        assertEquals(R.drawable.night_mode_on, nightIcon(settings));
        // Reciter row 1 and translation row 2 map to the names checked next in default
        // preferences.
        rowOf(settings, R.id.reciterRecycler, 1).itemView.performClick();
        assertEquals("Husary_64kbps", prefs().getString("selectedReciter", null));
        rowOf(settings, R.id.transRecycler, 2).itemView.performClick();
        assertEquals("trans_en", prefs().getString("selectedTrans", null));

        settings.finish();
        controller.restart().start().resume();
        RecyclerAdapter.ViewHolder first = row(reader, 0);
        // Back in the reader, the Uthmanic typeface and the English translation now show.
        assertSame(adapter(reader).tf, first.AyaText.getTypeface());
        assertEquals("In the name of Allah, the Entirely Merciful, the Especially Merciful (1)", first.Trans.getText().toString());
        // Font sizes are in sp, so the text size in pixels is 33 times scaledDensity.
        assertEquals(33 * reader.getResources().getDisplayMetrics().scaledDensity, first.AyaText.getTextSize(), 0.01);
        // Night mode gives white text on a #303030 list background.
        assertEquals(Color.WHITE, row(reader, 1).AyaText.getCurrentTextColor()); // row 0 is the selected aya
        assertEquals(Color.parseColor("#303030"), ((ColorDrawable) reader.findViewById(R.id.recycleview).getBackground()).getColor());
        assertEquals("Husary_64kbps", QuranActivity.CurrentReciter);
    }

    @Test
    public void fontSizeStaysWithin28To60AndNightModeTurnsOff() throws Exception {
        QuranSettingsActivity settings = AppFlow.open(reader(), R.id.btnTabSettings, QuranSettingsActivity.class);
        // Forty presses each way reach the bounds, 60 and 28, and stay there.
        tap(settings, R.id.btnFontUp, 40);
        assertEquals(60, stored("CurrentFontSize"));
        tap(settings, R.id.btnFontDown, 40);
        assertEquals(28, stored("CurrentFontSize"));
        // A second press turns night mode off again. This restores the default text and background
        // colours in the saved settings.
        tap(settings, R.id.btnNightMode, 2);
        assertEquals(R.drawable.night_mode_off, nightIcon(settings));
        AppSettings saved = AppSettings.getInstance(settings);
        saved.LoadCurrentSettingsFromPrefrences();
        assertEquals("#000000", saved.CurrentThemeMainTextColor);
        assertEquals("#f3e5f5", saved.CurrentThemeMainBackgorundColor);
    }
}
