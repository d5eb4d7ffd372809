package com.belbebex.Quran;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each post map (name, time, url) to a row and loads the post's image from its url. A row
 * tap reports the row, its position and its ImageView.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    private ArrayList<HashMap<String, String>> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // data is passed into the constructor
    PostAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.post_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the name and time, and starts loading the image
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> map = mData.get(position);
        holder.postName.setText(map.get("name"));
        holder.postTime.setText(map.get("time"));
        holder.postImage.setImageDrawable(null);
        // The tag tells a finished load whether the recycled view still shows the same post.
        holder.postImage.setTag(map.get("url"));
        loadImage(holder.postImage, map.get("url"));
    }

    /**
     * Downloads and decodes the image on a background thread, then sets it on the main thread, so
     * the view holds a BitmapDrawable.
     */
    private void loadImage(final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && url.equals(imageView.getTag()))
                            imageView.setImageBitmap(result);
                    }
                });
            }
        }).start();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    HashMap<String, String> getItem(int id) {
        return mData.get(id);
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView postName;
        TextView postTime;
        ImageView postImage;

        ViewHolder(View itemView) {
            super(itemView);
            postName = itemView.findViewById(R.id.postName);
            postTime = itemView.findViewById(R.id.postTime);
            postImage = itemView.findViewById(R.id.postImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener casts the image to BitmapDrawable, so taps before the image has loaded
            // are not reported.
            if (mClickListener != null && postImage.getDrawable() instanceof BitmapDrawable)
                mClickListener.onItemClick(view, getAdapterPosition(), postImage);
        }
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, ImageView imageView);
    }
}
