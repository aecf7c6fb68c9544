/*
 * Splash screen drawn edge to edge for about two seconds before it opens LamhaaHome. A
 * CountDownTimer ticking every 500 ms runs a fixed sequence. First the copy logo fades in, then it
 * fades out and the app logo and heart appear, and finally the heart fades in. When the timer
 * finishes it starts the home screen and closes this one. The timer exists only between onResume
 * and onPause, so leaving the screen cancels the launch and returning restarts the whole sequence.
 */
package com.solberix.lamhaa;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.solberix.lamhaa.databinding.ActivityWelcomeLamhaaBinding;

public class WelcomeLamhaa extends AppCompatActivity {
    private ActivityWelcomeLamhaaBinding binding;
    /**
     * Non-null only while resumed; onPause cancels and clears it so the next onResume builds a
     * fresh one.
     */
    private CountDownTimer timer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWelcomeLamhaaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        /// draw edge to edge, including the display cutout area ///
        Window w = getWindow();
        // Lets content draw behind the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(w, false);
        // Cutout mode needs API 28. SHORT_EDGES is used up to API 29, and ALWAYS from API 30,
        // where that constant first exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            w.getAttributes().layoutInDisplayCutoutMode = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ?
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    protected void onResume() { super.onResume();
        // Ticks come at about 2000 ms left and then just under 1500, 1000 and 500. Each branch
        // below therefore fires on one tick in order, and the last tick falls through.
        if (timer == null) timer = new CountDownTimer(2000, 500) {
            public void onTick(long millisUntilFinished) {
                Log.e("WelcomeLamhaa", "start_" + millisUntilFinished);

                if (millisUntilFinished > 1500) {
                    binding.wlCopyLogo.setVisibility(View.VISIBLE); 
                    binding.wlCopyLogo.setAlpha(0);
                    // Passing a null listener clears the end listener that the next step attaches
                    // to this same view's animator.
                    binding.wlCopyLogo.animate().alpha(1).setDuration(200).setListener(null).start();
                } else if (millisUntilFinished > 1000) {
                    // The app logo appears only after the copy logo finishes fading out, via the
                    // end listener, so the two never show together.
                    binding.wlCopyLogo.animate().alpha(0).setDuration(200)
                            .setListener(new AnimatorListenerAdapter(){
                                @Override public void onAnimationEnd(Animator animation) { super.onAnimationEnd(animation);
                                    binding.wlCopyLogo.setVisibility(View.GONE);
                                    binding.wlAppLogo.setVisibility(View.VISIBLE);
                                    binding.wlAppLogo.setAlpha(0);
                                    binding.wlAppLogo.animate().alpha(1).setDuration(200).start();
                                    binding.wlAlHeart.setVisibility(View.VISIBLE);
                                }
                            });
                } else if (millisUntilFinished > 500) {
                    binding.wlAlHeart.setVisibility(View.VISIBLE);
                    binding.wlAlHeart.setAlpha(0);
                    binding.wlAlHeart.animate().alpha(1).setDuration(200).start();
                }
            }

            public void onFinish() {
                // Calling finish removes the splash from the back stack, so Back does not return
                // to it.
                startActivity(new Intent(WelcomeLamhaa.this, LamhaaHome.class)); finish();
            }
        }.start();
    }

    protected void onPause() { super.onPause();
        // Cancelling drops the pending onFinish, so the home screen is never started while the
        // splash is in the background.
        if (timer != null) { timer.cancel(); timer = null; }
    }
}
