/*
 * Runs CallService under Robolectric and drives it through a Telecom helper that adds calls,
 * changes their states, removes them and records the commands the app sends back. Each test checks
 * three outputs together: CallManager.currentCall, the ongoing notification with id 7360, and the
 * CallActivity built from the intent the service started. Main-looper tasks run only when a test
 * idles the looper, and the duration timer ticks in real time, so tests mix idle() with short
 * sleeps.
 */
package com.belledor.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.view.View;

import com.belledor.dialer.managers.CallManager;
import com.belledor.dialer.service.CallService;
import com.belledor.dialer.view.activity.CallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import standin.Telecom;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    /**
     * Kept so a test can destroy the service or call increment on it directly.
     */
    private ServiceController<CallService> service;
    private Telecom telecom;
    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    @Before
    public void startService() {
        // These statics would otherwise carry a call or listener over from the previous test into
        // this one.
        CallManager.currentCall = null;
        CallManager.aListener = null;
        CallManager.sListener = null;
        // Robolectric's keyguard stand-in needs a callback unless it is locked, as a phone with a call often is.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // create() runs only onCreate, yet the first test finds the ongoing notification already
        // posted before any call exists.
        service = Robolectric.buildService(CallService.class).create();
        telecom = new Telecom(service.get());
    }

    @Test
    public void serviceNotifiesOpensTheScreenForACallAndForgetsTheRemovedCall() {
        Notification notification = notification();
        assertEquals("call_service_channel", notification.getChannelId());
        assertEquals(R.mipmap.ic_launcher_round, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Adding a call makes the service set currentCall and start CallActivity before any screen
        // is built.
        Call call = telecom.addCall("555-0123", Call.STATE_CONNECTING, VideoProfile.STATE_AUDIO_ONLY);
        CallActivity screen = screen();
        assertSame(call, CallManager.currentCall);
        assertEquals(screen.getString(R.string.connecting_call_state), screen.getTextStatus().getText().toString());
        telecom.setState(call, Call.STATE_DIALING);
        idle();
        assertEquals(screen.getString(R.string.calling_call_state), screen.getTextStatus().getText().toString());
        assertEquals("555-0123", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Llamando", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Removing the call clears currentCall, and destroying the service takes its notification
        // away.
        telecom.removeCall(call);
        assertNull(CallManager.currentCall);
        service.destroy();
        assertNull(shadowOf(notifications).getNotification(7360));
    }

    @Test
    public void ringingCallIsAnsweredHungUpAndItsScreenCloses() {
        Call call = telecom.addCall("555-0123", Call.STATE_RINGING, VideoProfile.STATE_BIDIRECTIONAL);
        // The notification shows the call before its screen is up.
        assertEquals("555-0123", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("llamada entrante", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CallActivity screen = screen();
        assertEquals("555-0123", screen.getTextDisplayName().getText().toString());
        assertEquals(screen.getString(R.string.incoming_call_state), screen.getTextStatus().getText().toString());
        assertEquals(View.VISIBLE, screen.getButtonAnswer().getVisibility());
        assertEquals(View.VISIBLE, screen.getButtonHangup().getVisibility());

        // Answering passes on the call's video state, STATE_BIDIRECTIONAL, whose value is 3, as
        // the recorded command shows. The screen then swaps the answer button and the status for
        // the duration text.
        screen.getButtonAnswer().performClick();
        idle();
        assertEquals(List.of("answerCall 3"), telecom.commands);
        assertEquals(View.GONE, screen.getButtonAnswer().getVisibility());
        assertEquals(View.GONE, screen.getTextStatus().getVisibility());
        assertEquals(View.VISIBLE, screen.getTextDuration().getVisibility());

        // Hang-up on an answered call disconnects it. The screen then shows the disconnected
        // state, hides hang-up, and closes itself after 2.9 s but within 3.1 s of looper time.
        screen.getButtonHangup().performClick();
        idle();
        assertEquals(List.of("answerCall 3", "disconnectCall"), telecom.commands);
        assertEquals(screen.getString(R.string.disconnected_call_state), screen.getTextStatus().getText().toString());
        assertEquals(View.GONE, screen.getButtonHangup().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hangUpRejectsARingingCallFromAnUnknownNumber() {
        // An empty number shows as the unknown-number string. Hang-up on a ringing call rejects it
        // instead of disconnecting, as the single recorded command shows.
        telecom.addCall("", Call.STATE_RINGING, VideoProfile.STATE_AUDIO_ONLY);
        CallActivity screen = screen();
        assertEquals(screen.getString(R.string.unknown_call_number), screen.getTextDisplayName().getText().toString());
        screen.getButtonHangup().performClick();
        idle();
        assertEquals(List.of("rejectCall false "), telecom.commands);
    }

    @Test
    public void activeCallCountsSecondsUntilItDisconnects() throws InterruptedException {
        Call call = telecom.addCall("555-0123", Call.STATE_DIALING, VideoProfile.STATE_AUDIO_ONLY);
        CallActivity screen = screen();
        telecom.setState(call, Call.STATE_ACTIVE);
        awaitFirstTick(screen);
        assertEquals("00:00:01", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The duration text is read right after the disconnect and again after 1.5 s of real time;
        // equal texts show the timer stopped.
        telecom.setState(call, Call.STATE_DISCONNECTED);
        idle();
        String stopped = screen.getTextDuration().getText().toString();
        Thread.sleep(1500);
        idle();
        assertEquals(stopped, screen.getTextDuration().getText().toString());

        // Each tick writes the time as HH:MM:SS, counted from the stop's zero.
        for (int i = 0; i < 3725; i++) service.get().increment();
        // 3725 ticks are 3600 + 120 + 5 seconds, so the screen and the notification both read
        // 01:02:05 once the posted updates run.
        idle();
        assertEquals("01:02:05", screen.getTextDuration().getText().toString());
        assertEquals("01:02:05", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A second call gets a fresh screen from the next started intent, and its count starts
        // again at 00:00:01. Disconnecting it stops the timer before the test ends.
        Call next = telecom.addCall("555-0199", Call.STATE_ACTIVE, VideoProfile.STATE_AUDIO_ONLY);
        awaitFirstTick(screen());
        telecom.setState(next, Call.STATE_DISCONNECTED);
        idle();
    }

    @Test
    public void removingACallStopsTheTimerWhileItsScreenIsAway() throws InterruptedException {
        // The call is answered from its screen, and then the screen is paused and stopped. After
        // that, only the call's removal is left to stop the timer.
        Call call = telecom.addCall("0677000000", Call.STATE_RINGING, VideoProfile.STATE_AUDIO_ONLY);
        ActivityController<CallActivity> screen = startScreen();
        screen.get().getButtonAnswer().performClick();
        awaitFirstTick(screen.get());
        screen.pause().stop();

        telecom.setState(call, Call.STATE_DISCONNECTED);
        idle();
        telecom.removeCall(call);
        // The notification text is compared before and after 1.5 s of real time; any tick in
        // between would change it.
        String last = notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        Thread.sleep(1500);
        idle();
        assertEquals(last, notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * The tick comes in real time, not on the looper's clock. This idles the looper and sleeps 20
     * ms per try, for up to 100 tries or about 2 s, then asserts the first tick.
     */
    private static void awaitFirstTick(CallActivity screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.getTextDuration().getText().toString().equals("00:00:01"); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("00:00:01", screen.getTextDuration().getText().toString());
    }

    private CallActivity screen() {
        return startScreen().get();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call takes the next screen the service
     * started. The intent must name CallActivity, and setup() takes the activity through create,
     * start and resume.
     */
    private ActivityController<CallActivity> startScreen() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, started).setup();
    }

    private Notification notification() {
        return shadowOf(notifications).getNotification(7360);
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
