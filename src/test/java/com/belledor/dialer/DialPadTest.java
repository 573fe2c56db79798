/*
 * Drives the dial pad on MainActivity's first page through DialerFragment's ViewHolder: it clicks
 * buttons and reads back the number field, its cursor, the sliding panel and the shadow vibrator.
 * Keys insert at the cursor or replace the selection. Delete works on the text before the cursor
 * or on the selection. The call button needs CALL_PHONE before it starts an ACTION_CALL.
 */
package com.belledor.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.belledor.dialer.view.activity.MainActivity;
import com.belledor.dialer.view.fragment.DialerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialPadTest {

    private MainActivity activity;
    private DialerFragment.ViewHolder pad;
    private EditText number;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pad = ((DialerFragment) activity.getAdapter().getItem(0)).getmViewHolder();
        number = pad.getPhoneNumber();
    }

    @Test
    public void keysTypeAtTheCursorSlideThePanelInAndVibrate() throws InterruptedException {
        // The panel is hidden while the number is empty and slides in on the first key, which
        // vibrates for the default 25 ms.
        assertEquals(View.GONE, pad.getConstraintLayoutAnimado().getVisibility());
        pad.getButton1().performClick();
        assertEquals(View.VISIBLE, pad.getConstraintLayoutAnimado().getVisibility());
        awaitVibration(25);
        type("234");
        // With '1234' and the cursor after '1', '*' goes in at index 1 and the cursor moves past
        // it to 2.
        number.setSelection(1);
        pad.getButtonStar().performClick();
        assertEquals("1*234", number.getText().toString());
        assertEquals(2, number.getSelectionStart());

        // The selection 1..4 of '1*234' is '*23', so '#' replaces it, giving '1#4' with the cursor
        // at 2.
        number.setSelection(1, 4);
        pad.getButtonHash().performClick();
        assertEquals("1#4", number.getText().toString());
        assertEquals(2, number.getSelectionStart());

        // The length is stored as a string, and commit() writes it at once, so the next press
        // vibrates for 60 ms. The '9' lands at cursor 2, giving '1#94'.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("vibration_length", "60").commit();
        pad.getButton9().performClick();
        awaitVibration(60);

        number.setSelection(0);
        // A long press on 0 inserts '+' at the cursor and returns true, so the press is consumed.
        assertTrue(pad.getButton0().performLongClick());
        assertEquals("+1#94", number.getText().toString());
        assertEquals(1, number.getSelectionStart());
    }

    @Test
    public void deleteRemovesBeforeTheCursorOrTheSelection() {
        type("12345");
        // With the cursor at 3 in '12345', delete removes the '3' before it. The icon turns white
        // and reverts after 300 ms of looper time.
        number.setSelection(3);
        pad.getButtonDelete().performClick();
        assertEquals("1245", number.getText().toString());
        assertEquals(2, number.getSelectionStart());
        assertEquals(R.drawable.ic_backspace_white, shadowOf(pad.getButtonDelete().getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.ic_backspace, shadowOf(pad.getButtonDelete().getDrawable()).getCreatedFromResId());

        number.setSelection(0);
        pad.getButtonDelete().performClick();
        assertEquals("1245", number.getText().toString());

        // A selection is removed whole: 1..3 of '1245' is '24', leaving '15' with the cursor at 1.
        // Emptying the field hides both the cursor and the panel.
        number.setSelection(1, 3);
        pad.getButtonDelete().performClick();
        assertEquals("15", number.getText().toString());
        assertEquals(1, number.getSelectionStart());

        number.setSelection(0, 2);
        pad.getButtonDelete().performClick();
        assertEquals("", number.getText().toString());
        assertFalse(number.isCursorVisible());
        assertEquals(View.GONE, pad.getConstraintLayoutAnimado().getVisibility());

        type("5551234");
        // A long press on delete removes everything before the cursor: first '555' from '5551234',
        // then the four remaining digits.
        number.setSelection(3);
        assertTrue(pad.getButtonDelete().performLongClick());
        assertEquals("1234", number.getText().toString());
        number.setSelection(4);
        pad.getButtonDelete().performLongClick();
        assertEquals("", number.getText().toString());
        assertEquals(View.GONE, pad.getConstraintLayoutAnimado().getVisibility());
    }

    @Test
    public void callButtonAsksForThePermissionThenCallsAndClears() {
        type("*21#");
        // Without CALL_PHONE the button only requests it. Once granted, it starts ACTION_CALL and
        // empties the field, and a press on the empty field starts nothing. The '#' stays in the
        // scheme-specific part instead of becoming a URI fragment.
        pad.getButtonCall().performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(startedCall());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        pad.getButtonCall().performClick();
        Intent call = startedCall();
        assertEquals("tel", call.getData().getScheme());
        assertEquals("*21#", call.getData().getSchemeSpecificPart());
        assertEquals("", number.getText().toString());

        pad.getButtonCall().performClick();
        assertNull(startedCall());
    }

    /** The ACTION_CALL among the activities started since the last look (the others are permission requests). */
    private Intent startedCall() {
        Intent call = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) call = i;
        }
        return call;
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            // Digit ids are found as Button0 plus the digit, so this relies on Button0..Button9
            // having consecutive ids.
            int id = c == '*' ? R.id.ButtonStar : c == '#' ? R.id.ButtonHash : R.id.Button0 + (c - '0');
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Polls the shadow vibrator up to 100 times, 20 ms apart, since the length is not necessarily
     * recorded by the time the click returns.
     */
    private void awaitVibration(long millis) throws InterruptedException {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        for (int i = 0; i < 100 && shadowOf(vibrator).getMilliseconds() != millis; i++) {
            Thread.sleep(20);
        }
        assertEquals(millis, shadowOf(vibrator).getMilliseconds());
    }
}
