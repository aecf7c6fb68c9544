/*
 * Coordinator behaviour that keeps the main content between the app bar and the bottom navigation.
 * Its top follows the bar's bottom edge but never rises above top_margin. Its bottom margin is the
 * navigation height plus that top offset. Both are set once on first layout and then updated
 * whenever either bar moves or resizes.
 */
package com.solberix.lamhaa.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solberix.lamhaa.R;

public class LamhaaContentBehaviour extends CoordinatorLayout.Behavior<View> {
    public LamhaaContentBehaviour() { }
    /**
     * The smallest y the content can take; zero for the no-argument and XML constructors.
     */
    private int top_margin;
    public LamhaaContentBehaviour(int top_margin) {
        this.top_margin = top_margin;
    }


    public LamhaaContentBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Declaring both bars as dependencies makes CoordinatorLayout call onDependentViewChanged
        // when either one moves or resizes.
        return (dependency instanceof AppBarLayout) || (dependency instanceof BottomNavigationView);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        AppBarLayout header = parent.findViewById(R.id.lh_heading);
        // Only a child still at y 0 is placed here, so a position set later by
        // onDependentViewChanged survives relayouts.
        if (header != null)
            if (child.getY() == 0) child.setY(top_margin + header.getHeight());


        BottomNavigationView nav = parent.findViewById(R.id.lh_b_nav);
        if (nav != null) {
            // Set only while the margin is unset. It is the nav height plus the content's y, taken
            // as at least top_margin; e.g. nav 56 and y 120 give 176.
            if (((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin == 0)
                ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin = (int) (nav.getHeight() + (child.getY() < top_margin ? top_margin : child.getY()));
        }

        // Returning false lets CoordinatorLayout lay the child out normally with the adjusted
        // values.
        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        boolean edits = false;
        if (dependency instanceof AppBarLayout) {
            // The bar's on-screen bottom edge drops as the bar translates up, and the content
            // follows it down to top_margin; e.g. height 150, y -100 and margin 24 give max(24,
            // 50) = 50.
            int scrolledY = (int) (dependency.getHeight() + dependency.getY());
            if (child.getY() != Math.max(top_margin, scrolledY)) {
                child.setY(Math.max(top_margin, scrolledY));
                edits = true;
            }
        }

        if (dependency instanceof BottomNavigationView) {
            // Uses the content's current y, so the margin tracks how far the content sits below
            // the top.
            int bottom_margin = (int) (dependency.getHeight() + (child.getY() < top_margin ? top_margin : child.getY()));
            if (((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin != bottom_margin) {
                ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin = bottom_margin;
                edits = true;
            }
        }

        // Reports a change only when a position or margin actually differed, which avoids needless
        // relayouts.
        return edits;
    }
}
