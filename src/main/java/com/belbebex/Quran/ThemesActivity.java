/*
 * Lets the user pick one of ten colour themes from a scrolling list. onCreate loads ten theme
 * names and two typefaces, sets up the toolbar and ad banner, and attaches SimpleAdapter to the
 * RecyclerView. Each row, when bound, calls getSelectedThemeColors for its position, which writes
 * four hex colour strings into shared activity fields, then paints the row from them. Tapping a
 * row repeats that lookup for its position, copies the four fields into AppSettings, saves them
 * and finishes the activity. Because binding and selection share those four fields, they always
 * hold whichever theme was looked up last.
 */
package com.belbebex.Quran;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;

public class ThemesActivity extends AppCompatActivity {

    /**
     * Typeface for the sample text on API 17 and later; loaded once in onCreate and reused by
     * every bound row.
     */
    Typeface tf;

    /**
     * Typeface for the sample text on devices older than API 17.
     */
    Typeface tf1;
    String[] themeNames;
    RecyclerView myList;

    /**
     * Working colour slots filled by getSelectedThemeColors; the initial values are those of theme
     * 0. Both row binding and setThemAccordingToId read them right after a lookup, so they are
     * only meaningful immediately after that call.
     */
    String SelectedCurrentThemeMainTextColor = "#000000";
    String SelectedCurrentThemeSecondaryTextColor = "#C0C0C0";
    String SelectedCurrentThemeMainBackgorundColor = "#f3e5f5";
    String SelectedCurrentThemeSecondaryBackgorundColor = "#FFFFFF";
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        // The array length drives getItemCount, so it must stay equal to the number of cases 0..9
        // in getSelectedThemeColors; an extra name with no matching case would preview and save
        // the default colours.
        themeNames = new String[10];
        themeNames[0] = getResources().getString(R.string.themes_1_default);
        themeNames[1] = getResources().getString(R.string.themes_2_default);
        themeNames[2] = getResources().getString(R.string.themes_3_default);
        themeNames[3] = getResources().getString(R.string.themes_4_default);
        themeNames[4] = getResources().getString(R.string.themes_5_default);
        themeNames[5] = getResources().getString(R.string.themes_6_default);
        themeNames[6] = getResources().getString(R.string.themes_7_default);
        themeNames[7] = getResources().getString(R.string.themes_8_default);
        themeNames[8] = getResources().getString(R.string.themes_9_default);
        themeNames[9] = getResources().getString(R.string.themes_10_default);
        tf = Typeface.createFromAsset(getAssets(), "_PDMS_IslamicFont_Android_shipped.ttf");
        tf1 = Typeface.createFromAsset(getAssets(), "ScheherazadeRegOT.ttf");


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Free builds fill the container with a banner from adsBannerProvider; full builds empty
        // it so no ad space is shown.
        if (!dashboardActivity.is_full_version) {
            LinearLayout adContainer = findViewById(R.id.adView);
            adsBannerProvider adsprovider = new adsBannerProvider();
            adsprovider.init(this, adContainer);
        } else {
            LinearLayout adContainer = findViewById(R.id.adView);
            adContainer.removeAllViews();
        }
        SimpleAdapter adapter = new SimpleAdapter();
        myList = findViewById(R.id.recycleview);
        // Fixed size holds because the item count is always themeNames.length.
        myList.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        myList.setLayoutManager(mLayoutManager);

        myList.setAdapter(adapter);
    }


    /**
     * Persists the theme with the given id: the lookup fills the four working fields, which are
     * then copied into the AppSettings singleton and saved. The lookup has to come first,
     * otherwise whatever row was bound last would be stored instead.
     */
    private void setThemAccordingToId(int themeId) {
        getSelectedThemeColors(themeId);
        AppSettings.getInstance(getApplicationContext()).CurrentThemeMainTextColor = SelectedCurrentThemeMainTextColor;

        AppSettings.getInstance(getApplicationContext()).CurrentThemeSecondaryTextColor = SelectedCurrentThemeSecondaryTextColor;

        AppSettings.getInstance(getApplicationContext()).CurrentThemeMainBackgorundColor = SelectedCurrentThemeMainBackgorundColor;

        AppSettings.getInstance(getApplicationContext()).CurrentThemeSecondaryBackgorundColor = SelectedCurrentThemeSecondaryBackgorundColor;

        AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
    }

    /**
     * The up arrow closes the activity; every other item is reported as handled without doing
     * anything.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }

    }

    /**
     * Adapter with one row per entry in themeNames, each row previewing its theme's colours.
     */
    public class SimpleAdapter extends RecyclerView.Adapter {

        /**
         * viewType is a layout resource id (see getItemViewType), so it can be inflated directly.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType
                    , parent, false);
            return new SimpleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SimpleViewHolder) holder).bindData(position);
        }

        /**
         * Every row uses the same layout, and its resource id also serves as the view type handed
         * to onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return R.layout.theme_item_row;
        }

        @Override
        public int getItemCount() {
            return themeNames.length;
        }

        public class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView AyaText;
            private TextView pgNumberTop;
            private TextView pgNumberBottom;
            private TextView ThemeTitle;
            private CardView mainCard;
            private LinearLayout mainBackground;

            /**
             * Looks up the row's views once per holder; the whole row is the click target.
             */
            public SimpleViewHolder(View itemView) {
                super(itemView);
                AyaText = itemView.findViewById(R.id.rvemail);
                ThemeTitle = itemView.findViewById(R.id.ThemeTitle);
                mainCard = itemView.findViewById(R.id.mainCard);
                mainBackground = itemView.findViewById(R.id.mainBackground);
                pgNumberTop = itemView.findViewById(R.id.pgNumberTop);
                pgNumberBottom = itemView.findViewById(R.id.pgNumberBottom);
                itemView.setOnClickListener(this);

            }

            /**
             * Position doubles as theme id: the title comes from themeNames[position] and the
             * colours from getSelectedThemeColors(position). Example: position 1 gives card
             * #000000, background #303030, sample text #FFFFFF and page numbers #C0C0C0.
             */
            public void bindData(int position) {
                ThemeTitle.setText(themeNames[position]);

                // JELLY_BEAN_MR1 is API 17; older devices get the ScheherazadeRegOT typeface
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    AyaText.setTypeface(tf);
                } else {
                    AyaText.setTypeface(tf1);
                }

                // Overwrites the shared colour fields and reads them straight back;
                // Color.parseColor accepts the #RRGGBB strings set there.
                getSelectedThemeColors(position);
                mainCard.setCardBackgroundColor(Color.parseColor(SelectedCurrentThemeSecondaryBackgorundColor));
                mainBackground.setBackgroundColor(Color.parseColor(SelectedCurrentThemeMainBackgorundColor));
                AyaText.setTextColor(Color.parseColor(SelectedCurrentThemeMainTextColor));
                pgNumberTop.setTextColor(Color.parseColor(SelectedCurrentThemeSecondaryTextColor));
                pgNumberBottom.setTextColor(Color.parseColor(SelectedCurrentThemeSecondaryTextColor));

            }

            @Override
            public void onClick(View v) {
                // The holder's adapter position is the theme id, so the saved theme matches the
                // tapped row; the activity then closes at once.
                setThemAccordingToId(getAdapterPosition());
                finish();
            }
        }
    }


    /**
     * Maps a theme id to four hex colours by writing the activity's working fields rather than
     * returning a value. Ids outside 0..9, including -1, fall through to the default case, which
     * repeats theme 0.
     */
    public void getSelectedThemeColors(int themeID) {
        switch (themeID) {
            case 0:
                SelectedCurrentThemeMainTextColor = "#000000";
                SelectedCurrentThemeSecondaryTextColor = "#C0C0C0";
                SelectedCurrentThemeMainBackgorundColor = "#f3e5f5";
                SelectedCurrentThemeSecondaryBackgorundColor = "#FFFFFF";
                break;
            case 1:
                SelectedCurrentThemeMainTextColor = "#FFFFFF";
                SelectedCurrentThemeSecondaryTextColor = "#C0C0C0";
                SelectedCurrentThemeMainBackgorundColor = "#303030";
                SelectedCurrentThemeSecondaryBackgorundColor = "#000000";
                break;

            case 2:
                SelectedCurrentThemeMainTextColor = "#F0F8FF";
                SelectedCurrentThemeSecondaryTextColor = "#E6E6FA";
                SelectedCurrentThemeMainBackgorundColor = "#7986CB";
                SelectedCurrentThemeSecondaryBackgorundColor = "#3F51B5";
                break;
            case 3:
                SelectedCurrentThemeMainTextColor = "#FFFFFF";
                SelectedCurrentThemeSecondaryTextColor = "#90EE90";
                SelectedCurrentThemeMainBackgorundColor = "#008000";
                SelectedCurrentThemeSecondaryBackgorundColor = "#006400";
                break;
            case 4:
                SelectedCurrentThemeMainTextColor = "#795548";
                SelectedCurrentThemeSecondaryTextColor = "#8D6E63";
                SelectedCurrentThemeMainBackgorundColor = "#BCAAA4";
                SelectedCurrentThemeSecondaryBackgorundColor = "#EFEBE9";
                break;
            case 5:
                SelectedCurrentThemeMainTextColor = "#689F38";
                SelectedCurrentThemeSecondaryTextColor = "#9CCC65";
                SelectedCurrentThemeMainBackgorundColor = "#AED581";
                SelectedCurrentThemeSecondaryBackgorundColor = "#F1F8E9";
                break;
            case 6:
                SelectedCurrentThemeMainTextColor = "#C2185B";
                SelectedCurrentThemeSecondaryTextColor = "#D81B60";
                SelectedCurrentThemeMainBackgorundColor = "#F8BBD0";
                SelectedCurrentThemeSecondaryBackgorundColor = "#FCE4EC";
                break;
            case 7:
                SelectedCurrentThemeMainTextColor = "#7B1FA2";
                SelectedCurrentThemeSecondaryTextColor = "#8E24AA";
                SelectedCurrentThemeMainBackgorundColor = "#E1BEE7";
                SelectedCurrentThemeSecondaryBackgorundColor = "#F3E5F5";
                break;
            case 8:
                SelectedCurrentThemeMainTextColor = "#00838F";
                SelectedCurrentThemeSecondaryTextColor = "#0097A7";
                SelectedCurrentThemeMainBackgorundColor = "#FFFFFF";
                SelectedCurrentThemeSecondaryBackgorundColor = "#E0F7FA";
                break;
            case 9:
                SelectedCurrentThemeMainTextColor = "#FF3D00";
                SelectedCurrentThemeSecondaryTextColor = "#303030";
                SelectedCurrentThemeMainBackgorundColor = "#424242";
                SelectedCurrentThemeSecondaryBackgorundColor = "#000000";
                break;
            default:
                SelectedCurrentThemeMainTextColor = "#000000";
                SelectedCurrentThemeSecondaryTextColor = "#C0C0C0";
                SelectedCurrentThemeMainBackgorundColor = "#f3e5f5";
                SelectedCurrentThemeSecondaryBackgorundColor = "#FFFFFF";
                break;
        }
    }

    /**
     * onCreate checks the full-version flag only once, so coming back to this activity rechecks it
     * and clears the banner if the flag is now set.
     */
    public void onRestart() {
        super.onRestart();
        if (dashboardActivity.is_full_version) {
            LinearLayout adContainer = findViewById(R.id.adView);
            adContainer.removeAllViews();
        }
    }

    /**
     * Releases the banner view if one is held before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
