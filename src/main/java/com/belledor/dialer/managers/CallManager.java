/*
 * Static hub between the telecom service and the call screen. The service stores each call through
 * updateCall, which keeps it in currentCall and pushes a GsmCall snapshot to the activity listener
 * and a title and text to the service listener. Either listener may be null and is then skipped.
 * Answer, hang-up and timer requests from the UI pass through here to the stored call or to the
 * service. All state is static, so the last listeners assigned are the ones notified.
 */
package com.belledor.dialer.managers;

import android.telecom.Call;

import com.belledor.dialer.util.GsmCall;

public class CallManager {

    /**
     * Latest call given to updateCall. It is null once the call is removed, and the call actions
     * below then do nothing.
     */
    public static Call currentCall;
    public static CallManagerActivityListener aListener;
    public static CallManagerServiceListener sListener;

    public interface CallManagerActivityListener {
        void updateView(GsmCall call);

        void updateDuration(long timems);
    }

    public interface CallManagerServiceListener {
        void updateNotification(String title, String content);

        void startTimer();

        void stopTimer();
    }

    public static void updateCall(Call call) {
        currentCall = call;

        // A null call only clears currentCall and no listener is told, so the screen learns that
        // the call ended through updateViewAgain.
        if (call != null) {
            if (aListener != null)
                aListener.updateView(new GsmCall(call));
            if (sListener != null) {
                sListener.updateNotification(
                        call.getDetails().getHandle().getSchemeSpecificPart(),
                        getContent(new GsmCall(call).status)
                );
            }
        }

    }

    public static void cancelCall() {
        if (currentCall != null) {
            // A ringing call is rejected rather than disconnected. Any other state, such as
            // dialing or active, is disconnected.
            if (currentCall.getState() != Call.STATE_RINGING) {
                disconnectCall();
            } else {
                rejectCall();
            }
        }
    }

    public static void acceptCall() {
        if (currentCall != null)
            currentCall.answer(currentCall.getDetails().getVideoState());
    }

    private static void rejectCall() {
        if (currentCall != null)
            currentCall.reject(false, "");
    }

    private static void disconnectCall() {
        if (currentCall != null)
            currentCall.disconnect();
    }

    public static void startTimer() {
        if (sListener != null)
            sListener.startTimer();
    }

    public static void stopTimer() {
        if (sListener != null)
            sListener.stopTimer();
    }

    public static void updateViewAgain() {
        if (currentCall != null) {
            if (aListener != null)
                aListener.updateView(new GsmCall(currentCall));
        } else {
            // With no stored call the screen is still given a snapshot, marked DISCONNECTED and
            // with no display name.
            if (aListener != null)
                aListener.updateView(new GsmCall(GsmCall.Status.DISCONNECTED));
        }
    }

    private static String getContent(GsmCall.Status status) {
        String text;
        // Only RINGING and DIALING produce text. Every other status leaves the notification text
        // empty.
        switch (status) {
            case RINGING:
                text = "llamada entrante";
                break;
            case DIALING:
                text = "Llamando";
                break;
            default:
                text = "";
                break;
        }

        return text;
    }
}
