/*
 * Shows reciters in a ListView built from two parallel in-code lists, one of keys and one of
 * display names, and highlights the row whose key equals CurrentSelectedReciter. A tap copies the
 * chosen key into that field, into AppSettings and into the shared preference, then redraws the
 * list so the highlight moves. onCreate loads AppSettings before any click can save it. A banner
 * ad area is filled only when the app is not the full version and is emptied otherwise.
 */
package com.belbebex.Quran;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;

import java.util.ArrayList;

/**
 * Lists the reciters from hard-coded keys. The choice is stored in the default "selectedReciter"
 * preference that QuranActivity plays from and QuranSettingsActivity shows, and is also kept in
 * AppSettings.currentReciterSelected.
 */
public class ReciterSelectActivity extends AppCompatActivity {
    private AdView adView;
    ListView mainListView;
    Activity mActivity;
    String CurrentSelectedReciter;
    ArrayList<String> RecitersKeyValue;
    ArrayList<String> RecitersDisplayNames;

    CustomAdapter customAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciter_select);
        mActivity=this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load first so a save on click writes back the stored values of the other fields.
        AppSettings.getInstance(this).LoadCurrentSettingsFromPrefrences();
        // Reads the same preference the click handler writes, with the same default key as the
        // settings screen.
        CurrentSelectedReciter = PreferenceManager.getDefaultSharedPreferences(this).getString("selectedReciter", "Alafasy_64kbps");

        mainListView = findViewById(R.id.MyList);



        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the row index, for example "Clicked:3" for the fourth row.
                Toast.makeText(mActivity, "Clicked:" + position, Toast.LENGTH_LONG).show();
                // Set every copy: the "selectedReciter" preference recitation uses, AppSettings,
                // and CurrentSelectedReciter because getView compares against it.
                AppSettings.getInstance(mActivity).currentReciterSelected = RecitersKeyValue.get(position);
                CurrentSelectedReciter = RecitersKeyValue.get(position);
                AppSettings.getInstance(mActivity).SaveCurrentSettingsFromPrefrences();
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("selectedReciter", CurrentSelectedReciter).apply();
                customAdapter.notifyDataSetChanged();

            }
        });

        // Reciter keys, in the same order as the display names below
        RecitersKeyValue = new ArrayList<>();
        // getView takes the display name at the key's index, so a key added without a name at the
        // same index would fail with an index error.
        RecitersKeyValue.add("Maher_AlMuaiqly_64kbps");
        RecitersKeyValue.add("Husary_64kbps");
        RecitersKeyValue.add("Menshawi_16kbps");
        RecitersKeyValue.add("Alafasy_64kbps");
        RecitersKeyValue.add("Abdurrahmaan_As-Sudais_64kbps");
        RecitersKeyValue.add("Muhammad_Ayyoub_32kbps");
        RecitersKeyValue.add("Saood_ash-Shuraym_64kbps");
        RecitersKeyValue.add("mahmoud_ali_al_banna_32kbps");
        RecitersKeyValue.add("Abdullah_Basfar_32kbps");
        RecitersKeyValue.add("Abdul_Basit_Murattal_64kbps");
        RecitersKeyValue.add("Ghamadi_40kbps");

        RecitersDisplayNames = new ArrayList<>();
        RecitersDisplayNames.add("Maher Al Muayqali");
        RecitersDisplayNames.add("Khalil Husary");
        RecitersDisplayNames.add("Sheikh Menshawi");
        RecitersDisplayNames.add("Mishari Rashid Alafasy");
        RecitersDisplayNames.add("As Sudais Shraym");
        RecitersDisplayNames.add("Sheikh Muhammad Ayyoub");
        RecitersDisplayNames.add("Saood Ash Shuraym");
        RecitersDisplayNames.add("Mahmood Al Banna");
        RecitersDisplayNames.add("Abdullah Basfar");
        RecitersDisplayNames.add("Abdul Basit Murattal");
        RecitersDisplayNames.add("Saad Al Ghamadi");

        // create the adapter from the reciter keys
        customAdapter = new CustomAdapter(this, RecitersKeyValue);
        // Assign adapter to ListView
        mainListView.setAdapter(customAdapter);



        // The static full-version flag is read once here; when it is set, the banner container is
        // emptied instead of being filled.
        if (!dashboardActivity.is_full_version) {
            LinearLayout _bottom_banner_area_linear_layout = findViewById(R.id.adView);
            adsBannerProvider adsBannerProvider = new adsBannerProvider();
            adsBannerProvider.init(this,_bottom_banner_area_linear_layout);
        }
        else {
            LinearLayout _bottom_banner_area_linear_layout = findViewById(R.id.adView);
            _bottom_banner_area_linear_layout.removeAllViews();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public class CustomAdapter extends BaseAdapter {

        public ArrayList<String> modelArrayList;

        private Context context;


        public CustomAdapter(Context context, ArrayList<String> modelArrayList) {

            this.context = context;
            this.modelArrayList = modelArrayList;

        }

        /**
         * One view type per position, so ListView only hands getView a convertView that was built
         * for that same position.
         */
        @Override
        public int getViewTypeCount() {

            return getCount();
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getCount() {

            return modelArrayList.size();
        }

        @Override
        public Object getItem(int i) {

            return modelArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {

            // Every row has the same id; the click listener works by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A new row is inflated without a parent, and its holder is kept in the tag so a
            // reused view skips findViewById.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_item, null, true);

                holder.tvReciterName = convertView.findViewById(R.id.animal);


                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The name comes from the outer display list, because modelArrayList holds the keys.
            holder.tvReciterName.setText(RecitersDisplayNames.get(position));

            // Both branches set the background, so a reused row never keeps an old highlight.
            if (CurrentSelectedReciter.equals(modelArrayList.get(position)) ) {
                convertView.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));
            } else {
                convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }


            return convertView;

        }

        private class ViewHolder {

            private TextView tvReciterName;


        }
    }
}
