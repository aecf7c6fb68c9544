/*
 * Started by a shared text with EXTRA_TEXT set, it builds a SongsItem and binds
 * LamhaaSongDownloader, which on connection gets this activity as its callbacks and is asked to
 * prepare the song. The reply reaches update_download_dialog as a JSON array and is turned into
 * parallel arrays of DownloadsItem and labels for a list dialog; a tapped row goes back through
 * starting_download. The downloader field doubles as the bound flag that unbind_downloader clears.
 */
package com.solberix.lamhaa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.solberix.lamhaa.dataadapter.dataitem.DownloadsItem;
import com.solberix.lamhaa.dataadapter.dataitem.SongsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: header, content, small player and bottom navigation, joined by the behaviours in
 * its layout. A song page link shared to the app binds LamhaaSongDownloader, which answers with
 * the song's download options; the chosen one is handed back to it.
 */
public class LamhaaHome extends AppCompatActivity implements LamhaaDownloaderCallbacks {
    private SongsItem shared_song;
    /**
     * Non-null only from connection until unbind or disconnect; unbind_downloader reads it to
     * decide whether to unbind.
     */
    private LamhaaSongDownloader downloader;
    private AlertDialog download_dialog;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            downloader = ((LamhaaSongDownloader.LocalDownloaderBinder) service).getService();
            // Callbacks are set before prepare_downloader so that its replies have somewhere to
            // go.
            downloader.setLocalCallbacks(LamhaaHome.this);
            downloader.prepare_downloader(shared_song);
        }

        @Override public void onServiceDisconnected(ComponentName name) { downloader = null; }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lamhaa_home);

        // A shared song page: EXTRA_TEXT is the link and EXTRA_SUBJECT, where given, the title.
        Intent in = getIntent();
        String link = in.getStringExtra(Intent.EXTRA_TEXT);
        // Both the send action and a link are needed, so a plain launch binds nothing.
        if (Intent.ACTION_SEND.equals(in.getAction()) && link != null) {
            String title = in.getStringExtra(Intent.EXTRA_SUBJECT);
            // With no subject the link becomes the title, so the dialog title falls back to the
            // link.
            shared_song = new SongsItem(link, title != null ? title : link, "");
            bindService(new Intent(this, LamhaaSongDownloader.class), connection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        unbind_downloader();
        super.onDestroy();
    }

    /** The reply is a JSON array of options: type, ext, url, format and size. */
    @Override
    public void update_download_dialog(String response) {
        DownloadsItem[] items;
        String[] labels;
        try {
            JSONArray options = new JSONArray(response);
            items = new DownloadsItem[options.length()];
            labels = new String[options.length()];
            for (int i = 0; i < items.length; i++) {
                JSONObject o = options.getJSONObject(i);
                // A missing type, url, format or size throws and ends in the error path; only ext
                // may be absent, and it is then null.
                items[i] = new DownloadsItem(o.getString("type"), o.optString("ext", null),
                        o.getString("url"), o.getString("format"), o.getString("size"));
                // For type Audio, format 128kbps and size 10 this gives "Audio 128kbps (10
                // bytes)".
                labels[i] = items[i].type + " " + items[i].format + " (" + items[i].size + " bytes)";
            }
        } catch (JSONException e) {
            show_msg("Server Error Occurred !!");
            unbind_downloader();
            return;
        }
        // The row index matches the items index because both arrays were filled in the same loop.
        download_dialog = new AlertDialog.Builder(this).setTitle(shared_song.title)
                .setItems(labels, (dialog, which) -> downloader.starting_download(items[which]))
                .show();
    }

    @Override
    public void hide_download_dialog() {
        if (download_dialog != null) download_dialog.dismiss();
    }

    @Override
    public void unbind_downloader() {
        if (downloader != null) {
            // Cleared before unbinding, so a second call, such as the one from onDestroy, does
            // nothing.
            downloader = null;
            unbindService(connection);
        }
    }

    @Override
    public void show_msg(String msg) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); }

    @Override
    public void ask_storage_permission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
