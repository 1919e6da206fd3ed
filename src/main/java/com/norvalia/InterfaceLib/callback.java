/*
 * Callback that receives a single String result through its run method.
 */
package com.norvalia.InterfaceLib;

public interface callback {
    void run(String result);
}
