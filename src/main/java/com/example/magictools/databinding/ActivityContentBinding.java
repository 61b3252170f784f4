/*
 * Implements ViewBinding only through getRoot, which returns null; it declares no view fields.
 */
package com.example.magictools.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityContentBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
