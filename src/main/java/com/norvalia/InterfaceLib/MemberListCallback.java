/*
 * Callback that receives an ArrayList of MemebrListGeSe results through its run method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemebrListGeSe;

import java.util.ArrayList;

public interface MemberListCallback {
    void run(ArrayList<MemebrListGeSe> result);
}
