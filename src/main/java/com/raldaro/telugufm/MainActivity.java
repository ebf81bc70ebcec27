/*
 * Starts the app by one of two paths. When FMRADIO already holds a station URL, it builds the tabs
 * at once. Otherwise it fetches one station object from BuildConfig.DEFAULT_API on an OkHttp
 * thread, stores its name, url and image, and only then builds the tabs on the main thread. If the
 * fetch or the parse fails, the tabs stay hidden and the message view shows feed_error. Each
 * instance publishes itself in fa and listens on EventBus for Exit_Bus from onCreate until
 * onDestroy.
 */
package com.raldaro.telugufm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.raldaro.telugufm.fmstations.Fragment_RadioStations;
import com.raldaro.telugufm.service.Exit_Bus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Launcher. On the first start it stores the feed's default station in FMRADIO, then shows the
 * player, the station list and the favourites as tabs.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The running instance; Fragment_Player finishes it when the sleep timer ends.
     */
    public static Activity fa;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every new instance replaces fa here, so it names the newest MainActivity.
        fa = this;
        message = (TextView) findViewById(R.id.message);
        // The matching unregister is in onDestroy, so a destroyed instance no longer receives
        // Exit_Bus.
        EventBus.getDefault().register(this);

        // MusicService and Fragment_Player read the station from these prefs, so one must be
        // stored before the player is shown.
        if (getSharedPreferences(Fragment_Player.MY_PREFS_NAME, MODE_PRIVATE)
                .getString("NewStationURL", null) != null) {
            showScreens();
        } else {
            loadDefaultStation();
        }
    }

    private void loadDefaultStation() {
        Request request = new Request.Builder().url(BuildConfig.DEFAULT_API).build();
        // enqueue runs both callbacks on OkHttp's worker thread, so views are touched only through
        // runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Default station not loaded", e);
                showFeedError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body must be one JSON object with string fields name, url and image. A
                    // missing field throws JSONException before apply, so nothing is stored.
                    JSONObject station = new JSONObject(response.body().string());
                    SharedPreferences.Editor editor =
                            getSharedPreferences(Fragment_Player.MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("NewStationName", station.getString("name"));
                    editor.putString("NewStationURL", station.getString("url"));
                    editor.putString("NewStationImage", station.getString("image"));
                    // apply writes to disk later but updates the in-memory prefs at once, so the
                    // player built next reads the new station.
                    editor.apply();
                } catch (JSONException e) {
                    Log.e(TAG, "Default station not readable", e);
                    showFeedError();
                    // The tabs stay hidden. The next start tries the fetch again, because
                    // NewStationURL is still unset.
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showScreens();
                    }
                });
            }
        });
    }

    private void showFeedError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                message.setText(R.string.feed_error);
            }
        });
    }

    private void showScreens() {
        // The fetch can answer after the activity has begun finishing, for example after Exit_Bus;
        // in that case no screens are built.
        if (isFinishing()) {
            return;
        }
        message.setVisibility(View.GONE);
        // The fragments are made once per call and handed out by index: 0 is the player, 1 the
        // station list and 2 the favourites, in the same order as titles.
        final Fragment[] screens = {new Fragment_Player(), new Fragment_RadioStations(),
                new FavouritesFragment()};
        final int[] titles = {R.string.tab_player, R.string.tab_stations, R.string.tab_favourites};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Keeps all three screens alive, so the station list is loaded for previous and next
        // and the favourites grid hears Favorites_Bus.
        pager.setOffscreenPageLimit(screens.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return screens[position];
            }

            @Override
            public int getCount() {
                return screens.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setVisibility(View.VISIBLE);
        // setupWithViewPager makes one tab per page and takes its label from getPageTitle.
        tabs.setupWithViewPager(pager);
    }

    /**
     * HelperActivity posts Exit_Bus after the notification's close button has stopped the
     * service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExit(Exit_Bus event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
