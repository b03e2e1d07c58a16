/*
 * Holds two strings with getters only; nothing in this class sets them, so a plain instance
 * returns null for both.
 */
package com.myapp.mehandi_design_offline.custom;

/**
 * One entry under "user" in the Realtime Database: a version and whether it is active ("yes").
 */
public class User {

    private String version, active;

    public String getVersion() {
        return version;
    }

    public String getActive() {
        return active;
    }
}
