package com.belbebex.Quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Launcher. Reads the server addresses from res/values/settings.xml and the stored bookmarks, then
 * opens the location screen on the first launch or the home screen otherwise, and finishes.
 */
public class StartupActivity extends Activity {

    /**
     * Base URL of the recitation audio; QuranActivity appends "<reciter>/<SSSAAA>.mp3".
     */
    public static String main_download_url = "";
    /**
     * URL of the posts.json the home screen fetches.
     */
    public static String posts_url = "";

    public static ArrayList<BookmarkData> BookmarkList = new ArrayList<>();
    private static final String BOOKMARK_FILE = "bookmarks.ser";
    /**
     * Application context for the bookmark helpers, which take no arguments. Set in onCreate, so
     * they need this screen to have run first in the process.
     */
    private static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // Firebase settings come from res/values/firebase.xml; adsBannerProvider reads Remote Config,
        // whose published values apply from the fetch's activation on.
        FirebaseApp.initializeApp(mContext);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        main_download_url = getString(R.string.main_download_url);
        posts_url = getString(R.string.posts_url);
        readBookmarkList();

        AppSettings.getInstance(getApplicationContext()).LoadCurrentSettingsFromPrefrences();
        boolean firstLaunch = !AppSettings.getInstance(getApplicationContext()).is_first_launch_location;
        if (firstLaunch) {
            AppSettings.getInstance(getApplicationContext()).is_first_launch_location = true;
            AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
        }
        // Set by LocationPermissionActivity when the user denied the permissions.
        boolean blocked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BlockLocationActivity", false);

        // With both permissions granted the location screen's onResume would finish it at once.
        if (firstLaunch && !blocked
                && !LocationPermissionActivity.checkPermissions(this, LocationPermissionActivity.locationPermissions, false)) {
            Intent intent = new Intent(this, LocationPermissionActivity.class);
            intent.putExtra("startup", "Yes");
            startActivity(intent);
        } else {
            startActivity(new Intent(this, dashboardActivity.class));
        }
        finish();
    }

    public static void saveBookmarkList() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(
                    new FileOutputStream(new File(mContext.getFilesDir(), BOOKMARK_FILE)));
            out.writeObject(BookmarkList);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces BookmarkList with the stored list, or with an empty one when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public static void readBookmarkList() {
        BookmarkList = new ArrayList<>();
        File file = new File(mContext.getFilesDir(), BOOKMARK_FILE);
        if (!file.exists())
            return;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            BookmarkList = (ArrayList<BookmarkData>) in.readObject();
            in.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
