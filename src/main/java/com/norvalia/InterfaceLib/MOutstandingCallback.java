/*
 * Callback that receives an ArrayList of MOutstandingGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MOutstandingGeSe;

import java.util.ArrayList;

public interface MOutstandingCallback {
    void run(ArrayList<MOutstandingGeSe> result);
}
