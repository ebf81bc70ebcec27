package com.raldaro.telugufm;

/**
 * Rewind event with the saved position as text. Nothing posts it: the rewind buttons post
 * service.RewindNotification_Bus, which MusicService handles.
 */
public class Rewind_Bus {
    int mResult;
    String mResultValue;

    Rewind_Bus(int mResult, String mResultValue) {
        this.mResult = mResult;
        this.mResultValue = mResultValue;
    }

    public int getResult() {
        return mResult;
    }

    public String getResultValue() {
        return mResultValue;
    }
}
