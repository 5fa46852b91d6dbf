/*
 * Shows one child row with a name, a description and an online or offline icon. When its ripple
 * completes, it calls the ChatOpenListener with the id stored by setId. The adapter supplies both
 * the id and the listener during binding.
 */
package garralio.ramin.baharsound.chat.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import garralio.ramin.baharsound.R;

public class TeacherViewHolder extends ChildViewHolder implements RippleView.OnRippleCompleteListener {
    TextView nameView;
    TextView descView;
    private ImageView onlineIcon;
    private RippleView ripple;
    private String id;
    private ChatOpenListener listener;

    public TeacherViewHolder(View view) {
        super(view);
        onlineIcon = (ImageView) view.findViewById(R.id.imageViewOnlie);
        nameView = (TextView) view.findViewById(R.id.textViewTeacherName);
        descView = (TextView) view.findViewById(R.id.textViewTeacherDesc);
        ripple = (RippleView) view.findViewById(R.id.rippleViewTeachers);
        ripple.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView v) {
        // With no listener the tap is ignored. If a listener is set before setId is called,
        // openChat receives null.
        if (listener != null) {
            listener.openChat(id);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListener(ChatOpenListener listener) {
        this.listener = listener;
    }

    public void setNameText(String name) {
        // Null is skipped rather than cleared, so the earlier text stays on a recycled row;
        // setDescText works the same way.
        if (name != null) {
            nameView.setText(name);
        }
    }

    public void setOnline(boolean isOnline) {
        if (isOnline) {
            onlineIcon.setImageResource(R.drawable.ic_online);
        } else {
            onlineIcon.setImageResource(R.drawable.ic_offline);
        }
    }

    public void setDescText(String desc) {
        if (desc != null) {
            descView.setText(desc);
        }
    }
}
