/*
 * Checks the favourites flow. The player's star adds the playing default station, Tone FM, once
 * and changes its icon, the grid shows it, and a second tap only reports that it is already saved.
 * A second test switches away, plays the favourite again from the grid, keeps it when a long press
 * is answered No and removes it when the answer is Yes.
 */
package com.raldaro.telugufm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldaro.telugufm.Favourites.SqlHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FavouritesTest extends AppTest {

    private GridView grid() {
        return (GridView) host.main().findViewById(R.id.lv_custom_list);
    }

    /**
     * Counts table rows through its own SqlHandler, so the check does not go through the grid.
     * Both the handler and the cursor are closed.
     */
    private int rows() {
        try (SqlHandler handler = new SqlHandler(host.app);
             Cursor cursor = handler.selectQuery("SELECT * FROM PHONE_CONTACTS")) {
            return cursor.getCount();
        }
    }

    @Test
    public void theStarAddsThePlayingStationOnce() throws Exception {
        host.launch();
        ImageButton star = (ImageButton) host.main().findViewById(R.id.ButtonFavorite);
        // Compares constant states, since each getDrawable call returns a new drawable object.
        assertEquals(ContextCompat.getDrawable(host.app, R.drawable.favorite).getConstantState(),
                star.getDrawable().getConstantState());

        click(R.id.ButtonFavorite);
        assertEquals(host.app.getString(R.string.add_favr), text(android.support.design.R.id.snackbar_text));
        assertEquals(ContextCompat.getDrawable(host.app, R.drawable.favorite2).getConstantState(),
                star.getDrawable().getConstantState());
        assertEquals(1, grid().getCount());
        // Gives the grid time to lay out its new cell before the cell is read.
        host.run(100);
        assertEquals("Tone FM", ((TextView) grid().getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        click(R.id.ButtonFavorite);
        host.run(1000);
        assertEquals(host.app.getString(R.string.already_favr), text(android.support.design.R.id.snackbar_text));
        assertEquals(1, rows());
    }

    @Test
    public void aTapPlaysAFavouriteAndALongPressWithYesRemovesIt() throws Exception {
        host.launch();
        assertTrue(playing("Tone FM"));
        click(R.id.ButtonFavorite);
        click(R.id.Buttonforward);
        assertTrue(playing("Silent Live"));

        // Cell 0 holds Tone FM, the only favourite. Hearing it play again shows that the tap
        // switched away from Silent Live.
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        assertTrue(playing("Tone FM"));
        assertEquals("Tone FM", text(R.id.StationName));

        longPressAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, grid().getCount());
        longPressAndAnswer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, grid().getCount());
        assertEquals(0, rows());
    }

    private void longPressAndAnswer(int button) throws InterruptedException {
        // Calls the listener directly, answers the dialog it opened, and then runs 100 ms so the
        // grid refreshes.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        host.run(100);
    }
}
