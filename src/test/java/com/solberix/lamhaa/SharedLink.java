package com.solberix.lamhaa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import videourls.VideoUrlsServer;

/**
 * Shares a song page link to the app as a browser would, with the video-urls stand-in running and
 * the setting pointing at it. The system's part is done here: the real LamhaaSongDownloader is
 * created and its binder registered for the intent, as Robolectric does not create bound services.
 */
final class SharedLink {
    private static HttpServer server;

    static LamhaaHome share(String link, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) server = VideoUrlsServer.start(0);
        app.getSharedPreferences("lamhaa_settings", Context.MODE_PRIVATE).edit()
                .putString("video_urls", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        LamhaaSongDownloader service = Robolectric.buildService(LamhaaSongDownloader.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LamhaaSongDownloader.class), service.onBind(null));

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link).putExtra(Intent.EXTRA_SUBJECT, title);
        String target = app.getPackageManager().resolveActivity(send, 0).activityInfo.name;
        LamhaaHome home = (LamhaaHome) Robolectric.buildActivity(
                Class.forName(target).asSubclass(Activity.class), send.setClassName(app, target)).setup().get();
        // The reply comes on Volley's threads and is handed to the main looper.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }
}
