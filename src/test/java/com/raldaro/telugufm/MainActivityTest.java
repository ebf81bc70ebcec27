package com.raldaro.telugufm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void firstStartStoresTheDefaultStationBeforeThePlayerStarts() throws Exception {
        MainActivity activity = host.launch();

        SharedPreferences prefs = activity.getSharedPreferences("FMRADIO", Context.MODE_PRIVATE);
        assertEquals("Tone FM", prefs.getString("NewStationName", null));
        assertEquals("http://www.radio-feed.example/telugufm/streams/tone.wav", prefs.getString("NewStationURL", null));
        assertEquals("Tone FM", ((TextView) activity.findViewById(R.id.StationName)).getText().toString());
        assertNotNull(host.service);
    }

    @Test
    public void withTheFeedDownTheAppSaysSoAndStartsNoPlayer() throws Exception {
        host.server.stop();
        MainActivity activity = host.launch();

        assertEquals(activity.getString(R.string.feed_error),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertNull(activity.findViewById(R.id.StationName));
        assertNull(host.service);
    }
}
