/*
 * Fills a call log provider registered at CallLog.AUTHORITY, opens MainActivity on its recent
 * calls page, and checks the list RecentFragment shows. Recent calls appear newest first, and one
 * from 40 days back is left out. Each row shows its number, a relative time and one of three type
 * icons, plus a dial icon that calls back once CALL_PHONE is granted. The list reloads on resume.
 * An empty view replaces it when there are no calls or READ_CALL_LOG is missing.
 */
package com.belledor.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.belledor.dialer.controllers.RecentFragmentController;
import com.belledor.dialer.view.activity.MainActivity;
import com.belledor.dialer.view.fragment.RecentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import standin.CallLogProvider;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {

    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /**
     * Taken once per test, so the ages grow slightly by the time the list is read; each chosen age
     * sits well inside its unit.
     */
    private final long now = Calendar.getInstance().getTimeInMillis();
    private ActivityController<MainActivity> controller;

    @Before
    public void installCallLog() {
        // Registered before any activity starts, so the fragment's queries reach this in-memory
        // table.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @Test
    public void listsTheLast30DaysNewestFirstAndCallsBack() {
        logCall("555-0101", CallLog.Calls.INCOMING_TYPE, now - 3 * DAY);
        logCall("555-0102", CallLog.Calls.OUTGOING_TYPE, now - 2 * MINUTE);
        logCall("555-0103", CallLog.Calls.MISSED_TYPE, now - 5 * HOUR);
        // The 40-day-old call must not appear. The other three come back newest first: 2 minutes,
        // 5 hours, 3 days.
        logCall("555-0199", CallLog.Calls.INCOMING_TYPE, now - 40 * DAY);
        grant(Manifest.permission.READ_CALL_LOG);
        RecentFragment recent = start();

        assertEquals(View.VISIBLE, recent.getCallsRV().getVisibility());
        assertEquals(View.GONE, recent.getNoCallsRecentCL().getVisibility());
        assertEquals(3, recent.getRecentCallsAdapter().getItemCount());
        assertRow(recent, 0, "555-0102", "2 minutes ago", R.id.imgOutgoingCall);
        assertRow(recent, 1, "555-0103", "5 hours ago", R.id.imgMissedCall);
        assertRow(recent, 2, "555-0101", "3 days ago", R.id.imgIncomingCall);

        MainActivity activity = controller.get();
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the start's permission request
        // Row 1 holds 555-0103. Its dial icon starts nothing until CALL_PHONE is granted, then
        // starts an ACTION_CALL for tel:555-0103.
        View dial = row(recent, 1).findViewById(R.id.imgDial);
        dial.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        grant(Manifest.permission.CALL_PHONE);
        dial.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0103", call.getData().toString());
    }

    @Test
    public void emptyViewShowsWithNoCallsOrWithoutThePermission() {
        grant(Manifest.permission.READ_CALL_LOG);
        RecentFragment recent = start();
        assertEquals(View.GONE, recent.getCallsRV().getVisibility());
        assertEquals(View.VISIBLE, recent.getNoCallsRecentCL().getVisibility());

        logCall("555-0101", CallLog.Calls.INCOMING_TYPE, now - HOUR);
        // Pausing and resuming makes the fragment query again and pick up the new call.
        controller.pause().resume();
        assertEquals(View.VISIBLE, recent.getCallsRV().getVisibility());

        // Revoking READ_CALL_LOG empties the adapter on the next resume, not just hides the list.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        controller.pause().resume();
        assertEquals(View.GONE, recent.getCallsRV().getVisibility());
        assertEquals(View.VISIBLE, recent.getNoCallsRecentCL().getVisibility());
        assertEquals(0, recent.getRecentCallsAdapter().getItemCount());
    }

    @Test
    public void relativeTimeChangesUnitAtEachBound() {
        RecentFragmentController times = new RecentFragmentController(RuntimeEnvironment.getApplication(), null);
        Object[][] cases = {
                {500L, "1 seconds ago"}, {60_000L, "60 seconds ago"},
                {61_000L, "1 minute ago"}, {3_599_000L, "59 minutes ago"}, {HOUR, "1 hour ago"},
                {2 * HOUR, "2 hours ago"}, {DAY - 1_000, "23 hours ago"}, {DAY, "1 day ago"},
                {2 * DAY, "2 days ago"}};
        for (Object[] c : cases) {
            long ago = (Long) c[0];
            // For ages of a second or more, the stamp goes 300 ms further back, so each case sits
            // just past its nominal age. For example, 60 300 ms still reads '60 seconds ago' and
            // 61 300 ms reads '1 minute ago'. The 500 ms case gets no slack and reads '1 seconds
            // ago'.
            long at = Calendar.getInstance().getTimeInMillis() - ago - (ago >= 1_000 ? 300 : 0);
            // The age is the assertion message, naming the failing case.
            assertEquals("" + ago, c[1], times.getMessageDateTime(at));
        }
    }

    /**
     * Moves the pager to the recent page and runs the main looper so the list is loaded and laid
     * out. The controller is kept for later pause and resume.
     */
    private RecentFragment start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getViewPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecentFragment) controller.get().getAdapter().getItem(1);
    }

    private static View row(RecentFragment recent, int position) {
        // Only rows already laid out have a view holder; for any other position this returns null.
        return recent.getCallsRV().findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(RecentFragment recent, int position, String number, String time, int icon) {
        View row = row(recent, position);
        assertEquals(number, ((TextView) row.findViewById(R.id.txtPhoneNumber)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.txtCallTime)).getText().toString());
        // Exactly the expected type icon is visible; the other two are gone.
        for (int id : new int[]{R.id.imgIncomingCall, R.id.imgOutgoingCall, R.id.imgMissedCall}) {
            assertEquals(id == icon ? View.VISIBLE : View.GONE, row.findViewById(id).getVisibility());
        }
    }

    /**
     * Inserts through the content resolver, which routes the row to the provider registered in
     * installCallLog.
     */
    private static void logCall(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, 30);
        values.put(CallLog.Calls.DATE, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }
}
