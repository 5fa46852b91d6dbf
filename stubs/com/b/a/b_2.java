/*
 * Part of the expandable list stand-in (com.b.a): a RecyclerView adapter over groups with child
 * lists. Each group is one row, followed by its children while it is open; a tap on a group row
 * opens or shuts it.
 */
package com.b.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class b_2 extends RecyclerView.Adapter {
    private static final int GROUP = 2;
    private static final int CHILD = 1;

    private final List groups;
    private final List<Boolean> open = new ArrayList<>();

    public b_2(List groups) {
        this.groups = groups;
    }

    public abstract com.b.a.c.b c(ViewGroup parent, int viewType);

    public abstract com.b.a.c.a d(ViewGroup parent, int viewType);

    public abstract void a(com.b.a.c.b holder, int flatPosition, com.b.a.b.a group);

    public abstract void a(com.b.a.c.a holder, int flatPosition, com.b.a.b.a group, int childIndex);

    /** The groups. */
    public List d() {
        return groups;
    }

    /** Whether the group at this index is open. */
    public boolean h(int group) {
        return group < open.size() && open.get(group);
    }

    /** Opens or shuts the group at this index. */
    public void g(int group) {
        while (open.size() <= group) {
            open.add(false);
        }
        open.set(group, !open.get(group));
        notifyDataSetChanged();
    }

    private com.b.a.b.a group(int index) {
        return (com.b.a.b.a) groups.get(index);
    }

    /** {group index, child index or -1} of a row. */
    private int[] locate(int position) {
        int row = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (row == position) {
                return new int[]{g, -1};
            }
            row++;
            int children = h(g) ? group(g).b().size() : 0;
            if (position < row + children) {
                return new int[]{g, position - row};
            }
            row += children;
        }
        throw new IndexOutOfBoundsException("No row " + position);
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int g = 0; g < groups.size(); g++) {
            if (h(g)) {
                count += group(g).b().size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == GROUP ? c(parent, viewType) : d(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int[] place = locate(position);
        if (place[1] >= 0) {
            a((com.b.a.c.a) holder, position, group(place[0]), place[1]);
            return;
        }
        final com.b.a.c.b groupHolder = (com.b.a.c.b) holder;
        a(groupHolder, position, group(place[0]));
        groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g(place[0]);
                if (h(place[0])) {
                    groupHolder.y();
                } else {
                    groupHolder.z();
                }
            }
        });
    }
}
