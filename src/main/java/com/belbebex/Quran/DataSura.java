package com.belbebex.Quran;

/**
 * One sura record of quran-data.xml. start is the 0-based global index of the sura's first aya.
 */
public class DataSura {
    public int index;
    public int ayas;
    public int start;
    public String Name;
    public String TName;
    public String EName;
    public String Type;
    public int order;
    public int rukus;
}
