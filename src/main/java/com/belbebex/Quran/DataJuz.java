package com.belbebex.Quran;

/**
 * One juz record of quran-data.xml: its number and the sura and aya it starts at.
 */
public class DataJuz {
    public int index;
    public int sura;
    public int aya;
}
