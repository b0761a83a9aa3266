/*
 * Stand-in for the card payment drop-in's nonce: the one-time reference to a card that the shop's
 * backend charges.
 */
package com.braintreepayments.api.models;

public class PaymentMethodNonce {

    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
