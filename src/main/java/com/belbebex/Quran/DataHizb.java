package com.belbebex.Quran;

/**
 * One hizb quarter record of quran-data.xml: its number and the sura and aya it starts at.
 */
public class DataHizb {
    public int index;
    public int sura;
    public int aya;
}
