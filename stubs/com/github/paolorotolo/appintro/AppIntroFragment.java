/*
 * Stand-in for AppIntro's AppIntroFragment (com.github.paolorotolo.appintro), whose AndroidX
 * build no registry here serves: one intro slide with a title, an image and a description.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int bgColor) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("description", description);
        args.putInt("drawable", imageDrawable);
        args.putInt("bg_color", bgColor);
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Builds the slide in code, with fixed padding and text sizes, where AppIntro's own class
        // inflates a slide layout resource of its own.
        LinearLayout slide = new LinearLayout(getContext());
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setPadding(48, 48, 48, 48);
        slide.setBackgroundColor(args.getInt("bg_color"));
        TextView title = text(args.getCharSequence("title"), 24);
        ImageView image = new ImageView(getContext());
        image.setImageResource(args.getInt("drawable"));
        image.setPadding(0, 48, 0, 48);
        slide.addView(title);
        slide.addView(image);
        slide.addView(text(args.getCharSequence("description"), 16));
        return slide;
    }

    private TextView text(CharSequence value, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
