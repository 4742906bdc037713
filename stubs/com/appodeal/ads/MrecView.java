/*
 * Stand-in for Appodeal's MrecView (com.appodeal.ads), which no registry here serves: the
 * layout slot an MREC ad would fill. With no ad network behind it, it stays empty.
 */
package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MrecView extends FrameLayout {

    public MrecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
