/*
 * Carries one prayer-status result from getPrayerInfo. The constructor copies each argument into
 * its same-named public field: the current and next prayer names, the hours, the time until the
 * next prayer and the index.
 */
package com.belbebex.libprayertime;

public class PrayerInfoStruct {
    public PrayerInfoStruct(String _szNext, String _szCurrent, double _hourTillNext, double _hourNext, double _hourNow, int _iPrayerIndex)
    {
        this.szNext = _szNext;
        this.szCurrent = _szCurrent;
        this.hourTillNext = _hourTillNext;
        this.hourNext = _hourNext;
        this.hourNow = _hourNow;
        this.iPrayerIndex = _iPrayerIndex;
    }

    public String szCurrent;
    public String szNext;
    public double hourNow;
    public double hourNext;
    public double hourTillNext;
    public int iPrayerIndex;
}
