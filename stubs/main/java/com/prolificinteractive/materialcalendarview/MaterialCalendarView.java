// Stand-in for material-calendarview 2.0 (com.prolificinteractive:material-calendarview, whose 2.0 line is not
// served): a month grid with previous/next month buttons, between a minimum and a maximum date, with the
// decorators' spans, one selected day and a listener told of each pick.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;

import java.util.ArrayList;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {
    /** The calendar's bounds and mode, changed through {@link #edit()}. */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private LocalDate min = minimumDate;
        private LocalDate max = maximumDate;

        public StateBuilder setMinimumDate(LocalDate date) {
            min = date;
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate date) {
            max = date;
            return this;
        }

        /**
         * Ignored here, as in the library's WEEKS mode handling below.
         */
        public StateBuilder setCacheCalendarPositionEnabled(boolean enabled) {
            return this;
        }

        /**
         * The mode is ignored, so the grid always shows a whole month, where the library shows a
         * single week row in WEEKS mode.
         */
        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            return this;
        }

        public void commit() {
            minimumDate = min;
            maximumDate = max;
            render();
        }
    }

    private final TextView title;
    private final GridLayout grid;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CharSequence[] weekDayLabels = {"S", "M", "T", "W", "T", "F", "S"};
    private LocalDate minimumDate;
    private LocalDate maximumDate;
    private CalendarDay selected;
    private YearMonth month = YearMonth.now();
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> showMonth(month.minusMonths(1)));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> showMonth(month.plusMonths(1)));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        render();
    }

    public State state() {
        return new State();
    }

    public void setWeekDayLabels(CharSequence[] labels) {
        weekDayLabels = labels;
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void setDateSelected(CalendarDay day, boolean select) {
        // A null day with select true clears the selection here, where the library ignores a null
        // day. Unlike the library, selecting also moves the grid to that day's month.
        selected = select ? day : (day != null && day.equals(selected) ? null : selected);
        if (select && day != null) {
            month = YearMonth.of(day.getYear(), day.getMonth());
        }
        render();
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    private void showMonth(YearMonth target) {
        if ((minimumDate != null && target.isBefore(YearMonth.from(minimumDate)))
                || (maximumDate != null && target.isAfter(YearMonth.from(maximumDate)))) {
            return;
        }
        month = target;
        render();
    }

    private void render() {
        if (grid == null) {
            return;
        }
        title.setText(month.getYear() + "-" + month.getMonthValue());
        grid.removeAllViews();
        int cell = (int) (40 * getResources().getDisplayMetrics().density);
        for (CharSequence label : weekDayLabels) {
            addCell(label, cell);
        }
        // Columns always start on Sunday, where the library starts them on the locale's first day
        // of the week. DayOfWeek runs from Monday 1 to Sunday 7, so a month starting on Sunday
        // gets 0 blank cells and one starting on Saturday gets 6.
        int offset = month.atDay(1).getDayOfWeek().getValue() % 7;
        for (int i = 0; i < offset; i++) {
            addCell("", cell);
        }
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            LocalDate date = month.atDay(d);
            CalendarDay day = CalendarDay.from(date);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            SpannableString number = new SpannableString(String.valueOf(d));
            for (Object span : facade.spans) {
                number.setSpan(span, 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            boolean inRange = (minimumDate == null || !date.isBefore(minimumDate)) && (maximumDate == null || !date.isAfter(maximumDate));
            boolean enabled = inRange && !facade.daysDisabled;
            TextView view = addCell(number, cell);
            view.setEnabled(enabled);
            if (!inRange) {
                view.setAlpha(0.3f);
            }
            if (day.equals(selected)) {
                view.setBackgroundColor(0x332B7BEF);
            }
            view.setOnClickListener(v -> {
                if (!v.isEnabled()) {
                    return;
                }
                selected = day;
                render();
                if (listener != null) {
                    listener.onDateSelected(this, day, true);
                }
            });
        }
    }

    private TextView addCell(CharSequence text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        grid.addView(view, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        return view;
    }
}
