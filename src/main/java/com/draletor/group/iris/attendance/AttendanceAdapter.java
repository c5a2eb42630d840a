/*
 * Lays out one month as a grid of day cells and paints each day from attendance, holiday and event
 * records. rebuildGrid fills gridDates with one yyyy-MM-dd string per cell, in whole weeks that
 * start on a Sunday and spill into the months on either side. getView blanks the spill-over cells
 * and greys week-off days, then applyCellStyle matches records by date to draw marks and
 * backgrounds. Running totals of present, absent, holiday, leave and in-month days are kept in
 * fields and passed to an AttendanceCountListener after each cell. showDetails opens a dialog for
 * one date's records.
 */
package com.draletor.group.iris.attendance;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.draletor.group.iris.R;

import school.menu.AttendanceRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

class AttendanceAdapter extends BaseAdapter {

    /**
     * Day of week of the month's 1st, from 1 for Sunday to 7 for Saturday; getView also uses it as
     * the cell index below which any day above 1 is previous-month spill-over.
     */
    int firstWeekday;
    /**
     * Day of the previous month just before the first cell: that month's length minus the
     * firstWeekday-1 leading cells.
     */
    int gridOffset;
    int prevMonthDays;
    int weekCount;
    int cellCount;
    public ArrayList records;
    /**
     * The caller's own calendar, not a copy; the constructor moves it to day 1, and rebuildGrid
     * reads month and weekday from it.
     */
    private final Calendar monthCalendar;
    /**
     * Week-off weekday names, compared case-insensitively with English day names; static, so each
     * new adapter replaces the list for all instances.
     */
    public static List weekDayNames;
    private final GregorianCalendar baseCalendar;
    private final AppCompatActivity context;
    private final ArrayList cells;
    private String dayText;
    DateFormat dateFormat;
    public static List gridDates;
    String currentWeekdayName, selectedDate , currentCellDate;
    public GregorianCalendar gridCalendar, gridStartCalendar;
    AttendanceCountListener countListener;

    int presentCount;
    int absentCount;
    int holidayCount;
    int leaveCount;
    int totalDays;
    // Cells already counted: a cell is bound again on every layout pass, but its day counts once.
    final java.util.Set<Integer> countedCells = new java.util.HashSet<>();
    /**
     * Whether the cell being bound is counted for the first time; getView sets it and
     * applyCellStyle reads it, and it keeps its last value while a blank cell is bound.
     */
    boolean counting;

    /**
     * The month calendar is set to day 1, but selectedDate comes from a copy taken before that, so
     * it keeps the caller's day. The US default locale makes the EEEE formats used here yield
     * English names that can match weekDayNames.
     */
    public AttendanceAdapter(AppCompatActivity activity, GregorianCalendar month, ArrayList records, ArrayList weekOffNames, AttendanceCountListener listener) {
        this.records = records;
        weekDayNames = weekOffNames;
        gridDates = new ArrayList();
        Locale.setDefault(Locale.US);
        this.monthCalendar = month;
        this.baseCalendar = (GregorianCalendar) month.clone();
        context = activity;
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.cells = new ArrayList();
        this.selectedDate = (this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US)).format(this.baseCalendar.getTime());
        this.countListener = listener;
        rebuildGrid();
    }
    /**
     * gridCalendar must be cloned before daysInPreviousMonth moves it back a month;
     * gridStartCalendar is then copied from the moved calendar. Example: a 1st on a Wednesday
     * (firstWeekday 4) after a 30-day month gives gridOffset 27, so cells read 28, 29, 30, then
     * the 1st at index 3. When the 1st is a Sunday, day prevMonthDays+1 rolls over to the 1st
     * itself, because GregorianCalendar is lenient by default.
     */
    public void rebuildGrid() {
        this.cells.clear();
        this.gridDates.clear();
        // A rebuilt grid counts its days afresh.
        this.countedCells.clear();
        this.presentCount = this.absentCount = this.holidayCount = this.leaveCount = this.totalDays = 0;
        Locale.setDefault(Locale.US);
        this.gridCalendar = (GregorianCalendar) this.monthCalendar.clone();
        this.firstWeekday = this.monthCalendar.get(Calendar.DAY_OF_WEEK);
        this.weekCount = this.monthCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        this.cellCount = this.weekCount * 7;
        this.prevMonthDays = daysInPreviousMonth();
        this.gridOffset = this.prevMonthDays - (this.firstWeekday - 1);

        this.gridStartCalendar = (GregorianCalendar) this.gridCalendar.clone();
        this.gridStartCalendar.set(GregorianCalendar.DAY_OF_MONTH, this.gridOffset + 1);

        for (int cellIndex = 0; cellIndex < this.cellCount; ++cellIndex) {
            this.currentCellDate = this.dateFormat.format(this.gridStartCalendar.getTime());
            this.gridStartCalendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
            this.gridDates.add(this.currentCellDate);
        }
    }
    /**
     * gridCalendar starts on day 1, and setting the month keeps day 1, so no shorter month can
     * roll the date over; January wraps to December of the year before.
     */
    private int daysInPreviousMonth() {
        if (monthCalendar.get(Calendar.MONTH) == monthCalendar.getActualMinimum(Calendar.MONTH))
            gridCalendar.set(monthCalendar.get(Calendar.YEAR) - 1, monthCalendar.getActualMaximum(Calendar.MONTH), 1);
        else
            gridCalendar.set(Calendar.MONTH, monthCalendar.get(Calendar.MONTH) - 1);
        return gridCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    /**
     * Each record whose date matches yields a dialog: attendance status 1, 2 and H give Present,
     * Absent and Leave; a holiday shows a Holiday title with its title; an event shows its title.
     * One builder is shared, so later dialogs carry earlier settings, and each dialog after the
     * first match is dismissed right after show, leaving the first on screen. The dialog can't be
     * cancelled, so OK closes it.
     */
    public void showDetails(String date, AppCompatActivity activity,int cellIndex) {


        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(activity);
        int matchCount=0;



        for (int i = 0; records.size() > i; i++) {

            if (((AttendanceRecord) records.get(i)).date.equals(date)) {
                matchCount++;
                dialogBuilder.setCancelable(false);
                if (((AttendanceRecord)records.get(i)).type.equalsIgnoreCase("attendance")) {

                    if (((AttendanceRecord) records.get(i)).status.equals("1")) {

                        dialogBuilder.setMessage("Present");
                    } else if (((AttendanceRecord) records.get(i)).status.equals("2")) {
                        dialogBuilder.setMessage("Absent");

                    } else if (((AttendanceRecord) records.get(i)).status.equals("H")) {

                        dialogBuilder.setMessage("Leave");

                    }
                }
                else if (((AttendanceRecord)records.get(i)).type.equalsIgnoreCase("holiday")) {

                    dialogBuilder.setTitle("Holiday");
                    dialogBuilder.setMessage(((AttendanceRecord)records.get(i)).title);

                } else if (((AttendanceRecord)records.get(i)).type.equalsIgnoreCase("event")) {




                    if (isAbsent(date)) {
                        dialogBuilder.setMessage(((AttendanceRecord)records.get(i)).title );
                    }
                    else {
                        dialogBuilder.setMessage(((AttendanceRecord)records.get(i)).title );
                    }


                }









                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                final AlertDialog alert = dialogBuilder.create();
                alert.show();
                if (matchCount > 1) {

                    alert.dismiss();
                }

            }
        }
    }

    @Override
    public int getCount() {

        return gridDates.size();
    }

    @Override
    public Object getItem(int position) {

        return gridDates.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Binds one cell: resets a recycled view, gets the weekday and day number from gridDates,
     * blanks spill-over days, and counts and greys week-off days. It sets the dayText and counting
     * fields that applyCellStyle then reads, so that call must come last.
     */
    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        View view = rowView;

        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.cal_item, null);
        }

        TextView gridcell = (TextView) view.findViewById(R.id.date);
        TextView status = (TextView) view.findViewById(R.id.txtstatus);
        ImageView eventday = (ImageView) view.findViewById(R.id.eventTXt);
        // A reused cell drops the look of the day it showed before.
        gridcell.setTextColor(context.getResources().getColor(R.color.labelColor));
        view.setBackgroundResource(R.color.transparent);
        status.setBackgroundResource(0);

        String[] dateParts = ((String) gridDates.get(position)).split("-");
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = df.parse(((String) gridDates.get(position)));
            // If parsing fails, currentWeekdayName keeps the previous cell's value.
            df = new SimpleDateFormat("EEEE");
            currentWeekdayName = df.format(myDate);

        } catch (Exception e) {
            e.printStackTrace();
        }


        String day = dateParts[2];

        dayText = day.replaceFirst("^0*", "");
        gridcell.setText(dayText);

        // Before firstWeekday, only the 1st can belong to the month, so larger days are blanked.
        // Past cell 28, the smallest in-month day is 24, so days below 7 there are next-month
        // spill-over.
        if (Integer.parseInt(dayText) > 1 && position < firstWeekday) {
            gridcell.setClickable(false);
            gridcell.setFocusable(false);
            gridcell.setText("");
        } else if (Integer.parseInt(dayText) < 7 && position > 28) {
            gridcell.setClickable(false);
            gridcell.setFocusable(false);
            gridcell.setText("");

        } else {

            // Counts each in-month cell the first time it is bound. A weekday listed in weekDayNames
            // is greyed out and counted as a holiday.
            counting = countedCells.add(position);
            if (counting) totalDays++;
            // Each matching week-off name greys the text and adds one holiday; any of the seven
            // weekday names also paints the week-off background.
            for (int i = 0; i < weekDayNames.size(); i++) {
                if (currentWeekdayName.equalsIgnoreCase((String) weekDayNames.get(i))) {
                    gridcell.setTextColor(context.getResources().getColor(R.color.disable_color));
                    if (counting) holidayCount++;
                    if (((String)weekDayNames.get(i)).equalsIgnoreCase("sunday")){
                        view.setBackgroundColor(context.getResources().getColor(R.color.weekoffclr));
                    }
                    if (((String)weekDayNames.get(i)).equalsIgnoreCase("monday")){
                        view.setBackgroundColor(context.getResources().getColor(R.color.weekoffclr));
                    }
                    if (((String)weekDayNames.get(i)).equalsIgnoreCase("tuesday")){
                        view.setBackgroundColor(context.getResources().getColor(R.color.weekoffclr));
                    }
                    if (((String)weekDayNames.get(i)).equalsIgnoreCase("wednesday")){
                        view.setBackgroundColor(context.getResources().getColor(R.color.weekoffclr));
                    }
                    if (((String)weekDayNames.get(i)).equalsIgnoreCase("thursday")){
                        view.setBackgroundColor(context.getResources().getColor(R.color.weekoffclr));
                    }
                    if (((String)weekDayNames.get(i)).equalsIgnoreCase("friday")){
                        view.setBackgroundColor(context.getResources().getColor(R.color.weekoffclr));
                    }
                    if (((String)weekDayNames.get(i)).equalsIgnoreCase("saturday")){
                        view.setBackgroundColor(context.getResources().getColor(R.color.weekoffclr));
                    }
                }
            }

        }



        applyCellStyle(view, position, status, eventday);
        return view;
    }
    /**
     * The guard repeats getView's blanking test using the dayText field, so spill-over cells get
     * no marks or counts. A holiday that falls on a week-off day is not counted again, since
     * getView already counted it. The listener is called after every cell, blank ones included,
     * with the totals so far.
     */
    public void applyCellStyle(View viewcell, int cellPosition, TextView attendanceStatus, ImageView eventDay) {


        for (int i = 0; i < records.size(); i++)
        {
            String recordDate = ((AttendanceRecord)records.get(i)).date;

            if (gridDates.size() > cellPosition && ((String)gridDates.get(cellPosition)).equals(recordDate) && (Integer.parseInt(dayText) <= 1 || cellPosition >= firstWeekday) && (Integer.parseInt(dayText) >= 7 || cellPosition <= 28))
            {
                if (((AttendanceRecord)records.get(i)).type.equalsIgnoreCase("attendance")) {

                    if (((AttendanceRecord)records.get(i)).status.equals("1")) {


                        attendanceStatus.setBackgroundResource(R.drawable.present);

                        if (counting) presentCount++;
                    } else if (((AttendanceRecord)records.get(i)).status.equals("2")) {


                        attendanceStatus.setBackgroundResource(R.drawable.ic_clear_black_24dp);

                        if (counting) absentCount++;
                    } else if (((AttendanceRecord)records.get(i)).status.equals("H")) {
                        viewcell.setBackgroundColor(context.getResources().getColor(R.color.leavecolro));

                        if (counting) leaveCount++;
                    }
                }
                else if (((AttendanceRecord)records.get(i)).type.equalsIgnoreCase("holiday")) {

                    viewcell.setBackgroundColor(context.getResources().getColor(R.color.holiday_clr));


                    if (!isWeekOff(((AttendanceRecord)records.get(i)).date))
                    {
                        if (counting) holidayCount++;
                    }

                } else if (((AttendanceRecord)records.get(i)).type.equalsIgnoreCase("event")) {


                    // The logo is replaced below for an absent or leave day; only an event date
                    // with neither adds to presentCount.
                    attendanceStatus.setBackgroundResource(R.drawable.app_logo);

                    // For event days, the status is looked up in the attendance records of the
                    // same date.
                    if (isAbsent(((AttendanceRecord)records.get(i)).date)) {


                        attendanceStatus.setBackgroundResource(R.drawable.ic_clear_black_24dp);

                    } else if (isLeave(((AttendanceRecord)records.get(i)).date)) {
                        attendanceStatus.setBackgroundResource(R.color.leavecolro);

                    } else {


                        if (counting) presentCount++;
                    }


                }


            }
        }
            countListener.onCountsChanged(presentCount, absentCount, holidayCount, leaveCount, totalDays);

    }

    /**
     * True if any record in AttendanceRecord.records for this date has status "2".
     */
    private boolean isAbsent( String date) {
        // Reads the static AttendanceRecord.records list, not this adapter's records field.
        for (int i = 0; i < AttendanceRecord.records.size(); i++) {
            if (AttendanceRecord.records.get(i).date.equalsIgnoreCase(date) && AttendanceRecord.records.get(i).status.equals("2")) {
                return true;
            }
        }
        return false;
    }


    /**
     * True if any record in AttendanceRecord.records for this date has status "H".
     */
    private boolean isLeave(String date) {
        for (int i = 0; i < AttendanceRecord.records.size(); i++) {
            if (AttendanceRecord.records.get(i).date.equalsIgnoreCase(date) && AttendanceRecord.records.get(i).status.equals("H")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Converts the date to its English weekday name and checks it against weekDayNames.
     */
    private boolean isWeekOff(String date) {
        String weekName = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = formatter.parse(date);
            SimpleDateFormat formatter2 = new SimpleDateFormat("EEEE");
            weekName = formatter2.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < weekDayNames.size(); i++) {
            if (weekName.equalsIgnoreCase((String) weekDayNames.get(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * The totals grow as cells are bound for the first time, so they are complete only once every
     * in-month cell has been shown.
     */
    public interface AttendanceCountListener {
        void onCountsChanged(int present, int absent, int holiday, int leave, int total);
    }



}
