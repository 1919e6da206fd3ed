/*
 * Two callbacks: one receives a selected int position, one takes no arguments.
 */
package com.selmelio.Interfaces;

public interface clearControl {
    void selectCall(int pos);
    void onClearControl();
}
