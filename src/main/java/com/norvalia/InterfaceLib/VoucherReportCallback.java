/*
 * Callback that receives an ArrayList of VoucherGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherGeSe;

import java.util.ArrayList;

public interface VoucherReportCallback {
    void run(ArrayList<VoucherGeSe> result);
}
