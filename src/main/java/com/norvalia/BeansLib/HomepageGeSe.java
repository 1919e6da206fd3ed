/*
 * Pairs a tile's label with an int drawable resource id; drawableId stays 0, which Android treats
 * as no resource, until it is set.
 */
package com.norvalia.BeansLib;

// One home-screen icon tile.
public class HomepageGeSe {
    private String name;
    private int drawableId;

    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public int getDrawableId() { return drawableId; }
    public void setDrawableId(int value) { this.drawableId = value; }
}
