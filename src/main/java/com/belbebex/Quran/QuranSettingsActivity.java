/*
 * Builds the Quran settings screen, where two horizontal RecyclerView lists pick a reciter and a
 * translation and buttons set the script type, the font size and night mode. Reciter and
 * translation choices live in the static CurrentReciter and CurrentTranslation fields and are
 * written to default SharedPreferences under "selectedReciter" and "selectedTrans". Each adapter
 * compares every row with the matching static field as it binds it, so a click sets the field,
 * saves it and redraws the whole list. Script, font and theme choices go into the AppSettings
 * singleton instead and are persisted through its save method. onCreate reads the stored keys
 * before the delayed scroll runs, because the scroll searches the value arrays for those keys.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class QuranSettingsActivity extends AppCompatActivity {
    Button btnQuranIndopak, btnQuranUthmanic, btnFontUp, btnFontDown, btnNightMode;
    ImageView QuranUthmanicTick, QuranIndopakTick, imgNightMode;

    RecyclerView reciterRecycler,transRecycler;
    SharedPreferences SP;
    SharedPreferences.Editor SP_editor;
    /**
     * Static, so the values outlive this activity instance and both inner adapters read them
     * directly; they stay empty until onCreate loads the stored keys.
     */
    public static String CurrentReciter="", CurrentTranslation="";
    /**
     * Index of the stored key in its value array, found by the delayed scroll in onCreate; if the
     * key is not in the array the index keeps its previous value, which is 0 on first use.
     */
    public static int CurrentReciterPosition=0;
    public static int CurrentTranslationPosition=0;


    QuranSettingsTransAdapter objQuranSettingsTransAdapter;
    QuranSettingsReciterAdapter objQuranSettingsReciterAdapter;
    /**
     * Stored keys, loaded from the same string-array resources the adapters use, so an index here
     * matches an adapter position.
     */
    String[] ReciterListValues,TransListValues;
    HorizontalScrollView reciterScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        reciterRecycler=findViewById(R.id.reciterRecycler);
        // Use a linear _layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        reciterRecycler.setLayoutManager(mLayoutManager);
        // The activity is passed both as Context and as Activity; the adapter reads its three
        // string arrays from resources in its constructor.
        objQuranSettingsReciterAdapter = new QuranSettingsReciterAdapter(this, this);
        reciterRecycler.setAdapter(objQuranSettingsReciterAdapter);

        transRecycler=findViewById(R.id.transRecycler);
        // Use a linear _layout manager
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        transRecycler.setLayoutManager(mLayoutManager2);
        objQuranSettingsTransAdapter = new QuranSettingsTransAdapter(this, this);
        transRecycler.setAdapter(objQuranSettingsTransAdapter);


        // The editor is created once here and reused by saveToSP for every later write.
        SP= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SP_editor=SP.edit();
        // The defaults apply when nothing has been saved yet: the translation default comes from
        // AppSettings, and the reciter default is the Alafasy_64kbps key, the same one
        // ReciterSelectActivity uses.
        CurrentTranslation=getFromSP("selectedTrans",AppSettings.getDefaultTranslation());
        CurrentReciter=(getFromSP("selectedReciter","Alafasy_64kbps"));


        Resources res = getResources();
        ReciterListValues= res.getStringArray(R.array.ReciterListValues);
        TransListValues= res.getStringArray(R.array.TransListValues);

        // Both methods look up their own views and attach listeners, so they must run after
        // setContentView.
        SelectFontCode();
        SelectFontSize();

        // Scroll both lists to the current selections once they are laid out
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Runs 500 ms after onCreate on the main thread, giving the lists time to lay out
                // before scrolling. The search is linear: with duplicate keys the last match wins,
                // and a stored key that is missing leaves whatever index an earlier run found.
                for (int i=0;i<ReciterListValues.length;i++)
                    if (ReciterListValues[i].equals(CurrentReciter))
                        CurrentReciterPosition=i;

                reciterRecycler.smoothScrollToPosition(CurrentReciterPosition);

                for (int i=0;i<TransListValues.length;i++)
                    if (TransListValues[i].equals(CurrentTranslation))
                        CurrentTranslationPosition=i;
                transRecycler.smoothScrollToPosition(CurrentTranslationPosition);

            }
        }, 500 );



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is reported as handled by returning true; only the toolbar home arrow does
        // anything, and it closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * apply() writes asynchronously, so the value is visible to readers at once but may reach disk
     * later.
     */
    private void saveToSP(String key,String data)
    {
        SP_editor.putString(key,data);
        SP_editor.apply();
    }

    private String getFromSP(String key,String default_value)
    {
        return SP.getString(key,default_value);
    }

    /**
     * Ticks the current script and lets each button switch it; each listener repeats the tick swap
     * so the screen stays in step without being rebuilt.
     */
    public void SelectFontCode()
    {

        btnQuranIndopak=findViewById(R.id.btnQuranIndopak);
        btnQuranUthmanic=findViewById(R.id.btnQuranUthmanic);
        QuranUthmanicTick=findViewById(R.id.QuranUthmanicTick);
        QuranIndopakTick=findViewById(R.id.QuranIndopakTick);
        // Script type 1 is IndoPak, 0 is Uthmani
        if (AppSettings.getInstance(getApplicationContext()).CurrentScriptType==1)
        {
            QuranIndopakTick.setVisibility(View.VISIBLE);
            QuranUthmanicTick.setVisibility(View.GONE);
        }
        else
        {
            QuranIndopakTick.setVisibility(View.GONE);
            QuranUthmanicTick.setVisibility(View.VISIBLE);
        }
        btnQuranIndopak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The singleton's field is set before saving because the save call writes the
                // singleton's current fields; saving first would persist the old script type.
                AppSettings.getInstance(getApplicationContext()).CurrentScriptType=1;
                AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
                QuranIndopakTick.setVisibility(View.VISIBLE);
                QuranUthmanicTick.setVisibility(View.GONE);
            }
        });
        btnQuranUthmanic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppSettings.getInstance(getApplicationContext()).CurrentScriptType=0;
                AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
                QuranIndopakTick.setVisibility(View.GONE);
                QuranUthmanicTick.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Wires the font size step buttons and the night-mode toggle. Changes go only to AppSettings,
     * and no text on this screen is resized or recoloured.
     */
    public void SelectFontSize()
    {
        btnFontUp=findViewById(R.id.btnFontUp);
        btnFontDown=findViewById(R.id.btnFontDown);
        btnNightMode=findViewById(R.id.btnNightMode);
        imgNightMode=findViewById(R.id.imgNightMode);

        // Night mode counts as off exactly when the main text colour is "#000000"; any other
        // colour shows the on icon.
        if (AppSettings.getInstance(getApplicationContext()).CurrentThemeMainTextColor.equals("#000000"))
        {
            imgNightMode.setImageDrawable(getResources().getDrawable(R.drawable.night_mode_off));
        }
        else
        {
            imgNightMode.setImageDrawable(getResources().getDrawable(R.drawable.night_mode_on));
        }


        btnFontUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int FontSize=AppSettings.getInstance(getApplicationContext()).CurrentFontSize;
                // Upper bound 60: at 60 a tap leaves 60 and still saves, and below it each tap
                // adds 1, so 30 becomes 31.
                if (FontSize<60)
                    FontSize++;
                AppSettings.getInstance(getApplicationContext()).CurrentFontSize=FontSize;
                AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
            }
        });

        btnFontDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int FontSize=AppSettings.getInstance(getApplicationContext()).CurrentFontSize;
                // Lower bound 28: at 28 the size stays 28, and from 29 one tap gives 28.
                if (FontSize>28)
                    FontSize--;
                AppSettings.getInstance(getApplicationContext()).CurrentFontSize=FontSize;
                AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
            }
        });

        btnNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts from the light palette; the dark branch below overrides three of the four
                // colours, while the secondary text colour is the same in both.
                String ThemeMainTextColor="#000000";
                String ThemeSecondaryTextColor = "#C0C0C0";
                String ThemeMainBackgorundColor = "#f3e5f5";
                String ThemeSecondaryBackgorundColor = "#FFFFFF";

                // A non-black main text colour means dark mode is on, so this branch goes back to
                // the light palette; the other branch switches to white text on dark backgrounds.
                if (!AppSettings.getInstance(getApplicationContext()).CurrentThemeMainTextColor.equals("#000000"))
                {
                    imgNightMode.setImageDrawable(getResources().getDrawable(R.drawable.night_mode_off));
                }
                else
                {
                    imgNightMode.setImageDrawable(getResources().getDrawable(R.drawable.night_mode_on));


                    ThemeMainTextColor = "#FFFFFF";
                    ThemeMainBackgorundColor = "#303030";
                    ThemeSecondaryBackgorundColor = "#000000";


                }

                // All four colours are written together and saved in one call, so the stored theme
                // never mixes the two palettes.
                AppSettings.getInstance(getApplicationContext()).CurrentThemeMainTextColor=ThemeMainTextColor;
                AppSettings.getInstance(getApplicationContext()).CurrentThemeSecondaryTextColor=ThemeSecondaryTextColor;
                AppSettings.getInstance(getApplicationContext()).CurrentThemeMainBackgorundColor=ThemeMainBackgorundColor;
                AppSettings.getInstance(getApplicationContext()).CurrentThemeSecondaryBackgorundColor=ThemeSecondaryBackgorundColor;
                AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();


            }
        });

    }

    /**
     * Binds reciter rows from three parallel string arrays holding the stored keys, the display
     * names and the drawable names; position i indexes all three, so they must share length and
     * order.
     */
    public class QuranSettingsReciterAdapter extends RecyclerView.Adapter<QuranSettingsReciterAdapter.ViewHolder> {
        private int listItemLayout;
        /**
         * ReciterListValues here hides the activity field of the same name; row clicks read this
         * copy.
         */
        String[] ReciterListValues,ReciterListArray,ReciterImageArray;

        private Context mContext;
        private Activity mActivity;

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView txtReciter;
            public ImageView reciterImageView;

            public LinearLayout reciterView;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                txtReciter = itemView.findViewById(R.id.txtReciter);
                reciterImageView = itemView.findViewById(R.id.reciterImageView);
                reciterView=itemView.findViewById(R.id.reciterView);
            }

            @Override
            public void onClick(View v) {

                Log.d("onclick", "onClick " + getLayoutPosition() + " " + txtReciter.getText());
                // getLayoutPosition indexes the keys array; the chosen key goes into the outer
                // static field and is saved, and the full list is redrawn so the old row loses its
                // highlight.
                CurrentReciter=ReciterListValues[getLayoutPosition()];
                saveToSP("selectedReciter",CurrentReciter);
                objQuranSettingsReciterAdapter.notifyDataSetChanged();


            }
        }

        public QuranSettingsReciterAdapter(Context context, Activity activity) {
            mContext = context;
            mActivity = activity;

            listItemLayout = R.layout.item_reciter_row;

            ReciterListValues= mActivity.getResources().getStringArray(R.array.ReciterListValues);
            ReciterListArray=mActivity.getResources().getStringArray(R.array.ReciterListArray);
            ReciterImageArray=mActivity.getResources().getStringArray(R.array.ReciterImageNameArray);

        }


        @Override
        public int getItemCount() {
            // Returns 0 while the key array is null; the constructor loads it from resources.
            return ReciterListValues == null ? 0 : ReciterListValues.length;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int i) {
            TextView txtReciter = holder.txtReciter;
            txtReciter.setText(ReciterListArray[i]);
            // The image name must match a drawable in this package; otherwise getIdentifier
            // returns 0 and getDrawable then throws Resources.NotFoundException.
            int id = getResources().getIdentifier(ReciterImageArray[i], "drawable", getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            holder.reciterImageView.setImageDrawable(drawable);

            LinearLayout reciterView = holder.reciterView;

            // Both branches set the background, text colour and typeface, because a recycled row
            // may still carry the selected style from another position.
            if (CurrentReciter.equals(ReciterListValues[i])) {
                reciterView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txtReciter.setTextColor(getResources().getColor(R.color.upsdk_white));
                txtReciter.setTypeface(null, Typeface.BOLD);
            } else {
                reciterView.setBackgroundColor(getResources().getColor(R.color.upsdk_white));
                txtReciter.setTextColor(getResources().getColor(R.color.black));
                txtReciter.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Follows the reciter adapter's pattern over the translation arrays, comparing rows with
     * CurrentTranslation and saving clicks under "selectedTrans".
     */
    public class QuranSettingsTransAdapter extends RecyclerView.Adapter<QuranSettingsTransAdapter.ViewHolder> {
        private int listItemLayout;
        String[] TransListValues,TransListArray,TransImageArray;



        private Context mContext;
        private Activity mActivity;

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView txtTrans;
            public ImageView TransImageView;

            public LinearLayout TransView;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // Reuses the reciter row layout, so the view ids are the reciter ones.
                txtTrans = itemView.findViewById(R.id.txtReciter);
                TransImageView = itemView.findViewById(R.id.reciterImageView);
                TransView=itemView.findViewById(R.id.reciterView);
            }

            @Override
            public void onClick(View v) {

                Log.d("onclick", "onClick " + getLayoutPosition() + " " + txtTrans.getText());
                // The translation key at this row is stored, saved and redrawn in the same way as
                // a reciter choice.
                CurrentTranslation=TransListValues[getLayoutPosition()];
                saveToSP("selectedTrans",CurrentTranslation);
                objQuranSettingsTransAdapter.notifyDataSetChanged();


            }
        }

        public QuranSettingsTransAdapter(Context context, Activity activity) {
            mContext = context;
            mActivity = activity;

            listItemLayout = R.layout.item_reciter_row;

            TransListValues= mActivity.getResources().getStringArray(R.array.TransListValues);
            TransListArray=mActivity.getResources().getStringArray(R.array.TransListArray);
            TransImageArray=mActivity.getResources().getStringArray(R.array.TransImageNameArray);

        }


        @Override
        public int getItemCount() {
            return TransListValues == null ? 0 : TransListValues.length;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int i) {
            TextView txtTrans = holder.txtTrans;
            txtTrans.setText(TransListArray[i]);
            int id = getResources().getIdentifier(TransImageArray[i], "drawable", getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            holder.TransImageView.setImageDrawable(drawable);

            LinearLayout TransView = holder.TransView;

            // As in the reciter list, both branches restyle the row so a recycled view never keeps
            // another row's highlight.
            if (CurrentTranslation.equals(TransListValues[i])) {
                TransView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txtTrans.setTextColor(getResources().getColor(R.color.upsdk_white));
                txtTrans.setTypeface(null, Typeface.BOLD);
            } else {
                TransView.setBackgroundColor(getResources().getColor(R.color.upsdk_white));
                txtTrans.setTextColor(getResources().getColor(R.color.black));
                txtTrans.setTypeface(null, Typeface.NORMAL);
            }
        }
    }
}
