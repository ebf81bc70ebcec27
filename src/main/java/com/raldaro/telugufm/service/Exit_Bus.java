/*
 * Event posted on the EventBus by HelperActivity's close action, carrying a result code and text
 * value.
 */
package com.raldaro.telugufm.service;

public class Exit_Bus {
    int mResult;
    String mResultValue;

    Exit_Bus(int result, String value) {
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
