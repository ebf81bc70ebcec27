/*
 * One flag, true at first and switched by the owner, decides whether the scroll view reacts to
 * touches at all.
 */
package com.raldaro.telugufm.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be turned off, so the volume bar can be dragged without
 * the page moving under it.
 */
public class CustomScrollView extends ScrollView {

    private boolean enableScrolling = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, returning false lets every touch go to the children instead of being taken as
        // a scroll.
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, touches that reach the view itself are left unconsumed and do not scroll it.
        return enableScrolling && super.onTouchEvent(ev);
    }
}
