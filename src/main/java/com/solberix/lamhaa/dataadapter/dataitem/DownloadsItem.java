package com.solberix.lamhaa.dataadapter.dataitem;

/** One download option of a song; ext may be null. */
public class DownloadsItem {
    public String type, ext, url, format, size;

    public DownloadsItem(String type, String ext, String url, String format, String size) {
        this.type = type;
        this.ext = ext;
        this.url = url;
        this.format = format;
        this.size = size;
    }
}
