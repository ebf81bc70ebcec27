/*
 * Event object that Fragment_Player posts on EventBus after saving a favourite, which makes
 * FavouritesFragment reload its grid.
 */
package com.raldaro.telugufm;

public class Favorites_Bus {
    int mResult;
    String mResultValue;

    Favorites_Bus(int mResult, String mResultValue) {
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
