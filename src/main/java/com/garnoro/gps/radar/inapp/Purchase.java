package com.garnoro.gps.radar.inapp;

/**
 * A verified purchase: the purchase data as Play billing sent it, and its signature.
 */
public class Purchase {

    public final String purchaseData;
    public final String signature;

    public Purchase(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }
}
