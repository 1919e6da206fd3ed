/*
 * Callback that receives an ArrayList of TRLDefaultGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TRLDefaultGeSe;

import java.util.ArrayList;

public interface trlCallback {
    void run(ArrayList<TRLDefaultGeSe> result);
}
