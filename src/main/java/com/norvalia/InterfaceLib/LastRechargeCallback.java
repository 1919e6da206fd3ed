/*
 * Callback that receives an ArrayList of LastRechargeGeSe results through run.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LastRechargeGeSe;

import java.util.ArrayList;

public interface LastRechargeCallback {
    void run(ArrayList<LastRechargeGeSe> result);
}
