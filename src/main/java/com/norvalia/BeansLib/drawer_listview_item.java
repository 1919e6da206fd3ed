/*
 * Pairs a drawer entry's title with an int icon resource id; the icon stays 0, the empty resource
 * id, until it is set.
 */
package com.norvalia.BeansLib;

// One navigation drawer entry.
public class drawer_listview_item {
    private String drawerMenuTitle;
    private int drawerMenuIcon;

    public String getDrawerMenuTitle() { return drawerMenuTitle; }
    public void setDrawerMenuTitle(String value) { this.drawerMenuTitle = value; }
    public int getDrawerMenuIcon() { return drawerMenuIcon; }
    public void setDrawerMenuIcon(int value) { this.drawerMenuIcon = value; }
}
