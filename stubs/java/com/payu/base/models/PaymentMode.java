// Stand-in for PayU CheckoutPro (payment gateway SDK): one payment mode of the checkout list.
package com.payu.base.models;

public class PaymentMode {

    private final PaymentType type;

    public PaymentMode(PaymentType type) {
        this.type = type;
    }
}
