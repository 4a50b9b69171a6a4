package com.privenor.saudiking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privenor.saudiking.contact.FragmentDbContacts;
import com.privenor.saudiking.contact.FragmentPhoneContacts;
import com.privenor.saudiking.contact.FragmentPhoneForSmallDevices;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.XmlData;
import com.privenor.saudiking.database.zemSettings;
import com.privenor.saudiking.mainui.CallActivity;
import com.privenor.saudiking.mainui.MainActivity;
import com.privenor.saudiking.ui.DialerFragment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContactsStandIn;
import standin.WebApiServer;

/**
 * Shared set-up: the web-API stand-in behind the JVM's HTTP proxy, the phone's contacts provider
 * (stand-in), the far end reset, the app's
 * static state (it outlives each test in Robolectric's sandbox) cleared, and the runtime permissions
 * granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String SIP_SERVER = "sip.example:5060";
    private static WebApiServer api;
    protected ContactsStandIn contacts;

    @BeforeClass
    public static void startWebApi() throws Exception {
        if (api == null) {
            api = WebApiServer.start(0, "stubs/host/standin/accounts.txt", "SA");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(api.port()));
        }
    }

    @Before
    public void resetApp() throws Exception {
        // stops the stack of an earlier test too
        FarEnd.reset();
        MainActivity.app = null;
        MainActivity.account = null;
        MainActivity.accCfg = null;
        MainActivity.currentCall = null;
        MainActivity.tempData.clear();
        MainActivity.lastRegStatus = "";
        DialerFragment.handler = null;
        CallActivity.handler_ = null;
        Field lastCallInfo = CallActivity.class.getDeclaredField("lastCallInfo");
        lastCallInfo.setAccessible(true);
        lastCallInfo.set(null, null);
        FragmentPhoneContacts.phn_adapter = null;
        FragmentPhoneForSmallDevices.phn_adapter = null;
        FragmentPhoneForSmallDevices.Data = null;
        FragmentDbContacts.db_adapter = null;
        contacts = ContactsStandIn.register();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores what a successful login leaves behind: the credentials and the account row. */
    protected static void storeLogin(String user, String password) {
        zemSettings zem = new zemSettings(app());
        zem.setSipUser(user);
        zem.setPWD(password);
        zem.set_expiresOn("2030-12-31");
        zem.save();
        DatabaseHandler db = new DatabaseHandler(app());
        db.addXmlData(new XmlData("ZEMPLUS", "Welcome", "Support 24/7", SIP_SERVER,
                "proxy.example:8007", "http://api.example/api/api.php?cmd=SAUDIKINGLOGIN&username="
                + user + "&secret=" + password, "0", "20", "1", "2", "123", "123", "15", "1"));
        db.close();
    }

    /** Starts the launcher activity as the system would and runs what it posted. */
    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Builds the activity the app asked for last, as the system would start it. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work on other threads included), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }
}
