package com.belbebex.Quran;

/**
 * One page record of quran-data.xml: its number and the sura and aya it starts at.
 */
public class DataPage {
    public int index;
    public int sura;
    public int aya;
}
