package com.raldaro.telugufm;

/**
 * Event posted by the rewind button; mResultValue carries the saved position as text.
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
