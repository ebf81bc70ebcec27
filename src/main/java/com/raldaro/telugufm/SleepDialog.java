/*
 * Shows the sleep choices as a radio group with the saved choice already checked, and on a new
 * choice stores it, notifies the player and closes.
 */
package com.raldaro.telugufm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * Sleep timer choices: Off, 15 min, 30 min, 45 min, 1 h and 2 h. The choice is stored in
 * MY_SHARED_PREF as the index that Fragment_Player maps (0, 2, 4, 6, 8 or 10), then
 * SLEEP_TIME_CHANGED tells the player to restart or clear its countdown.
 */
public class SleepDialog extends DialogFragment {

    /**
     * Key of the doubled choice index. When nothing is stored yet, the value is 0, which is Off.
     */
    final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";

    public SleepDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RadioGroup choices = (RadioGroup) inflater.inflate(R.layout.dialog_sleep, container, false);
        getDialog().setTitle("Sleep timer");
        int index = getActivity().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
                .getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
        // Halving maps the stored index back to a child: 4 gives child 2, the 30 min choice. The
        // radio buttons must therefore be the group's only children, ordered Off to 2 h.
        choices.check(choices.getChildAt(index / 2).getId());

        // The listener is attached after the initial check, so restoring the saved choice neither
        // stores it again nor broadcasts.
        choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored index steps by two for each choice.
                int index = 2 * group.indexOfChild(group.findViewById(checkedId));
                getActivity().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit()
                        .putInt(KEY_SAVED_RADIO_BUTTON_INDEX, index)
                        .apply();
                // The broadcast is sent after apply, whose in-memory update is immediate, so the
                // receiver reads the new index.
                getActivity().sendBroadcast(new Intent(Fragment_Player.SLEEP_TIME_CHANGED));
                dismiss();
            }
        });
        return choices;
    }
}
