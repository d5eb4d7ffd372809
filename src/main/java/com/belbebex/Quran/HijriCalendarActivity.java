/*
 * Shows one Gregorian month as a scrolling list of rows, each pairing a Gregorian date with a
 * Hijri date from DateHijri.writeIslamicDate. The fields adjusment, currentMonth and currentYear
 * hold the view state. Each button changes one of them and calls startUp, which discards every row
 * and rebuilds the month from those fields. onCreate seeds month and year from the device clock,
 * wires the buttons and renders once. If the device's current day falls in the shown month, its
 * row is highlighted and scrolled into view after layout.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HijriCalendarActivity extends AppCompatActivity {
    private AdView adView;
    private Context mContext ;
    Toolbar mToolbar;
    LinearLayout mainViewCalendar;
    View selectedViewCalendar;
    /**
     * Day offset applied only to the date fed to the Hijri conversion; the Gregorian columns are
     * unaffected. It has no bounds and starts at zero for each new instance.
     */
    int adjusment = 0;
    /**
     * Zero-based month index matching Calendar.MONTH. The month buttons keep it within 0..11, so
     * it can always index monthArray.
     */
    int currentMonth = 0;
    int currentYear = 0;
    private static String[] monthArray = {"January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October",
            "November", "December"};
    LinearLayout calendarView;
    TextView AdjStatus , MonthStatus , YearStatus;
    Button AdjAdd , AdjMinus , MonthAdd , MonthMinus , YearAdd , YearMinus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hijri_calendar);


        mToolbar = findViewById(R.id.toolbar);
        String title = this.getResources().getString(R.string.home_hijri_calendar);
        mToolbar.setTitle(title);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (!dashboardActivity.is_full_version){
            LinearLayout mLinearLayout = findViewById(R.id.adView);
            new adsBannerProvider().init(this, mLinearLayout);
        }else {
            ((LinearLayout) findViewById(R.id.adView)).removeAllViews();
        }

        calendarView = findViewById(R.id.calendarView);
        Calendar currentCalendar = Calendar.getInstance(Locale.US);
        currentYear = currentCalendar.get(Calendar.YEAR);
        currentMonth = currentCalendar.get(Calendar.MONTH);

        AdjStatus =findViewById(R.id.AdjStatus);
        AdjAdd =findViewById(R.id.btnAdjAdd);
        AdjMinus=findViewById(R.id.btnAdjMinus);
        MonthStatus=findViewById(R.id.MonthStatus);
        MonthAdd=findViewById(R.id.btnMonthAdd);
        MonthMinus=findViewById(R.id.btnMonthMinus);
        YearStatus=findViewById(R.id.YearStatus);
        YearAdd=findViewById(R.id.btnYearAdd);
        YearMinus=findViewById(R.id.btnYearMinus);


        AdjAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjusment++;
                startUp();
            }
        });
        AdjMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjusment--;
                startUp();
            }
        });
        MonthAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving past December wraps to January: month 11 becomes month 0 and the year
                // goes up by one.
                if(currentMonth < 11){
                    currentMonth++;
                } else {
                    currentMonth = 0;
                    currentYear++;
                }
                startUp();
            }
        });
        MonthMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the forward wrap: month 0 becomes month 11 of the previous year.
                if(currentMonth > 0){
                    currentMonth--;
                } else{
                    currentMonth = 11;
                    currentYear--;
                }

                startUp();
            }
        });
        YearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The month index is kept, and startUp recomputes the day count, so February gains
                // or loses its 29th as the year requires.
                currentYear++;
                startUp();
            }
        });
        YearMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentYear--;
                startUp();
            }
        });

        // Initial render with zero adjustment and the device's current month.
        startUp();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu selections count as handled, though only Up
        // closes the screen.
        return true;
    }

    public void startUp(){

        mContext = this;
        AdjStatus.setText(adjusment + " Days");
        MonthStatus.setText(monthArray[currentMonth]);
        YearStatus.setText("" + currentYear);

        List<Calendar> dates = new ArrayList<Calendar>();
//get the current date and time
        Calendar calendar = Calendar.getInstance(Locale.US);
//set the month
        calendar.set(Calendar.MONTH, currentMonth);
//set the first date of the month
        calendar.set(Calendar.DATE, 1);
//set the year
        calendar.set(Calendar.YEAR, currentYear);
// get the maximum number of days in the currently set month
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        System.out.print(dateFormat.format(calendar.getTime()));

        // Each day is stored as a clone because set mutates the one shared calendar; without the
        // clone every list entry would be the same object showing the last day.
        for ( int i = 1; i <= maxDay; i++) {
            calendar.set(Calendar.DATE, i);
            dates.add((Calendar) calendar.clone());
        }

        // Now you have all the dates of the month
        calendarView.removeAllViews();
        mainViewCalendar = null;
        selectedViewCalendar = null;
        for (int i = 0; i < dates.size(); i++) {



            // Cloned again so the adjustment below changes only the copy used for the Hijri text,
            // not the stored Gregorian date.
            Calendar c = (Calendar) dates.get(i).clone();
            // shift the day used for the Hijri date by the user's adjustment
            int adjNum = i + adjusment+ 1;
            // i is zero-based, so i + 1 is the unadjusted day of month. A lenient Calendar rolls
            // out-of-range days into neighbouring months: day 1 with adjusment -1 gives 0, the
            // last day of the previous month, and day 31 of a 31-day month with +2 gives 33, the
            // 2nd of the next month.
            c.set(Calendar.DATE, adjNum);

            String IslamicDate =   DateHijri.writeIslamicDate(c);


            String day = "", dayMonthEng = "", month = "", year = "";

            // These use the default locale and give the full weekday name, the two-digit day of
            // month, the abbreviated month name and the four-digit year.
            day = String.format("%1$tA", dates.get(i));
            dayMonthEng = String.format("%1$td", dates.get(i));
            month = String.format("%1$tb", dates.get(i));
            year = String.format("%1$tY", dates.get(i));


            View item = getLayoutInflater().inflate(R.layout.item_calendar_row, null);

//1995 October
            TextView m_year = item.findViewById(R.id.m_year);
            TextView m_month = item.findViewById(R.id.m_month);

            //monday 15
            TextView m_day = item.findViewById(R.id.m_day);
            TextView m_date = item.findViewById(R.id.m_date);

            //1414 Shabaan
            TextView h_year = item.findViewById(R.id.h_year);
            TextView h_month = item.findViewById(R.id.h_month);


            TextView h_day = item.findViewById(R.id.h_day);
            TextView h_date = item.findViewById(R.id.h_date);


            m_day.setText(day);
            m_date.setText(dayMonthEng);
            m_month.setText(month);
            m_year.setText(year);
            // The Hijri string is split on single spaces. The first token becomes the day number
            // and the last two the year line. Every token between them joins the month, each
            // followed by a space. At least two tokens are needed for the year indexes.
            String[] HData = IslamicDate.split(" ");
            String hMonth = "";
            for(int hi = 1 ; hi < HData.length-2 ; hi++){
                hMonth = hMonth + HData[hi] + " ";
            }

            // The Hijri weekday column shows the Gregorian weekday, not one derived from the
            // shifted date.
            h_day.setText(day);
            h_date.setText(HData[0]);
            h_month.setText(hMonth);
            h_year.setText(HData[HData.length-2] + " " + HData[HData.length-1]);



            long timeInMilliseconds = dates.get(i).getTimeInMillis();
            // DateUtils.isToday compares against the device's current date. Because the rows are
            // distinct days, at most one is highlighted, and none when another month is shown;
            // that row is remembered for the scroll below.
            boolean isToday = DateUtils.isToday(timeInMilliseconds);
            if(isToday) {
                selectedViewCalendar = item;
                mainViewCalendar = item.findViewById(R.id.mainViewCalendar) ;
                mainViewCalendar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                m_date.setTextColor(getResources().getColor(R.color.main_bg));
                m_month.setTextColor(getResources().getColor(R.color.main_bg));
                m_year.setTextColor(getResources().getColor(R.color.main_bg));

                h_date.setTextColor(getResources().getColor(R.color.main_bg));
                h_month.setTextColor(getResources().getColor(R.color.main_bg));
                h_year.setTextColor(getResources().getColor(R.color.main_bg));



            }

            calendarView.addView(item);
        }

        final ScrollView mainScrollView = findViewById(R.id.scrollviewCalendar);

        // Auto Scroll to selected day
        mainScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (selectedViewCalendar != null) {
                    int scrollPos = 5 + selectedViewCalendar.getTop();
                    mainScrollView.scrollTo(0, scrollPos);
                }

            }
        });
    }



    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
