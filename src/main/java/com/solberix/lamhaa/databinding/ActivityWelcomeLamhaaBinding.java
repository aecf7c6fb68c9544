/*
 * Inflates the welcome layout, whose root is a FrameLayout, and looks up its three image views by
 * id once in the constructor; the fields and getRoot then hand out those same views.
 */
package com.solberix.lamhaa.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solberix.lamhaa.R;

/**
 * View binding for res/layout/activity_welcome_lamhaa.xml, written by hand as the view-binding
 * generator would write it.
 */
public final class ActivityWelcomeLamhaaBinding {
    private final FrameLayout rootView;
    public final ImageView wlAlHeart;
    public final ImageView wlAppLogo;
    public final ImageView wlCopyLogo;

    private ActivityWelcomeLamhaaBinding(FrameLayout rootView) {
        this.rootView = rootView;
        wlAlHeart = rootView.findViewById(R.id.wl_al_heart);
        wlAppLogo = rootView.findViewById(R.id.wl_app_logo);
        wlCopyLogo = rootView.findViewById(R.id.wl_copy_logo);
    }

    public FrameLayout getRoot() { return rootView; }

    public static ActivityWelcomeLamhaaBinding inflate(LayoutInflater inflater) {
        return new ActivityWelcomeLamhaaBinding(
                (FrameLayout) inflater.inflate(R.layout.activity_welcome_lamhaa, null, false));
    }
}
