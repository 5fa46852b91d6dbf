/*
 * Dialog that shows a new-version message with a single OK ripple button. It sizes itself to most
 * of the screen and dismisses itself once the button's ripple animation completes.
 */
package garralio.ramin.baharsound.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.andexert.library.RippleView;

import garralio.ramin.baharsound.R;

public class DownloadUpdateDialog extends DialogFragment implements RippleView.OnRippleCompleteListener {
    private RippleView okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.dialog_download_new_version, container, false);
        okButton = (RippleView) view.findViewById(R.id.rippleOK);
        // Dismissal is tied to the ripple finishing rather than to the click itself, so the
        // animation plays out before the dialog closes.
        okButton.setOnRippleCompleteListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.DialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested here, before any content is set, because window features
        // must be requested first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Takes 80% of the screen width and height, so 720 by 1280 pixels gives 576 by 1024.
            // This is done in onStart, once the window exists.
            window.setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.heightPixels * 0.8));
            WindowManager.LayoutParams params = window.getAttributes();
            // The 0.7 dim takes effect only with FLAG_DIM_BEHIND, which is ORed in so that the
            // other window flags stay.
            params.dimAmount = 0.7f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        dismiss();
    }
}
