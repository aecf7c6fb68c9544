package com.solberix.lamhaa;

/**
 * Methods the host of a LamhaaSongDownloader implements to show its replies, messages and dialog,
 * and to unbind from it.
 */
public interface LamhaaDownloaderCallbacks {
    void update_download_dialog(String response);
    void hide_download_dialog();
    void unbind_downloader();
    void show_msg(String msg);
    void ask_storage_permission();
}
