package com.solberix.lamhaa.extras;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Tells whether the app may write to external storage: "yes" or "no". */
public class LamhaaLocalPermission {
    private final Context context;

    public LamhaaLocalPermission(Context context) { this.context = context; }

    public String isGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ? "yes" : "no";
    }
}
