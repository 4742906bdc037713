package com.evnenix.facebook.ui.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.evnenix.facebook.TabAdapter;

/**
 * The gallery's sections before any tab is added: a TabAdapter with no pages yet.
 */
public class SectionsPagerAdapter extends TabAdapter {

    public SectionsPagerAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
