/*
 * Record of one picture: an image address, a target url, a type code and two ids. Id, img, url and
 * type have setters, so an item can be built or changed in code. link_id and store_id have only
 * getters and stay 0 unless filled.
 */
package com.dorrorel.dinner.model;

/** One carousel picture; type 0 web page, 1 restaurant, 2 food, -1 picture only. */
public class AdvItem {
    private int id;
    private String img;
    private String url;
    private int type;
    private int link_id;
    private int store_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLink_id() {
        return link_id;
    }

    public int getStore_id() {
        return store_id;
    }
}
