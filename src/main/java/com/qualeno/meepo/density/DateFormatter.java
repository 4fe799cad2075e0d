/*
 * Puts the date, formatted by RelativeDateFormat relative to the present moment, into the given
 * text view.
 */
package com.qualeno.meepo.density;

import android.content.Context;
import android.widget.TextView;

import com.qualeno.framework.utilities.RelativeDateFormat;

import java.util.Date;

/**
 * Times shown relative to now ("5分钟前") in a text view.
 */
public class DateFormatter {

    public static void setRelativeTime(Context context, Date date, TextView view) {
        view.setText(RelativeDateFormat.format(context, date));
    }
}
