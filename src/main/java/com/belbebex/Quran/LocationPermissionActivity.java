/*
 * Full-screen screen that asks for coarse and fine location access and reports the outcome to the
 * activity that started it. When launched with the extra startup set to "Yes", it opens
 * dashboardActivity after the user grants, refuses or cancels; otherwise those paths finish it. A
 * refusal is remembered in default shared preferences under BlockLocationActivity. The static
 * helpers check and request any permission list, and for a denied permission with no rationale
 * flag they offer a dialog leading to the app's settings page. They use the static activity field
 * set in onCreate, so onCreate must have run first.
 */
package com.belbebex.Quran;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class LocationPermissionActivity extends Activity {

    /**
     * Request code for the prompt started by showPermission. onRequestPermissionsResult acts only
     * on this code, so the two must match.
     */
    public static final int PERMISSIONREQUESTCODE = 321;
    /**
     * Result code sent with a Result boolean extra saying whether location was granted.
     */
    public static final int PERMISSIONRESULTTCODE = 123;
    private static final String LOG_LOC_PERMISSION = "Loc_Log";

    /**
     * Extra keys and settings component used by showInstalledAppDetails only below Gingerbread.
     * The _22 key is chosen on Froyo and the _21 key on any other older level.
     */
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String SCHEME = "package";

    /**
     * The request code used to request some permissions.
     */
    public final static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    /**
     * checkPermissions reports success only when both coarse and fine are granted.
     */
    public static String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    boolean isStartup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fullScreenEnabled();

        setContentView(R.layout.activity_location);



        // Stored in the static field that the static helpers use for dialogs and requests.
        activity = this;
        Intent intent = getIntent();
        String startup = intent.getStringExtra("startup");

        // Exact, case-sensitive match; any other value, or no extra, keeps the non-startup
        // behaviour.
        if(startup != null && startup.equals("Yes")) {
            isStartup = true;
        }

        final TextView cancelTxt = findViewById(R.id.cancel);

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPermission(cancelTxt);
            }
        });

    }

    public void showPermission(View view) {
        Log.d(LOG_LOC_PERMISSION, "permissionLocation button click");

        // Passing fromActivity false makes checkPermissions only check and never request.
        if (!checkPermissions(this, locationPermissions, false)) {
            Log.d(LOG_LOC_PERMISSION, "permissionLocation in app aking");
            ActivityCompat.requestPermissions(this, locationPermissions, PERMISSIONREQUESTCODE);
        } else {
            Log.d(LOG_LOC_PERMISSION, "permissionLocation in app already enabled");

            Intent broadcastIntent = new Intent();
            broadcastIntent.putExtra("Result", true);

            // The second setResult below replaces this one, so the caller receives RESULT_OK with
            // data "cancel" rather than this result code.
            setResult(PERMISSIONRESULTTCODE, broadcastIntent);

            Intent resultIntent = new Intent();
            resultIntent.setData(Uri.parse("cancel"));

            setResult(Activity.RESULT_OK, resultIntent);
            // In startup mode this activity stays on the back stack beneath the dashboard, while
            // the cancel path also finishes it.
            if(isStartup) {
                Intent intent = new Intent(this, dashboardActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
        }
    }

    /**
     * Gives the same RESULT_OK with data "cancel" as the already-granted path in showPermission,
     * so the result alone does not distinguish them.
     */
    public void cancelPermission(View view) {
        Intent resultIntent = new Intent();
        resultIntent.setData(Uri.parse("cancel"));
        setResult(Activity.RESULT_OK, resultIntent);
        if(isStartup) {
            Intent intent = new Intent(this, dashboardActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONREQUESTCODE) {

            // Rechecks through checkSelfPermission instead of reading grantResults, so granting
            // only one of the two counts as a refusal.
            if (checkPermissions(this, locationPermissions, false)) {
                Log.d(LOG_LOC_PERMISSION, "permissionLocation in app user granted");

                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtra("Result", true);

                setResult(PERMISSIONRESULTTCODE, broadcastIntent);

                if(isStartup) {
                    Intent intent = new Intent(this, dashboardActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }

            } else {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                // commit writes synchronously, so the flag is stored before the activity finishes.
                settings.edit().putBoolean("BlockLocationActivity", true).commit();

                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtra("Result", false);

                setResult(PERMISSIONRESULTTCODE, broadcastIntent);

                if(isStartup) {
                    Intent intent = new Intent(this, dashboardActivity.class);
                    startActivity(intent);
                }
                finish();

            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes whenever both permissions are granted, for example after the user grants them
        // in the settings screen and returns. Because onResume also follows onCreate, a launch
        // with access already granted closes at once, without setting a result or opening the
        // dashboard.
        if (checkPermissions(this, locationPermissions, false)) {
            finish();
        }

    }
    public void fullScreenEnabled() {
        // Below Jelly Bean the window fullscreen flag is used; later levels hide the navigation
        // bar with the immersive flag instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    private static Activity activity;

    /**
     * Below Marshmallow no runtime check runs and the result is always true. With fromActivity
     * true, the missing permissions, possibly none, are passed to requestPermission.
     */
    public static boolean checkPermissions(Context context, String[] permissions, boolean fromActivity) {
        List<String> permList = new ArrayList<>();
        boolean allGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(permissions[i]);
                    allGranted = false;
                }
            }
            String[] reqPermission = permList.toArray(new String[permList.size()]);
            if (fromActivity)
                requestPermission(context, reqPermission);
        }
        Log.d(LOG_LOC_PERMISSION, "checkPermissions isGranted " + allGranted);
        return allGranted;
    }

    /**
     * A null entry returns at once, so nothing is requested, even for entries checked before it.
     * shouldShowRequestPermissionRationale is also false before a permission has ever been asked,
     * so the settings dialog can appear on a first request too. The request uses code 1, which
     * onRequestPermissionsResult here does not handle.
     */
    public static void requestPermission(Context context, String[] permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permList = new ArrayList<>();
            for (int i = 0; i < permission.length; i++) {
                String perm = permission[i];
                if (perm == null) {
                    return;
                }
                int res = context.checkSelfPermission(perm);
                if (res != PackageManager.PERMISSION_GRANTED)
                    permList.add(perm);
                if (res == PackageManager.PERMISSION_DENIED && !activity.shouldShowRequestPermissionRationale(perm))
                    showAppPermissionsDialog(perm);

            }
            if (!permList.isEmpty())
                activity.requestPermissions(permList.toArray(new String[permList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        }
    }

    private static void showAppPermissionsDialog(String permission) {

        // READ_PHONE_STATE gets no dialog. The dialog cannot be cancelled, so it closes only
        // through its buttons: ok opens the app details settings and cancel just dismisses it.
        if (!permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            new MaterialDialog.Builder(activity)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            showInstalledAppDetails(activity, activity.getPackageName());
                            dialog.cancel();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.cancel();
                        }
                    })
                    .positiveText("ok")
                    .title("Need Permission")
                    .content("To use this feature ,this app needs to allow  " + getPermissionName(permission) + " permission")
                    .negativeText("cancel")
                    .build()
                    .show();
        }
    }

    public static void showInstalledAppDetails(final Context context, final String packageName) {
        final Intent intent = new Intent();
        final int apiVersion = Build.VERSION.SDK_INT;
        // From Gingerbread on, the standard details action with a package URI is used. Older
        // levels address the settings component directly and put the package name in a
        // version-specific extra.
        if (apiVersion >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else {
            // 2.2 or sometimes 2.1
            final String appPkgName = (apiVersion == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22 : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }

    private static String getPermissionName(String permission) {
        // Matched by substring of the permission name. Any other permission yields an empty
        // string, which leaves a blank in the dialog text.
        if (permission.contains("LOCATION")) {
            return "Location";
        } else if (permission.contains("STORAGE")) {
            return "Storage";
        } else if (permission.contains("PHONE_STATE")) {
            return "Phone State";
        }
        return "";
    }
}
