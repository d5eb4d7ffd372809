/*
 * Binds each name map to a row: the Arabic title in an Arabic font, the English title, and a
 * quoted meaning. Whether that meaning is in Urdu or English is chosen once, when the adapter is
 * built. Pressing a row's share button forwards the row view and its adapter position to the
 * registered ItemClickListener.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class AllahNamesAdapter extends RecyclerView.Adapter<AllahNamesAdapter.ViewHolder> {

    private ArrayList<HashMap<String, String>> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;


    Typeface typefaceArabic;
    Typeface typefaceUrdu;
    Boolean urduPreffered;


    // data is passed into the constructor
    AllahNamesAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;

        // Both typefaces are loaded from assets once per adapter and reused for every row.
        typefaceArabic = Typeface.createFromAsset(context.getAssets(), "PDMS_Saleem_QuranFont-signed.ttf");
        typefaceUrdu = Typeface.createFromAsset(context.getAssets(), "Jameel Noori Nastaleeq Regular.ttf");
        // The language preference is read only here, so a later change needs a new adapter to take
        // effect.
        urduPreffered = AppSettings.isUrduPreffered();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.allah_names_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> map = mData.get(position);

        // Each map is expected to carry the keys title_arabic, title_english, meaning_urdu and
        // meaning_english; a missing key yields null.
        String title_arabic = map.get("title_arabic");
        String title_english = map.get("title_english");
        String meaning = map.get("meaning_urdu");

        holder.allahnames_arabic.setText(title_arabic);
        holder.allahnames_english_text.setText(title_english);
        // The meaning set here is always replaced by one of the two quoted branches below.
        holder.allahnames_english_meaning.setText(meaning);
        // The Urdu branch also switches to the Urdu font at 26 dip; the English branch keeps the
        // layout's default font and size.
        if (urduPreffered) {
            holder.allahnames_english_meaning.setText("\"" + map.get("meaning_urdu") + "\"");
            holder.allahnames_english_meaning.setTypeface(typefaceUrdu);
            holder.allahnames_english_meaning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            holder.allahnames_english_meaning.setText("\"" + map.get("meaning_english") + "\"");
        }

        holder.allahnames_arabic.setTypeface(typefaceArabic);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the map at that list index.
     */
    HashMap<String, String> getItem(int id) {
        return mData.get(id);
    }

    /**
     * The listener may stay null, in which case share taps are ignored.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView allahnames_arabic;
        TextView allahnames_english_text;
        TextView allahnames_english_meaning;
        Button share_allahname;


        ViewHolder(View itemView) {
            super(itemView);
            allahnames_arabic = itemView.findViewById(R.id.allahnames_arabic);
            allahnames_english_text = itemView.findViewById(R.id.allahnames_english_text);
            allahnames_english_meaning = itemView.findViewById(R.id.allahnames_english_meaning);

            share_allahname = itemView.findViewById(R.id.share_allahname);
            // Only the share button reports clicks; the itemView is passed so the listener can
            // reach the row's share layouts.
            share_allahname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) mClickListener.onItemClick(itemView, getAdapterPosition());
                }

            });
        }

        @Override
        public void onClick(View view) {

        }
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * view is the whole row's itemView and position is its current adapter position.
         */
        void onItemClick(View view, int position);
    }
}
