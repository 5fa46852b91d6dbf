/*
 * Holds a group row's name and arrow. bindGroup shows the group's title.
 */
package garralio.ramin.baharsound.chat.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import garralio.ramin.baharsound.R;

public class OfficeViewHolder extends GroupViewHolder {

    TextView nameView;
    ImageView arrowView;

    public OfficeViewHolder(View view) {
        super(view);

        nameView = (TextView) view.findViewById(R.id.textViewOfficeName);
        arrowView = (ImageView) view.findViewById(R.id.imageViewExpandableArrow);
    }

    public void bindGroup(ExpandableGroup officeList) {
        nameView.setText(officeList.getTitle());
    }

    @Override
    public void expand() {
        // expand() animates the arrow to -90 degrees and collapse() animates it back to 0, each
        // starting from its current rotation.
        arrowView.animate().rotation(-90.0f);
    }

    @Override
    public void collapse() {
        arrowView.animate().rotation(0.0f);
    }
}
