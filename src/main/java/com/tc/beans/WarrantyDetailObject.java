/*
 * Holds one warranty's details as mutable fields: strings for ids, text, times and terms, an int
 * status and a list of FormFieldResponseObject entries. Accessors only read and overwrite fields.
 * Nothing here parses the time strings or checks that the start and expiry values agree.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class WarrantyDetailObject implements Serializable {

    /**
     * Must stay fixed for previously serialized instances to keep loading, since Java
     * serialization compares it on read.
     */
    private static final long serialVersionUID = -4991759528254158716L;
    private String created_on;

    /**
     * expiry_time and expiry_timestamp are separate strings, each set on its own, so nothing keeps
     * them consistent with each other; the same holds for start_time and start_timestamp.
     */
    private String expiry_time;

    private String expiry_timestamp;

    private String instructions;
    /**
     * A primitive int, so it reads 0 when never set rather than null, and callers cannot tell an
     * unset status from a real 0.
     */
    private int is_status;
    private String message_intro, remarks;
    private String start_time;
    private String start_timestamp;
    private String tnc;
    private String w_id;
    private String w_rid;
    /**
     * Serializing this object also serializes every list element, which succeeds only if
     * FormFieldResponseObject is Serializable; the field is null until set.
     */
    private ArrayList<FormFieldResponseObject> warranty_fields;
    private String warranty_timespan, warranty_title;

    public WarrantyDetailObject() {
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public String getExpiry_timestamp() {
        return expiry_timestamp;
    }

    public String getInstructions() {
        return instructions;
    }

    public int getIs_status() {
        return is_status;
    }

    public String getMessage_intro() {
        return message_intro;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getTnc() {
        return tnc;
    }

    public String getW_id() {
        return w_id;
    }

    public String getW_rid() {
        return w_rid;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public ArrayList<FormFieldResponseObject> getWarranty_fields() {
        return warranty_fields;
    }

    public String getWarranty_timespan() {
        return warranty_timespan;
    }

    public String getWarranty_title() {
        return warranty_title;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public void setExpiry_timestamp(String expiry_timestamp) {
        this.expiry_timestamp = expiry_timestamp;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setIs_status(int is_status) {
        this.is_status = is_status;
    }

    public void setMessage_intro(String message_intro) {
        this.message_intro = message_intro;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public void setW_id(String w_id) {
        this.w_id = w_id;
    }

    public void setW_rid(String w_rid) {
        this.w_rid = w_rid;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list also
     * change this object.
     */
    public void setWarranty_fields(ArrayList<FormFieldResponseObject> warranty_fields) {
        this.warranty_fields = warranty_fields;
    }

    public void setWarranty_timespan(String warranty_timespan) {
        this.warranty_timespan = warranty_timespan;
    }

    public void setWarranty_title(String warranty_title) {
        this.warranty_title = warranty_title;
    }
}
