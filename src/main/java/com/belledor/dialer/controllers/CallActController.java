/*
 * Keeps an in-call screen in step with CallManager's call state. While the activity is resumed,
 * this controller is CallManager's static activity listener, so updateView and updateDuration are
 * called back with the current call; onPause removes it again. updateView turns the call status
 * into text, visibility and layout for the activity's widgets and starts or stops CallManager's
 * timer, whose ticks arrive here as durations to format. The answer and hangup buttons call
 * CallManager directly.
 */
package com.belledor.dialer.controllers;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belledor.dialer.R;
import com.belledor.dialer.managers.CallManager;
import com.belledor.dialer.util.GsmCall;
import com.belledor.dialer.view.activity.CallActivity;

public class CallActController implements
		CallManager.CallManagerActivityListener {

	private CallActivity callActivity;

	public CallActController(CallActivity callActivity) {
		this.callActivity = callActivity;
	}

	public void initListeners() {
		callActivity.getButtonAnswer().setOnClickListener(view -> CallManager.acceptCall());

		callActivity.getButtonHangup().setOnClickListener(view -> CallManager.cancelCall());
	}

	/**
	 * Registering first and then asking CallManager to push the state again makes a resumed screen
	 * show the current call at once.
	 */
	public void onResume() {
		CallManager.aListener = this;
		CallManager.updateViewAgain();
	}

	/**
	 * The listener lives in a static field on CallManager, so it is cleared here to stop updates
	 * reaching a paused activity.
	 */
	public void onPause() {
		CallManager.aListener = null;
	}

	private int gettextStatusVisibility(GsmCall c) {
		switch (c.status) {
		case ACTIVE:
			return View.GONE;
		default:
			return View.VISIBLE;
		}
	}

	private String gettextStatusText(GsmCall c) {
		switch (c.status) {
		case CONNECTING:
			return callActivity.getString(R.string.connecting_call_state);
		case DIALING:
			return callActivity.getString(R.string.calling_call_state);
		case RINGING:
			return callActivity.getString(R.string.incoming_call_state);
		case DISCONNECTED:
			return callActivity.getString(R.string.disconnected_call_state);
		default:
			return "";
		}
	}

	private int gettextDurationVisibility(GsmCall c) {
		switch (c.status) {
		case ACTIVE:
			return View.VISIBLE;
		default:
			return View.GONE;
		}
	}

	private int getButtonHangupVisibility(GsmCall c) {
		switch (c.status) {
		case DISCONNECTED:
			return View.GONE;
		default:
			return View.VISIBLE;
		}
	}

	private int getButtonAnswerVisibility(GsmCall c) {
		switch (c.status) {
		case RINGING:
			return View.VISIBLE;
		default:
			return View.GONE;
		}
	}

	@Override
	public void updateView(GsmCall c) {
		// Status text shows in every state except ACTIVE, where the duration shows instead; hangup
		// hides only once DISCONNECTED, and answer shows only while RINGING.
		callActivity.getTextStatus().setVisibility(gettextStatusVisibility(c));
		callActivity.getTextStatus().setText(gettextStatusText(c));
		callActivity.getTextDuration().setVisibility(gettextDurationVisibility(c));
		callActivity.getButtonHangup().setVisibility(getButtonHangupVisibility(c));
		// The finish is posted on the hangup button's handler with a three-second delay, so the
		// disconnected text stays visible briefly first.
		if (c.status == GsmCall.Status.DISCONNECTED) { // Close Activity if Call is disconnected
			callActivity.getButtonHangup().postDelayed(() -> {
                callActivity.finish();
            }, 3 * 1000);
		}
		switch (c.status) {
		case ACTIVE:
			CallManager.startTimer();
			break;
		case DISCONNECTED:
			CallManager.stopTimer();
			break;
		default:
			break;
		}
		// A null or empty display name falls back to the unknown-number string.
		callActivity.getTextDisplayName().setText(c.displayName != null && !c.displayName.isEmpty() ? c.displayName : callActivity.getString(R.string.unknown_call_number));
		callActivity.getButtonAnswer().setVisibility(getButtonAnswerVisibility(c));

		// With answer hidden the hangup button is centered; otherwise passing 0 switches the
		// CENTER_IN_PARENT rule off again, since the same layout params object persists between
		// updates.
		if (callActivity.getButtonAnswer().getVisibility() == View.GONE) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) callActivity
					.getButtonHangup().getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			callActivity.getButtonHangup().setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) callActivity
					.getButtonHangup().getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			callActivity.getButtonHangup().setLayoutParams(params);
		}
	}

	@Override
	public void updateDuration(long d) {
		callActivity.getTextDuration().setText(getDurationString(d));
	}

	/**
	 * The duration is taken as seconds and hours do not wrap, e.g. 3725 gives 01:02:05 and 90000
	 * gives 25:00:00.
	 */
	private String getDurationString(long duration) {
		long hours = duration / 3600, minutes = (duration % 3600) / 60, seconds = duration % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	public void hideBottomNavigationBar() {
	    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		callActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	/**
	 * From API 27 the activity's own show-when-locked and turn-screen-on setters are used and the
	 * keyguard is asked to dismiss; older releases get the matching window flags.
	 */
	public void setShowWhenLocked() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			callActivity.setShowWhenLocked(true);
			callActivity.setTurnScreenOn(true);
			KeyguardManager keyguardManager = (KeyguardManager) callActivity.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardManager.requestDismissKeyguard(callActivity, null);
		} else {
		    callActivity.getWindow().addFlags(
		            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
		                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
	}
}
