/*
 * Registers the bottom navigation as the player's only dependency. The offset is re-applied at
 * each layout and whenever the navigation moves or resizes, and is written only when it differs.
 */
package com.solberix.lamhaa.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solberix.lamhaa.R;

// Keeps the small player shifted up by the height of the bottom navigation ///
public class LamhaaSmallPlayerBehaviour extends CoordinatorLayout.Behavior<View> {
    public LamhaaSmallPlayerBehaviour() { }

    public LamhaaSmallPlayerBehaviour(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof BottomNavigationView;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // Looks the navigation up by id rather than receiving it, so the layout needs a view with
        // id lh_b_nav.
        BottomNavigationView b_nav = parent.findViewById(R.id.lh_b_nav);

        // Writes only a changed offset; e.g. a nav height of 56 with translationY already -56 is
        // left alone.
        if ((child.getTranslationY() * -1) != b_nav.getHeight())
            child.setTranslationY(-b_nav.getHeight());

        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (dependency instanceof BottomNavigationView) {
            if ((child.getTranslationY() * -1) != dependency.getHeight()) {
                child.setTranslationY(-dependency.getHeight());
                // Returning true tells CoordinatorLayout the child moved; an unchanged offset
                // returns false.
                return true;
            }
        }

        return false;
    }
}
