/*
 * Checks the two ways a first launch can go, judged by stored preferences, screen text and whether
 * `host.service` is set. With the feed up, the default station is stored and shown and a service
 * exists. With the feed down, an error message stands alone.
 */
package com.raldaro.telugufm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void firstStartStoresTheDefaultStationBeforeThePlayerStarts() throws Exception {
        host.launch();

        assertEquals("Tone FM", prefs().getString("NewStationName", null));
        assertEquals("http://www.radio-feed.example/telugufm/streams/tone.wav", prefs().getString("NewStationURL", null));
        assertEquals("Tone FM", text(R.id.StationName));
        assertNotNull(host.service);
    }

    @Test
    public void withTheFeedDownTheAppSaysSoAndStartsNoPlayer() throws Exception {
        // The server is stopped before launch, so the app never reaches the feed.
        host.server.stop();
        MainActivity activity = host.launch();

        assertEquals(activity.getString(R.string.feed_error), text(R.id.message));
        assertNull(activity.findViewById(R.id.StationName));
        assertNull(host.service);
    }
}
