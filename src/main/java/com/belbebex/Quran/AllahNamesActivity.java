/*
 * Lists the names read from allah_names.json in a RecyclerView, with a banner ad unless the full
 * version is active, and shares a tapped entry as a PNG image. The adapter reports a share tap
 * with the row view. The activity then reveals the row's share view and a loading overlay and
 * waits 500 ms. It captures the card layout into a cache file, exposes the file through a
 * FileProvider URI, and opens a share chooser. Both views are hidden again afterwards.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AllahNamesActivity extends AppCompatActivity implements AllahNamesAdapter.ItemClickListener {

    AllahNamesAdapter adapter;
    ArrayList<HashMap<String, String>> AllahNamesList;


    Context mContext;
    RelativeLayout LoadingView;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allah_names);
        mContext = this;
        LoadingView = findViewById(R.id.loadingView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Non-full versions get a banner in the ad container; the full version clears the
        // container so no ad views remain.
        if (!dashboardActivity.is_full_version) {
            LinearLayout adContainer = findViewById(R.id.adView);
            adsBannerProvider ads = new adsBannerProvider();
            ads.init(this, adContainer);
        }
        else
        {
            LinearLayout adContainer = findViewById(R.id.adView);
            adContainer.removeAllViews();
        }

        // The adapter receives this same list, so row positions index directly into it.
        AllahNamesList = AssetDataParser.getAllahNamesList(this, "allah_names.json");
        // set up the RecyclerView
        RecyclerView recyclerView = findViewById(R.id.rvPosts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllahNamesAdapter(this, AllahNamesList);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only the home arrow is handled, closing the screen; true is returned for every item, so no
     * item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    /**
     * view is the row's itemView passed by the adapter; position is not used, because the views to
     * capture are found inside that row.
     */
    @Override
    public void onItemClick(final View view, int position) {
        RelativeLayout sharelayout = view.findViewById(R.id.AllahNamesShareView);

        // The share view must be visible before capture so that it is drawn into the image; the
        // loading overlay covers the screen meanwhile.
        sharelayout.setVisibility(View.VISIBLE);
        LoadingView.setVisibility(View.VISIBLE);
        // Give the share view time to lay out before capturing it as an image
        Handler handler = new Handler();
        // The Handler is created on the calling thread, the UI thread for a click, so the capture
        // runs there after the delay.
        handler.postDelayed(new Runnable() {
            public void run() {

                LinearLayout sharelayout = view.findViewById(R.id.cardLayoutAllahNames);
                {
                    // Without mounted external storage nothing is written or shared, but the views
                    // below are still hidden again.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // This folder is created under the internal cache, while the image itself
                        // is written to the external cache directory.
                        File sharePath = new File(mContext.getCacheDir() + "/EasyIslamImages");
                        if (!sharePath.exists()) {
                            sharePath.mkdir();
                        }

                        sharelayout.setDrawingCacheEnabled(true);
                        sharelayout.buildDrawingCache(true);
                        Bitmap b = sharelayout.getDrawingCache();
                        // The millisecond timestamp makes each file name unique, so repeated
                        // shares do not overwrite one another.
                        String path = "Dua-" + Calendar.getInstance().getTimeInMillis() + ".png";
                        File file = new File(mContext.getExternalCacheDir(), path);
                        try {
                            file.createNewFile();

                            try (FileOutputStream fOut = new FileOutputStream(file)) {
                                // A copy of the drawing-cache bitmap is compressed; PNG is
                                // lossless, so the quality value 100 has no effect.
                                Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight());
                                boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                // On a failed compress a toast is shown, but the share intent
                                // below is still sent with the file.
                                if (!success) {

                                    Toast.makeText(getApplicationContext(), "Sharing Error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Frees the drawing cache once the file has been written.
                        sharelayout.destroyDrawingCache();
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws.
                        String authority =  mContext.getString(R.string.provider2);
                        Uri uri = FileProvider.getUriForFile(mContext, authority, file);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_details) +" https://play.google.com/store/apps/details?id=com.belbebex.Quran");
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Lets the receiving app read the content URI without storage permissions
                        // of its own.
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Easy Islam");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The MIME type is asked from the content resolver for the provider URI
                        // rather than set by hand.
                        sendIntent.setType(mContext.getContentResolver().getType(uri));

                        startActivity(Intent.createChooser(sendIntent, "Share Allah Names"));
                    }
                }
                RelativeLayout shareView = view.findViewById(R.id.AllahNamesShareView);

                shareView.setVisibility(View.GONE);
                LoadingView.setVisibility(View.GONE);
            }
        }, 500L);
    }
}
