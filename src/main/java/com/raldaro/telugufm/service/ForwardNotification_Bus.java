package com.raldaro.telugufm.service;

/**
 * Posted by the forward buttons of the notification and the player; MusicService
 * switches to the next station.
 */
public class ForwardNotification_Bus {
    int mResult;
    String mResultValue;

    public ForwardNotification_Bus(int result, String value) {
        mResult = result;
        mResultValue = value;
    }

    public int getResult() {
        return mResult;
    }

    public String getResultValue() {
        return mResultValue;
    }
}
