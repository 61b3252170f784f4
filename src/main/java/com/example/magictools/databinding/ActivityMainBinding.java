/*
 * Implements ViewBinding with a getRoot that returns null; it keeps no view references.
 */
package com.example.magictools.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
