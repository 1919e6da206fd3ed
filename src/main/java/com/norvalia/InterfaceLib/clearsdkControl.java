/*
 * Two no-argument methods, aepsClearControl and adharClearControl, for implementers to handle.
 */
package com.norvalia.InterfaceLib;

public interface clearsdkControl {
    void aepsClearControl();

    void adharClearControl();
}
