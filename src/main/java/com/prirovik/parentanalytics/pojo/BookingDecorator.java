/*
 * Marks days on a material-calendarview calendar. shouldDecorate turns each CalendarDay into a
 * java.util.Date at local midnight and checks it against a set supplied by the caller. decorate
 * paints matching days with a coloured circle chosen from a one-letter type code. The set and the
 * type are fixed at construction, so each instance gives one colour and a screen needs one
 * instance per type it shows.
 */
package com.prirovik.parentanalytics.pojo;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prirovik.parentanalytics.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class BookingDecorator implements DayViewDecorator {

    private int mColor;
    /**
     * Matching relies on Date.equals, which compares milliseconds, so entries must be at local
     * midnight exactly as SimpleDateFormat produces them below; a Date that carries any time of
     * day never matches.
     */
    private HashSet<Date> mCalendarDayCollection;
    private Context context;
    private String type;

    public BookingDecorator(int mColor, HashSet<Date> mCalendarDayCollection,Context context,String type) {
        this.mColor = mColor;
        this.mCalendarDayCollection = mCalendarDayCollection;
        this.context=context;
        this.type=type;
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {

        try {
            final String[] parts = calendarDay.toString().split("-");
            int day = calendarDay.getDay();
            // The month is treated as zero-based and shifted by one, so a CalendarDay with month
            // index 2 and day 5 becomes the text Y-3-5 for its year Y.
            int month = calendarDay.getMonth() + 1;
            int year = calendarDay.getYear();
            String sDate = year + "-" + month + "-" + day;
            // Single-digit months and days still parse, because SimpleDateFormat ignores the
            // letter count for numeric fields split by separators. The result is midnight in the
            // default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date simpleDate = formatter.parse(sDate);
            return mCalendarDayCollection.contains(simpleDate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void decorate(DayViewFacade facade) {

        // Each code maps to one drawable, and V and H share purple. Any other code, including a
        // different letter case, leaves the day unchanged, and a null type throws here.
        if (type.equals("P")) {
            facade.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_green));
        } else if (type.equals("A")) {
            facade.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_red));
        } else if (type.equals("W")) {
            facade.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_blue));
        } else if (type.equals("O")) {
            facade.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_orange));
        } else if (type.equals("V") || type.equals("H")) {
            facade.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_purple));
        }
    }
}
