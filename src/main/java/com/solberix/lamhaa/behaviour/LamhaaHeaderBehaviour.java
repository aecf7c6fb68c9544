/*
 * Nested-scroll behaviour that slides the app bar up and fades it as content scrolls down, and
 * brings it back as content scrolls up. Only vertical scrolls are taken. On each scroll the bar's
 * translationY stays between -(height + top_margin) and 0. Its alpha is the share of that distance
 * still showing.
 */
package com.solberix.lamhaa.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class LamhaaHeaderBehaviour extends CoordinatorLayout.Behavior<AppBarLayout> {
	/**
	 * Extra distance beyond the bar height needed to hide it fully; zero unless passed in.
	 */
	private int top_margin;
	public LamhaaHeaderBehaviour() { }
	public LamhaaHeaderBehaviour(int top_margin) {
		this.top_margin = top_margin;
	}

	public LamhaaHeaderBehaviour(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        if (axes == ViewCompat.SCROLL_AXIS_VERTICAL) return true;
        return false;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        float opacity = 1.0f;
        if (dyConsumed > 0) {
            if (child.getTranslationY() < 0) {
	            // Fully hidden position; e.g. height 120 and top_margin 30 give -150.
	            float anchor_y = ((child.getHeight() + top_margin) * -1);
	            // Moves up by the consumed distance, capped at the anchor: from -100 with dy 80,
	            // -180 is capped to -150.
	            child.setTranslationY(Math.max(anchor_y,-((child.getTranslationY() * -1) + dyConsumed)));

	            float opacity_height = child.getHeight() + top_margin - (child.getTranslationY() * -1);
                // With the bar at -150 out of 150, opacity is 0; at -75 it is 0.5.
                opacity = Math.max(opacity_height / (child.getHeight() + top_margin),0.0f);
            } else if (child.getTranslationY() >= 0) {
                // From rest the header moves up by the scroll distance, held at the anchor, and
                // fades as it goes.
                child.setTranslationY(Math.max((child.getHeight() + top_margin) * -1, -(child.getTranslationY() + dyConsumed)));
                opacity = Math.max((child.getHeight() + top_margin + child.getTranslationY()) / (child.getHeight() + top_margin), 0.0f);
            }
        } else {
            // When dy is zero or negative, a hidden bar comes back down, and a bar at rest stays
            // put with opacity 1.
            if (child.getTranslationY() < 0) {
                // dyConsumed is negative here, so the bar moves down and stops at 0: from -150
                // with dy -60 it reaches -90, and opacity becomes 60/150 = 0.4.
                child.setTranslationY(Math.min(0f, child.getTranslationY() + (dyConsumed * -1)));

	            float opacity_height = (child.getHeight() + top_margin) - (child.getTranslationY() * -1);
                opacity = Math.min(opacity_height / (child.getHeight() + top_margin), 1.0f);
            }
        }

        // Alpha is written on every scroll, so a bar at rest is always fully opaque.
        child.setAlpha(opacity);
    }
}
