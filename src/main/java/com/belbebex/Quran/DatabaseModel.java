package com.belbebex.Quran;

/**
 * One row of a quran.sqlite table (index, sura, aya, text), all kept as the Strings the cursor
 * returns.
 */
public class DatabaseModel {

    private String index;
    private String sura;
    private String aya;
    private String text;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSura() {
        return sura;
    }

    public void setSura(String sura) {
        this.sura = sura;
    }

    public String getAya() {
        return aya;
    }

    public void setAya(String aya) {
        this.aya = aya;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
