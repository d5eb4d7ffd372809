package com.belbebex.Quran;

/**
 * One ruku record of quran-data.xml: its number and the sura and aya it starts at.
 */
public class DataRuku {
    public int index;
    public int sura;
    public int aya;
}
