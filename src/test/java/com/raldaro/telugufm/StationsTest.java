/*
 * Checks the station list: a tap plays that station and stores its URL and position, and the
 * previous and next buttons wrap at both ends of the three-station list. Station order comes from
 * the feed: 0 Tone FM, 1 Silent Live, 2 Gone FM.
 */
package com.raldaro.telugufm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldaro.telugufm.fmstations.Fragment_RadioStations;

import org.junit.Test;

public class StationsTest extends AppTest {

    @Test
    public void theListLoadsAndATapPlaysThatStation() throws Exception {
        // The static list is cleared first, so this test cannot pass on stations a previous test
        // loaded.
        Fragment_RadioStations.latestlist.clear();
        host.launch();
        pickStation(1);

        assertTrue(playing("Silent Live"));
        assertEquals("Silent Live", text(R.id.StationName));
        assertEquals("http://www.radio-feed.example/telugufm/streams/live.m3u8", prefs().getString("NewStationURL", null));
        assertEquals(1, prefs().getInt("position", -1));
    }

    @Test
    public void previousFromTheFirstWrapsToTheLastAndNextFromTheLastToTheFirst() throws Exception {
        host.launch();
        assertTrue(playing("Tone FM"));
        assertEquals(3, Fragment_RadioStations.adapter.getItemCount());

        // Previous from index 0 wraps to index 2, the last of 3. Only the name and position are
        // checked, not playback.
        click(R.id.Buttonrewind);
        assertEquals("Gone FM", text(R.id.StationName));
        assertEquals("Gone FM", prefs().getString("NewStationName", null));
        assertEquals(2, prefs().getInt("position", -1));

        click(R.id.Buttonforward);
        assertTrue(playing("Tone FM"));
        assertEquals("Tone FM", text(R.id.StationName));
        assertEquals(0, prefs().getInt("position", -1));
    }
}
