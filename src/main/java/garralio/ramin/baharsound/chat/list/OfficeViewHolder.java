/*
 * Holds a group row's name and arrow. bindGroup shows the group's a() value.
 */
package garralio.ramin.baharsound.chat.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import garralio.ramin.baharsound.R;

public class OfficeViewHolder extends com.b.a.c.b {

    TextView nameView;
    ImageView arrowView;

    public OfficeViewHolder(View view) {
        super(view);

        nameView = (TextView) view.findViewById(R.id.textViewOfficeName);
        arrowView = (ImageView) view.findViewById(R.id.imageViewExpandableArrow);
    }

    public void bindGroup(com.b.a.b.a officeList) {
        nameView.setText(officeList.a());
    }

    @Override
    public void y() {
        // y() animates the arrow to -90 degrees and z() animates it back to 0, each starting from
        // its current rotation.
        arrowView.animate().rotation(-90.0f);
    }

    @Override
    public void z() {
        arrowView.animate().rotation(0.0f);
    }
}
