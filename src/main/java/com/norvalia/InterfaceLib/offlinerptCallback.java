/*
 * Callback that receives an ArrayList of OfflineReportGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfflineReportGeSe;

import java.util.ArrayList;

public interface offlinerptCallback {
    void run(ArrayList<OfflineReportGeSe> result);
}
