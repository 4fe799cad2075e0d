// Stand-in for material-calendarview 2.0's selection listener (com.prolificinteractive:material-calendarview).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
