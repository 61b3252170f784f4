package com.example.magictools.ui.dashboard;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds one LiveData string seeded with a fixed value, which DashboardFragment observes to trigger
 * its first list build.
 */
public class DashboardViewModel extends ViewModel {

    public final MutableLiveData<String> text;

    public DashboardViewModel() {
        text = new MutableLiveData<>();
        text.setValue("This is dashboard fragment");

    }
}
