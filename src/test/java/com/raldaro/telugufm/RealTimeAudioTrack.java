/*
 * `play()` records the clock time that `getPlaybackHeadPosition()` later measures from.
 */
package com.raldaro.telugufm;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The device's speaker for the tests and the start command: it plays what the app writes at the
 * track's own sample rate on the app's clock, where Robolectric's track plays it all at once and
 * so leaves the player buffering.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;
    private long startedAt;

    @Override
    @Implementation
    protected void play() {
        super.play();
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        // The number of frames due since play: 500 ms at 8000 Hz gives 4000. The `min` never
        // reports more than Robolectric's own track does.
        long played = (SystemClock.uptimeMillis() - startedAt) * track.getSampleRate() / 1000;
        return (int) Math.min(super.getPlaybackHeadPosition(), played);
    }
}
