/*
 * Shows a scrolling list of posts read from the posts.json asset and, when an item is tapped,
 * saves the image shown in that row as a JPEG in the external cache and opens a share chooser for
 * it. onCreate builds the list and fills or clears the banner-ad area. onItemClick passes the
 * row's bitmap to SaveShareImage, which writes the file off the main thread and then calls shareIt
 * from onPostExecute. The writer and shareIt agree only through the fixed file name, so each share
 * overwrites the previous image.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.HashMap;

public class PostsActivity extends AppCompatActivity implements PostAdapter.ItemClickListener
{
    private AdView adView;
    PostAdapter adapter;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);

        mContext=this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When the parser returns null or an empty list, no adapter is set, so the list stays
        // blank and onItemClick is never reached.
        ArrayList<HashMap<String,String>> postsList= AssetDataParser.getPostsList(this, "posts.json");

        RecyclerView rvPosts = findViewById(R.id.rvPosts);
        rvPosts.setLayoutManager(new LinearLayoutManager(this));

        if(postsList!=null && postsList.size()>0)
        {
            adapter = new PostAdapter(this,postsList);
            adapter.setClickListener(this);
            rvPosts.setAdapter(adapter);
        }
        // A banner is only requested when the app is not the full version; otherwise the container
        // is emptied so nothing shows in the ad slot.
        if(!dashboardActivity.is_full_version)
        {
            LinearLayout ll = findViewById(R.id.adView);
            adsBannerProvider adp = new adsBannerProvider();
            adp.init(this, ll);
        }
        else
        {
            LinearLayout ll = findViewById(R.id.adView);
            ll.removeAllViews();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Any menu item other than Up is reported as handled without doing anything; Up closes
        // this screen.
        if (id != android.R.id.home)
            return true;

        finish();
        return true;
    }

    @Override
    public void onItemClick(View view, int position,ImageView imageView)
    {
        adapter.getItem(position);

        // The cast expects the row's ImageView to hold a BitmapDrawable; any other drawable throws
        // ClassCastException, and no drawable at all gives a NullPointerException.
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        SaveShareImage saveShareImage =  new SaveShareImage();
        saveShareImage.execute(bitmap);
    }
    /**
     * doInBackground runs off the main thread and onPostExecute runs on the main thread
     * afterwards, so shareIt always starts after the write has finished or failed.
     */
    private class SaveShareImage extends AsyncTask<Bitmap, Void, Void> {
        @Override
        protected Void doInBackground(Bitmap... params) {
            if (mContext == null)
                return null;
            File file = new File(mContext.getExternalCacheDir(), "");
            File f = new File(file, "easy_islam_android_app.jpg");
            // Deleting first means that if opening the stream fails, no older image is left behind
            // for shareIt to send.
            if (f.exists())
                f.delete();

            try (FileOutputStream out = new FileOutputStream(f)) {
                // Quality 100 is the highest JPEG setting; write errors are only logged, and
                // onPostExecute still calls shareIt, which then may not find the file.
                params[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.i("qqq", "Error: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            shareIt();
        }
    }
    private void shareIt()
    {
        if (mContext == null)  return;
        // Without an external cache directory there is no file to share, so the method returns
        // without telling the user.
        if(mContext.getExternalCacheDir()==null) return;

        File imagePath = new File(mContext.getExternalCacheDir(), "easy_islam_android_app.jpg");
        String mPackage = mContext.getString(R.string.provider2);
        try
        {
            // The authority string comes from resources and must match a configured FileProvider;
            // a file outside that provider's paths makes this throw, which the catch below turns
            // into the same toast.
            Uri uri = FileProvider.getUriForFile(mContext,mPackage, imagePath);
            if (uri == null) {
                Toast.makeText(mContext, "Unable to share message", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the app chosen in the chooser open the content URI; NEW_TASK is
            // set before it, since setFlags replaces all flags.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, "Easy Islam");
            share.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_details)+" https://play.google.com/store/apps/details?id=com.belbebex.Quran");
            // The MIME type is asked of the provider for this URI, so it follows the .jpg name
            // rather than being fixed here.
            share.setType(mContext.getContentResolver().getType(uri));

            mContext.startActivity(Intent.createChooser(share, "Share Post"));
        } catch (Exception e)
        {
            Toast.makeText(mContext, "Unable to share message", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
