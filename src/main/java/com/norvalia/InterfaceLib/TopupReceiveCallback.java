/*
 * Callback that receives an ArrayList of TopupReceiveListGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupReceiveListGeSe;

import java.util.ArrayList;

public interface TopupReceiveCallback {
    void run(ArrayList<TopupReceiveListGeSe> result);
}
