/*
 * Loads the device call log from the last 30 days, newest first, into the recent-calls fragment's
 * list. Each row becomes a Call with its number, type, duration and a relative "time ago" label
 * produced by getMessageDateTime. refreshData switches between the list and an empty-state view
 * depending on whether any rows were found, then notifies the adapter.
 */
package com.belledor.dialer.controllers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.belledor.dialer.R;
import com.belledor.dialer.model.Call;
import com.belledor.dialer.view.fragment.RecentFragment;

import java.util.Calendar;

public class RecentFragmentController {


    private Context context;
    private RecentFragment recentFragment;

    public RecentFragmentController(Context context, RecentFragment recentFragment) {
        this.context = context;
        this.recentFragment = recentFragment;
    }

    /**
     * Attaches the fragment's layout manager and adapter once; refreshData afterwards only changes
     * the shared list and notifies this adapter.
     */
    public void initListeners() {
        recentFragment.getCallsRV().setLayoutManager(recentFragment.getLayoutManager());
        recentFragment.getCallsRV().setAdapter(recentFragment.getRecentCallsAdapter());
    }

    public void refreshData(){
        // Clears the list first so that calling refreshData again does not duplicate rows.
        recentFragment.getCallList().clear();
        Calendar cal = Calendar.getInstance();
        // The cutoff is the current time minus 30 days, in epoch milliseconds, passed as the
        // selection argument compared against the DATE column.
        cal.add(Calendar.DAY_OF_MONTH, -30);
        String cutoff = cal.getTimeInMillis() + "";
        Cursor callLogsCursor = null;
        // These indexes keep their default 0 unless the query runs, and they are read only when a
        // cursor exists.
        int typeIndex = 0;
        int durationIndex = 0;
        int dateIndex = 0;
        int numberIndex = 0;
        // Without READ_CALL_LOG no query runs, the cursor stays null, and the empty-state view is
        // shown.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            callLogsCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, CallLog.Calls.DATE + " >= ?", new String[]{cutoff}, CallLog.Calls.DATE+" DESC");
            typeIndex = callLogsCursor.getColumnIndex(CallLog.Calls.TYPE);
            durationIndex = callLogsCursor.getColumnIndex(CallLog.Calls.DURATION);
            dateIndex = callLogsCursor.getColumnIndex(CallLog.Calls.DATE);
            numberIndex = callLogsCursor.getColumnIndex(CallLog.Calls.NUMBER);
        }
        if ((callLogsCursor != null) && (callLogsCursor.getCount() > 0)) {
            recentFragment.getCallsRV().setVisibility(View.VISIBLE);
            recentFragment.getNoCallsRecentCL().setVisibility(View.GONE);
            while (callLogsCursor.moveToNext()) {
                Call call = new Call();
                String number = callLogsCursor.getString(numberIndex);
                int type = callLogsCursor.getInt(typeIndex);
                int duration = callLogsCursor.getInt(durationIndex);
                long date = callLogsCursor.getLong(dateIndex);
                call.setNumber(number);
                call.setType(type);
                call.setDuration(duration);
                call.setMessageDateTime(getMessageDateTime(date));
                recentFragment.getCallList().add(call);
            }
        } else {
            recentFragment.getCallsRV().setVisibility(View.GONE);
            recentFragment.getNoCallsRecentCL().setVisibility(View.VISIBLE);
        }
        if (callLogsCursor != null) {
            callLogsCursor.close();
        }
        // The adapter is notified even when no rows were found, so rows from an earlier refresh
        // are removed from the screen.
        recentFragment.getRecentCallsAdapter().notifyDataSetChanged();
    }
    /**
     * Returns a localized age label using integer division. For example, a call 90 minutes ago
     * gives 5400 seconds, which is over 3600 and under 86400, and 5400/3600 is 1, so the hour_ago
     * string is used.
     */
    public String getMessageDateTime(long datetime){
        long now = Calendar.getInstance().getTimeInMillis();
        long differenceMillis = now-datetime;
        // Any difference under one second, including a negative one from a date in the future, is
        // shown as one second ago.
        if (differenceMillis < 1000){
            return String.format(context.getResources().getString(R.string.seconds_ago),1);
        }
        long differenceSeconds = differenceMillis/1000;
        // Exactly 60 seconds fails this check and is shown in seconds. Truncation means 119
        // seconds shows as 1 minute.
        if (differenceSeconds > 60){
            if (differenceSeconds < 3600){
                long difference = differenceSeconds/60;
                if(difference == 1){
                    return String.format(context.getResources().getString(R.string.minute_ago),1);
                }else {
                    return String.format(context.getResources().getString(R.string.minutes_ago), difference);
                }
            }else if (differenceSeconds < 86400){
                long difference = differenceSeconds/3600;
                if(difference == 1){
                    return String.format(context.getResources().getString(R.string.hour_ago),1);
                }else {
                    return String.format(context.getResources().getString(R.string.hours_ago), difference);
                }
            }else {
                // Days are also truncated, so 47 hours shows as 1 day; with the 30-day cutoff in
                // refreshData, day counts stay around 30 or less.
                long difference = differenceSeconds/86400;
                if(difference == 1){
                    return String.format(context.getResources().getString(R.string.day_ago),1);
                }else {
                    return String.format(context.getResources().getString(R.string.days_ago), difference);
                }
            }
        }else {
            return String.format(context.getResources().getString(R.string.seconds_ago),differenceSeconds);
        }
    }
}
