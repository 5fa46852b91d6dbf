/*
 * Bar that shows and controls a running audio player thread. On each resume it looks up a thread
 * named AUDIO_PLAYER and attaches an AudioPlayerBarListener for speak events, plus click listeners
 * for closing and muting. It hides itself when no running player is found. The package-private
 * fields are read and written by those helper classes, which update the subtitle text and the
 * speaker icon.
 */
package garralio.ramin.baharsound.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.voice.CallAwareVoiceThread;

public class AudioPlayerBarFragment extends Fragment {
    private ImageView closeButton;
    private TextView chatRoomName;
    TextView speakerText;
    ImageView speakerIcon;
    LinearLayout playerBar;
    /**
     * Kept across resumes. CloseClickListener, SpeakerToggleListener and the runnables use it
     * without null checks, and they are attached only after it is set.
     */
    CallAwareVoiceThread audioPlayer;
    /**
     * May be null. CloseClickListener notifies it before the player is stopped.
     */
    PlayerCloseListener listener;

    public static AudioPlayerBarFragment newInstance() {
        AudioPlayerBarFragment fragment = new AudioPlayerBarFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Scans every live thread by name. The loop does not stop at a match, so each thread named
     * AUDIO_PLAYER is configured in turn and the last one seen is kept.
     */
    private void updatePlayer() {
        // Clears any subtitle left over from an earlier speak event.
        speakerText.setText("");
        Map map = Thread.getAllStackTraces();
        Iterator iterator = map.keySet().iterator();
        do {
            if (!iterator.hasNext())
                break;
            Thread thread = (Thread) iterator.next();
            if (thread.getName().equals("AUDIO_PLAYER")) {
                playerBar.setVisibility(View.VISIBLE);
                audioPlayer = (CallAwareVoiceThread) thread;
                audioPlayer.setNotifyOnSpeak(true);
                audioPlayer.setCallback(new AudioPlayerBarListener(this));
                // Sets the static icon here; only updateSpeakerIcon sets the animated one, once
                // speaking starts.
                speakerIcon.setBackgroundResource(audioPlayer.isMuted() ? R.drawable.ic_speaker_mute : R.drawable.ic_speaker);
                if (audioPlayer.getSourceName() != null)
                    chatRoomName.setText(audioPlayer.getSourceName());
                closeButton.setOnClickListener(new CloseClickListener(this));
                speakerIcon.setOnClickListener(new SpeakerToggleListener(this));
            }
        } while (true);

        // When no thread matched, audioPlayer keeps its value from an earlier resume. The
        // isRunning test hides the bar if that player has since stopped.
        if (audioPlayer == null || !audioPlayer.isRunning()) {
            playerBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called from SetSubtitleRunnable when speaking starts. When muted it shows the static mute
     * icon; otherwise it sets the animation resource and starts it. The cast requires that
     * resource to be an animation drawable.
     */
    final void updateSpeakerIcon() {
        if (audioPlayer.isMuted()) {
            speakerIcon.setBackgroundResource(R.drawable.ic_speaker_mute);
        } else {
            speakerIcon.setBackgroundResource(R.drawable.animation_speaker);
            AnimationDrawable speakerAnimation =
                    (AnimationDrawable) speakerIcon.getBackground();
            speakerAnimation.start();
        }
    }


    public void setPlayerCloseListener(PlayerCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here and used by updatePlayer, which relies on the fragment
        // lifecycle calling onResume after this.
        View view = inflater.inflate(
                R.layout.layout_audio_player_bar, container, false);
        speakerText = (TextView) view.findViewById(R.id.textViewSpeaker);
        chatRoomName = (TextView) view.findViewById(R.id.textViewChatRoomName);
        closeButton = (ImageView) view.findViewById(R.id.imageViewClose);
        speakerIcon = (ImageView) view.findViewById(R.id.imageViewSpeaker);
        playerBar = (LinearLayout) view.findViewById(R.id.layoutAudioPlayer);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePlayer();
    }


}
