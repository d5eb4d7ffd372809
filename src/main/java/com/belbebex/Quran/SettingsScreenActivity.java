package com.belbebex.Quran;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the reading mode, AppSettings.CurrentTextType: 0 shows one aya per row, 1 one page per
 * row. QuranActivity rebinds its list in onRestart when this screen closes.
 */
public class SettingsScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_screen);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppSettings.getInstance(getApplicationContext()).LoadCurrentSettingsFromPrefrences();
        RadioGroup textTypeGroup = findViewById(R.id.textTypeGroup);
        textTypeGroup.check(AppSettings.getInstance(getApplicationContext()).CurrentTextType == 1
                ? R.id.textTypePage : R.id.textTypeAya);
        textTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Load first so the save does not write back stale values of the other fields.
                AppSettings.getInstance(getApplicationContext()).LoadCurrentSettingsFromPrefrences();
                AppSettings.getInstance(getApplicationContext()).CurrentTextType = checkedId == R.id.textTypePage ? 1 : 0;
                AppSettings.getInstance(getApplicationContext()).SaveCurrentSettingsFromPrefrences();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
