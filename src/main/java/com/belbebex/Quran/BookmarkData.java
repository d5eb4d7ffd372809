package com.belbebex.Quran;

import java.io.Serializable;

/**
 * Class BookmarkData holds a single bookmarked aya.
 */
public class BookmarkData implements Serializable {

    /**
     * Holds the bookmark title
     */
    public String BookmarkTitle = "";

    /**
     * Holds the timestamp value
     */
    public String Timestamp = "";

    /**
     * Part of the serialized form, so renaming it breaks reading earlier serialized bookmarks.
     */
    public int GlobalAyaNumber = 0;
}
