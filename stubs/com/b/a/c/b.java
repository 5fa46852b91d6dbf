/*
 * Part of the expandable list stand-in (com.b.a): the holder of a group row. The adapter calls
 * y() when the group opens and z() when it shuts.
 */
package com.b.a.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b extends RecyclerView.ViewHolder {

    public b(View itemView) {
        super(itemView);
    }

    /** The group was opened. */
    public void y() {
    }

    /** The group was shut. */
    public void z() {
    }
}
