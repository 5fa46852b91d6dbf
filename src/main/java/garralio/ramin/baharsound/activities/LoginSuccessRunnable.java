/*
 * Runs after a successful login. It closes the progress dialog and opens the main activity with a
 * fade-in and fade-out transition in place of the default animation.
 */
package garralio.ramin.baharsound.activities;

import android.content.Intent;

class LoginSuccessRunnable implements Runnable
{
    final ActivityLogin login;

    LoginSuccessRunnable(ActivityLogin login)
    {
        this.login = login;
    }

    @Override
    public void run()
    {
        login.progressDialog.dismiss();
        Intent intent = new Intent(login, ActivityMain.class);
        login.startActivity(intent);
        login.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
