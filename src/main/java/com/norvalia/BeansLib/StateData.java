/*
 * Holds one state's int id and name. The no-argument constructor leaves stateID at 0 and stateName
 * null, while the two-argument one sets both at once.
 */
package com.norvalia.BeansLib;

// One state (sqtable_StateInfo row).
public class StateData {
    private int stateID;
    private String stateName;

    public StateData() { }

    public StateData(int stateID, String stateName) {
        this.stateID = stateID;
        this.stateName = stateName;
    }

    public int getStateID() { return stateID; }
    public void setStateID(int value) { this.stateID = value; }
    public String getStateName() { return stateName; }
    public void setStateName(String value) { this.stateName = value; }
}
