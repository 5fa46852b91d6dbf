/*
 * Adapts groups for an expandable list built on b_2. Each group becomes an OfficeViewHolder row
 * titled with its a() value. Each child becomes a TeacherViewHolder row filled from a
 * ParcelableUser. The c, d and two a overrides only cast and forward to the named create and bind
 * methods. A ChatOpenListener set through setChatOpenListener is handed to each child row as it
 * binds, so a tapped row can report its user's username.
 */
package garralio.ramin.baharsound.chat.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.b_2;

import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.model.ParcelableUser;

public class ExpandableOfficeAdapter extends b_2 {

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
    public com.b.a.c.b c(ViewGroup pg, int vt) {

        return createOfficeHolder(pg, vt);
    }

    @Override
    public com.b.a.c.a d(ViewGroup pg, int vt) {
        return createTeacherHolder(pg, vt);
    }

    @Override
    public void a(com.b.a.c.b truck, int pt,
                  com.b.a.b.a trainer) {
        // This cast assumes c() created every group holder; any other holder type here throws
        // ClassCastException.
        bindOffice((OfficeViewHolder) truck, pt, trainer);
    }

    @Override
    public void a(com.b.a.c.a gym, int pt, com.b.a.b.a trainer, int it) {
        // This cast likewise assumes d() created the child holder.
        bindTeacher((TeacherViewHolder) gym, pt, trainer, it);
    }

    public OfficeViewHolder createOfficeHolder(ViewGroup pg, int vt) {
        View row = inflater.inflate(R.layout.item_offices, pg, false);
        OfficeViewHolder holder = new OfficeViewHolder(row);
        holder.nameView.setTypeface(typeface);
        return holder;
    }

    public void bindOffice(OfficeViewHolder tavh, int pt,
                           com.b.a.b.a ol) {
        tavh.bindGroup(ol);
    }

    public TeacherViewHolder createTeacherHolder(ViewGroup pg, int vt) {
        View row = inflater.inflate(R.layout.item_teachers, pg, false);
        TeacherViewHolder holder = new TeacherViewHolder(row);
        holder.nameView.setTypeface(typeface);
        holder.descView.setTypeface(typeface);
        return holder;
    }

    public void bindTeacher(TeacherViewHolder tavh, int gt,
                            com.b.a.b.a ParentOL, int ct) {
        // ct must be a valid index into ParentOL.b(), and every element there must be a
        // ParcelableUser, or the cast throws.
        ParcelableUser user = (ParcelableUser) ParentOL.b().get(ct);
        // When the listener is null, setListener is skipped, so a recycled holder keeps whatever
        // listener it had before.
        if (chatOpenListener != null) {
            tavh.setListener(chatOpenListener);
        }
        // setNameText and setDescText ignore null, so a recycled row keeps the previous user's
        // text when the new user's name or description is null.
        tavh.setNameText(user.getName());
        tavh.setOnline(user.isChecked());
        tavh.setDescText(user.getAvatarUrl());
        // The username becomes the id that the row passes to openChat.
        tavh.setId(user.getName());
    }

    public void setChatOpenListener(ChatOpenListener chatOpenListener) {
        // Only rows bound after this call receive the new listener; rows already bound keep their
        // old one until they are rebound.
        this.chatOpenListener = chatOpenListener;
    }

}
