/*
 * Describes a product: identifiers, name and batch text as strings, image and thumbnail lists, a
 * list of FormFieldResponseObject info entries, a video autoplay flag, and nested RatingData and
 * RecommendationData. Values pass through the accessors unchanged, and lists and nested objects
 * are shared by reference, not copied.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductResponseObject implements Serializable {
    private static final long serialVersionUID = -2543111531833773651L;

    /**
     * verified_on and verifiedOn are two distinct fields with separate accessors; setting one
     * leaves the other untouched, so after setVerified_on("x") alone, getVerifiedOn still returns
     * null.
     */
    private String product_uid, name, verified_on, verifiedOn, batch_string;
    private boolean is_video_autoplay;

    public String getBatch_string() {
        return batch_string;
    }

    private ArrayList<String> img, img_thumb;
    private ArrayList<FormFieldResponseObject> info;
    private RatingData ratings;
    private RecommendationData recommendations;

    public ArrayList<String> getImg() {
        return img;
    }

    public ArrayList<String> getImg_thumb() {
        return img_thumb;
    }

    public ArrayList<FormFieldResponseObject> getInfo() {
        return info;
    }

    /**
     * getIs_video_autoplay and isIs_video_autoplay both return this one field, so either name
     * gives the same value.
     */
    public boolean getIs_video_autoplay() {
        return is_video_autoplay;
    }

    public String getName() {
        return name;
    }

    public String getProduct_uid() {
        return product_uid;
    }

    /**
     * Null until setRatings is called, so callers must check it before reading averages or counts
     * from it.
     */
    public RatingData getRatings() {
        return ratings;
    }

    public RecommendationData getRecommendations() {
        return recommendations;
    }

    public String getVerifiedOn() {
        return verifiedOn;
    }

    public String getVerified_on() {
        return verified_on;
    }

    public boolean isIs_video_autoplay() {
        return is_video_autoplay;
    }

    public void setBatch_string(String batch_string) {
        this.batch_string = batch_string;
    }

    public void setImg(ArrayList<String> img) {
        this.img = img;
    }

    public void setImg_thumb(ArrayList<String> img_thumb) {
        this.img_thumb = img_thumb;
    }

    public void setInfo(ArrayList<FormFieldResponseObject> info) {
        this.info = info;
    }

    public void setIs_video_autoplay(boolean is_video_autoplay) {
        this.is_video_autoplay = is_video_autoplay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct_uid(String product_uid) {
        this.product_uid = product_uid;
    }

    public void setRatings(RatingData ratings) {
        this.ratings = ratings;
    }

    public void setRecommendations(RecommendationData recommendations) {
        this.recommendations = recommendations;
    }

    public void setVerifiedOn(String verifiedOn) {
        this.verifiedOn = verifiedOn;
    }

    public void setVerified_on(String verified_on) {
        this.verified_on = verified_on;
    }
}
