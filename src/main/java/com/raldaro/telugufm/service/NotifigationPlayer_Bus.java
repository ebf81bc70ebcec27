package com.raldaro.telugufm.service;

/**
 * Posted by the notification play button; MusicService toggles playback.
 */
public class NotifigationPlayer_Bus {
    int mResult;
    String mResultValue;

    NotifigationPlayer_Bus(int result, String value) {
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
