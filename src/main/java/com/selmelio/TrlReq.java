/*
 * Callback for an item click carrying a serviceId and an editTextFirst string.
 */
package com.selmelio;

public interface TrlReq {
void onItemClick(String serviceId, String editTextFirst);
}
