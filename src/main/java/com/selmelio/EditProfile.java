package com.selmelio;

/**
 * Profile editing, opened from the drawer header (backpage "Homepage").
 */
public class EditProfile extends PlainScreen {
    public EditProfile() {
        // The title string and "home" are all this screen adds to PlainScreen.
        super(R.string.scr_editprofile, "home");
    }
}
