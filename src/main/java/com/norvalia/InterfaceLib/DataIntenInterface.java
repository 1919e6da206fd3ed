/*
 * Interface with one no-argument, no-result method for implementers to handle.
 */
package com.norvalia.InterfaceLib;

public interface DataIntenInterface {
    void dataintentClearControl();
}
