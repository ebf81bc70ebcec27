/*
 * Event carrying an int result and a string value, both set at construction. Its constructor is
 * public, so code outside the service package can post it.
 */
package com.raldaro.telugufm.service;

/**
 * Posted by the rewind buttons of the notification and the player; MusicService
 * switches to the previous station.
 */
public class RewindNotification_Bus {
    int mResult;
    String mResultValue;

    public RewindNotification_Bus(int result, String value) {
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
