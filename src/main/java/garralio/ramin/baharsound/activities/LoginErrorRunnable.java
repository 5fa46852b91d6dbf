/*
 * Posted to the UI thread when login fails: dismisses the login progress dialog and shows the
 * failure message as a short toast.
 */
package garralio.ramin.baharsound.activities;

import android.widget.Toast;

class LoginErrorRunnable implements Runnable
{
    final ActivityLogin login;
    final String message;

    LoginErrorRunnable(ActivityLogin login, String message)
    {
        this.login = login;
        this.message = message;
    }

    @Override
    public void run()
    {
        login.progressDialog.dismiss();
        Toast.makeText(login, message, Toast.LENGTH_SHORT).show();
    }
}
