/*
 * Lists each stored bookmark's title and save time, and returns the tapped bookmark's global aya
 * number to the caller as an activity result. The list comes from StartupActivity's static
 * BookmarkList, which is reloaded here before the rows are built. Rows are added in list order, so
 * a row's position is also its bookmark's index, and the click handler depends on that. When there
 * are no bookmarks, the emptyText view is shown instead.
 */
package com.belbebex.Quran;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Lists the saved bookmarks. A tap returns the bookmark's GlobalAyaNumber as the "GlobalAyaID"
 * extra to QuranActivity, which jumps to it.
 */
public class BookmarkListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_list);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reloading replaces the BookmarkList object with a fresh read of the file, so bookmarks
        // saved since startup appear here.
        StartupActivity.readBookmarkList();

        // Timestamp holds epoch milliseconds as text.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        for (BookmarkData bookmark : StartupActivity.BookmarkList) {
            HashMap<String, String> row = new HashMap<>();
            row.put("title", bookmark.BookmarkTitle);
            // Timestamp is parsed as a long of epoch milliseconds. For example, "0" shows the
            // epoch start in the device's time zone.
            row.put("date", dateFormat.format(new Date(Long.parseLong(bookmark.Timestamp))));
            rows.add(row);
        }

        ListView bookmarkList = findViewById(R.id.bookmarkList);
        bookmarkList.setEmptyView(findViewById(R.id.emptyText));
        bookmarkList.setAdapter(new SimpleAdapter(this, rows, R.layout.bookmark_row,
                new String[]{"title", "date"}, new int[]{R.id.bookmarkTitle, R.id.bookmarkDate}));
        bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The position indexes BookmarkList directly because the rows share its order. The
                // number travels as a String, so the receiver has to parse it back.
                result.putExtra("GlobalAyaID", String.valueOf(StartupActivity.BookmarkList.get(position).GlobalAyaNumber));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the list without setResult, so the caller gets no aya to jump to.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
