/*
 * Wraps a reply as a status, a status code, a message and a raw Gson JsonElement body, whose shape
 * this class leaves open for callers to interpret.
 */
package com.tc.beans;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class StandardResponse implements Serializable {

    private static final long serialVersionUID = 6620408925864105071L;
    public JsonElement body;
    /**
     * Public like the other fields, so code can bypass the accessors; the status_message getter
     * and setter read and write this field.
     */
    public String message;
    public String status;
    public String status_code;

    public StandardResponse() {
    }

    public JsonElement getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_code() {
        return status_code;
    }

    public String getStatus_message() {
        return message;
    }

    public void setBody(JsonElement body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public void setStatus_message(String status_message) {
        this.message = status_message;
    }
}
