/*
 * One class holds three id-and-name pairs, for a pattern, a group and a scheme. Nothing forces all
 * three pairs to be filled, and any pair left unset stays null, so a reader must use the pair that
 * was actually set on that instance.
 */
package com.norvalia.BeansLib;

// One discount pattern, member group or membership scheme (id and name).
public class PatternGroupGeSe {
    /**
     * Each id is kept as a string, not a number, so a comparison between two ids is a text
     * comparison.
     */
    private String patternId;
    private String patternName;
    private String groupId;
    private String groupName;
    private String schemeId;
    private String schemeName;

    public String getPatternId() { return patternId; }
    public void setPatternId(String value) { this.patternId = value; }
    public String getPatternName() { return patternName; }
    public void setPatternName(String value) { this.patternName = value; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String value) { this.groupId = value; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String value) { this.groupName = value; }
    public String getSchemeId() { return schemeId; }
    public void setSchemeId(String value) { this.schemeId = value; }
    public String getSchemeName() { return schemeName; }
    public void setSchemeName(String value) { this.schemeName = value; }
}
