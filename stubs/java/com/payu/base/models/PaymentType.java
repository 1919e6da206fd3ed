// Stand-in for PayU CheckoutPro (payment gateway SDK): payment modes that can be offered.
package com.payu.base.models;

public enum PaymentType {
    CARD, NB, UPI, UPI_INTENT, WALLET, EMI
}
