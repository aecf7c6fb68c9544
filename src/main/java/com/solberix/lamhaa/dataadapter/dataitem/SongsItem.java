/*
 * Holds a song's link, title and description in public mutable fields.
 */
package com.solberix.lamhaa.dataadapter.dataitem;

public class SongsItem {
    public String url, title, desc;

    public SongsItem(String url, String title, String desc) {
        this.url = url;
        this.title = title;
        this.desc = desc;
    }
}
