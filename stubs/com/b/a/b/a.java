/*
 * Stand-in for the expandable RecyclerView library (com.b.a), which this build does not ship:
 * a group of the expandable list, with its title and its child items.
 */
package com.b.a.b;

import java.util.List;

public class a {
    private final String title;
    private final List items;

    public a(String title, List items) {
        this.title = title;
        this.items = items;
    }

    /** The group's title. */
    public String a() {
        return title;
    }

    /** The group's child items. */
    public List b() {
        return items;
    }
}
