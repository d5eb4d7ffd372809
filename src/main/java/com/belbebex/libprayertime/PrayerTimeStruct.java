/*
 * Result type of getPrayerTimesMultiple and updatePrayerTimesForToday. The constructor sets only
 * hr, and it stores the caller's array itself rather than a copy, so later writes to that array
 * show through this object.
 */
package com.belbebex.libprayertime;

public class PrayerTimeStruct {
    public PrayerTimeStruct(double[] d) {

        hr = d;
    }
    short[]minAdjust;
    boolean bShowRamadanLabels;
    boolean bUseAlternateCity;
    int year;
    int month;
    int day;
    int year_h;
    int month_h;
    int day_h;
    double b;
    double b_alt;
    double l;
    double l_alt;
    double h;
    double h_alt;
    double tb;
    double tb_alt;
    double tf;
    double tf2;
    double tf_alt;
    double ti;
    double ti2;
    double ti_alt;
    double gf;
    double gf2;
    double gf_alt;
    double gi;
    double gi2;
    double gi_alt;
    double decl;
    double hour_angle;
    double jd;
    boolean[] err;
    short minSunriseDuration;
    public double[] hr;
    
}
