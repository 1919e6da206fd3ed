/*
 * Interface with one no-argument method, called when the edit dialog finishes.
 */
package com.norvalia.InterfaceLib;

public interface DialogClickListener {
    void onFinishEditDialog();
}
