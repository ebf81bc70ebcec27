/*
 * Adapts a list of Favorites to grid cells. Each cell is inflated from favourites_item or reused,
 * and shows the favourite's name and its image, which Picasso loads and crops to a circle.
 */
package com.raldaro.telugufm.Favourites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.telugufm.R;
import com.raldaro.telugufm.Utils.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Cells of the favourites grid: the station image and its name.
 */
public class favoritesListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is stored as given, not copied, so after the owner changes it the owner must call
     * notifyDataSetChanged.
     */
    private final ArrayList<Favorites> favorites;

    public favoritesListAdapter(Context context, ArrayList<Favorites> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Favorites getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell still shows the previous favourite's text and image until both are set
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.favourites_item, parent, false);
        }
        Favorites favorite = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(favorite.getName());
        Picasso.with(context).load(favorite.getImage()).transform(new RoundedImageView())
                .into((ImageView) convertView.findViewById(R.id.iv_image));
        return convertView;
    }
}
