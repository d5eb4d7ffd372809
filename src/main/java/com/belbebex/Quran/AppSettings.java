/*
 * Keeps the app's user settings as public fields on one shared instance, mirrored to a private
 * SharedPreferences file named "MyPref". getInstance creates the instance on first use, and its
 * constructor loads every field from storage. Callers then read or change the fields and call
 * SaveCurrentSettingsFromPrefrences, which writes all of them back in one apply. The static
 * context set by getInstance also serves the static helpers that choose a default script and
 * translation from the network country code, the time zone name and the device language, so
 * getInstance must have run before those helpers are called.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

public class AppSettings {

    /**
     * The single shared object, created lazily by getInstance.
     */
    private static AppSettings instance;
    /**
     * Both this and the editor are replaced by initializePref before every load and save, so each
     * save works on a fresh editor.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor pref_editor;

    /**
     * In-memory copies of stored settings, each saved under a key equal to its own name. These
     * initial values last only until the constructor's load; for example, CurrentFontSize starts
     * at 0 here but becomes 32 when no value is stored.
     */
    public int CurrentFontSize = 0;
    public int CurrentTheme = 0;
    public int CurrentTextType = 0;
    public int CurrentScriptType = 0;
    public int CurrentAyaIndex = 0;
    public String CurrentThemeMainTextColor = "#000000";
    public String CurrentThemeSecondaryTextColor = "#C0C0C0";
    public String CurrentThemeMainBackgorundColor = "#f3e5f5";
    public String CurrentThemeSecondaryBackgorundColor = "#FFFFFF";
    public boolean is_full = false;
    public String LastVersionCode = "";
    public String LastVersionNumber = "";
    public long LastAdShownTimestamp = 0;
    public String currentReciterSelected = "";
    public String currentLatitude = "0.0";
    public String currentLongitude = "0.0";
    public String currentCity = "";
    public boolean is_first_launch_location = false;
    public int selectedAyaNumber = 0;
    public long AdsInterstitialTime = 0;
    public long PostDownloadedTime = 0;
    public long last_review_dialog_time = 0;
    public long last_update_dialog_time = 0;
    public int scrollSpeed = 7;
    public String FcmToken = "";


    // Constructor
    private AppSettings(Context context) {
        // The context must be set before loading, because the load calls getDefaultFont, which
        // reaches the telephony service through it.
        mContext = context;
        LoadCurrentSettingsFromPrefrences();

    }

    /**
     * Overwrites every field with its stored value, so any in-memory change not yet saved is lost.
     * A key absent from storage takes the default given in its call.
     */
    public void LoadCurrentSettingsFromPrefrences() {
        initializePref();

        CurrentFontSize = pref.getInt("CurrentFontSize", 32);
        CurrentTheme = pref.getInt("CurrentTheme", 0);
        CurrentTextType = pref.getInt("CurrentTextType", 0);
        // getDefaultFont runs as the default argument on every load, even when a value is already
        // stored.
        CurrentScriptType = pref.getInt("CurrentScriptType", getDefaultFont());
        CurrentAyaIndex = pref.getInt("CurrentAyaIndex", 0);
        CurrentThemeMainTextColor = pref.getString("CurrentThemeMainTextColor", "#000000");
        CurrentThemeSecondaryTextColor = pref.getString("CurrentThemeSecondaryTextColor", "#C0C0C0");
        CurrentThemeMainBackgorundColor = pref.getString("CurrentThemeMainBackgorundColor", "#f3e5f5");
        CurrentThemeSecondaryBackgorundColor = pref.getString("CurrentThemeSecondaryBackgorundColor", "#FFFFFF");
        is_full = pref.getBoolean("is_full", false);
        LastVersionCode = pref.getString("LastVersionCode", "");
        LastVersionNumber = pref.getString("LastVersionNumber", "");
        LastAdShownTimestamp = pref.getLong("LastAdShownTimestamp", 0);
        currentReciterSelected = pref.getString("currentReciterSelected", "Maher_AlMuaiqly_64kbps");
        currentLatitude = pref.getString("currentLatitude", "0.0");
        currentLongitude = pref.getString("currentLongitude", "0.0");
        currentCity = pref.getString("currentCity", "");
        selectedAyaNumber = pref.getInt("selectedAyaNumber",0);
        is_first_launch_location = pref.getBoolean("is_first_launch_location",false);
        AdsInterstitialTime = pref.getLong("AdsInterstitialTime", 0);
        PostDownloadedTime = pref.getLong("PostDownloadedTime", 0);
        last_review_dialog_time = pref.getLong("last_review_dialog_time", 0);
        last_update_dialog_time = pref.getLong("last_update_dialog_time", 0);
        scrollSpeed = pref.getInt("scrollSpeed",7);
        FcmToken = pref.getString("FcmToken","");
    }

    private static int SelectedFont = 0;
    /**
     * Returns 0 or 1, also kept in the static SelectedFont. Every branch of the country switch
     * yields 1, so the result is 1 unless the time zone's display name or the device language
     * marks an Arabic setting, which gives 0. For example, country "us" with a time zone whose
     * name contains "Gulf" returns 0.
     */
    public int getDefaultFont() {
        TimeZone tz = TimeZone.getDefault();
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The country comes from the mobile network and is lowercased to match the two-letter
        // cases below.
        String countryCode = manager.getNetworkCountryIso().toLowerCase();
        String displayName = tz.getDisplayName(Locale.getDefault());
        SelectedFont = 0;
        switch (countryCode){
            case "us":
                SelectedFont = 1;
                break;
            case "au":
                SelectedFont = 1;
                break;
            case "gb":
                SelectedFont = 1;

                break;
            case "af":
                SelectedFont = 1;
                break;
            case "pk":
                SelectedFont = 1;
                break;
            case "bd":
                SelectedFont = 1;
                break;
            case "sa":
                SelectedFont = 1;
                break;
            default:         SelectedFont = 1;
                break;
        }

        // Arabic time zones or an Arabic device language use the other script
        if(displayName.contains("Arabian Standard Time")
                ||displayName.contains("Arab")
                ||displayName.contains("Gulf")
                || Locale.getDefault().getDisplayLanguage().equals("العربية"))
        {
            SelectedFont = 0;
        }
        return SelectedFont;
    }
    /**
     * True only when the network country code is "pk". Relies on mContext having been set by an
     * earlier getInstance call.
     */
    public static boolean isUrduPreffered() {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = manager.getNetworkCountryIso().toLowerCase();

        switch (countryCode){
            case "pk":
                return  true;
            default:         return  false;
        }
    }

    /**
     * The last value chosen by getDefaultTranslation, held statically.
     */
    private static String SelectedTranslation;
    /**
     * Maps the network country code to a translation key: "bd" gives "trans_bn" and any unlisted
     * country gives "transliteration_en". An Arabic time zone name or device language then
     * overrides the result with "trans_ar", so "pk" in a Gulf time zone yields "trans_ar" rather
     * than "trans_ur".
     */
    public static String getDefaultTranslation() {
        TimeZone tz = TimeZone.getDefault();
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = manager.getNetworkCountryIso().toLowerCase();
        String displayName = tz.getDisplayName(Locale.getDefault());

        switch (countryCode){
            case "us":
                SelectedTranslation = "trans_en";
                break;
            case "au":
                SelectedTranslation = "trans_en";
                break;
            case "gb":
                SelectedTranslation = "trans_en";

                break;
            case "af":
                SelectedTranslation = "trans_en";
                break;
            case "pk":
                SelectedTranslation = "trans_ur";
                break;
            case "bd":
                SelectedTranslation = "trans_bn";
                break;
            case "sa":
                SelectedTranslation = "trans_ar";
                break;
            default:         SelectedTranslation = "transliteration_en";
                break;
        }

        // Arabic time zones or an Arabic device language default to the Arabic translation
        if(displayName.contains("Arabian Standard Time")
                ||displayName.contains("Arab")
                ||displayName.contains("Gulf")
                || Locale.getDefault().getDisplayLanguage().equals("العربية"))
        {
            SelectedTranslation = "trans_ar";
        }
        return SelectedTranslation;
    }
    /**
     * Writes every field under its key and commits them together with apply, which updates memory
     * at once and writes to disk in the background. Calling LoadCurrentSettingsFromPrefrences
     * first and then changing one field, as AssetDataParser does, avoids writing back stale values
     * for the others.
     */
    public void SaveCurrentSettingsFromPrefrences() {
        initializePref();
        pref_editor.putInt("CurrentFontSize", CurrentFontSize);
        pref_editor.putInt("CurrentTheme", CurrentTheme);
        pref_editor.putInt("CurrentTextType", CurrentTextType);
        pref_editor.putInt("CurrentScriptType", CurrentScriptType);
        pref_editor.putInt("CurrentAyaIndex", CurrentAyaIndex);
        pref_editor.putString("CurrentThemeMainTextColor", CurrentThemeMainTextColor);
        pref_editor.putString("CurrentThemeSecondaryTextColor", CurrentThemeSecondaryTextColor);
        pref_editor.putString("CurrentThemeMainBackgorundColor", CurrentThemeMainBackgorundColor);
        pref_editor.putString("CurrentThemeSecondaryBackgorundColor", CurrentThemeSecondaryBackgorundColor);
        pref_editor.putBoolean("is_full", is_full);
        pref_editor.putString("LastVersionCode", LastVersionCode);
        pref_editor.putString("LastVersionNumber", LastVersionNumber);
        pref_editor.putLong("LastAdShownTimestamp", LastAdShownTimestamp);
        pref_editor.putString("currentReciterSelected", currentReciterSelected);
        pref_editor.putString("currentLatitude", currentLatitude);
        pref_editor.putString("currentLongitude", currentLongitude);
        pref_editor.putString("currentCity", currentCity);
        pref_editor.putInt("selectedAyaNumber", selectedAyaNumber);
        pref_editor.putBoolean("is_first_launch_location", is_first_launch_location);
        pref_editor.putLong("AdsInterstitialTime",AdsInterstitialTime);
        pref_editor.putLong("PostDownloadedTime",PostDownloadedTime);
        pref_editor.putLong("last_review_dialog_time",last_review_dialog_time);
        pref_editor.putLong("last_update_dialog_time",last_update_dialog_time);
        pref_editor.putInt("scrollSpeed",scrollSpeed);
        pref_editor.putString("FcmToken",FcmToken);

        //Apply Changes
        pref_editor.apply();

    }







    /********************** Helper Methods **************************/
    public void initializePref() {
        // Private mode limits the file to this app.
        pref = mContext.getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);
        pref_editor = pref.edit();
    }



    /**
     * Static so the static helpers can reach system services. It is null until the first
     * getInstance call.
     */
    private static Context mContext;

    /********************** Instance operations **********************/
    public static AppSettings getInstance(Context context) {
        // Only the first call constructs the object. Later calls return the same object and do not
        // reload its fields.
        if(instance == null) {
            instance = new AppSettings(context);
        }
        // Replaced on every call by the caller's application context, which the static helpers
        // use; the calling activity itself is not kept.
        mContext = context.getApplicationContext();
        return instance;
    }


}
