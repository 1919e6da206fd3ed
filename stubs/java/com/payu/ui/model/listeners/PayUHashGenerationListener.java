// Stand-in for PayU CheckoutPro (payment gateway SDK): receives a hash the app generated.
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> map);
}
