/*
 * Covers the themes screen, the reader's toolbar menu and the daily reminder alarm set when the
 * reader opens. Screens are reached through AppFlow, and results are read back from "MyPref" and
 * the AppSettings singleton. The alarm and its notification are inspected and fired through
 * Robolectric's shadows of AlarmManager and NotificationManager.
 */
package com.belbebex.Quran;

import android.app.*;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Themes screen, the reader's menu and the daily reminder the reader schedules. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {

    /**
     * The application context, used for preferences, system services, the AppSettings singleton
     * and the receiver's component name.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void layout(View view) {
        // A RecyclerView outside a window has no size. It is measured at exactly 720 px wide and
        // at most 20000 px tall, then laid out, which gives it room to bind every theme row.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    @Test
    public void tappingAThemePreviewSavesItsColours() throws Exception {
        ThemesActivity themes = AppFlow.open(AppFlow.home(), R.id.btn_themes, ThemesActivity.class);
        RecyclerView list = themes.findViewById(R.id.recycleview);
        layout(list);
        // Ten theme previews; the fourth, at index 3, is Green with a 0xFF008000 background.
        assertEquals(10, list.getChildCount());
        View green = list.getChildAt(3);
        assertEquals("Green", ((TextView) green.findViewById(R.id.ThemeTitle)).getText().toString());
        assertEquals(0xFF008000, ((ColorDrawable) green.findViewById(R.id.mainBackground).getBackground()).getColor());

        // Tapping a preview saves its colours and closes the screen.
        green.performClick();
        assertTrue(themes.isFinishing());
        AppSettings settings = AppSettings.getInstance(app);
        assertEquals("#FFFFFF #90EE90 #006400", settings.CurrentThemeMainTextColor + " "
                + settings.CurrentThemeSecondaryTextColor + " " + settings.CurrentThemeSecondaryBackgorundColor);
        // Read from "MyPref" to show that the main background was written to preferences, not only
        // set on the singleton.
        assertEquals("#008000", app.getSharedPreferences("MyPref", 0).getString("CurrentThemeMainBackgorundColor", ""));
    }

    @Test
    public void readerMenuOpensSettingsThemesAboutBookmarksAndExitDialog() throws Exception {
        dashboardActivity home = AppFlow.home();
        home.findViewById(R.id.btn_quran).performClick();
        ActivityController<QuranActivity> reader = AppFlow.nextController(home, QuranActivity.class);
        QuranActivity quran = reader.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar sits under appcompat's action_bar id. Its items are triggered with
        // performIdentifierAction instead of taps.
        Menu menu = ((Toolbar) quran.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();

        menu.performIdentifierAction(R.id.about, 0);
        AboutScreenActivity about = AppFlow.next(quran, AboutScreenActivity.class);
        assertEquals("Quran", ((TextView) about.findViewById(R.id.aboutAppName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
        menu.performIdentifierAction(R.id.themes, 0);
        AppFlow.next(quran, ThemesActivity.class);
        menu.performIdentifierAction(R.id.book_list, 0);
        AppFlow.next(quran, BookmarkListActivity.class);
        menu.performIdentifierAction(R.id.exit, 0);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle().toString());
        // The negative button dismisses the dialog, and the reader stays open with all 6236 rows.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());

        RecyclerView rows = quran.findViewById(R.id.recycleview);
        assertEquals(6236, rows.getAdapter().getItemCount());
        menu.performIdentifierAction(R.id.settings, 0);
        SettingsScreenActivity settings = AppFlow.next(quran, SettingsScreenActivity.class);
        // Putting the reader in the background while settings change lets its restart rebuild the
        // list.
        reader.pause().stop();
        // Choosing the page text type stores type 1, and after the restart the list shows 604 page
        // rows.
        settings.findViewById(R.id.textTypePage).performClick();
        settings.finish();
        reader.restart().start().resume();
        // The list is laid out again, so rows for the new data exist as children.
        layout(rows);
        assertEquals(604, rows.getAdapter().getItemCount());
        assertTrue(rows.getChildCount() > 0);
        assertEquals(1, app.getSharedPreferences("MyPref", 0).getInt("CurrentTextType", 0));
    }

    @Test
    public void openingTheReaderSchedulesTheDailyReminderThatPostsANotification() throws Exception {
        dashboardActivity home = AppFlow.home();
        AppFlow.open(home, R.id.btn_quran, QuranActivity.class);
        // Opening the reader twice still leaves one alarm, so scheduling again replaces the
        // earlier alarm rather than adding a second.
        AppFlow.open(home, R.id.btn_quran, QuranActivity.class);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The window length shows an inexact alarm. It repeats every day with RTC_WAKEUP, so it
        // can wake the device.
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm.getWindowLengthMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The first trigger is at 16:30:00 local time, at most one day from now.
        assertEquals("16:30:00", String.format("%tT", at));
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        ComponentName receiver = new ComponentName(app, NotificationPublisher.class);
        // The alarm's PendingIntent targets NotificationPublisher, and that receiver must also be
        // enabled in the package manager.
        assertEquals(receiver, shadowOf(alarm.operation).getSavedIntent().getComponent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        // Firing delivers the broadcast, and idling the main looper lets the receiver post its
        // notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Time to read the Quran", shadowOf(posted).getContentTitle().toString());
        PendingIntent tap = posted.contentIntent;
        assertTrue(shadowOf(tap).isActivityIntent());
        // Tapping the notification starts the app at StartupActivity.
        assertEquals(StartupActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }
}
