/*
 * Small view model of a telecom call: the caller identifier and a reduced status that the call
 * screen and the notification text read.
 */
package com.belledor.dialer.util;

import android.telecom.Call;

public class GsmCall {

    public enum Status {
        CONNECTING,
        DIALING,
        RINGING,
        ACTIVE,
        DISCONNECTED,
        UNKNOWN
    }

    public String displayName;
    public Status status;

    public GsmCall(Call call) {
        status = toGsmCallStatus(call);
        // The scheme-specific part of the call handle URI, that is, the address without its
        // scheme.
        displayName = call.getDetails().getHandle().getSchemeSpecificPart();
    }

    /**
     * Used when there is no call to read from, so displayName stays null.
     */
    public GsmCall(Status estado) {
        status = estado;
    }

    public Status toGsmCallStatus(Call call) {
        Status result;
        int state = call.getState();

        switch (state) {
            case Call.STATE_DIALING:
                result = Status.DIALING;
                break;
            case Call.STATE_RINGING:
                result = Status.RINGING;
                break;
            case Call.STATE_ACTIVE:
                result = Status.ACTIVE;
                break;
            case Call.STATE_DISCONNECTED:
                result = Status.DISCONNECTED;
                break;
            case Call.STATE_CONNECTING:
                result = Status.CONNECTING;
                break;
            // Any state not listed above, such as holding, maps to UNKNOWN.
            default:
                result = Status.UNKNOWN;
                break;
        }

        return result;
    }

}
