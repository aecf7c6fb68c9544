/*
 * Callback set through which the UI receives playback, playlist and web page events. The show_
 * methods display info, headers, messages, loop state and the player. The update_ methods push
 * play state, controls, ambient colour, progress, end, errors and duration. The toggle_ and
 * playlist_ methods drive the playlist view, the web_msg methods surface page messages, and the
 * load_ methods report a WebView's progress, start and errors by URL. Many take a string type
 * argument, and flags such as loop and shuffle arrive as strings.
 */
package com.solberix.lamhaa;

import android.webkit.WebView;

public interface LamhaaViewCallbacks {
    void show_info(String thumb, String title, String artist, String duration);
    void show_header(String thumb, String title, String duration);
    void show_msg(String msg, String type);
    void show_loop(String loop, String shuffle);
    void show_player(String type, String video_id);

    void update_playing(String play_state, boolean peek_play, long peek_duration);
    void update_controls(String type, boolean forward, long peek_duration);
    void update_video_ambient(String type, String color);
    void update_video_progress(String type, long position, long duration, boolean playing);
    void update_video_ended(String type);
    void update_video_error(String type, String error);
    void update_duration(String type, long duration);

    void toggle_playlist(String type, boolean hide, String draggable);
    void playlist_show(String playlist);
    void playlist_create(String search_url);
    void playlist_update(String vid_id, String title, String artist, boolean isActive, boolean isDownloading);
    void playlist_position(String type, int song_position);

    void show_web_msg(String txt, String msg, int arg);

    void show_html_web_msg(String msg, String hrf, String vid_id, int arg);

    void load_progress(String url, WebView view, String id, int progress);
    void load_started(String url);
    void load_error(String url);
    void load_render_error(String url);
    void load_http_error(String url, String id);
}
