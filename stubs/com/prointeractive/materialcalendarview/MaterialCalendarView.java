// Stand-in for the app's calendar fork (see CalendarDay): a month grid with a header (previous,
// title, custom and info buttons, next), single or multiple selection, a minimum and maximum
// date, decorators and special dates. Built in code; it has no resources of its own.
package com.prointeractive.materialcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prointeractive.materialcalendarview.format.TitleFormatter;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Draws one month as a fixed grid of six weeks by seven checkable cells, starting on the locale's
 * first day of the week, with header buttons that step the month back or forward through
 * showMonth, which tells the month listener only when the month really changes. Each change of
 * selection, range, decorators, special dates, title formatter or flags calls render(), which
 * rebuilds every cell's text, check state, alpha, typeface, background and click handler from the
 * fields. A click on an enabled cell goes to onDayClicked, which updates selectedDates, redraws
 * and then tells the date listener. The selectable range is a State with final fields, replaced as
 * a whole by StateBuilder.commit().
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;

    /** Flags of setShowOtherDates: days of the neighbouring months, and days out of range. */
    public static final int SHOW_OTHER_MONTHS = 1;
    public static final int SHOW_OUT_OF_RANGE = 2;

    private static final int WEEKS = 6;

    private final TextView title;
    private final Button customButton;
    private final Button infoButton;
    private final CheckedTextView[] cells = new CheckedTextView[WEEKS * 7];
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Set<CalendarDay> selectedDates = new LinkedHashSet<>();
    private final Set<LocalDate> markedDates = new HashSet<>();
    private final Set<LocalDate> availableDates = new HashSet<>();
    private final Set<LocalDate> unavailableDates = new HashSet<>();
    private final CalendarPagerAdapter pagerAdapter = new CalendarPagerAdapter();

    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private State state = new State(null, null);
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int showOtherDates;
    private boolean disableClicksOnlyPastDate;
    private TitleFormatter titleFormatter = new TitleFormatter();
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;
    private OnCustomClickListener onCustomClickListener;
    private OnInfoClickListener onInfoClickListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> showMonth(month.minusMonths(1)));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        customButton = new Button(context);
        customButton.setText("+");
        customButton.setVisibility(GONE);
        customButton.setOnClickListener(v -> {
            if (onCustomClickListener != null) onCustomClickListener.onCustomClick();
        });
        infoButton = new Button(context);
        infoButton.setText("i");
        infoButton.setVisibility(GONE);
        infoButton.setOnClickListener(v -> {
            if (onInfoClickListener != null) onInfoClickListener.onInfoClick();
        });
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> showMonth(month.plusMonths(1)));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(customButton);
        header.addView(infoButton);
        header.addView(next);
        addView(header);

        LinearLayout weekDays = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekDays);

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                CheckedTextView cell = new CheckedTextView(context);
                cell.setGravity(Gravity.CENTER);
                cells[week * 7 + i] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row);
        }
        render();
    }

    // --- shown month -------------------------------------------------------------------------

    /** Shows the month of this date; a null date leaves the month as it is. */
    public void setCurrentDate(LocalDateTime date) {
        if (date != null) {
            showMonth(date.toLocalDate().withDayOfMonth(1));
        }
    }

    public void setTitleFormatter(TitleFormatter titleFormatter) {
        this.titleFormatter = titleFormatter;
        render();
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public int getShowOtherDates() {
        return showOtherDates;
    }

    public void setVisibilityCustomButton(boolean visible) {
        customButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public CalendarPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    // --- selection ---------------------------------------------------------------------------

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode == SELECTION_MODE_NONE) {
            selectedDates.clear();
        } else if (selectionMode == SELECTION_MODE_SINGLE && selectedDates.size() > 1) {
            CalendarDay first = selectedDates.iterator().next();
            selectedDates.clear();
            selectedDates.add(first);
        }
        render();
    }

    public CalendarDay getSelectedDate() {
        CalendarDay last = null;
        for (CalendarDay day : selectedDates) {
            last = day;
        }
        return last;
    }

    /** Selects this day alone (null clears the selection), without telling the listener. */
    public void setSelectedDate(CalendarDay day) {
        selectedDates.clear();
        if (day != null) {
            selectedDates.add(day);
        }
        render();
    }

    public void setSelectedDate(LocalDateTime date) {
        setSelectedDate(CalendarDay.from(date));
    }

    public void clearSelection() {
        List<CalendarDay> cleared = new ArrayList<>(selectedDates);
        selectedDates.clear();
        render();
        for (CalendarDay day : cleared) {
            if (onDateSelectedListener != null) onDateSelectedListener.onDateSelected(this, day, false);
        }
    }

    public void setDisableClicksOnlyPastDate(boolean disable) {
        this.disableClicksOnlyPastDate = disable;
        render();
    }

    // --- range -------------------------------------------------------------------------------

    public State state() {
        return state;
    }

    public State getState() {
        return state;
    }

    // --- decoration --------------------------------------------------------------------------

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        render();
    }

    public void invalidateDecorators() {
        render();
    }

    /**
     * Marks days: the keys of dates ("yyyy-MM-dd..."), and marked, in bold; available days in bold;
     * unavailable days dimmed. Each call replaces what the last one set; a null leaves that kind empty.
     */
    public void setSpecialDates(Map<?, ?> dates, List<LocalDateTime> available, List<LocalDateTime> unavailable,
                                List<LocalDateTime> marked) {
        markedDates.clear();
        availableDates.clear();
        unavailableDates.clear();
        if (dates != null) {
            for (Object key : dates.keySet()) {
                LocalDate day = parseDay(key);
                if (day != null) markedDates.add(day);
            }
        }
        addDays(markedDates, marked);
        addDays(availableDates, available);
        addDays(unavailableDates, unavailable);
        render();
    }

    // --- listeners ---------------------------------------------------------------------------

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.onMonthChangedListener = listener;
    }

    public void setOnCustomClickListener(OnCustomClickListener listener) {
        this.onCustomClickListener = listener;
    }

    public void setOnInfoClickListener(OnInfoClickListener listener) {
        this.onInfoClickListener = listener;
        infoButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    // --- drawing -----------------------------------------------------------------------------

    private void showMonth(LocalDate firstOfMonth) {
        boolean changed = !firstOfMonth.equals(month);
        month = firstOfMonth;
        render();
        if (changed && onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(this, CalendarDay.from(month));
        }
    }

    private void render() {
        if (title == null) {
            return;
        }
        title.setText(titleFormatter.format(CalendarDay.from(month)));
        int offset = (month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        LocalDate first = month.minusDays(offset);
        LocalDate today = LocalDate.now();
        for (int i = 0; i < cells.length; i++) {
            LocalDate date = first.plusDays(i);
            CalendarDay day = CalendarDay.from(date);
            CheckedTextView cell = cells[i];
            boolean inMonth = date.getMonth() == month.getMonth();
            boolean inRange = state.isInRange(date);
            boolean shown = (inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0)
                    && (inRange || (showOtherDates & SHOW_OUT_OF_RANGE) != 0);
            cell.setOnClickListener(null);
            cell.setBackground(null);
            if (!shown) {
                cell.setText("");
                cell.setChecked(false);
                cell.setEnabled(false);
                continue;
            }
            boolean clickable = inRange && selectionMode != SELECTION_MODE_NONE
                    && !(disableClicksOnlyPastDate && date.isBefore(today));
            cell.setEnabled(clickable);
            cell.setChecked(selectedDates.contains(day));
            cell.setAlpha(inMonth && !unavailableDates.contains(date) ? 1f : 0.4f);
            cell.setTypeface(null, markedDates.contains(date) || availableDates.contains(date) ? Typeface.BOLD : Typeface.NORMAL);
            SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
            for (DayViewDecorator decorator : decorators) {
                int type = decorator.getDayType(day);
                if (type < 2) continue;
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                if (facade.drawables.size() > type - 2) {
                    Drawable drawable = facade.drawables.get(type - 2);
                    Drawable.ConstantState constantState = drawable.getConstantState();
                    cell.setBackground(constantState != null ? constantState.newDrawable(getResources()) : drawable);
                }
                for (DayViewFacade.Span span : facade.spans) {
                    text.setSpan(span.span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            cell.setText(text);
            if (clickable) {
                cell.setOnClickListener(v -> onDayClicked(day));
            }
        }
    }

    private void onDayClicked(CalendarDay day) {
        boolean selected;
        if (selectionMode == SELECTION_MODE_MULTIPLE) {
            selected = !selectedDates.remove(day);
            if (selected) selectedDates.add(day);
        } else {
            selectedDates.clear();
            selectedDates.add(day);
            selected = true;
        }
        render();
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, day, selected);
        }
    }

    private static void addDays(Set<LocalDate> into, List<LocalDateTime> dates) {
        if (dates == null) return;
        for (LocalDateTime date : dates) {
            if (date != null) into.add(date.toLocalDate());
        }
    }

    private static LocalDate parseDay(Object key) {
        if (key instanceof LocalDate) return (LocalDate) key;
        if (key instanceof LocalDateTime) return ((LocalDateTime) key).toLocalDate();
        String text = String.valueOf(key);
        try {
            return LocalDate.parse(text.length() >= 10 ? text.substring(0, 10) : text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // --- nested ------------------------------------------------------------------------------

    /** Redraws the shown month, asking the decorators again. */
    public class CalendarPagerAdapter {
        public void refresh() {
            render();
        }
    }

    /** The selectable range; change it through edit() or a StateBuilder and commit(). */
    public class State {
        public final CalendarDay minimumDate;
        public final CalendarDay maximumDate;

        State(CalendarDay minimumDate, CalendarDay maximumDate) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }

        boolean isInRange(LocalDate date) {
            return (minimumDate == null || !date.isBefore(minimumDate.getLocalDate()))
                    && (maximumDate == null || !date.isAfter(maximumDate.getLocalDate()));
        }
    }

    public class StateBuilder {
        public CalendarDay minimumDate;
        public CalendarDay maximumDate;

        public StateBuilder(State state) {
            this.minimumDate = state.minimumDate;
            this.maximumDate = state.maximumDate;
        }

        public StateBuilder setMinimumDate(CalendarDay minimumDate) {
            this.minimumDate = minimumDate;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay maximumDate) {
            this.maximumDate = maximumDate;
            return this;
        }

        public void commit() {
            state = new State(minimumDate, maximumDate);
            render();
        }
    }

    /** The static the app's calendar error callbacks read (only the read was kept, not its use). */
    public static final int n2 = 0;
}
