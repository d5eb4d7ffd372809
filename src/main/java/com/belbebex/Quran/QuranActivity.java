/*
 * Shows the Quran text with a chosen translation in a scrolling list and adds reading aids around
 * it: jumps by sura, aya, page or juz, bookmarks, timed auto-scroll, aya-by-aya recitation and a
 * daily reminder alarm. Text and translation lists are loaded from the database in onCreate and
 * again in onRestart. The aya positions passed between methods are indices into dbList, which the
 * adapter maps to and from rows. Reading position, selected aya and scroll speed live in the
 * AppSettings singleton, which is reloaded before a field is changed and saved afterwards.
 * Recitation runs as a chain: Recite plays a stored file or downloads it first, PlayFile
 * prefetches the next two files, and the completion listener advances the selected aya and calls
 * Recite again.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the value listener for the sura picker in the go-to-aya dialog and as the click
 * listener for the go-to popup menu, so both callbacks arrive on this instance.
 */
public class QuranActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener, PopupMenu.OnMenuItemClickListener {
    Typeface tf_AppleSDGothicNeo_Medium;
    AppBarLayout myAppBar;
    LinearLayout mHeader;
    private Activity mActivity;
    ImageButton btnBack;
    /**
     * Name of a raw resource that playSound plays in a loop. It is set from the result of request
     * code 4, and the empty string means there is nothing to play.
     */
    String currentSound = "";
    boolean isPlaying = false;
    static TextView textHeader;
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerAdapter mAdapter;
    DatabaseHelpher helpher;
    /**
     * Main text rows, one entry per aya. The positions stored in selectedAyaNum and
     * CurrentAyaIndex, and the values passed to gotoAyaNumber, are indices into this list.
     */
    List<DatabaseModel> dbList;
    /**
     * Translation rows handed to the adapter beside dbList. It stays an empty list when the stored
     * translation key matches none of the known keys.
     */
    List<DatabaseModel> dbListTrans;
    SharedPreferences SP;
    NumberPicker gotoAyaPicker;
    /**
     * Instance copy of the sura, page and juz tables, used for the header, the file-name mapping
     * and prefetch. The go-to dialogs read the static ObjQuranData instead, which onCreate builds
     * the same way.
     */
    public QuranData objQuranData;
    /**
     * dbList index of the aya to recite. AppSettings.selectedAyaNumber holds the stored value, so
     * the field is reloaded from there before each use and written back after the completion
     * handler advances it.
     */
    static int selectedAyaNum;
    public static boolean is_full_version;

    /**
     * Shared by SetNotificationAlarmManager and cancelReminder. With the same receiver class, it
     * makes both build matching PendingIntents, which lets the cancel find the earlier alarm.
     */
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    ProgressDialog mProgressDialog;
    /**
     * Names both the folder under the app's files directory that holds a reciter's mp3 files and
     * the path segment added to the download base URL. It is reread from preferences in onCreate
     * and onRestart.
     */
    public static String CurrentReciter = "";
    /**
     * Table names passed to getDataFromDB. CurrentScriptType 1 picks QURAN_INDOPAK, and any other
     * value picks QURAN_UTHMANIC.
     */
    public static final String QURAN_UTHMANIC = "quran_text_uthmanic";
    public static final String QURAN_INDOPAK = "quran_text";
    String SuraName = "";
    String SuraNameT = "";
    /**
     * Aya and sura numbers, as strings, of the aya being recited. They are set from dbList before
     * each Recite call and shown in the download progress message.
     */
    String AyaNumber = "";
    String SuraNumber = "";

    RelativeLayout bottomLayoutReading;
    LinearLayout bottomLayout;
    boolean hiding = false;
    Button btnTabBookmarks, btnTabGoto, btnTabPlay, btnTabAutoscroll, btnTabSettings;
    ImageView play_img;
    ImageButton btnSpeedDec, btnSpeedInc, btnAutoscrollClose;
    TextView play_text;
    Boolean isAutoScrolling = false;
    Handler autoscrollHandler;
    Runnable mRunnableAutoScroll;
    /**
     * Index into speed1 and speed2, so it must stay within 0 to 9. The speed buttons clamp it to
     * that range, and a lower index scrolls faster.
     */
    int speedScroll = 7;
    /**
     * speed1 gives the pixels moved per tick and speed2 the delay in milliseconds before the next
     * tick, both read at speedScroll. At the default 7 the list moves 3 px every 40 ms. At 0 it
     * moves 10 px every 5 ms, and at 9 it moves 1 px every 50 ms.
     */
    int[] speed1 = {10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
    int[] speed2 = {5, 10, 15, 20, 25, 30, 35, 40, 45, 50};

    /**
     * Builds the screen in a fixed order: load settings, create and open the database before any
     * list is read, fetch the text and translation lists, attach the adapter, and only then set up
     * the bottom tabs, the dialog data and the reminder alarm.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        mActivity = this;
        myAppBar = findViewById(R.id.myAppBar);
        mHeader = findViewById(R.id.header);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bottomLayout = findViewById(R.id.bottomLayout);
        bottomLayoutReading = findViewById(R.id.bottomLayoutReading);

        tf_AppleSDGothicNeo_Medium = Typeface.createFromAsset(mActivity.getAssets(), "AppleSDGothicNeo-Medium.ttf");

        AppSettings.getInstance(mActivity).LoadCurrentSettingsFromPrefrences();

        // Restores the saved auto-scroll speed. The stored value is used directly as an array
        // index, so it must already be within 0 to 9.
        speedScroll = AppSettings.getInstance(mActivity).scrollSpeed;

        helpher = new DatabaseHelpher(this);
        // createDB and openDB must both run before the first getDataFromDB call below and before
        // any call to getDBList.
        helpher.createDB();
        helpher.openDB();
        dbList = new ArrayList<DatabaseModel>();
        dbListTrans = new ArrayList<>();

        SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        objQuranData = new QuranData(this);
        String tranKeyName = SP.getString("selectedTrans", AppSettings.getDefaultTranslation());
        CurrentReciter = SP.getString("selectedReciter",
                "Alafasy_64kbps");
        autoscrollHandler = new Handler();
        // Maps the stored translation key to a table name; for example, trans_ur reads
        // ur_jalandhry. An unknown key leaves dbListTrans as the empty list created above.
        if (tranKeyName.equals("transliteration_en")) {
            dbListTrans = helpher.getDataFromDB("en_transliteration");
        } else if (tranKeyName.equals("trans_en")) {
            dbListTrans = helpher.getDataFromDB("en_pickthall");
        } else if (tranKeyName.equals("trans_ar")) {
            dbListTrans = helpher.getDataFromDB("ar_jalalayn");
        } else if (tranKeyName.equals("trans_es")) {
            dbListTrans = helpher.getDataFromDB("es_bornez");
        } else if (tranKeyName.equals("trans_hi")) {
            dbListTrans = helpher.getDataFromDB("hi_farooq");
        } else if (tranKeyName.equals("trans_ru")) {
            dbListTrans = helpher.getDataFromDB("ru_abuadel");
        } else if (tranKeyName.equals("trans_bn")) {
            dbListTrans = helpher.getDataFromDB("bn_bengali");
        } else if (tranKeyName.equals("trans_ur")) {
            dbListTrans = helpher.getDataFromDB("ur_jalandhry");
        } else if (tranKeyName.equals("trans_zh")) {
            dbListTrans = helpher.getDataFromDB("zh_jian");
        }
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A jump requested by the starting intent is posted 500 ms later because gotoAyaNumber
            // needs mAdapter and mRecyclerView, and those are only assigned further down in this
            // method. A missing value gives aya 0.
            if (extras.containsKey("ayaNum")) {
                final String ayaNumStr = extras.getString("ayaNum", "0");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoAyaNumber(Integer.valueOf(ayaNumStr));
                    }
                }, 500);
            }
        }

        // Typefaces
        textHeader = findViewById(R.id.txt_header);
        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "AppleSDGothicNeo-Medium.ttf");
        textHeader.setTypeface(tf);

        AppSettings.getInstance(getApplicationContext()).LoadCurrentSettingsFromPrefrences();
        AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
        selectedAyaNum = AppSettings.getInstance(this).selectedAyaNumber;

        if (AppSettings.getInstance(getApplicationContext()).is_full) {
            is_full_version = true;
        } else {
            is_full_version = false;
        }

        // Type 1 selects the IndoPak text table; 0 and every other value fall back to the Uthmanic
        // table. onRestart repeats this same choice.
        if (AppSettings.getInstance(getApplicationContext()).CurrentScriptType == 1) {
            dbList = getDBList(QURAN_INDOPAK);
        } else if (AppSettings.getInstance(getApplicationContext()).CurrentScriptType == 0) {
            dbList = getDBList(QURAN_UTHMANIC);
        } else {

            dbList = getDBList(QURAN_UTHMANIC);
        }

        mRecyclerView = findViewById(R.id.recycleview);
        mRecyclerView.setBackgroundColor(Color.parseColor(AppSettings.getInstance(this).CurrentThemeMainBackgorundColor));
        mRecyclerView.setHasFixedSize(true);
        // Overrides only smoothScrollToPosition. calculateSpeedPerPixel returns milliseconds per
        // pixel, so 4000 / densityDpi at 320 dpi gives 12.5 ms per pixel, a slow glide.
        // gotoAyaNumber starts its own scroller directly, so this speed does not apply there.
        mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mActivity) {
                    private static final float SPEED = 4000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerAdapter(this, dbList, dbListTrans);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int dy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only settled scrolls are recorded. The first aya of the first visible row, as a
                // dbList position, is saved as CurrentAyaIndex and shown in the header.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int globalAya = mAdapter.ayaOfRow(mLayoutManager.findFirstVisibleItemPosition());
                    AppSettings.getInstance(getApplicationContext()).CurrentAyaIndex = globalAya;
                    AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
                    updateInfoHeader(globalAya);
                }
            }
        });
        // The tab handlers read ObjQuranData only when a dialog is opened, which is after the
        // assignment on the next line has run.
        initBottomTab();
        ObjQuranData = new QuranData(this);
        setTabIcons();

        // The reminder alarm is cancelled and scheduled again every time this activity is created.
        SetNotificationAlarmManager();
    }

    /**
     * Looks up the bottom-bar views and attaches their click handlers. The handlers rely on
     * mAdapter, dbList and the layout views that onCreate has set before any button can be
     * pressed.
     */
    public void initBottomTab() {

        btnTabBookmarks = findViewById(R.id.btnTabBookmarks);
        btnTabGoto = findViewById(R.id.btnTabGoto);
        btnTabPlay = findViewById(R.id.btnTabPlay);
        btnTabAutoscroll = findViewById(R.id.btnTabAutoscroll);
        btnTabSettings = findViewById(R.id.btnTabSettings);

        play_img = findViewById(R.id.play_img);
        play_text = findViewById(R.id.play_text);
        btnAutoscrollClose = findViewById(R.id.btnAutoscrollClose);

        btnSpeedInc = findViewById(R.id.btnSpeedInc);
        btnSpeedDec = findViewById(R.id.btnSpeedDec);
        btnTabBookmarks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent in = new Intent(QuranActivity.this, BookmarkListActivity.class);
                // Request code 5 returns the chosen bookmark's global aya ID, which
                // onActivityResult passes to gotoAyaNumber.
                startActivityForResult(in, 5);
            }
        });

        btnTabGoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showPopupMenu(mActivity.findViewById(R.id.btnTabGoto));
            }
        });

        btnTabPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A player that exists but is not playing, such as one halted by PlayStoped, goes
                // to the else branch and starts a new recitation.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                    setTabIcons();
                } else {
                    // The selected aya is reloaded from settings because the completion handler
                    // advances it and stores it there.
                    AppSettings.getInstance(getApplicationContext()).LoadCurrentSettingsFromPrefrences();
                    selectedAyaNum = AppSettings.getInstance(mActivity).selectedAyaNumber;
                    AyaNumber = dbList.get(selectedAyaNum).getAya();
                    SuraNumber = dbList.get(selectedAyaNum).getSura();
                    // Rebinds the previous aya's row and the current aya's row so the adapter can
                    // redraw them. The guard avoids asking for aya -1 when the first aya is
                    // selected.
                    if (selectedAyaNum != 0)
                        mAdapter.notifyItemChanged(mAdapter.rowOfAya(selectedAyaNum - 1));
                    mAdapter.notifyItemChanged(mAdapter.rowOfAya(selectedAyaNum));
                    // The strings are parsed back to ints for Recite, which zero-pads them into
                    // the file name.
                    Recite(Integer.parseInt(SuraNumber), Integer.parseInt(AyaNumber));
                    setTabIcons();
                }
            }
        });

        btnTabAutoscroll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                autoScroll();


            }
        });

        btnAutoscrollClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                autoScroll();


            }
        });

        btnSpeedInc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The increase button lowers the index because lower indices scroll faster, and it
                // stops at 0. The decrease button below raises the index, up to 9.
                if (speedScroll > 0) {
                    speedScroll--;
                }
                // Reloading before changing scrollSpeed means Save writes back the stored values
                // of every other setting together with the new speed. A running auto-scroll picks
                // up the field on its next tick.
                AppSettings.getInstance(mActivity).LoadCurrentSettingsFromPrefrences();
                AppSettings.getInstance(mActivity).scrollSpeed = speedScroll;
                AppSettings.getInstance(mActivity).SaveCurrentSettingsFromPrefrences();


            }
        });

        btnSpeedDec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Uses the same load, set and save sequence as the increase button, with the index
                // capped at 9.
                if (speedScroll < 9) {
                    speedScroll++;
                }
                AppSettings.getInstance(mActivity).LoadCurrentSettingsFromPrefrences();
                AppSettings.getInstance(mActivity).scrollSpeed = speedScroll;
                AppSettings.getInstance(mActivity).SaveCurrentSettingsFromPrefrences();


            }
        });

        btnTabSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mActivity, QuranSettingsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Toggles auto-scroll. Starting it also stops and releases a playing recitation and resets the
     * play tab.
     */
    public void autoScroll() {
        if (isAutoScrolling) {
            stopAutoscroll();
        } else {
            // stop the player
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                setTabIcons();
            }
            startAutoscroll();
        }
    }

    /**
     * Swaps the tab bar for the reading bar and schedules the first tick after speed2[speedScroll]
     * milliseconds. Later ticks reschedule themselves.
     */
    public void startAutoscroll() {
        isAutoScrolling = true;
        bottomLayout.setVisibility(View.GONE);
        bottomLayoutReading.setVisibility(View.VISIBLE);

        mRunnableAutoScroll = null;
        mRunnableAutoScroll = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself, so scrolling continues until stopAutoscroll or
                // onDestroy clears the handler. speedScroll is read on every tick, so the speed buttons take effect
                // at once.
                mRecyclerView.scrollBy(0, speed1[speedScroll]);
                autoscrollHandler.postDelayed(this, speed2[speedScroll]);
            }
        };

        // Trigger the initial execution.
        autoscrollHandler.postDelayed(mRunnableAutoScroll, speed2[speedScroll]);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message on autoscrollHandler. In this
     * class that handler only carries the auto-scroll runnable, so the self-reposting chain ends
     * here.
     */
    public void stopAutoscroll() {

        isAutoScrolling = false;
        bottomLayoutReading.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (mRunnableAutoScroll != null) {
            autoscrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds the two-line header for the dbList entry at _position. The sura string is 1-based, so
     * sura "2" reads SuraList entry 1. For aya "255" the second line reads "Aya: 255  Page: N",
     * where N is the 0-based page from GetPageFromGlobalAya plus one.
     */
    private void updateInfoHeader(int _position) {
        String SuraName = objQuranData.SuraList.get(Integer.parseInt(dbList.get(_position).getSura()) - 1).Name;
        String SuraTName = objQuranData.SuraList.get(Integer.parseInt(dbList.get(_position).getSura()) - 1).TName;
        String AyaV = dbList.get(_position).getAya();
        String SuraV = dbList.get(_position).getSura();
        String page = "" + (objQuranData.GetPageFromGlobalAya(_position) + 1);
        String SuraNameAR = "سورة " + SuraName;
        String headerData1 = SuraV + ": " + SuraTName
                + " (" + SuraNameAR + ")  \n";
        String headerData2 = "Aya: " + AyaV + "  Page: " + page;
        SpannableString ss1 = new SpannableString(headerData1);
        // AbsoluteSizeSpan without the dip flag sizes text in pixels: 30 px for the sura line and
        // 25 px for the aya and page line.
        ss1.setSpan(new AbsoluteSizeSpan(30), 0, headerData1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString ss2 = new SpannableString(headerData2);
        ss2.setSpan(new AbsoluteSizeSpan(25), 0, headerData2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textHeader.setTypeface(tf_AppleSDGothicNeo_Medium);

        textHeader.setText(TextUtils.concat(ss1, " ", ss2));
    }

    /**
     * Fetches one full text table by name. Both onCreate and onRestart use it for the script
     * choice.
     */
    private List<DatabaseModel> getDBList(String _sQuranNameInDB) {
        return helpher.getDataFromDB(_sQuranNameInDB);

    }

    /**
     * The tab shows Stop only while the shared player exists and is playing. A null, stopped or
     * finished player shows Play.
     */
    private void setTabIcons() {

        if (mPlayer == null) {
            play_img.setImageDrawable(getResources().getDrawable(R.drawable.quran_play));
            play_text.setText("Play");

        } else {
            if (mPlayer.isPlaying()) {
                play_img.setImageDrawable(getResources().getDrawable(R.drawable.quran_stop));
                play_text.setText("Stop");
            } else {
                play_img.setImageDrawable(getResources().getDrawable(R.drawable.quran_play));
                play_text.setText("Play");
            }
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Settings and themes are opened with request codes 1 and 2, which onActivityResult does not
     * read. Their changes are picked up by onRestart when this activity comes back to the front.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home stops the shared static player before finishing.
                if (mPlayer != null)
                    mPlayer.stop();
                finish();
                return true;
            case R.id.exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.exit_app_heading));
                builder.setMessage(getResources().getString(R.string.exit_app_subheading))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Confirming ends the whole process, not only this
                                        // activity. The dialog was made non-cancelable, so it
                                        // closes only through one of its two buttons.
                                        QuranActivity.this.moveTaskToBack(true);
                                        android.os.Process.killProcess(android.os.Process
                                                .myPid());
                                        System.exit(1);
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;

            case R.id.settings:
                Intent intent1 = new Intent(this, SettingsScreenActivity.class);
                startActivityForResult(intent1, 1);
                return true;
            case R.id.themes:
                Intent intent2 = new Intent(this, ThemesActivity.class);
                startActivityForResult(intent2, 2);
                return true;
            case R.id.about:
                intent1 = new Intent(this, AboutScreenActivity.class);
                startActivity(intent1);
                return true;
            case R.id.book_list:
                intent1 = new Intent(this, BookmarkListActivity.class);
                startActivityForResult(intent1, 5);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Anchors the go-to menu to the given view. Item clicks go to onMenuItemClick on this
     * activity.
     */
    public void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.goto_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Opens the dialog for the tapped go-to item. Returning false for any other id leaves that
     * item unhandled.
     */
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.goto_aya:
                showGotoAyaDailog();
                return true;
            case R.id.goto_juz:
                showGotoJuzDailog();
                return true;
            case R.id.goto_page:
                showGotoPageDailog();
                return true;
            case R.id.goto_sura:
                showGotoSuraDailog();
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows two linked pickers, sura then aya, and converts the chosen pair into a dbList index
     * for gotoAyaNumber.
     */
    public void showGotoAyaDailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.goto_aya));

        dialog.setContentView(R.layout.goto_aya_picker_dialog);

        final Button gotoButton = dialog.findViewById(R.id.btnGoto);
        Button cancelButton = dialog.findViewById(R.id.btnCancel);

        List<String> s = new ArrayList<>();

        // Each label is the picker's 1-based value followed by the sura's TName and Name.
        // setDisplayedValues needs exactly max - min + 1 = 114 entries.
        for (int i = 0; i < 114; i++) {
            s.add((i + 1) + " - " + ObjQuranData.SuraList.get(i).TName + " (" + ObjQuranData.SuraList.get(i).Name + ")");
        }

        final NumberPicker suraPicker = dialog.findViewById(R.id.suraPicker);
        // The tag lets onValueChange tell this picker apart. It is stored as a boxed Integer and
        // compared there through toString.
        suraPicker.setTag(5001);
        suraPicker.setMaxValue(114);
        suraPicker.setMinValue(1);
        suraPicker.setWrapSelectorWheel(false);
        suraPicker.setOnValueChangedListener(this);
        final String[] valuesForPicker = new String[s.size()];
        suraPicker.setDisplayedValues(s.toArray(valuesForPicker));

        gotoAyaPicker = dialog.findViewById(R.id.ayaPicker);
        gotoAyaPicker.setTag(5002);
        // The sura picker starts at its minimum, 1, so the aya range first fits sura 1 until
        // onValueChange resets it.
        gotoAyaPicker.setMaxValue(ObjQuranData.SuraList.get(suraPicker.getValue() - 1).ayas);
        gotoAyaPicker.setMinValue(1);
        gotoAyaPicker.setWrapSelectorWheel(false);

        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int sura = suraPicker.getValue();
                int aya = gotoAyaPicker.getValue();

                // Picking sura 3, aya 5 gives SuraList.get(2).start + 4. Picking aya 1 gives the
                // same index that the sura dialog jumps to.
                int selectedAya = ObjQuranData.SuraList.get(sura - 1).start + aya - 1;
                gotoAyaNumber(selectedAya);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // the sura picker limits the aya picker to the ayas of the chosen sura
        if (picker.getTag().toString().equals("5001")) {
            // NumberPicker clamps its current value when the new maximum is lower. An aya chosen
            // for a long sura therefore drops to the last aya of a shorter one.
            int ayas = ObjQuranData.SuraList.get(newVal - 1).ayas;
            gotoAyaPicker.setMaxValue(ayas);
            gotoAyaPicker.setMinValue(1);

            Log.i("value is", newVal + " - " + picker.getTag().toString() + "-" + ayas);
        }

    }

    /**
     * Jumps to the first aya of the chosen sura. The picker's tag 6001 is set, but no value
     * listener is attached.
     */
    public void showGotoSuraDailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.goto_sura));

        dialog.setContentView(R.layout.goto_sura_picker_dialog);

        Button gotoButton = dialog.findViewById(R.id.btnGoto);
        Button cancelButton = dialog.findViewById(R.id.btnCancel);

        List<String> s = new ArrayList<>();

        for (int i = 0; i < 114; i++) {
            s.add((i + 1) + " - " + ObjQuranData.SuraList.get(i).TName + " (" + ObjQuranData.SuraList.get(i).Name + ")");
        }

        final NumberPicker suraPicker = dialog.findViewById(R.id.suraPicker);
        suraPicker.setTag(6001);
        suraPicker.setMaxValue(114);
        suraPicker.setMinValue(1);
        suraPicker.setWrapSelectorWheel(false);
        final String[] valuesForPicker = new String[s.size()];
        suraPicker.setDisplayedValues(s.toArray(valuesForPicker));
        TextView txt1 = dialog.findViewById(R.id.txt1);
        txt1.setText(getResources().getString(R.string.goto_sura_number));

        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int sura = suraPicker.getValue() - 1;
                // Value 1 reads SuraList entry 0, so the jump target is that sura's start.
                int selectedAya = ObjQuranData.SuraList.get(sura).start;
                gotoAyaNumber(selectedAya);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reuses the sura picker layout with values 1 to 604 and no displayed labels, so the raw page
     * number shows.
     */
    public void showGotoPageDailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.goto_page));

        dialog.setContentView(R.layout.goto_sura_picker_dialog);

        Button gotoButton = dialog.findViewById(R.id.btnGoto);
        Button cancelButton = dialog.findViewById(R.id.btnCancel);

        final NumberPicker suraPicker = dialog.findViewById(R.id.suraPicker);
        suraPicker.setTag(7001);
        suraPicker.setMaxValue(604);
        suraPicker.setMinValue(1);
        suraPicker.setWrapSelectorWheel(false);
        TextView txt1 = dialog.findViewById(R.id.txt1);
        txt1.setText(getResources().getString(R.string.goto_page_number));

        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int selectedPage = suraPicker.getValue();
                // PageList gives the sura and aya that a page opens with, and the conversion to a
                // dbList index follows the aya dialog. For page 1, sura s and aya a from
                // PageList.get(0) give SuraList.get(s - 1).start + a - 1.
                int suraN = ObjQuranData.PageList.get(selectedPage - 1).sura;
                int ayaNo = ObjQuranData.PageList.get(selectedPage - 1).aya;
                int gAya = ObjQuranData.SuraList.get(suraN - 1).start + ayaNo - 1;
                gotoAyaNumber(gAya);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same flow as the page dialog over 30 values, reading the opening sura and aya of each juz
     * from JuzList.
     */
    public void showGotoJuzDailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.goto_goto_juz_number));

        dialog.setContentView(R.layout.goto_sura_picker_dialog);

        Button gotoButton = dialog.findViewById(R.id.btnGoto);
        Button cancelButton = dialog.findViewById(R.id.btnCancel);

        final NumberPicker suraPicker = dialog.findViewById(R.id.suraPicker);
        suraPicker.setTag(7001);
        suraPicker.setMaxValue(30);
        suraPicker.setMinValue(1);
        suraPicker.setWrapSelectorWheel(false);
        TextView txt1 = dialog.findViewById(R.id.txt1);
        txt1.setText(getResources().getString(R.string.goto_juz_number));

        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int selectedPage = suraPicker.getValue();
                int suraN = ObjQuranData.JuzList.get(selectedPage - 1).sura;
                int ayaNo = ObjQuranData.JuzList.get(selectedPage - 1).aya;
                int gAya = ObjQuranData.SuraList.get(suraN - 1).start + ayaNo - 1;
                gotoAyaNumber(gAya);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Takes a dbList index, as produced by the dialogs, bookmarks and the starting intent, and
     * converts it with rowOfAya before scrolling, since adapter rows are addressed separately from
     * ayas.
     */
    public void gotoAyaNumber(final int ayaNumber) {

        // Jumps instantly to ten rows above the aya's row, then smooth-scrolls the last stretch
        // after 200 ms, so long jumps do not animate through thousands of rows. Targets below 10
        // jump to row 10 first and then scroll up to the target.
        final int row = mAdapter.rowOfAya(ayaNumber);
        // For row 25, the list jumps to row 15 and then glides the last ten rows.
        int position = row - 10;
        if (position < 0) {
            position = 10;
        }
        mRecyclerView.scrollToPosition(position);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh scroller with SNAP_TO_START places the top of the target row at the top
                // of the list. It is started on the layout manager directly, so the slower speed
                // set in smoothScrollToPosition is not used.
                RecyclerView.SmoothScroller smoothScroller = new
                        LinearSmoothScroller(QuranActivity.this.getApplicationContext()) {
                            @Override
                            protected int getVerticalSnapPreference() {
                                return LinearSmoothScroller.SNAP_TO_START;
                            }
                        };
                smoothScroller.setTargetPosition(row);
                mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        }, 200);

    }

    /**
     * Handles two request codes: 4 returns a raw sound name to loop, and 5 returns the chosen
     * bookmark's aya as a string. data is read only after RESULT_OK. Other codes, including 1 and
     * 2, are ignored here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4) {

            if (resultCode == RESULT_OK) {
                currentSound = data.getStringExtra("sound");
                playSound();
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                final String globalAyaID = data.getStringExtra("GlobalAyaID");
                // GlobalAyaID must be a decimal string, since parseInt throws on anything else.
                gotoAyaNumber(Integer.parseInt(globalAyaID));
            }
        }

    }//onActivityResult


    /**
     * Static, so one player is shared across instances of this activity. A null value means no
     * player has been created, or the play tab released it.
     */
    static MediaPlayer mPlayer;

    /**
     * Resolves currentSound by name as a raw resource of this package and loops it until something
     * stops the shared player.
     */
    private void playSound() {
        if (!currentSound.equals("")) {
            mPlayer = MediaPlayer.create(this, getResources().getIdentifier(currentSound, "raw", getPackageName()));
            mPlayer.setLooping(true);
            mPlayer.start();
            setTabIcons();
        }
    }

    /**
     * Builds the file name from zero-padded sura and aya numbers; for example, sura 2, aya 5 gives
     * 002005.mp3. A copy already in the reciter folder is played at once. Otherwise the file is
     * downloaded with a progress dialog and played when the download completes.
     */
    public void Recite(final int SuraNo, final int AyaNo) {
        String SuraStr = String.format("%03d", SuraNo);
        String AyaStr = String.format("%03d", AyaNo);
        String fileName = SuraStr + AyaStr + ".mp3";

        // The folder is created up front so the downloader writes into an existing directory under
        // the app's files dir, the same path that PlayFile reads.
        File audioFileFolder = new File(getFilesDir(), CurrentReciter);

        if (!audioFileFolder.exists()) {
            audioFileFolder.mkdirs();
        }
        File audioFile = new File(audioFileFolder, fileName);

        if (audioFile.exists()) {
            Log.e("RRRR", "File Exisits..");
            PlayFile(CurrentReciter, fileName);

        } else {
            Log.e("RRRR", "Need to download..");
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // The previous dialog is dismissed first so only one is shown at a time. The new
            // dialog is built here but shown only by the downloader's start callback. Its message
            // uses the SuraNumber and AyaNumber fields, which callers set before calling Recite.
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage("Downloading " + SuraNameT + " [" + SuraNumber + ":" + AyaNumber + "]");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(true);
            // The download URL is the base URL, then the reciter folder name, then the file name.
            String url11 = StartupActivity.main_download_url + CurrentReciter + "/" + fileName;

                dowloadTasker(url11, CurrentReciter, fileName,this,true);

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
    }

    /**
     * Downloads url into <files dir>/<folderName>/<fileName>. With showDialog true, it shows
     * mProgressDialog on start, then dismisses it and plays the file on success, or shows a toast
     * on error. With false it only stores the file, which is how GetNextNumber prefetches.
     */
    public void dowloadTasker(String url, final String folderName, final String fileName, Context context, final  boolean showDialog) {
        File root = getFilesDir();
        String newUrl = null;
        try {
            newUrl = root.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is the same directory that Recite checks and PlayFile reads, built from the
        // canonical files path.
        String listFolder = newUrl + "/" + folderName;
        // One reciter's URL segment is rewritten to a longer folder name for the server. Only the
        // URL changes; the local folder keeps folderName.
        String url1 = url.replace("Abdurrahmaan_As/","Abdurrahmaan_As-Sudais_192kbps/");
        Log.e("q1",""+url1);
        PRDownloader.download(url1, listFolder, fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // The dialog becomes visible only once the transfer starts or resumes.
                        if (showDialog) {
                            if (mProgressDialog != null) {
                                mProgressDialog.show();
                                mProgressDialog.setIndeterminate(true);
                            }
                        }
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Prefetches, which run with showDialog false, finish silently. The stored
                        // file is played later, when Recite finds it.
                        if (showDialog) {
                            mProgressDialog.dismiss();
                            PlayFile(folderName, fileName);
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Errors are reported only for downloads the user is waiting on.
                        if (showDialog) {
                            mProgressDialog.dismiss();
                            Toast.makeText(context, "Download error: " + fileName, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Plays <files dir>/<folder>/<fileName>, then queues prefetches and sets the completion
     * handler that moves on to the next aya.
     */
    public void PlayFile(String folderNameInStorage, String fileName) {
        try {
            String _url = getFilesDir().getCanonicalPath() + "/" + folderNameInStorage + "/" + fileName;
            // The old player is stopped and released before being replaced, so the previous aya
            // does not keep playing under the new one.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
            }
            // MediaPlayer.create returns null when the file cannot be prepared. In that case
            // nothing plays, no prefetch runs and the chain stops.
            mPlayer = MediaPlayer.create(this, Uri.parse(_url));

            if (mPlayer != null) {
                mPlayer.start();
                setTabIcons();

                // The file name gives a 1-based global aya g. GetNextNumber(g) fetches aya g + 1
                // and GetNextNumber(g + 1) fetches aya g + 2, so the next two files are requested
                // before the chain reaches them.
                int globalAya = getGlobalAyaNumberFromFileName(fileName);
                GetNextNumber(globalAya);
                GetNextNumber(globalAya + 1);
                PlayStarted();

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion, the player is stopped and the selected aya advances by
                        // one. The new value is saved as both selectedAyaNumber and
                        // CurrentAyaIndex, the header and rows update, and Recite starts the next
                        // aya.
                        PlayStoped();
                        // The bound is checked on the static field before it is reloaded from
                        // settings.
                        if (selectedAyaNum < 6235) {
                            AppSettings.getInstance(getApplicationContext()).LoadCurrentSettingsFromPrefrences();
                            selectedAyaNum = AppSettings.getInstance(mActivity).selectedAyaNumber;
                            selectedAyaNum++;
                            updateInfoHeader(selectedAyaNum);
                            // Reloading again before assigning makes Save write the stored values
                            // back for every other setting.
                            AppSettings.getInstance(mActivity).LoadCurrentSettingsFromPrefrences();
                            AppSettings.getInstance(mActivity).selectedAyaNumber = selectedAyaNum;
                            AppSettings.getInstance(getApplicationContext()).CurrentAyaIndex = selectedAyaNum;
                            AppSettings.getInstance(mActivity).SaveCurrentSettingsFromPrefrences();
                            AyaNumber = dbList.get(selectedAyaNum).getAya();
                            SuraNumber = dbList.get(selectedAyaNum).getSura();
                            if (selectedAyaNum != 0)
                                mAdapter.notifyItemChanged(mAdapter.rowOfAya(selectedAyaNum - 1));
                            int row = mAdapter.rowOfAya(selectedAyaNum);
                            mAdapter.notifyItemChanged(row);
                            LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                            // Scrolls only when the new aya's row is at or beyond the first or
                            // last visible row, placing it 20 px below the top. Otherwise the
                            // list stays where the reader put it.
                            if (lm.findLastVisibleItemPosition() <= row ||
                                    lm.findFirstVisibleItemPosition() >= row) {
                                lm.scrollToPositionWithOffset(row, 20);
                            }

                            // Calling Recite here continues the chain, either through PlayFile
                            // directly or through a download whose completion calls PlayFile.
                            Recite(Integer.parseInt(SuraNumber), Integer.parseInt(AyaNumber));
                        }


                    }
                });

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void PlayStarted() {
    }

    /**
     * Maps globalAya + 1, the following aya's 1-based index, back to a sura and aya by finding the
     * first sura whose start is at or above it.
     * It then downloads that file silently into the reciter folder. Values of 6236 or more
     * download nothing.
     */
    public void GetNextNumber(int globalAya) {

        if (globalAya < 6236) {
            globalAya = globalAya + 1;
            int sura = 0;
            int aya = 0;
            for (int i = 0; i < objQuranData.SuraList.size(); i++) {
                // The last list entry, once past its start, means sura 114, with the aya counted
                // from 6230 instead of from a start value.
                if (i == 113 && globalAya > objQuranData.SuraList.get(i).start) {
                    sura = 114;
                    aya = globalAya - 6230;
                    break;
                }
                if (globalAya <= objQuranData.SuraList.get(i).start) {
                    // At or below the first sura's start, sura and aya stay 0 and the
                    // name becomes 000000.mp3.
                    if (i > 0) {
                        sura = i;
                        aya = globalAya - objQuranData.SuraList.get(i - 1).start;
                    }
                    break;
                }
            }

            // Uses the same zero-padded name as Recite, so the prefetched file lands where Recite
            // looks for it. If the loop stops at i = 2 with globalAya 10 and SuraList.get(1).start
            // equal to 7, the name is 002003.mp3.
            String SuraStr = String.format("%03d", sura);
            String AyaStr = String.format("%03d", aya);
            String fileName = SuraStr + AyaStr + ".mp3";
            Log.e("RRRR", "nexxt: " + fileName);
            String url11 = StartupActivity.main_download_url + CurrentReciter + "/" + fileName;
            // The prefetch runs with showDialog false, so no dialog appears and nothing plays when
            // it completes.
            dowloadTasker(url11, CurrentReciter, fileName, mActivity, false);


        }
    }

    /**
     * Reads the first six characters as a 3-digit sura and a 3-digit aya; 002005.mp3 gives
     * SuraList.get(1).start + 5. Names shorter than six characters throw
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public int getGlobalAyaNumberFromFileName(String _fileName) {
        String first = _fileName.substring(0, 3);
        String second = _fileName.substring(3, 6);

        Log.e("RRRR", "first:" + first + " second:" + second);
        int _sura = Integer.parseInt(first);
        int _aya = Integer.parseInt(second);
        // The result is start + aya, one more than the start + aya - 1 used for dbList indices in
        // the go-to dialogs. This is the 1-based form that GetNextNumber receives.
        int globalAya = objQuranData.SuraList.get(_sura - 1).start + _aya;
        Log.e("RRRR", "fileName:" + _fileName + " sys:" + globalAya);

        return globalAya;
    }

    /**
     * Stops the player without releasing it or clearing mPlayer. setTabIcons then shows Play, and
     * the next PlayFile call releases the player.
     */
    public void PlayStoped() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void stopSound() {
        mPlayer.stop();
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        String urls;
        String folderName;
        String fileName;
        boolean showDialog;

        public DownloadTask(Context context, boolean showDialog) {
            this.context = context;
            this.showDialog = showDialog;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            urls = sUrl[0];
            folderName = sUrl[1];
            fileName = sUrl[2];

            File root = getFilesDir();
            String newUrl = null;
            try {
                newUrl = root.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("q1",""+urls);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showDialog) {
                // take CPU lock to prevent CPU from going off if the user
                // presses the power button during download
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire();
                mProgressDialog.show();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            try {
                super.onProgressUpdate(progress);
                if (showDialog) {
                    // if we get here, length is known, now set indeterminate to false
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgress(progress[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (showDialog) {
                mWakeLock.release();
                mProgressDialog.dismiss();
                if (result != null) {
                    Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();

                }
            }
        }


    }

    /**
     * Runs when the activity returns after being stopped, for example after the settings or themes
     * screens. It reloads the text table for the current script, the theme background, the
     * translation and the reciter, so a reciter change applies to the next Recite.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (AppSettings.getInstance(getApplicationContext()).CurrentScriptType == 1) {
            dbList = getDBList(QURAN_INDOPAK);
        } else if (AppSettings.getInstance(getApplicationContext()).CurrentScriptType == 0) {
            dbList = getDBList(QURAN_UTHMANIC);
        } else {

            dbList = getDBList(QURAN_UTHMANIC);
        }
        mRecyclerView.setBackgroundColor(Color.parseColor(AppSettings.getInstance(this).CurrentThemeMainBackgorundColor));

        dbListTrans = new ArrayList<DatabaseModel>();
        SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String tranKeyName = SP.getString("selectedTrans", AppSettings.getDefaultTranslation());
        CurrentReciter = SP.getString("selectedReciter",
                "Alafasy_64kbps");
        if (tranKeyName.equals("transliteration_en")) {
            dbListTrans = helpher.getDataFromDB("en_transliteration");
        } else if (tranKeyName.equals("trans_en")) {
            dbListTrans = helpher.getDataFromDB("en_pickthall");
        } else if (tranKeyName.equals("trans_ar")) {
            dbListTrans = helpher.getDataFromDB("ar_jalalayn");
        } else if (tranKeyName.equals("trans_es")) {
            dbListTrans = helpher.getDataFromDB("es_bornez");
        } else if (tranKeyName.equals("trans_hi")) {
            dbListTrans = helpher.getDataFromDB("hi_farooq");
        } else if (tranKeyName.equals("trans_ru")) {
            dbListTrans = helpher.getDataFromDB("ru_abuadel");
        } else if (tranKeyName.equals("trans_bn")) {
            dbListTrans = helpher.getDataFromDB("bn_bengali");
        } else if (tranKeyName.equals("trans_ur")) {
            dbListTrans = helpher.getDataFromDB("ur_jalandhry");
        } else if (tranKeyName.equals("trans_zh")) {
            dbListTrans = helpher.getDataFromDB("zh_jian");
        }

        // The adapter is updated through its static list fields, and notifyDataSetChanged rebinds
        // every row with the new lists.
        RecyclerAdapter.dbListTrans = dbListTrans;
        RecyclerAdapter.dbList = dbList;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the shared player and clears the auto-scroll handler, so the self-reposting runnable
     * no longer touches mRecyclerView once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        autoscrollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    static QuranData ObjQuranData;

    /**
     * Schedules a repeating daily broadcast to NotificationPublisher at 16:30 local time. The
     * previous alarm is cancelled first. If 16:30 has already passed today, the first alarm moves
     * to tomorrow: called at 17:00 it fires the next day, and called at 09:00 it fires the same
     * day.
     */
    public void SetNotificationAlarmManager() {
        Calendar now = Calendar.getInstance();
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, 16);
        alarmTime.set(Calendar.MINUTE, 30);
        alarmTime.set(Calendar.SECOND, 0);
        // cancelReminder also disables the receiver, so it must run before the receiver is enabled
        // below. In the other order, the alarm would target a disabled component.
        cancelReminder(QuranActivity.this, NotificationPublisher.class);

        if (alarmTime.before(now))
            alarmTime.add(Calendar.DATE, 1);
        ComponentName receiver = new ComponentName(QuranActivity.this, NotificationPublisher.class);
        PackageManager pm = QuranActivity.this.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent alarmIntent = new Intent(QuranActivity.this, NotificationPublisher.class);
        // Request code 100, the receiver class and FLAG_UPDATE_CURRENT match cancelReminder, so
        // the next call can cancel this alarm.
        PendingIntent pending_intent = PendingIntent.getBroadcast(QuranActivity.this, DAILY_REMINDER_REQUEST_CODE,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // An inexact repeating alarm lets the system shift delivery to batch alarms, so the
        // reminder may arrive later than 16:30. RTC_WAKEUP wakes the device when the alarm is due.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pending_intent);
    }

    /**
     * Disables the receiver component and cancels its alarm. PendingIntents match on request code
     * and intent target, so rebuilding one with the same values finds the scheduled alarm.
     * sender.cancel then voids the PendingIntent itself.
     */
    public static void cancelReminder(Context context, Class<?> cls) {
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent1 = new Intent(context, cls);
        PendingIntent sender = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        sender.cancel();
    }
}
