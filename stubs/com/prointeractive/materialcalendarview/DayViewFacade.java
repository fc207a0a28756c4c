// Stand-in for the app's calendar fork (see CalendarDay): what a decorator adds to a day.
package com.prointeractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    public boolean isDecorated;
    public final List<Drawable> drawables = new ArrayList<>();
    public final List<Span> spans = new ArrayList<>();

    public void addDrawable(Drawable drawable) {
        drawables.add(drawable);
        isDecorated = true;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        addDrawable(drawable);
    }

    public void addSpan(Object span) {
        spans.add(new Span(span));
        isDecorated = true;
    }

    /** A text span laid over the day's number. */
    public static class Span {
        public final Object span;

        public Span(Object span) {
            this.span = span;
        }
    }
}
