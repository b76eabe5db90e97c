package com.rallerel.news.model;

/**
 * One entry of the "more" menu: icon resource, title and description.
 */
public class MoreModel {
    /**
     * A resource id, not a URL. The fields are public and not final, so an entry can be changed
     * after it is created.
     */
    public int image;
    public String title;
    public String desc;

    public MoreModel(int image, String title, String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }
}
