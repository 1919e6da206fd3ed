/*
 * Callback that receives an ArrayList of String results through its run method.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface ListCallback {
    void run(ArrayList<String> result);
}
