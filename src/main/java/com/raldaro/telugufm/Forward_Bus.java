package com.raldaro.telugufm;

/**
 * Event posted by the forward button; mResultValue carries the saved position as text.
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
