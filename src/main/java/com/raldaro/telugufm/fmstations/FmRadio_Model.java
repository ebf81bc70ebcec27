/*
 * Immutable value for one feed entry: the station's name, its stream url and the image address
 * that Picasso loads, all set once in the constructor.
 */
package com.raldaro.telugufm.fmstations;

/**
 * One station of the feed.
 */
public class FmRadio_Model {
    private final String name;
    private final String url;
    private final String image;

    public FmRadio_Model(String name, String url, String image) {
        this.name = name;
        this.url = url;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
