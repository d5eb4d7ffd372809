package com.belbebex.Quran;

/**
 * One sajda record of quran-data.xml: its number, the sura and aya it is in, and its type.
 */
public class DataSajda {
    public int index;
    public int sura;
    public int aya;
    public String type;
}
