/*
 * Category record shared by Room and Gson. The same fields map to table columns and, through
 * SerializedName, to the server's snake_case keys.
 */
package com.rallerel.news.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * News category; Room table Category and a server object.
 */
@Entity
public class Category implements Serializable {
    /**
     * The primary key is the server's id and is not generated by Room, so two categories with the
     * same id collide.
     */
    @PrimaryKey
    private int id;
    @SerializedName("ar_name")
    private String arName;
    @SerializedName("en_name")
    private String enName;
    private String image;
    @SerializedName("country_id")
    private int countryId;
    /**
     * Kept as the int flag it is read as; no conversion to boolean happens here.
     */
    @SerializedName("is_interest")
    private int isInterest;

    public int getId() {
        return id;
    }

    /**
     * Setters let Room fill the private fields when it reads rows.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getArName() {
        return arName;
    }

    public void setArName(String arName) {
        this.arName = arName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getIsInterest() {
        return isInterest;
    }

    public void setIsInterest(int isInterest) {
        this.isInterest = isInterest;
    }
}
