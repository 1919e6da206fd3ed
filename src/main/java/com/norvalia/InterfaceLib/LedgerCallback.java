/*
 * Callback that receives an ArrayList of LedgerGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerGeSe;

import java.util.ArrayList;

public interface LedgerCallback {
    void run(ArrayList<LedgerGeSe> result);
}
