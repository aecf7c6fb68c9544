/*
 * Drives the whole share flow through SharedLink, with the app talking to the local video-urls
 * server over HTTP. It then checks the Robolectric shadows: the latest dialog's rows, the latest
 * toast, the permission request, the DownloadManager request and the record saved in
 * lamhaa_downloads.
 */
package com.solberix.lamhaa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LamhaaSongDownloaderTest {
    /**
     * Its v value is the id the later checks expect in the media URL and in the saved record's
     * key.
     */
    private static final String SONG = "https://songs.example/watch?v=Xk2pQ9mZt4A&list=x";

    @Test
    public void sharedLinkShowsTheSongsOptions() throws Exception {
        SharedLink.share(SONG, "My Song!");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Rows come in the server's order, which sorts the media file names, so Audio precedes
        // Video.
        assertArrayEquals(new CharSequence[]{"Audio 128kbps (10 bytes)", "Video 360p (24 bytes)"},
                shadowOf(dialog).getItems());
    }

    @Test
    public void badLinksEndInAMessage() throws Exception {
        // A link without a v value is expected to end in the unexpected-error toast.
        SharedLink.share("https://songs.example/watch?list=x", "No id");
        assertEquals("Some Unexpected Error Occurred !!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An id with no media files gets a 404 from the server and is expected to end in the
        // server-error toast, with no dialog.
        SharedLink.share("https://songs.example/watch?v=Unknown0000", "Unknown");
        assertEquals("Server Error Occurred !!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Both failed shares must have unbound, hence two released connections.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void choosingAnOptionWithoutPermissionAsksForIt() throws Exception {
        LamhaaHome home = SharedLink.share(SONG, "My Song!");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Please allow Storage Permission !!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Without the grant, a tap asks for the permission and still closes the dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void choosingAnOptionStartsTheDownload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granted up front so that a tap goes on to the download instead of the permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedLink.share(SONG, "My Song!");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        SharedPreferences downloads = app.getSharedPreferences("lamhaa_downloads", Context.MODE_PRIVATE);
        assertEquals(1, downloads.getInt("total_count", 0));
        // Keys are expected as download id, colon, video id; the part before the colon finds the
        // DownloadManager request.
        String key = downloads.getAll().keySet().stream().filter(k -> k.endsWith(":Xk2pQ9mZt4A")).findFirst().get();
        DownloadManager.Request request = manager.getRequest(Long.parseLong(key.split(":")[0]));
        assertTrue(shadowOf(request).getUri().toString().endsWith("/media/Xk2pQ9mZt4A/Video-360p.mp4"));
        // For the title "My Song!" the file is expected as "My Song .mp4" under
        // Music/Lamhaa/Videos, with one or two slashes allowed before Lamhaa.
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/Music//?Lamhaa/Videos/My Song \\.mp4"));
        JSONObject record = new JSONObject(downloads.getString(key, null));
        // The option type Video is expected to be saved as "videos", and size as the server's
        // string.
        assertEquals("videos", record.getString("type"));
        assertEquals("24", record.getString("size"));
        assertEquals("Starting Download My Song ...", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
