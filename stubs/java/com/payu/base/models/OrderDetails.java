// Stand-in for PayU CheckoutPro (payment gateway SDK): one line of the cart shown in the checkout (key, value).
package com.payu.base.models;

public class OrderDetails {

    private final String key;
    private final String value;

    public OrderDetails(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
