// Stand-in for material-calendarview 2.0's display mode (com.prolificinteractive:material-calendarview).
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS, WEEKS
}
