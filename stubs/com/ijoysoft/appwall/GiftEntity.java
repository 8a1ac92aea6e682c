/*
 * Immutable holder for one gift's fields, read back through its getters; in this stub both image
 * URLs are always null.
 */
package com.ijoysoft.appwall;

/**
 * Stand-in for the maker's gift (promoted app) entry. The stand-in gift list is empty, and it
 * serves no images.
 */
public class GiftEntity {
    private final String key;
    private final String name;
    private final String packageName;
    private final String title;
    private final String subtitle;
    private final String description;
    private final boolean installed;

    public GiftEntity(String key, String name, String packageName, String title, String subtitle,
                      String description, boolean installed) {
        this.key = key;
        this.name = name;
        this.packageName = packageName;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.installed = installed;
    }

    public String k() {
        return key;
    }

    public String n() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public boolean isInstalled() {
        return installed;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }
}
