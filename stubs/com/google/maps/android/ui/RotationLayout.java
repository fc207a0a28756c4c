// Stand-in for android-maps-utils' ui (see com.google.maps.android.clustering.ClusterItem): the
// frame that holds an IconGenerator's content.
package com.google.maps.android.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class RotationLayout extends FrameLayout {
    public RotationLayout(Context context) {
        super(context);
    }
}
