// Stand-in for PayU CheckoutPro (payment gateway SDK): checkout look and payment-mode order.
package com.payu.checkoutpro.models;

import com.payu.base.models.OrderDetails;
import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

/**
 * Setters only store values; nothing here reads them, unlike the SDK's checkout.
 */
public class PayUCheckoutProConfig {

    private ArrayList<PaymentMode> paymentModesOrder = new ArrayList<>();
    private String merchantName;
    private int merchantLogo;
    private ArrayList<OrderDetails> cartDetails = new ArrayList<>();

    public void setPaymentModesOrder(ArrayList<PaymentMode> paymentModesOrder) {
        this.paymentModesOrder = paymentModesOrder;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantLogo(int merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public void setCartDetails(ArrayList<OrderDetails> cartDetails) {
        this.cartDetails = cartDetails;
    }
}
