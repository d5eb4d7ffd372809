/*
 * Launches the app through AppFlow and checks which activity starts next. SharedPreferences
 * "MyPref", the default preference BlockLocationActivity and the granted location permissions
 * steer StartupActivity between LocationPermissionActivity and dashboardActivity. Bookmarks
 * survive a relaunch through StartupActivity's static BookmarkList and saveBookmarkList. The
 * permission screen is tested by calling onRequestPermissionsResult directly with grant codes, and
 * by toggling the shadow's rationale flag to tell a repeat request from a permanent denial.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.belbebex.Quran.LocationPermissionActivity.PERMISSIONREQUESTCODE;
import static com.belbebex.Quran.LocationPermissionActivity.locationPermissions;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start flow (first and later launches, bookmarks) and the location permission screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Returns the short class name relative to the package, such as ".dashboardActivity", and
     * consumes that pending start.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void firstLaunchAsksForLocationLaterLaunchGoesHomeWithStoredBookmarks() throws Exception {
        Activity start = AppFlow.launch();
        LocationPermissionActivity location = AppFlow.next(start, LocationPermissionActivity.class);
        // On a first launch the start screen finishes and opens the location screen with the extra
        // startup=Yes.
        assertTrue(start.isFinishing());
        assertEquals("Yes", location.getIntent().getStringExtra("startup"));
        BookmarkData mark = new BookmarkData();
        mark.GlobalAyaNumber = 262;
        StartupActivity.BookmarkList.add(mark);
        StartupActivity.saveBookmarkList();
        // The static list is replaced with an empty one, so the check after relaunch passes only
        // if the bookmark is read back from storage.
        StartupActivity.BookmarkList = new ArrayList<>();

        start = AppFlow.launch();
        AppFlow.pointAtContentServer();
        AppFlow.next(start, dashboardActivity.class);
        assertEquals(262, StartupActivity.BookmarkList.get(0).GlobalAyaNumber);
    }

    @Test
    public void firstLaunchGoesHomeWhenDeniedBeforeOrBothGranted() throws Exception {
        shadowOf(app).grantPermissions(locationPermissions[0]);
        // Granting only the first permission is not enough: a first launch still asks for
        // location.
        assertEquals(".LocationPermissionActivity", opened(AppFlow.launch()));
        // Clearing MyPref makes the next launch count as a first launch again.
        app.getSharedPreferences("MyPref", 0).edit().clear().commit();
        // A stored earlier denial sends a first launch straight home.
        prefs.edit().putBoolean("BlockLocationActivity", true).commit();
        assertEquals(".dashboardActivity", opened(AppFlow.launch()));
        app.getSharedPreferences("MyPref", 0).edit().clear().commit();
        prefs.edit().clear().commit();
        shadowOf(app).grantPermissions(locationPermissions);
        // With the denial flag cleared and both permissions granted, a first launch also goes
        // home.
        assertEquals(".dashboardActivity", opened(AppFlow.launch()));
    }

    @Test
    public void allowAsksTheSystemAndGrantingOpensHome() throws Exception {
        LocationPermissionActivity screen = AppFlow.next(AppFlow.launch(), LocationPermissionActivity.class);
        screen.findViewById(R.id.allow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(PERMISSIONREQUESTCODE, asked.requestCode);
        assertArrayEquals(locationPermissions, asked.requestedPermissions);
        shadowOf(app).grantPermissions(locationPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED for both permissions.
        screen.onRequestPermissionsResult(PERMISSIONREQUESTCODE, locationPermissions, new int[]{0, 0});
        assertEquals(LocationPermissionActivity.PERMISSIONRESULTTCODE, shadowOf(screen).getResultCode());
        // The screen returns PERMISSIONRESULTTCODE with Result=true, then opens home as part of
        // the start flow.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("Result", false));
        assertEquals(".dashboardActivity", opened(screen));
    }

    @Test
    public void notNowOpensHomeAndDenialFromHomeIsStored() throws Exception {
        LocationPermissionActivity screen = AppFlow.next(AppFlow.launch(), LocationPermissionActivity.class);
        screen.findViewById(R.id.cancel).performClick();
        // Not now finishes the screen with RESULT_OK, and the start flow continues home.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        AppFlow.pointAtContentServer();
        dashboardActivity home = AppFlow.next(screen, dashboardActivity.class);

        screen = AppFlow.open(home, R.id.btn_location, LocationPermissionActivity.class);
        screen.findViewById(R.id.allow).performClick();
        // -1 is PackageManager.PERMISSION_DENIED. The denial is stored in BlockLocationActivity
        // and reported as Result=false.
        screen.onRequestPermissionsResult(PERMISSIONREQUESTCODE, locationPermissions, new int[]{-1, -1});
        assertTrue(prefs.getBoolean("BlockLocationActivity", false));
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("Result", true));
        assertTrue(screen.isFinishing()); // closes, where the start flow would open home
    }

    @Test
    public void permanentlyDeniedShowsDialogThatOpensAppSettings() throws Exception {
        LocationPermissionActivity screen = AppFlow.next(AppFlow.launch(), LocationPermissionActivity.class);
        for (String perm : locationPermissions)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        // When a rationale is due, checkPermissions returns false, shows no dialog and asks the
        // system again.
        assertFalse(LocationPermissionActivity.checkPermissions(screen, locationPermissions, true));
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(locationPermissions, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        for (String perm : locationPermissions)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, false);
        LocationPermissionActivity.checkPermissions(screen, locationPermissions, true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The message ends with "allow  Location permission", including the double space.
        assertTrue(dialog.getContentView().getText().toString().endsWith("allow  Location permission"));
        // The positive button opens this package's app details settings page and dismisses the
        // dialog.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.belbebex.Quran"), settings.getData());
        assertFalse(dialog.isShowing());
    }
}
