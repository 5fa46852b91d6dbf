/*
 * Dialog listing every stored UserRecord so the user can switch chat rooms. It opens a Realm in
 * onCreate, feeds the query results to a ChatRoomUsersAdapter and closes the Realm in onDestroy.
 * Clicking a user other than the one already selected starts ActivityChat for that username,
 * finishes the host activity and tells the host through RoomChosenListener.
 */
package garralio.ramin.baharsound.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmResults;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.activities.ActivityChat;
import garralio.ramin.baharsound.adapters.ChatRoomUsersAdapter;
import garralio.ramin.baharsound.adapters.ItemClickListener;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.model.realm.UserRecord;

public class ChatRoomUsersDialog extends DialogFragment implements ItemClickListener {
    private Realm realm;
    /**
     * Live results owned by realm; they must not be read after onDestroy closes it.
     */
    private RealmResults users;
    private ChatRoomUsersAdapter adapter;
    private RoomChosenListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (RoomChosenListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.DialogStyle);
        // Opened here and closed in onDestroy, so each dialog instance holds one Realm for its
        // whole life.
        realm = Realm.getDefaultInstance();
        // No filter and no sort: every UserRecord row, in the order Realm returns them.
        // onItemClick indexes into these same results by adapter position.
        users = realm.where(UserRecord.class).findAll();
        adapter = new ChatRoomUsersAdapter(getActivity(), users);
        adapter.setOnItemClickListener(this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.dialog_chat_room_users_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewChatRoomUsers);
        TextView textView = (TextView) view.findViewById(R.id.textViewChatRoomUsers);
        // Loads a font asset each time the view is created. The file must exist in assets, or
        // createFromAsset throws.
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "morvarid.ttf"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is added, so this is done
        // here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        // Sizing runs in onStart, once the dialog window exists. It takes 80% of the screen each
        // way, so 1080 by 1920 pixels gives 864 by 1536.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.heightPixels * 0.8));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.7f;
            // The 0.7 dim applies only with FLAG_DIM_BEHIND, which is ORed in so that the window's
            // other flags stay.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    @Override
    public void onItemClick(int position) {
        UserRecord record = (UserRecord) users.get(position);
        String usernameLabel = record.getLabel();
        // Compares the username, not the display name, with the selected user's name. Clicking the
        // room that is already open does nothing.
        if (!usernameLabel.equals(UserList.selected.name)) {
            Intent intent = new Intent(getActivity(), ActivityChat.class);
            intent.putExtra("USERNAME", record.getLabel());
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // The current activity is finished after the new one starts, so the old chat screen
            // leaves the back stack.
            getActivity().finish();
            // The listener is told last, once the switch is under way.
            if (listener != null)
                listener.onRoomChosen();
        }
    }
}
