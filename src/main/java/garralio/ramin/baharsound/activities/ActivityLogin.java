/*
 * Collects a username, password and server choice, optionally remembers them in Preferences, and
 * logs in through MainService. onCreate both starts and binds MainService, so the service outlives
 * this screen's binding. Pressing login saves or clears the stored details and checks network
 * access. It then stores the credentials and port in G and either asks the bound service to
 * connect, showing a spinner, or, if already connected, opens ActivityMain directly. Replies
 * arrive as ServiceCallback calls, which hand their UI work to G.mainHandler, and backing out
 * unbinds and stops the service.
 */
package garralio.ramin.baharsound.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;

import java.util.ArrayList;
import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.services.MainService;
import garralio.ramin.baharsound.services.ServiceCallback;
import garralio.ramin.baharsound.util.NetworkUtils;
import garralio.ramin.baharsound.util.Preferences;

public class ActivityLogin extends BaseActivity
        implements AdapterView.OnItemSelectedListener, RippleView.OnRippleCompleteListener, ServiceCallback {

    ProgressDialog progressDialog;
    /**
     * There are five ports, one for each spinner entry in setupServerSpinner and in the same
     * order; the spinner position indexes this array, so position 2, the third entry, selects
     * 4025.
     */
    private static final int[] serverPorts = new int[]{4010, 4020, 4025, 4030, 4040};
    /**
     * onItemSelected overwrites this with the spinner position, which attemptLogin uses as an
     * index into serverPorts rather than as a port.
     */
    private int selectedPort = 4010;
    private TextView usernameLabel, passwordLabel;
    private Button loginButton;
    private EditText usernameInput, passwordInput;
    MainService mainService;
    private Spinner serversSpinner;
    private CheckBox saveUserCheckBox;
    private ServiceConnection connection = new LoginServiceConnection(this);

    /**
     * unbindMainService only unbinds while this is true and then clears it.
     */
    boolean bound = false;

    private void startMainService() {
        startService(new Intent(this, MainService.class));
    }

    private void loadSavedUser() {
        Preferences preference = new Preferences(this);
        String username = preference.getString("USERNAME_KEY");
        String password = preference.getString("PASSWORD_KEY");

        // Both saved fields must exist before either input is filled in.
        if (username != null && password != null) {
            usernameInput.setText(username);
            passwordInput.setText(password);
        }

        if (preference.getBoolean("IS_CHECKED"))
            saveUserCheckBox.setChecked(true);

        int selectedPort = preference.getInt("SELECTED_PORT", 0);
        // The saved spinner position is restored only when it is 0 to 4, a valid index for the
        // five entries; the default 0 selects the first server.
        if (selectedPort >= 0 && selectedPort < 5)
            serversSpinner.setSelection(preference.getInt("SELECTED_PORT", 0));
    }

    private void setupServerSpinner() {
        serversSpinner.setOnItemSelectedListener(this);
        List<String> categories = new ArrayList<>();
        categories.add(getResources().getString(R.string.dafaater_moshtarak));
        categories.add(getResources().getString(R.string.olume_eslami));
        categories.add(getResources().getString(R.string.qom));
        categories.add(getResources().getString(R.string.saayer_hozehaa));
        categories.add(getResources().getString(R.string.qodse_razavi));
        ArrayAdapter<String> datAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, categories);
        datAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serversSpinner.setAdapter(datAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the position, not a port; attemptLogin looks the port up in serverPorts.
        selectedPort = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void setupFonts() {
        Typeface mainFont = Typeface.createFromAsset(getAssets(), "ir-farnaz.ttf");
        usernameLabel.setTypeface(mainFont);
        passwordLabel.setTypeface(mainFont);
        loginButton.setTypeface(mainFont);
        Typeface.createFromAsset(getAssets(), "ir-farnaz.ttf");
    }

    private void findViews() {
        usernameInput = (EditText) findViewById(R.id.editTextUsername);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        loginButton = (Button) findViewById(R.id.buttonLogin);
        usernameLabel = (TextView) findViewById(R.id.textViewUsername);
        passwordLabel = (TextView) findViewById(R.id.textViewPassword);
        RippleView loginRipple = (RippleView) findViewById(R.id.rippleLogin);
        RippleView closeRipple = (RippleView) findViewById(R.id.rippleViewCloseApp);
        serversSpinner = (Spinner) findViewById(R.id.spinnerServers);
        saveUserCheckBox = (CheckBox) findViewById(R.id.checkBoxSaveUser);

        // Both ripples report to onComplete, which tells them apart by view id.
        loginRipple.setOnRippleCompleteListener(this);
        closeRipple.setOnRippleCompleteListener(this);
    }

    private void attemptLogin() {
        // Saving happens before the network check, so the stored details are updated even when
        // login then stops for lack of a connection.
        saveUserInfo();
        // saveUserInfo has told the user to fill both fields; nothing is sent without them.
        if (usernameInput.getText().length() == 0 || passwordInput.getText().length() == 0) {
            return;
        }

        if (NetworkUtils.isConnected(this)) {
            G.currentUserName = usernameInput.getText().toString();
            G.currentPassword = passwordInput.getText().toString();
            // G receives the credentials and the chosen port before connect() is called; position
            // 0 gives port 4010.
            G.currentPort = serverPorts[selectedPort];

            // While the binding has not connected yet, mainService is null and this press has no
            // further effect.
            if (mainService != null) {
                // A live connection skips connecting and opens ActivityMain directly; otherwise
                // the spinner dialog is shown before connect() is called.
                if (!mainService.isConnected()) {
                    showConnectingDialog();
                    mainService.connect();
                } else {
                    startActivity(new Intent(ActivityLogin.this, ActivityMain.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        } else {
            Toast.makeText(ActivityLogin.this,
                    getResources().getString(R.string.pls_connect), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveUserInfo() {
        String user = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Preferences are touched only when both fields are non-empty. With the box unchecked
        // nothing is written and clear() is called instead, and an empty field only shows a toast.
        if (!user.equals("") && !password.equals("")) {
            Preferences preference = new Preferences(this);

            if (saveUserCheckBox.isChecked()) {
                preference.putString("USERNAME_KEY", user);
                preference.putString("PASSWORD_KEY", password);
                preference.putInt("SELECTED_PORT", selectedPort);
                preference.putBoolean("IS_CHECKED", true);
            } else {
                preference.clear();
            }
        } else {
            Toast.makeText(ActivityLogin.this,
                    getResources().getString(R.string.enter_user_info), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is kept in a field, cannot be dismissed by touching outside, and spins
     * indefinitely; nothing in this method closes it.
     */
    private void showConnectingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.connecting));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rippleLogin:
                attemptLogin();
                break;

            case R.id.rippleViewCloseApp:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onInfo(String msg) {
        // Error text is handed to G.mainHandler as a LoginErrorRunnable instead of updating views
        // from the callback.
        G.mainHandler.post(new LoginErrorRunnable(this, msg));
    }

    @Override
    public void onPacket(Instruction answer) {
        // A reply counts as success only when UserList.selected has been set; otherwise it is
        // reported through the same onInfo path as the user already being logged in.
        if (UserList.selected != null)
            G.mainHandler.post(new LoginSuccessRunnable(this));
        else
            onInfo(getResources().getString(R.string.user_already_logged_in));
    }

    void bindMainService() {
        bindService(new Intent(this, MainService.class), connection, Context.BIND_AUTO_CREATE);
    }

    void unbindMainService() {
        // Because bound is cleared after unbinding, onBackPressed followed by onDestroy unbinds
        // only once.
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the binding is dropped and MainService is stopped;
        // since it was also started with startService in onCreate, unbinding alone would leave it
        // running.
        super.onBackPressed();
        Log.i("TAG16", "onBackPressed");
        unbindMainService();
        stopService(new Intent(this, MainService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindMainService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Starting the service before binding keeps it alive independently of this activity's
        // binding.
        startMainService();
        bindMainService();
        findViews();
        setupFonts();
        setupServerSpinner();
        loadSavedUser();
    }
}
