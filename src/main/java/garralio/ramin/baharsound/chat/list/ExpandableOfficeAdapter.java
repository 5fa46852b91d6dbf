/*
 * Adapts groups for an expandable list built on ExpandableRecyclerViewAdapter. Each group becomes
 * an OfficeViewHolder row showing its title. Each child becomes a TeacherViewHolder row filled from
 * a ParcelableUser. The create and bind overrides only cast and forward to the named create and bind
 * methods. A ChatOpenListener set through setChatOpenListener is handed to each child row as it
 * binds, so a tapped row can report its user's username.
 */
package garralio.ramin.baharsound.chat.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.model.ParcelableUser;

public class ExpandableOfficeAdapter extends ExpandableRecyclerViewAdapter {

    private LayoutInflater inflater;
    private Typeface typeface;
    private ChatOpenListener chatOpenListener;

    public ExpandableOfficeAdapter(List childList, Context context) {
        super(childList);
        this.inflater = LayoutInflater.from(context);
        // The typeface is loaded once from the homa.ttf asset and reused for every row this
        // adapter creates.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "homa.ttf");
    }


    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

        return createOfficeHolder(parent, viewType);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createTeacherHolder(parent, viewType);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition,
                  ExpandableGroup group) {
        // This cast assumes onCreateGroupViewHolder created every group holder; any other holder
        // type here throws ClassCastException.
        bindOffice((OfficeViewHolder) holder, flatPosition, group);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition,
                  ExpandableGroup group, int childIndex) {
        // This cast likewise assumes onCreateChildViewHolder created the child holder.
        bindTeacher((TeacherViewHolder) holder, flatPosition, group, childIndex);
    }

    public OfficeViewHolder createOfficeHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.item_offices, parent, false);
        OfficeViewHolder holder = new OfficeViewHolder(row);
        holder.nameView.setTypeface(typeface);
        return holder;
    }

    public void bindOffice(OfficeViewHolder holder, int flatPosition,
                           ExpandableGroup group) {
        holder.bindGroup(group);
    }

    public TeacherViewHolder createTeacherHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.item_teachers, parent, false);
        TeacherViewHolder holder = new TeacherViewHolder(row);
        holder.nameView.setTypeface(typeface);
        holder.descView.setTypeface(typeface);
        return holder;
    }

    public void bindTeacher(TeacherViewHolder holder, int flatPosition,
                            ExpandableGroup group, int childIndex) {
        // childIndex must be a valid index into group.getItems(), and every element there must be
        // a ParcelableUser, or the cast throws.
        ParcelableUser user = (ParcelableUser) group.getItems().get(childIndex);
        // When the listener is null, setListener is skipped, so a recycled holder keeps whatever
        // listener it had before.
        if (chatOpenListener != null) {
            holder.setListener(chatOpenListener);
        }
        // setNameText and setDescText ignore null, so a recycled row keeps the previous user's
        // text when the new user's name or description is null.
        holder.setNameText(user.getName());
        holder.setOnline(user.isChecked());
        holder.setDescText(user.getTopic());
        // The username becomes the id that the row passes to openChat.
        holder.setId(user.getName());
    }

    public void setChatOpenListener(ChatOpenListener chatOpenListener) {
        // Only rows bound after this call receive the new listener; rows already bound keep their
        // old one until they are rebound.
        this.chatOpenListener = chatOpenListener;
    }

}
