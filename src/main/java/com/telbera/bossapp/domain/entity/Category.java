/*
 * Holds a goods category's gid, code and name plus a selected flag, starting at 0, empty strings
 * and false. Nothing here clears the flag on other categories, so keeping only one selected falls
 * to the caller.
 */
package com.telbera.bossapp.domain.entity;

/**
 * A goods category; selected marks the top category chosen in the category browser.
 */
public class Category {
    private int gid = 0;
    private String code = "";
    private String name = "";
    private boolean selected = false;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
