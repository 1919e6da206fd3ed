package com.selmelio.Beans;

// One row of the settings, profile and report menus: an icon and a label.
public class listview_data {
    private int photo;
    private String name;

    /**
     * Both values are kept as given; neither is checked here.
     */
    public listview_data(int photo, String name) {
        this.photo = photo;
        this.name = name;
    }

    public int getPhoto() { return photo; }
    public void setPhoto(int value) { this.photo = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
}
