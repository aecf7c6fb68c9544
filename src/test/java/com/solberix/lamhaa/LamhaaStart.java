package com.solberix.lamhaa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's start, with Robolectric as the phone (the README's start command; not one of the
 * tests): the launcher intent, the splash's two seconds, then what the opened screen shows. Given
 * -Dsong=<song page link>, that link is then shared to the app and the download options shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LamhaaStart {
    @Test
    public void start() throws Exception {
        Activity splash = WelcomeLamhaaTest.launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println(splash.getClass().getName() + " opened " + home.getClass().getName() + ", which shows:");
        print(home.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

        String song = System.getProperty("song");
        if (song == null) return;
        System.out.println("Shared " + song);
        SharedLink.share(song, System.getProperty("title"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null)
            for (CharSequence option : shadowOf(dialog).getItems()) System.out.println("  option: " + option);
        if (ShadowToast.getLatestToast() != null)
            System.out.println("  message: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id + " at (" + (int) view.getX() + ","
                + (int) view.getY() + ") " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
