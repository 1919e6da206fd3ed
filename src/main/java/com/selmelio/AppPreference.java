package com.selmelio;

// Preference holder of the PayU top-up screen (PAUPGActivity keeps one; it reads nothing from it yet).
public class AppPreference {
}
