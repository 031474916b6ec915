/*
 * Stand-in for com.fanwe.library.adapter.http.model.SDResponse (outside code no registry serves):
 * the raw answer handed to the app's request callbacks. Written from its callers.
 */
package com.fanwe.library.adapter.http.model;

/**
 * One server answer: the text the server sent.
 */
public class SDResponse {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
