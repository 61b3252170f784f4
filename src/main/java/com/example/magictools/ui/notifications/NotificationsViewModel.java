/*
 * Constructor builds a local LiveData holding fixed text; the ViewModel keeps no fields and
 * exposes nothing.
 */
package com.example.magictools.ui.notifications;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {

    public NotificationsViewModel() {
        MutableLiveData<String> text = new MutableLiveData<>();
        text.setValue("This is notifications fragment");
    }
}
