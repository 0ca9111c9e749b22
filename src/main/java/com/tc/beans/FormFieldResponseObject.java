package com.tc.beans;

import java.io.Serializable;

/**
 * One titled field: a product info row, a promotional item or a warranty field. type tells how
 * value is shown (string, date, link, image, video, doc, phone, email).
 */
public class FormFieldResponseObject implements Serializable {

    private static final long serialVersionUID = 3318270421195633405L;

    private String id, type_id, title, type, value;
    /**
     * show_item puts the field in the product's info table, show_on_strip in the short product
     * strip.
     */
    private boolean show_item, show_on_strip;

    public String getId() {
        return id;
    }

    public String getType_id() {
        return type_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isShowItem() {
        return show_item;
    }

    public boolean isShowOnStrip() {
        return show_on_strip;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
