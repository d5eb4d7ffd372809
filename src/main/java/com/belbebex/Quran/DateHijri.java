/*
 * Converts between Gregorian and Hijri dates with arithmetic formulas that pass every conversion
 * through a Julian day number. hijriConversion turns a Calendar into Hijri day, month and year.
 * writeIslamicDate formats that result with month names, and setHijriArray uses it to label seven
 * offsets around today. islToChr goes the other way, and getChristDate parses a Hijri string and
 * hands it to islToChr. kuwaiticalendar computes Gregorian fields and an arithmetic Hijri date in
 * one array.
 */
package com.belbebex.Quran;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Locale;

public class DateHijri {

	static String iMonthNames[] = {"Muharram","Safar","Rabi'ul Awwal","Rabi'ul Akhir","Jumadal Ula","Jumadal Akhira","Rajab","Sha'ban","Ramadan","Shawwal","Dhul Qa'ada","Dhul Hijja"};
	
	/**
	 * Returns eight values: Gregorian day, zero-based month and year, Julian day minus one,
	 * weekday index, then Hijri day, zero-based month and year. When time is true it first moves
	 * the passed Calendar forward one day, so the caller's object is changed.
	 */
	static double [] kuwaiticalendar(boolean time,Calendar calendarDateHigri)
	{
		int increase;
		if(time){
			increase = 1;
		}else {
			increase = 0;
		}

		long TimeIncreaser = DateUtils.DAY_IN_MILLIS*increase;

		// time
		if(time){
			calendarDateHigri.setTimeInMillis(calendarDateHigri.getTimeInMillis()+TimeIncreaser);
		}
		// day
		double day = calendarDateHigri.get(Calendar.DAY_OF_MONTH);
		// month
		double month = calendarDateHigri.get(Calendar.MONTH);
		++month; // zero based month number

		// year
		double year = calendarDateHigri.get(Calendar.YEAR);
		//
		double adj = 0;
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year; February of year Y becomes month 14 of Y-1.
		if(month < 3)
		{
			--year;
			month += 12;
		}
		// Gregorian century correction. For year 2000 it gives 2 - 20 + 5 = -13. Years before 1583
		// get no correction, and in 1582 only months after the reform get the ten-day shift.
		adj = 2 - Math.floor(year/100) + Math.floor((Math.floor(year/100))/4);
		if(year <  1583){
			adj = 0;
		}
		if(year == 1582)
		{
			if(month > 10){
				adj = -10;
			}
			if(month == 10)
			{
				adj =  (day > 4) ? -10 : 0;
			}
		}

		double julianDate = Math.floor( (year+4716)*365.25 ) + Math.floor( (month+1)*30.6001 ) + day + adj - 1524;
		double islamicDate = 0;
		// Above this Julian day the Gregorian century term a is added back before the number is
		// split again into day, month and year.
		if(julianDate > 2299160)
		{
			double a = Math.floor( (julianDate - 1867216.25)/36524.25);
			islamicDate = julianDate + 1 + a - Math.floor(a/ 4);
		}
		else
		{
			islamicDate = julianDate;
		}
		islamicDate = islamicDate + 1524;
		year = Math.floor( (islamicDate-122.1) / 365.25 );
		double days = islamicDate - Math.floor(  365.25*year );
		month = Math.floor( days/30.6001 );
		day = days - Math.floor( 30.6001*month );
		if(month > 13)
		{
			year = year + 1;
			month = month - 13;
		}
		else
		{
			month = month - 1;
		}
		year = year - 4716;
		//
		double testdate = gmod( julianDate+ 1, 7 );
		double wd = (testdate + 1);

		// islamic correction
		double islamicYearLength = 10631.0 / 30.0;
		double epochAstro = 1948084;
		double shift = 0.1335;
		double z = julianDate - epochAstro;
		double cycle = Math.floor( z/10631 );
		z = z - 10631*cycle;
		double yearInCycle = Math.floor( (z-shift)/islamicYearLength );
		double islamicYear = 30*cycle + yearInCycle;
		z = z - Math.floor( yearInCycle*islamicYearLength + shift );
		double islamicMonth = Math.floor( (z+28.5001)/29.5 );
		// The last days of a year can compute as month 13, so they are folded into month 12.
		if(islamicMonth == 13){
			islamicMonth = 12;
		}
		double islamicDay = z - Math.floor( 29.5001*islamicMonth - 29 );

		return new double[]{
				day,
				month - 1,
				year,
				julianDate - 1,
				wd - 1,
				islamicDay,
				islamicMonth - 1,
				islamicYear};
	}

	/**
	 * Modulo that is never negative for positive b, e.g. gmod(-1, 7) = ((-1) + 7) % 7 = 6.
	 */
	static double gmod( double a, double b )
	{
		return ((a % b) + b) % b;
	}

	public static double[] hijriConversion(Calendar calendarDate)
	{
		double day = calendarDate.get(Calendar.DAY_OF_MONTH);
		double month = calendarDate.get(Calendar.MONTH)+1;
		double year = calendarDate.get(Calendar.YEAR);

		double jd = 0;
		if ( (year > 1582)||((year == 1582 )&&( month > 10 ))||( (year==1582) && (month==10) && (day>14) )) {
			// General Gregorian Calendar dated after October 1582
			double a = (month-14)/12;
			jd=intPart((year+4800+intPart(a))*1461/4)+intPart((month-2-12*intPart(a))*367/12)-intPart(3*intPart((year+4900+intPart(a))/100)/4)+day-32075;
		}
		else {
			// Julian Calendar dated before October 1582
			jd=367*year-intPart(7*(year+5001+intPart((month-9)/7))/4)+intPart(275*month/9)+ day+1729777;
		}

		// l and n place the Julian day within 30-year cycles of 10631 days. j then picks the year
		// within the cycle, and m and d give the month and day, with m 1-based.
		double l=jd-1948440+10632;
		double n=intPart((l-1)/ 10631);
		l=l-10631*n+354;
		double j=(intPart((10985-l)/5316))*(intPart((50*l)/17719))+(intPart(l/5670))*(intPart((43*l)/15238));
		l=l-(intPart((30-j)/15))*(intPart((17719*j)/50))-(intPart(j/16))*(intPart((15238*j)/43))+29;
		double m=intPart(24*l/709);
		double d=l-intPart(709*m/24);
		double y=30*n+j-30;

		double datearray[] = {d,m,y};

		return datearray;
	}

	public static String writeIslamicDate(Calendar defaultCalendar)
	{
		String iMonthNames[] = {"Muharram","Safar","Rabi'ul Awwal","Rabi'ul Akhir","Jumadal Ula","Jumadal Akhira","Rajab","Sha'ban","Ramadan","Shawwal","Dhul Qa'ada","Dhul Hijja"};
		String[] days ={"Ahad","Ithnin","Thulatha","Arbaa","Khams","Jumuah","Sabt"};

		double[] iHijri;

		iHijri = hijriConversion(defaultCalendar);
		double iday = iHijri[0];
		double imonth = iHijri[1];
		double iyear = iHijri[2];

		// imonth is 1-based, hence the -1 when indexing the month names.
		return "" + (int)iday + " " + iMonthNames[(int)imonth -1] + " " +(int) iyear + " " + "AH";
	}


	public static String[] setHijriArray()
	{
		// Offsets run from +3 down to -3, so the seven entries read +3, +2, +1, None, -1, -2, -3,
		// each with the Hijri date of today shifted by that many days.
		int testDate = 3;
		String[] HijriArray = new String[7];

		for (int i = 0; i < 7; i++) {
			Calendar calendarDateHigri = Calendar.getInstance(Locale.US);
			calendarDateHigri.add(Calendar.DAY_OF_MONTH,testDate);


			if(testDate > 0){

				HijriArray[i] = "+"+String.valueOf(testDate)+ "("+writeIslamicDate(calendarDateHigri) +")";

			}else if (testDate <0){
				HijriArray[i] = String.valueOf(testDate)+ "("+ writeIslamicDate(calendarDateHigri)+")";

			}else if(testDate == 0){
				HijriArray[i] = "None"+"("+ writeIslamicDate(calendarDateHigri) +")";
			}
			testDate--;
		}
		return HijriArray;
	}


	/**
	 * Truncates toward zero with a 1e-7 tolerance so that floating error does not drop a whole
	 * unit: 2.9999999999 gives 3, and -2.5 gives -2.
	 */
	private static double intPart(double floatNum){
		if (floatNum < -0.0000001){
			return Math.ceil(floatNum-0.0000001);}
		return Math.floor(floatNum+0.0000001);
	}

	public static double [] islToChr(double iDay, double iMonth, double iYear)
	{
		double jd=0;
		double year=0;
		double month=0;
		double day=0;
		// Counts 354 days per year plus intPart((11y+3)/30) leap days. Each month adds 30 days
		// less one for every second month, so month 3 contributes 90 - 1 = 89.
		jd=intPart((11*iYear+3)/30)+354*iYear+30*iMonth-intPart((iMonth-1)/2)+iDay+1948440-385;
		// Julian days after the Gregorian reform are split as Gregorian dates and earlier ones as
		// Julian-calendar dates; both give a 1-based month and day.
		if (jd > 2299160)
		{
			//gregorian Date
			double l=jd+68569;
			double n=intPart((4*l)/146097);
			l=l-intPart((146097*n+3)/4);
			double i=intPart((4000*(l+1))/1461001);
			l=l-intPart((1461*i)/4)+31;
			double j=intPart((80*l)/2447);
			day=l-intPart((2447*j)/80);
			l=intPart(j/11);
			month=j+2-12*l;
			year=100*(n-49)+i+l;
		}
		else
		{
			//julian date
			double j=jd+1402;
			double k=intPart((j-1)/1461);
			double l=j-1461*k;
			double n=intPart((l-1)/365)-intPart(l/1461);
			double i=l-365*n+30;
			j=intPart((80*i)/2447);
			day=i-intPart((2447*j)/80);
			i=intPart(j/11);
			month=j+2-12*i;
			year=4*k+n+i-4716;
		}

		double ans[] = {day, month, year, (jd % 7)};

		return (ans);
	}
	/**
	 * Maps a month name to its zero-based index. An unknown name also returns 0, the same as
	 * Muharram.
	 */
	public static int islamicMonths(String iMonth){
		int iReturn;
		if(iMonth.equals("Muharram")){
			iReturn =0;
		}else if(iMonth.equals("Safar")){
			iReturn = 1;
		}else if(iMonth.equals("Rabi'ul Awwal")){
			iReturn = 2;
		}else if(iMonth.equals("Rabi'ul Akhir")){
			iReturn = 3;
		}else if(iMonth.equals("Jumadal Ula")){
			iReturn = 4;

		}else if(iMonth.equals("Jumadal Akhira")){
			iReturn = 5;
		}else if(iMonth.equals("Rajab")){
			iReturn = 6;
		}else if(iMonth.equals("Sha'ban")){
			iReturn = 7;
		}else if(iMonth.equals("Ramadan")){
			iReturn = 8;
		}else if(iMonth.equals("Shawwal")){
			iReturn = 9;
		}else if(iMonth.equals("Dhul Qa'ada")){
			iReturn = 10;
		}else if(iMonth.equals("Dhul Hijja")){
			iReturn = 11;
		}else{
			iReturn = 0;
		}

		return iReturn;
	}

	private static String weekDay(double dayofTheWeek)
	{
		/*
		{
			0="Monday",
			1="Tuesday",
			2="Wednesday",
			3="Thursday",
			4="Friday",
			5="Saturday",
			6="Sunday"
		}
		 */

		if(dayofTheWeek==0){
			return "Monday";}
		else if(dayofTheWeek==1){
			return "Tuesday";}
		else if(dayofTheWeek==2){
			return "Wednesday";}
		else if(dayofTheWeek==3){
			return "Thursday";}
		else if(dayofTheWeek==4){
			return "Friday";}
		else if(dayofTheWeek==5){
			return "Saturday";}
		else if(dayofTheWeek==6){
			return "Sunday";}
		return "";

	}
	/**
	 * Expects a day, a Hijri month name and a year written as digits. Splitting on the matched
	 * name leaves the day before it and the year after it. Spaces are stripped before parsing, and
	 * month is 1-based as islToChr requires.
	 */
	public static double[] getChristDate(String Hdate){
		String[] parts = null;
		double month = 0;
		for (int i=0; i<iMonthNames.length; i++) {
			if (Hdate.contains(iMonthNames[i])){
				parts = Hdate.split(iMonthNames[i]);
				month = i+1;
			}
		}
		parts[0] = parts[0].replace(" ", "");
		double day = Integer.parseInt(parts[0]);
		parts[1] = parts[1].replace(" ", "");
		double year = Integer.parseInt(parts[1]);

		return islToChr( day, month, year);
	}
}
