package com.belbebex.Quran;

/**
 * One manzil record of quran-data.xml: its number and the sura and aya it starts at.
 */
public class DataManzil {
    public int index;
    public int sura;
    public int aya;
}
