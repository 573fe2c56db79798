package com.belledor.dialer.model;

/**
 * One row of the call log as the recent calls list shows it. The type is CallLog.Calls.TYPE:
 * 1 incoming, 2 outgoing, anything else missed.
 */
public class Call {

    private String number;
    private int type;
    private int duration;
    private String messageDateTime;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMessageDateTime() {
        return messageDateTime;
    }

    public void setMessageDateTime(String messageDateTime) {
        this.messageDateTime = messageDateTime;
    }
}
