package com.raldaro.telugufm;

/**
 * Forward event with the saved position as text. Nothing posts it: the forward buttons post
 * service.ForwardNotification_Bus, which MusicService handles.
 */
public class Forward_Bus {
    int mResult;
    String mResultValue;

    Forward_Bus(int mResult, String mResultValue) {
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
