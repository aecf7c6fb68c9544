/*
 * A bound service that turns one song's watch-page link into a system download. prepare_downloader
 * pulls the video id out of the link and sends one tagged GET through a Volley queue to a
 * configurable endpoint. It passes the raw response to the bound client's download dialog. The
 * client later passes a chosen DownloadsItem to starting_download, which enqueues the file with
 * DownloadManager and saves a JSON record in shared preferences. Every success or failure ends in
 * stop_downloader, which cancels pending requests, asks the client to hide its dialog and unbind,
 * and stops the service.
 */
package com.solberix.lamhaa;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solberix.lamhaa.dataadapter.dataitem.DownloadsItem;
import com.solberix.lamhaa.dataadapter.dataitem.SongsItem;
import com.solberix.lamhaa.extras.LamhaaLocalPermission;

import org.json.JSONObject;

public class LamhaaSongDownloader extends Service {
    /**
     * A bound client in the same process casts the IBinder from onBind to this type and calls
     * getService to reach this instance directly.
     */
    public class LocalDownloaderBinder extends Binder {
        LamhaaSongDownloader getService() { return LamhaaSongDownloader.this; }
    }

    private final IBinder binder = new LocalDownloaderBinder();
    /**
     * Set by the bound client through setLocalCallbacks; each use below is null-checked, so the
     * service runs without reporting until a client sets it.
     */
    private LamhaaDownloaderCallbacks downloaderCallbacks;
    public void setLocalCallbacks(LamhaaDownloaderCallbacks callbacks) { downloaderCallbacks = callbacks; }

    @Override
    public IBinder onBind(Intent intent) { return binder; }

    /**
     * Cleared in stop_downloader and never set back, so a response that arrives after shutdown is
     * dropped instead of reaching the dialog.
     */
    private boolean downloader_active = true;
    private boolean isActive() { return downloader_active; }

    /**
     * Created in onCreate and set to null in stop_downloader; prepare_downloader adds to it
     * directly, so it needs a live queue.
     */
    private RequestQueue queue;
    /**
     * Extracted by prepare_downloader; used in the request URL, in the preference key and in the
     * saved record.
     */
    private String song_id;
    /**
     * The song being handled; starting_download reads its title, url and desc, so
     * prepare_downloader must set it first, and stop_downloader clears it.
     */
    private SongsItem downloads_info;

    @Override public void onCreate() { queue = Volley.newRequestQueue(this); }
    @Override public void onDestroy() { stop_downloader(); }

    public void prepare_downloader(SongsItem songsItem) {
        downloads_info = songsItem;

        // Only links with a v= parameter are accepted, either first after /watch? or later after
        // &; any other link ends the service with an error.
        if (!(downloads_info.url.contains("/watch?v=") || downloads_info.url.contains("&v="))) {
            update_error("Some Unexpected Error Occurred !!"); return;
        }

        try {
            // The id is the text after the first "v=", cut at the next "&": for
            // "/watch?v=abc123&list=x" the substring is "abc123&list=x" and the cut leaves
            // "abc123".
            String id = downloads_info.url.substring(downloads_info.url.indexOf("v=") + 2);
            song_id = id.contains("&") ? id.substring(0, id.indexOf("&")): id;
            queue.add(getStringRequest());
        } catch (Exception e) {
            Log.e("prepare_downloader_m", e.toString());
            update_error("Internal Error Occurred !!");
        }
    }

    private StringRequest getStringRequest() {
        // The base address comes from the video_urls setting, with a built-in default, and the id
        // is appended as the videoId query parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                getSharedPreferences("lamhaa_settings", MODE_PRIVATE)
                        .getString("video_urls", "https://video-urls.example/") + "?videoId=" + song_id,
                response -> {
                    // The body goes to the dialog unparsed. It is ignored if the service stopped
                    // in the meantime or no client is bound.
                    if (isActive() && downloaderCallbacks != null) {
                        downloaderCallbacks.update_download_dialog(response);
                    }
                },
                error -> {
                    Log.e("prepare_downloader_f", error.toString());
                    update_error("Server Error Occurred !!");
                });
        // Volley's DefaultRetryPolicy starts at a 10 s timeout and allows 2 retries. Each retry
        // adds timeout × 2.0, so attempts wait 10 s, 30 s and 90 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2, 2.0f));
        // The tag lets stop_downloader cancel this request with cancelAll.
        stringRequest.setTag("Downloads");
        return stringRequest;
    }

    /**
     * Shared teardown for success, error and onDestroy. It can run twice, because stopSelf later
     * triggers onDestroy, which calls it again; the queue null check covers the second pass.
     */
    private void stop_downloader() {
        downloader_active = false;
        downloads_info = null;
        if (queue != null) { queue.cancelAll("Downloads"); queue = null; }

        if (downloaderCallbacks != null) {
            downloaderCallbacks.hide_download_dialog();
            downloaderCallbacks.unbind_downloader();
        }
        stopSelf();
    }

    /**
     * Shows the message before teardown, while the callbacks can still reach the client.
     */
    private void update_error(String msg) {
        if (downloaderCallbacks != null) downloaderCallbacks.show_msg(msg);
        stop_downloader();
    }

    public void starting_download(DownloadsItem downloads_item) {
        try {
            // The permission helper returns the string "yes" when granted. Any other answer asks
            // the client for storage permission and ends the service.
            if (new LamhaaLocalPermission(this).isGranted().equals("yes")) {
                // Each run of characters other than ASCII letters, digits, parentheses and spaces
                // becomes one space, so "Tum-Hi/Ho" becomes "Tum Hi Ho".
                String clean_title = downloads_info.title.replaceAll("[^a-zA-Z0-9() ]+", " ");
                // The path is relative to the public Music directory. It uses the Videos or Songs
                // folder, the cleaned title, and the item's ext or else mp4/mp3 by type; a Song
                // with no ext gives /Lamhaa/Songs/Title.mp3.
                String download_path = "/Lamhaa/"
                        + (downloads_item.type.equals("Video")?"Videos/":"Songs/")
                        + clean_title
                        + (downloads_item.ext!=null?"."+downloads_item.ext:(downloads_item.type.equals("Video")?".mp4":".mp3"));

                Log.e("starting_d_f", download_path);

                // DownloadManager does the transfer on any network, including metered and roaming.
                // It keeps a notification after completion and leaves the file out of the
                // Downloads app list.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloads_item.url))
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC,download_path)
                        .setTitle(clean_title).setDescription("Downloading...")
                        .setVisibleInDownloadsUi(false)
                        .setAllowedOverMetered(true)
                        .setAllowedOverRoaming(true);
                request.allowScanningByMediaScanner();

                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The returned id identifies the download in DownloadManager and forms the first
                // half of the record's key.
                long download_id = manager.enqueue(request);

                SharedPreferences sharedPreferences = getSharedPreferences(
                        "lamhaa_downloads", MODE_PRIVATE);
                // Running number of started downloads, stored in each record; on a fresh install
                // the first download gets count 1.
                int counter = sharedPreferences.getInt("total_count", 0)+1;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", download_id);
                jsonObject.put("video_id", song_id);
                jsonObject.put("count", counter);

                jsonObject.put("title", downloads_info.title);
                jsonObject.put("url", downloads_info.url);
                jsonObject.put("desc", downloads_info.desc);
                // Lowercases the type and matches "video" anywhere in it to choose "videos" or
                // "songs", whereas the folder choice above needs an exact "Video".
                jsonObject.put("type", downloads_item.type.toLowerCase().contains("video")?"videos":"songs");
                jsonObject.put("format", downloads_item.format);
                jsonObject.put("size", downloads_item.size);
                jsonObject.put("status", "downloading");
                jsonObject.put("path", download_path);

                // The key is "<download id>:<video id>", so downloading the same song twice keeps
                // two records; apply writes asynchronously.
                sharedPreferences.edit()
                        .putString(download_id +":"+song_id, jsonObject.toString())
                        .putInt("total_count", counter).apply();

                if (downloaderCallbacks != null)
                    downloaderCallbacks.show_msg("Starting Download " + clean_title + "...");

                // The service ends once the download is queued; DownloadManager continues the
                // transfer on its own.
                stop_downloader();
            } else {
                if (downloaderCallbacks != null) downloaderCallbacks.ask_storage_permission();
                update_error("Please allow Storage Permission !!");
            }
        } catch (Exception e) {
            // Any exception from building the path, enqueueing or writing the record ends the
            // service with a generic message.
            Log.e("starting_d_m", e.toString());
            update_error("Download Failed to Start !!");
        }
    }
}
