/*
 * Covers the login screen and the account figures on the dial pad. openLogin starts the app with
 * no stored login and sets a device id on the telephony service. It then waits until the country
 * lookup has enabled the login button, and by then "SA" is stored as the country code. A valid
 * login stores the SIP user, the password and the expiry, writes one account row and starts the
 * main screen. Empty fields, a wrong password or no network leave the stored user empty and show
 * an alert or a toast instead. The last two tests start from saved credentials and read the
 * balance and expiry text on the dial pad, including a case where no account row is stored.
 */
package com.privenor.saudiking.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privenor.saudiking.AppTestBase;
import com.privenor.saudiking.R;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.XmlData;
import com.privenor.saudiking.database.zemSettings;
import com.privenor.saudiking.ui.DialerFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login through the operator's web API; balance and expiry on the dial pad. */
public class LoginTest extends AppTestBase {

    @Test
    public void knownUserLogsInAndGetsTheSipAccount() throws Exception {
        LoginActivity login = openLogin();
        // The country code is already saved by the time openLogin returns, because the button is
        // enabled only after the lookup.
        assertEquals("SA", new zemSettings(app()).getCountryCode());

        submit(login, "demo", "demo123");
        // The login completes later, so the test polls with waitFor until the activity finishes
        // before reading settings.
        waitFor(login::isFinishing);

        zemSettings zem = new zemSettings(app());
        assertEquals("10001", zem.getSipUser());
        assertEquals("s3cretA", zem.getPWD());
        assertEquals("2030-12-31", zem.get_expiresOn());
        // Exactly one account row must come back, and it must carry the SIP server as host:port.
        DatabaseHandler db = new DatabaseHandler(app());
        List<XmlData> rows = db.getXmlDataforAccount();
        db.close();
        assertEquals(1, rows.size());
        assertEquals("sip.example:5060", rows.get(0).getSipIp());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rejectedLoginsShowTheReasonAndStoreNothing() throws Exception {
        LoginActivity login = openLogin();

        submit(login, "", "");
        // Empty fields are rejected on the spot: the alert names each empty field, each followed
        // by ", ", so no wait is needed.
        assertEquals("Empty User Name, Empty Password, ", alertText());

        submit(login, "alice", "not-her-password");
        // A wrong password is refused only once the web API's reply arrives, so the test polls
        // alertText until the reason appears.
        waitFor(() -> "Invalid password".equals(alertText()));
        assertEquals("Invalid password", alertText());

        assertFalse(login.isFinishing());
        assertEquals("", new zemSettings(app()).getSipUser());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void offlineLoginShowsTheInternetToast() throws Exception {
        LoginActivity login = openLogin();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline before any request is
        // sent.
        shadowOf(cm).setActiveNetworkInfo(null);

        submit(login, "demo", "demo123");
        idle();

        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", new zemSettings(app()).getSipUser());
    }

    @Test
    public void dialPadShowsBalanceFromTheAccountLinkAndExpiry() throws Exception {
        storeLogin("alice", "wonderland");
        MainActivity main = startMain();
        // The balance arrives after start, so the test waits until the text shows it; the expiry
        // is checked after that.
        waitFor(() -> "Balance: 0.75 USD".equals(text(main, R.id.balance_text)));

        assertEquals("Balance: 0.75 USD", text(main, R.id.balance_text));
        assertEquals("Expiry Date: 2030-12-31", text(main, R.id.expired_status));
    }

    @Test
    public void dialPadOpensWhenNoAccountRowIsStored() {
        // Credentials are saved directly, and no account row is written here.
        zemSettings zem = new zemSettings(app());
        zem.setSipUser("10001");
        zem.setPWD("s3cretA");
        zem.save();
        MainActivity main = startMain();
        String balance = text(main, R.id.balance_text);
        // a balance refresh finds no account row either
        DialerFragment.handler.sendEmptyMessage(MainActivity.MSG_TYPE.UPDATE_BALANCE);
        idle();
        assertFalse(main.isFinishing());
        assertEquals(balance, text(main, R.id.balance_text));
    }

    /** The login screen as a first start opens it, once the country lookup has enabled its button. */
    private static LoginActivity openLogin() throws InterruptedException {
        startMain();
        LoginActivity login = startNext(LoginActivity.class);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        Button button = (Button) login.findViewById(R.id.loginBtn);
        waitFor(button::isEnabled);
        assertTrue(button.isEnabled());
        return login;
    }

    private static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no alert has been shown yet or the latest alert has no tvalert view, so
     * waitFor can poll it before any alert exists.
     */
    private static String alertText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            return null;
        }
        TextView tv = (TextView) dialog.findViewById(R.id.tvalert);
        return tv == null ? null : tv.getText().toString();
    }
}
