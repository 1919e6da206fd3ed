/*
 * Callback that receives an ArrayList of PatternGroupGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

public interface PGinterface {
    void run(ArrayList<PatternGroupGeSe> result);
}
