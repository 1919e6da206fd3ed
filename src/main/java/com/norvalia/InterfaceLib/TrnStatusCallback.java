/*
 * Callback that receives an ArrayList of TrnReportStatusGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

public interface TrnStatusCallback {
    void run(ArrayList<TrnReportStatusGeSe> result);
}
