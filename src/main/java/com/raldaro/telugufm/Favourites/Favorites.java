/*
 * Plain holder for one favourite: the row id slno and the station's name, stream url and image,
 * all kept as strings and filled one setter at a time.
 */
package com.raldaro.telugufm.Favourites;

/**
 * One saved station, a row of PHONE_CONTACTS.
 */
public class Favorites {
    /**
     * Holds the table's integer key as text.
     */
    private String slno;
    private String name;
    private String url;
    private String image;

    public String getSlno() {
        return slno;
    }

    public void setSlno(String slno) {
        this.slno = slno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
