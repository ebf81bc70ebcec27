/*
 * Base for the app's Robolectric tests: a new Host before each test and its close after it.
 * Helpers read and click views of the newest MainActivity, open the FMRADIO prefs, pick a station
 * row and wait for playback.
 */
package com.raldaro.telugufm;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a fresh Host and the feed stand-in, with the app's screens at hand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;

    @Before
    public void startHost() throws Exception {
        host = new Host();
    }

    @After
    public void stopHost() {
        host.close();
    }

    protected String text(int id) {
        TextView view = (TextView) host.main().findViewById(id);
        // A null return tells a missing view apart from an empty text.
        return view == null ? null : view.getText().toString();
    }

    protected void click(int id) throws InterruptedException {
        host.main().findViewById(id).performClick();
        // The 100 ms let the click's posted work and any started activities or services run.
        host.run(100);
    }

    protected SharedPreferences prefs() {
        return host.app.getSharedPreferences("FMRADIO", Context.MODE_PRIVATE);
    }

    /** Taps a row of the station list once the feed has filled it. */
    protected void pickStation(int row) throws Exception {
        RecyclerView list = (RecyclerView) host.main().findViewById(R.id.recyclerView);
        // Expects the feed to list three stations. hasPendingAdapterUpdates waits until the rows
        // are laid out, and the test fails after 5 seconds of app time.
        assertTrue(host.until(() -> list.getChildCount() == 3 && !list.hasPendingAdapterUpdates(), 5_000));
        list.getChildAt(row).performClick();
    }

    /** Waits until the player says that the station plays. */
    protected boolean playing(String name) throws Exception {
        return host.until(() -> ("Now Playing : " + name).equals(text(R.id.TextAnimation)), 20_000);
    }
}
