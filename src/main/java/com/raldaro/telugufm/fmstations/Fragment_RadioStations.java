/*
 * Shows the feed's stations in a vertical RecyclerView. Each view creation makes a new
 * StationsAdapter, publishes it in the static adapter field and fetches the JSON array on an
 * OkHttp thread. The parsed stations replace the static latestlist on the main thread, and then
 * the adapter redraws. A tapped row stops MusicService, writes the station, its position and the
 * play state to FMRADIO, restarts MainActivity with a slide animation and starts the service
 * again.
 */
package com.raldaro.telugufm.fmstations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.telugufm.BuildConfig;
import com.raldaro.telugufm.Fragment_Player;
import com.raldaro.telugufm.MainActivity;
import com.raldaro.telugufm.R;
import com.raldaro.telugufm.Utils.RoundedImageView;
import com.raldaro.telugufm.service.MusicService;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Station list read from the feed under BuildConfig.API_URL. Tapping a station stores it in
 * FMRADIO with its position and restarts the player on it.
 */
public class Fragment_RadioStations extends Fragment {

    private static final String TAG = Fragment_RadioStations.class.getSimpleName();
    /**
     * The feed's stations in feed order; MusicService steps through them for previous and next.
     */
    public static ArrayList<FmRadio_Model> latestlist = new ArrayList<>();
    /**
     * Replaced by each onCreateView, so it refers to the adapter of the newest view.
     */
    public static StationsAdapter adapter;

    public Fragment_RadioStations() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radiostations, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new StationsAdapter();
        recyclerView.setAdapter(adapter);
        // The fetch runs on every view creation. Until it answers, the rows show whatever
        // latestlist already holds.
        loadStations();
        return rootView;
    }

    private void loadStations() {
        // The callbacks run on OkHttp's worker thread; this handler carries the list change over
        // to the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(BuildConfig.API_URL).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure, latestlist keeps its previous entries, which are empty on the first
                // load.
                Log.e(TAG, "Station list not loaded", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stations are gathered in a local list first, so a feed that fails halfway leaves
                // latestlist unchanged.
                final ArrayList<FmRadio_Model> stations = new ArrayList<>();
                try {
                    // The body must be a JSON array of objects with string fields name, url and
                    // image, kept in feed order.
                    JSONArray feed = new JSONArray(response.body().string());
                    for (int i = 0; i < feed.length(); i++) {
                        JSONObject station = feed.getJSONObject(i);
                        stations.add(new FmRadio_Model(station.getString("name"),
                                station.getString("url"), station.getString("image")));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Station list not readable", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling happen in one main-thread task, the thread on
                        // which the adapter reads the list, so it never sees a half-filled list.
                        latestlist.clear();
                        latestlist.addAll(stations);
                        // This is the static adapter, which by now may belong to a newer view than
                        // the one that started the fetch.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.station_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // position indexes latestlist directly, so the list may change only together with
            // notifyDataSetChanged.
            FmRadio_Model station = latestlist.get(position);
            holder.name.setText(station.getName());
            Picasso.with(getActivity()).load(station.getImage()).transform(new RoundedImageView())
                    .into(holder.image);
            // The listener is replaced on every bind. On a click it reads the holder's current
            // position, because the bound position may be stale by then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or the data changed before the
                    // next layout, so the click is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FmRadio_Model station = latestlist.get(position);

                    // Switches station as FavouritesFragment does: stop the service, store the
                    // station, restart MainActivity so the player shows it, start the service.
                    getActivity().stopService(new Intent(getActivity(), MusicService.class));
                    // The stored position is the station's index in latestlist, which is the feed
                    // order.
                    getActivity().getSharedPreferences(Fragment_Player.MY_PREFS_NAME, Context.MODE_PRIVATE).edit()
                            .putString("NewStationName", station.getName())
                            .putString("NewStationURL", station.getUrl())
                            .putString("NewStationImage", station.getImage())
                            .putString("play", "buffer")
                            .putInt("position", position)
                            .apply();
                    // The new MainActivity finds NewStationURL set, so it builds its tabs at once
                    // without fetching the default station.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().overridePendingTransition(R.anim.down_in, R.anim.down_out);
                    // finish only schedules the activity's end, so getActivity still returns it
                    // for the startService call that follows.
                    getActivity().finish();
                    getActivity().startService(new Intent(getActivity(), MusicService.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return latestlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final ImageView image;

            ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.station_name);
                image = (ImageView) itemView.findViewById(R.id.station_image);
            }
        }
    }
}
