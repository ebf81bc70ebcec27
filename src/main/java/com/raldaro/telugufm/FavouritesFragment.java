/*
 * Shows the saved favourite stations from the PHONE_CONTACTS table as a grid and lets the user
 * play or remove them. onCreateView creates the SqlHandler and calls showList, which reads every
 * row into contactList, binds a new adapter and attaches the tap and long-press handlers. A tap
 * saves the chosen station into the FMRADIO preferences, restarts MusicService and relaunches
 * MainActivity. A long press asks for confirmation, then deletes that row by slno and drops it
 * from the list. While the fragment is resumed it is registered on EventBus, so a Favorites_Bus
 * posted after a favourite is added reloads the grid.
 */
package com.raldaro.telugufm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raldaro.telugufm.Favourites.Favorites;
import com.raldaro.telugufm.Favourites.SqlHandler;
import com.raldaro.telugufm.Favourites.favoritesListAdapter;
import com.raldaro.telugufm.service.MusicService;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavouritesFragment extends Fragment {

    /**
     * Same preferences file that Fragment_Player reads the current station from, so the keys
     * written on tap must match the ones it reads.
     */
    public static final String MY_PREFS_NAME = "FMRADIO";
    GridView lvCustomList;
    SqlHandler sqlHandler;
    /**
     * The adapter is built over this same list, so removing an entry here and calling
     * notifyDataSetChanged updates the grid without another query.
     */
    public ArrayList<Favorites> contactList = new ArrayList<>();
    favoritesListAdapter favoritesListAdapter;

    public FavouritesFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.favourites_fragment, container, false);

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        mAdView.loadAd(adRequest);

        lvCustomList = (GridView) rootView.findViewById(R.id.lv_custom_list);

        // Must be created before showList runs, because showList queries through it straight away.
        sqlHandler = new SqlHandler(getActivity());
        showList();

        return rootView;
    }

    /**
     * Rebuilds everything on each call: it refills contactList, makes a new adapter and sets the
     * listeners again, replacing the old ones instead of adding to them.
     */
    private void showList() {
        Favorites favorites;

        // Clearing first means a reload shows each row once rather than appending a second copy.
        contactList.clear();
        Cursor cursor = sqlHandler.selectQuery("SELECT * FROM PHONE_CONTACTS ");
        // An empty table skips the loop, so contactList stays empty and the grid shows nothing.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {

                do {
                    favorites = new Favorites();
                    // Columns are found by name, so the column order in the table does not matter
                    // here.
                    favorites.setSlno(cursor.getString(cursor.getColumnIndex("slno")));
                    favorites.setName(cursor.getString(cursor.getColumnIndex("name")));
                    favorites.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    favorites.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    contactList.add(favorites);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        favoritesListAdapter = new favoritesListAdapter(getActivity(), contactList);
        lvCustomList.setAdapter(favoritesListAdapter);
        favoritesListAdapter.notifyDataSetChanged();

        lvCustomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes contactList directly; this matches the grid because the adapter
                // was built from this list in the same order.
                Favorites favorites = contactList.get(position);
                String NewStationName = favorites.getName();
                String NewStationURL = favorites.getUrl();
                String NewStationImage = favorites.getImage();

                // The service is stopped here and started again at the end of this handler, so it
                // restarts only after the new station has been written to the preferences.
                getActivity().stopService(new Intent(getActivity(), MusicService.class));

                SharedPreferences settings = getActivity().getSharedPreferences(
                        MY_PREFS_NAME, getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // These keys are the ones Fragment_Player reads in its onCreateView to show and
                // play the station.
                editor.putString("NewStationName", NewStationName);
                editor.putString("NewStationURL", NewStationURL);
                editor.putString("NewStationImage", NewStationImage);
                editor.putString("play", "buffer");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so MainActivity started next already sees the new values.
                editor.apply();

                Intent intentSplash = new Intent(getActivity(), MainActivity.class);
                startActivity(intentSplash);
                getActivity().overridePendingTransition(R.anim.down_in, R.anim.down_out);
                intentSplash.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Finishing the hosting activity leaves the newly started MainActivity in its
                // place.
                getActivity().finish();

                getActivity().startService(new Intent(getActivity(), MusicService.class));

            }
        });

        lvCustomList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, final int position, long id) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        getActivity());
                // The dialog title is taken from the name text inside the pressed row's view.
                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                String head = textView.getText().toString();

                alertDialogBuilder.setMessage("Remove from Favorites?")
                        .setTitle(head)
                        .setCancelable(true)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                // position is captured when the long press happens, so YES removes
                                // the item that was pressed even though the dialog stays open for
                                // a while.
                                Favorites contact = (Favorites) parent.getItemAtPosition(position);
                                String deleteQuery = "DELETE FROM PHONE_CONTACTS WHERE slno='" + contact.getSlno() + "' ";


                                // This removes the row from the table; the next two steps bring
                                // the on-screen list in line without a new query.
                                sqlHandler.executeQuery(deleteQuery);
                                //refresh the list
                                contactList.remove(contact);
                                favoritesListAdapter.notifyDataSetChanged();

                                dialog.cancel();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                // AlertDialog only has its buttons after show(), so they can be recoloured only
                // after that call.
                Button no = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                no.setTextColor(getResources().getColor(R.color.colorPrimary));
                Button yes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                yes.setTextColor(getResources().getColor(R.color.colorPrimary));

                // Returning true consumes the long press, so the tap handler does not also fire
                // and start playback.
                return true;
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, because registering the same
        // subscriber twice in EventBus throws; a Favorites_Bus posted while this fragment is
        // paused is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread because showList touches the grid and its adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteAdded(Favorites_Bus favorites_bus) {
        contactList.clear();
        showList();
        favoritesListAdapter.notifyDataSetChanged();
    }
}
