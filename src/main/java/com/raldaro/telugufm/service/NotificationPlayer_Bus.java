/*
 * Event carrying an int result and a string value, both set by a constructor that only the service
 * package can call, and read through getters.
 */
package com.raldaro.telugufm.service;

/**
 * Posted by the notification play button; MusicService toggles playback.
 */
public class NotificationPlayer_Bus {
    int mResult;
    String mResultValue;

    NotificationPlayer_Bus(int result, String value) {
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
