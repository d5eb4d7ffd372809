/*
 * Opens the Hijri calendar from the home screen's button and checks its month list row by row
 * against DateHijri.writeIslamicDate. The tests then drive the day adjustment and the month and
 * year buttons, including the carry from December into January. A last test pins writeIslamicDate
 * to fixed Gregorian dates and shows that kuwaiticalendar with true moves its Calendar argument
 * forward a day.
 */
package com.belbebex.Quran;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.*;

/** Hijri calendar screen and the date conversion it shows. */
@RunWith(RobolectricTestRunner.class)
public class HijriCalendarTest {

    /**
     * Reads a TextView's text inside the given view; used both on single rows and on the whole
     * window.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Rebuilds a row's text in writeIslamicDate's shape: day, a space, then month and year joined
     * with no separator, so the month or year text must carry the space between them.
     */
    private static String hijri(LinearLayout rows, int index) {
        View row = rows.getChildAt(index);
        return text(row, R.id.h_date) + " " + text(row, R.id.h_month) + text(row, R.id.h_year);
    }

    /**
     * Goes through AppFlow.home, so each test starts from a fresh launch with location granted.
     */
    private static HijriCalendarActivity open() throws Exception {
        return AppFlow.open(AppFlow.home(), R.id.btn_hijri_calendar, HijriCalendarActivity.class);
    }

    @Test
    public void showsThisMonthWithHijriDatesAndTodayHighlighted() throws Exception {
        // Android's clock (DateUtils.isToday) starts in 1970 under Robolectric; java.util.Calendar reads the real one
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        HijriCalendarActivity screen = open();
        LinearLayout rows = screen.findViewById(R.id.calendarView);
        Calendar day = Calendar.getInstance(Locale.US);
        int today = day.get(Calendar.DATE), accent = screen.getResources().getColor(R.color.colorAccent);
        // One row per day of the current month, for example 29 rows for February in a leap year.
        assertEquals(day.getActualMaximum(Calendar.DATE), rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are zero-based and dates one-based, so row i holds date i + 1.
            day.set(Calendar.DATE, i + 1);
            View row = rows.getChildAt(i);
            assertEquals(String.format("%02d", i + 1), text(row, R.id.m_date));
            assertEquals(DateHijri.writeIslamicDate(day), hijri(rows, i));
            // Only today's row may have a ColorDrawable in colorAccent; every other row must fail
            // either the type check or the color check.
            assertEquals(i + 1 == today, row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == accent);
        }
    }

    @Test
    public void adjustmentShiftsHijriColumnAndDecemberCarriesIntoJanuary() throws Exception {
        HijriCalendarActivity screen = open();
        View page = screen.getWindow().getDecorView();
        LinearLayout rows = screen.findViewById(R.id.calendarView);
        String first = hijri(rows, 0), second = hijri(rows, 1);
        // A +1 day shift makes row 0 show what row 1 showed before.
        screen.findViewById(R.id.btnAdjAdd).performClick();
        assertEquals("1 Days", text(page, R.id.AdjStatus));
        assertEquals(second, hijri(rows, 0));
        // Two taps down from +1 give -1, so row 1 now shows the unshifted date of row 0.
        screen.findViewById(R.id.btnAdjMinus).performClick();
        screen.findViewById(R.id.btnAdjMinus).performClick();
        assertEquals("-1 Days", text(page, R.id.AdjStatus));
        assertEquals(first, hijri(rows, 1));

        // The loop never ends unless MonthStatus holds exactly the month name.
        while (!text(page, R.id.MonthStatus).equals("December"))
            screen.findViewById(R.id.btnMonthAdd).performClick();
        // The year is moved ahead first, so the carry into January is checked in a year other than
        // the current one.
        screen.findViewById(R.id.btnYearAdd).performClick();
        int year = Integer.parseInt(text(page, R.id.YearStatus));
        screen.findViewById(R.id.btnMonthAdd).performClick();
        assertEquals("January " + (year + 1), text(page, R.id.MonthStatus) + " " + text(page, R.id.YearStatus));
        // -1 day: the first row shows the Hijri date of the last day of the year before
        assertEquals(DateHijri.writeIslamicDate(new GregorianCalendar(year, Calendar.DECEMBER, 31)), hijri(rows, 0));
        // Back one month from January lands on December of year, and the year button then takes it
        // to year - 1.
        screen.findViewById(R.id.btnMonthMinus).performClick();
        screen.findViewById(R.id.btnYearMinus).performClick();
        assertEquals("December " + (year - 1), text(page, R.id.MonthStatus) + " " + text(page, R.id.YearStatus));
    }

    @Test
    public void hijriDatesOfKnownDays() {
        // Fixed dates with known results test the conversion independently of today's date.
        assertEquals("1 Muharram 1445 AH", DateHijri.writeIslamicDate(new GregorianCalendar(2023, Calendar.JULY, 19)));
        assertEquals("1 Ramadan 1445 AH", DateHijri.writeIslamicDate(new GregorianCalendar(2024, Calendar.MARCH, 11)));
        assertEquals("1 Shawwal 1445 AH", DateHijri.writeIslamicDate(new GregorianCalendar(2024, Calendar.APRIL, 10)));
        // with time, the Kuwaiti conversion moves the given day on by one
        Calendar day = new GregorianCalendar(2024, Calendar.MARCH, 10);
        // Element 0 of the result is the day; both the passed Calendar and the result read 11 for
        // March 10.
        double[] next = DateHijri.kuwaiticalendar(true, day);
        assertEquals(11, day.get(Calendar.DATE));
        assertEquals(11, (int) next[0]);
    }
}
