/*
 * Holds a string as LiveData; getText exposes the mutable field read-only, so observers can watch
 * the value but not set it.
 */
package com.evnenix.facebook.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
    private final MutableLiveData<String> mText = new MutableLiveData<>();

    public LiveData<String> getText() {
        return mText;
    }
}
