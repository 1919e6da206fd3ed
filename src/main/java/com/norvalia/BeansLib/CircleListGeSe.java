/*
 * Pairs a numeric circle id with its display name; only the name can be read back.
 */
package com.norvalia.BeansLib;

// One telecom circle.
public class CircleListGeSe {
    private int circleId;
    private String circleName;

    public void setCircleId(int value) { this.circleId = value; }
    public String getCircleName() { return circleName; }
    public void setCircleName(String value) { this.circleName = value; }
}
