/*
 * Event that the player screen's play/pause button posts on EventBus, carrying Activity.RESULT_OK
 * and a fixed text.
 */
package com.raldaro.telugufm;

public class PlayPause_Bus {
    int mResult;
    String mResultValue;

    PlayPause_Bus(int mResult, String mResultValue) {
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
