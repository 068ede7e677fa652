package com.garnoro.gps.radar.inapp;

/**
 * The outcome of a billing call: the response code of Play billing (0 is success) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
