// Stand-in for android-maps-utils' ui (see com.google.maps.android.clustering.ClusterItem): draws a
// marker icon from a content view (its text in the view with id amu_text) on a background.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class IconGenerator {
    private final Context context;
    private final RotationLayout container;
    private TextView textView;

    /**
     * Starts here with a bare text view and no background, while the library's generator starts
     * from its own bubble layout and background.
     */
    public IconGenerator(Context context) {
        this.context = context;
        container = new RotationLayout(context);
        textView = new TextView(context);
        container.addView(textView);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
        int id = context.getResources().getIdentifier("amu_text", "id", context.getPackageName());
        View text = id == 0 ? null : contentView.findViewById(id);
        textView = text instanceof TextView ? (TextView) text : null;
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
