/*
 * Java side of the native PrayerTime library. Setters pass calculation methods, location and
 * per-prayer minute adjustments to native code. Other calls return prayer status, prayer times or
 * sun position as PrayerInfoStruct, PrayerTimeStruct and SolarInfoStruct objects, plus formatted
 * time, duration and name strings and the qibla angle.
 */
package com.belbebex.libprayertime;

import android.app.Activity;

public class PrayerInfo {
    Activity activity;

    public char[] szCurrent;
    public char[] szNext;
    public double hourNow;
    public double hourNext;
    public double hourTillNext;
    public int iPrayerIndex;

    /**
     * Each instance loads the library; repeated loads within the same class loader are ignored by
     * the runtime.
     */
    public PrayerInfo() {
        System.loadLibrary("PrayerTime");
    }



    public native PrayerInfoStruct getPrayerInfo();
    public native int getPrayerStructIndex(int iPrayerIndex);
    public native PrayerTimeStruct getPrayerTimesMultiple(
            short dRegionIndx,
            double dLoc, double dLat, double dLong);

    public native int getFajrIshaMethod();
    public native PrayerTimeStruct updatePrayerTimesForToday();
    public native String TestJni();
    public native void setCalcMehods(String szCalcMethod, String szAsrMethod,String szHighLatitudeMethod, String szAdjustmentMethod);
    public native void setLocation(double dLoc, double dLat, double dLong);
    /**
     * Adjustments are passed as shorts, one each for Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha and
     * midnight.
     */
    public native void setAdjustment(short nAdjFajr, short nAdjRise, short nAdjDhuhr, short nAdjAsr,short nAdjMaghrib, short nAdjIsha, short nAdjMidNight);

    public native SolarInfoStruct calculateSun(double localTime, double timezone);
    public native String getDurationStr(double hour);
    public native String getTimeStr(double hour, boolean is24);
    public native String getPrayerTimeStr(int index);
    public native double qiblaAngleFromTrueNorth(double longitude, double latitude);
}
