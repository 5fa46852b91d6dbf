/*
 * Part of the expandable list stand-in (com.b.a): the holder of a child row.
 */
package com.b.a.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class a extends RecyclerView.ViewHolder {

    public a(View itemView) {
        super(itemView);
    }
}
