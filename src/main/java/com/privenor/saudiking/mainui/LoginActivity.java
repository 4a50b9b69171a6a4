/*
 * Shows a login screen, works out the device's country and trades the entered credentials for SIP
 * account settings. On creation it fills the fields from zemSettings, asks for permissions and
 * reads the country from the SIM or the network. If neither gives a country, it looks one up by IP
 * in a background task. Once the country is known, it stores one of two server setups and enables
 * the login button. A click saves the credentials, checks that neither field is empty and sends
 * the user name, secret and device id to a login endpoint through Volley. When the reply carries a
 * user name and secret, these are stored in zemSettings and the database, then MainActivity opens
 * and this activity closes.
 */
package com.privenor.saudiking.mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.privenor.saudiking.R;
import com.privenor.saudiking.database.Base64;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.XmlData;
import com.privenor.saudiking.database.xmlParser;
import com.privenor.saudiking.database.zemSettings;
import com.privenor.saudiking.ui.ConfigInfo;
import com.privenor.saudiking.utils.Connectivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoginActivity extends AppCompatActivity{

    EditText etUser, etPass;
    Button loginBtn;
    String username, password;
    /**
     * Built once in onCreate and reused by each success path that opens MainActivity.
     */
    Intent mainActivityIntent;
    Activity mActivity;
    /**
     * Created lazily by Progressdialog and kept for the activity's lifetime, so every show and
     * hide call works on the same dialog.
     */
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);

        mActivity = this;

        // make sure AsyncTask is loaded on the main thread
        try {
            // A failed load is ignored, because the call matters only for its side effect and the
            // activity carries on either way.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {

        }

        etUser = (EditText) findViewById(R.id.etUserName);
        etPass = (EditText) findViewById(R.id.etPassword);

        // Fills the fields from the login phone and password in zemSettings, which the click
        // handler writes on each attempt where both fields are non-empty.
        zemSettings zem = new zemSettings(getApplicationContext());
        etUser.setText(zem.getLoginPhone());
        etPass.setText(zem.getLoginPass());



        loginBtn = (Button) findViewById(R.id.loginBtn);
        mainActivityIntent = new Intent(this, MainActivity.class);

        //ask for Permission in MarshMallow
        getPermission();


        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is saved or sent; only a toast appears.
                if (Connectivity.isConnected(getApplicationContext())) {
                    final String username = etUser.getText().toString();
                    final String password = etPass.getText().toString();

                    final zemSettings zemdata = new zemSettings(getApplicationContext());
                    // Credentials are stored only when both fields are filled, so a half-empty
                    // form does not overwrite saved values; the operator code is always set to
                    // "123".
                    if (!username.equals("") && !password.equals("")) {
                        zemdata.setOperatorCode("123");
                        zemdata.setLoginPhone(username);
                        zemdata.setLoginPass(password);
                        zemdata.save();
                    }


                    // An empty string means both fields are filled; otherwise it holds the joined
                    // error phrases that the alert shows.
                    String validatelogin = showMessegeLogin();

                    if (validatelogin.length() == 0) {

                        String[] PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE};
                        // The device id is read only when READ_PHONE_STATE is granted; otherwise
                        // the permission request repeats and the user must click again.
                        if (hasPermissions(getApplicationContext(), PERMISSIONS)) {
                            try {
                                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                String imei = telephonyManager.getDeviceId();
                                Log.e("device id ---", String.valueOf(imei));

                                // The user name and password are URL-encoded so characters such as
                                // & or = cannot split the query; the device id is added as it
                                // stands.
                                String url = "http://api.example/api/api.php?cmd=SAUDIKINGLOGIN&username=" + URLEncoder.encode(username, "UTF-8") + "&secret=" + URLEncoder.encode(password, "UTF-8") + "&deviceid=" + imei;
                                getConfigUsingVolleyLib(url);

                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getPermission();
                        }

                    } else {
                        showAlert(validatelogin);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Country detection runs at start-up whatever the user does next; without a connection,
        // the alert's Ok button closes the activity.
        if (Connectivity.isConnected(getApplicationContext())) {
            checkLocation();
        } else {
            showAlertCountryCode("Please check your internet and relaunch this app");
        }

    }



    /**
     * Asks for all three permissions in one system dialog if any of them is missing; the call
     * returns at once and the grant arrives later, so later code checks again with hasPermissions.
     */
    void getPermission(){
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE};
        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    /**
     * Returns false at the first permission not granted; below Android M, or with a null context
     * or array, it returns true because no runtime check is made. Example: READ_CONTACTS granted
     * but RECORD_AUDIO denied gives false at the second item.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Makes sure the dialog exists before showing it.
     */
    public void showProgressBar() {
        Progressdialog();
        pDialog.show();
    }
    /**
     * Also works before showProgressBar has ever run, since pDialog is then null; the login
     * success path calls it twice, and dismissing a dialog that is already hidden has no effect.
     */
    public void hideProgressBar() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
    /**
     * Creates the dialog only on the first call. Because it is cancelable, the user can close it
     * with back while a request is pending.
     */
    public void Progressdialog() {
        if (pDialog == null) {

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);

        }
    }

    /**
     * Shows a branded message whose Ok button only closes the dialog, so the activity stays open
     * and the user can retry.
     */
    private void showAlert(String description) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_view, (ViewGroup) findViewById(R.id.layout_root));

        TextView text = (TextView) layout.findViewById(R.id.tvalert);
        text.setText(description);
        text.setTextColor(getResources().getColor(R.color.dialog_text));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.ic_launcher);


        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppBaseTheme));
        builder.setView(layout);
        builder.setTitle(R.string.app_name);
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog ad = builder.create();
        ad.show();
        // Branding and button colouring come after show(), because getButton returns the button
        // only once the dialog is shown.
        MainActivity.brandAlertDialog(ad);
        Button bq = ad.getButton(DialogInterface.BUTTON_NEUTRAL);
        bq.setTextColor(getResources().getColor(R.color.dialog_text));

    }

    /**
     * The same dialog as showAlert, except that Ok finishes the activity; it is used when the app
     * cannot go on without a connection or a country code.
     */
    private void showAlertCountryCode(String description) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_view, (ViewGroup) findViewById(R.id.layout_root));

        TextView text = (TextView) layout.findViewById(R.id.tvalert);
        text.setText(description);
        text.setTextColor(getResources().getColor(R.color.dialog_text));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.ic_launcher);


        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
        builder.setView(layout);
        builder.setTitle(R.string.app_name);
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        final AlertDialog ad = builder.create();
        ad.show();
        MainActivity.brandAlertDialog(ad);
        Button bq = ad.getButton(DialogInterface.BUTTON_NEUTRAL);
        bq.setTextColor(getResources().getColor(R.color.dialog_text));

    }

    /**
     * Builds the message from the current field contents. With both fields empty it returns "Empty
     * User Name, Empty Password, " with the trailing separator.
     */
    private String showMessegeLogin()
    {
        String errmsg ="";
        if(etUser.getText().length()==0)
            errmsg+="Empty User Name, ";
        if(etPass.getText().length()==0)
            errmsg+="Empty Password, ";
        return errmsg;
    }

    /**
     * A blocking GET that returns at most the first five lines joined without line breaks. It
     * returns an empty string if the URL is malformed or the connection or read fails, and it must
     * run off the main thread, as in getCounryCode.
     */
    String getHttpResponse(String location)
    {
        String result = "";
        URL url = null;
        try {
            url = new URL(location);
        } catch (MalformedURLException e) {
        }
        try {
            if (url != null) {
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                // Only connecting is limited to two seconds; no read timeout is set here.
                urlConn.setConnectTimeout(2000);
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                } catch (IOException e) {
                    // If getInputStream fails, for example on an HTTP error status, the result
                    // stays empty.
                    urlConn.disconnect();
                    return result;
                }
                String inputLine;

                // only the first five lines are read
                int lineCount = 0;
                try {
                    while (lineCount < 5 && ((inputLine = in.readLine()) != null)) {
                        result = result + inputLine;
                        lineCount++;
                    }
                } finally {
                    // Closing in finally frees the stream and the connection even if readLine
                    // throws; the outer catch then returns whatever text was already gathered.
                    in.close();
                    urlConn.disconnect();
                }
            }
        } catch (IOException e) {
        }


        return result;
    }

    /**
     * Private app file that zemsave writes and zemparsing reads back.
     */
    public static final String fileName="zem.txt";
    /**
     * Replaces the whole file with the string's bytes in the platform default charset; write
     * errors are swallowed, so the caller cannot tell whether it worked.
     */
    public void zemsave(String inputdata)
    {


        FileOutputStream fos=null;
        try {
            fos = openFileOutput(fileName,Context.MODE_PRIVATE);
            fos.write(inputdata.getBytes());

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if(fos!=null)
            {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

    }


    /**
     * Streams zem.txt through a SAX parser that sends the elements to an xmlParser built with the
     * application context. A missing file raises FileNotFoundException, which the outer
     * IOException catch takes, and nothing is parsed.
     */
    public void zemparsing() {

        FileInputStream fis=null;

        try {
            fis = openFileInput(fileName);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = null;
            try {
                sp = spf.newSAXParser();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
            XMLReader xr = null;
            try {
                xr = sp.getXMLReader();
            } catch (SAXException e) {
                e.printStackTrace();
            }

            final xmlParser xmlHandler = new xmlParser(getApplicationContext());
            xr.setContentHandler(xmlHandler);
            try {
                xr.parse(new InputSource(fis));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        catch (IOException e1) {
        }
        finally
        {
            // The input stream is closed whether parsing succeeded or not.
            if(fis!=null)
            {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Uses the local SIM or network country when there is one. Only when that gives null does it
     * start the IP lookup, whose onPostExecute finishes the same steps.
     */
    private void checkLocation()
    {
        String countrycode = getUserCountry(getApplicationContext());
        System.out.println("country code :=="+countrycode);
        if(countrycode == null)
        {
            new getCounryCode().execute();
        }
        else
        {
            zemSettings zem = new zemSettings(getApplicationContext());
            zem.setCountryCode(countrycode);
            zem.save();

            // Must run after the country code is saved, because saveConfigInZemSettings reads it
            // back through a new zemSettings instance.
            saveConfigInZemSettings();
            loginBtn.setEnabled(true);
        }
    }

    /**
     * Tries the SIM country first, then the network country unless the phone is CDMA, and returns
     * a lower-case two-letter code such as "ae". Any other value, or an exception, gives null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) {e.printStackTrace();}
        return null;
    }

    private void saveConfigInZemSettings()
    {
        zemSettings zemdata = new zemSettings(getApplicationContext());

        // The comparison ignores case, so both "ae" from getUserCountry and an upper-case "AE"
        // from the IP lookup match. Every other country gets the second setup.
        if(zemdata.getCountryCode().equalsIgnoreCase("AE"))
        {
            zemdata.setZemPort(6794);
            zemdata.setZemIP("203.0.113.10");
            zemdata.setZemHttpLink("noboyut~GHASPUSH~");
            zemdata.setZemBalanceLink("shaotu~KAMAL~");
            zemdata.setZemEncryptionKey("ENCRYPTION_KEY_AE_PLACEHOLDER");
            // Each branch saves its own values, so the stored setup always matches the last
            // country code saved.
            zemdata.save();
        }
        else
        {
            zemdata.setZemPort(7815);
            zemdata.setZemIP("203.0.113.11");
            zemdata.setZemHttpLink("bongobazar~VALONA~");
            zemdata.setZemBalanceLink("polashi~JUDDHO~");
            zemdata.setZemEncryptionKey("ENCRYPTION_KEY_PLACEHOLDER");
            zemdata.save();
        }
    }

    /**
     * Sends the login GET on a new Volley queue and shows the progress dialog until a reply or an
     * error arrives. Volley runs both callbacks on the main thread, so they can change the UI
     * directly.
     */
    void getConfigUsingVolleyLib(final String link)
    {
        showProgressBar();

        //instantiate the RequestQueue
        final RequestQueue queue = Volley.newRequestQueue(this);
        // Collects the reply fields; a key that is missing or null keeps ConfigInfo's default
        // value.
        final ConfigInfo confInfo = new ConfigInfo();


        // Request a string response from the provided URL.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, link,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        hideProgressBar();

                        try {
                            JSONObject jObject = new JSONObject(response);

                            if (!jObject.isNull("STATUS"))
                            {
                                confInfo.STATUS = jObject.getString("STATUS");
                            }
                            if (!jObject.isNull("ERROR"))
                            {
                                confInfo.ERROR = jObject.getString("ERROR");
                            }

                            if (!jObject.isNull("USERID"))
                            {
                                confInfo.USERID = jObject.getString("USERID");
                            }
                            if (!jObject.isNull("UserName"))
                            {
                                confInfo.UserName = jObject.getString("UserName");
                            }
                            if (!jObject.isNull("secret"))
                            {
                                confInfo.secret = jObject.getString("secret");
                            }
                            if (!jObject.isNull("Currency"))
                            {
                                confInfo.Currency = jObject.getString("Currency");
                            }

                            if (!jObject.isNull("Balance"))
                            {
                                confInfo.Balance = jObject.getString("Balance");
                            }
                            if(!jObject.isNull("Plan"))
                            {
                                confInfo.Plan = jObject.getString("Plan");
                            }
                            if(!jObject.isNull("ExpiresOn"))
                            {
                                confInfo.ExpiresOn = jObject.getString("ExpiresOn");
                            }
                            if (!jObject.isNull("Telephone"))
                            {
                                confInfo.Telephone = jObject.getString("Telephone");
                            }

                            if (!jObject.isNull("Server"))
                            {
                                confInfo.Server = jObject.getString("Server");
                            }

                            if (!jObject.isNull("Port"))
                            {
                                confInfo.Port = jObject.getString("Port");
                            }

                            if (!jObject.isNull("Transport"))
                            {
                                confInfo.Transport = jObject.getString("Transport");
                            }

                            // This relies on ConfigInfo.ERROR being non-null when the reply has no
                            // ERROR key. A non-empty error is shown and the user stays on the
                            // login screen.
                            if(confInfo.ERROR.length() > 0)
                            {
                                showAlert(confInfo.ERROR );
                            }
                            else
                            {
                                zemSettings zemdata = new zemSettings(getApplicationContext());

                                // Both the user name and the secret must be present and non-empty;
                                // otherwise nothing is stored and no message appears.
                                if (confInfo.UserName != null && confInfo.secret != null && !confInfo.UserName.equals("") && !confInfo.secret.equals("")) {
                                    zemdata.setSipUser(confInfo.UserName);
                                    zemdata.setPWD(confInfo.secret);
                                    zemdata.set_expiresOn(confInfo.ExpiresOn);

                                    zemdata.save();
                                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                    // The record joins the reply's Server and Port as host:port
                                    // and keeps the login URL. Example: Server "s1" with Port
                                    // "5060" gives "s1:5060".
                                    db.addXmlData(new XmlData("ZEMPLUS",  "", "", confInfo.Server+":"+confInfo.Port, "203.0.113.12:8007", link, "XML_DATA_SECRET_PLACEHOLDER", "20", "1", "2", "123", "123", "15", "1"));
                                    hideProgressBar();
                                    // MainActivity starts before finish(), so pressing back does
                                    // not return to the login screen.
                                    startActivity(mainActivityIntent);
                                    finish();

                                }
                            }

                        } catch (JSONException e1) {
                            // A reply that is not JSON shows "Configuration Issue" and leaves the
                            // form ready for another try.
                            e1.printStackTrace();
                            showAlert("Configuration Issue");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error gives a connection message and leaves the form ready
                // for another try.
                queue.stop();
                hideProgressBar();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /**
     * Runs the IP lookup off the main thread, then finishes checkLocation's work in onPostExecute
     * on the main thread.
     */
    private class getCounryCode extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            return getHttpResponse("http://www.ip-api.com/json");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The empty string from a failed request is not valid JSON, and a missing
                // countryCode key also throws. Both cases reach the catch, which asks the user to
                // relaunch.
                JSONObject json = new JSONObject(result);

                String countrycode = json.getString("countryCode");
                System.out.println("country code :=="+countrycode);
                zemSettings zem = new zemSettings(getApplicationContext());
                zem.setCountryCode(countrycode);
                zem.save();

                saveConfigInZemSettings();
                loginBtn.setEnabled(true);
            } catch (JSONException e) {
                e.printStackTrace();
                showAlertCountryCode("Please check your internet and relaunch this app");
            }
        }
    }


    /**
     * Fetches a Base64 reply for the saved operator code, decodes it as UTF-8, writes it to
     * zem.txt and parses it before opening MainActivity.
     */
    private class getXmlDataInBackground extends AsyncTask<String, String, String> {
        String reply;
        /**
         * Created with the task, so the operator code used is the one saved before execute().
         */
        zemSettings zemdata = new zemSettings(getApplicationContext());
        String decodedoutput = null;
        boolean dataNotReceived = false;

        @Override
        protected String doInBackground(String... param) {

            return getHttpResponse("http://203.0.113.13/ad_sha/ad_sx.php?as=" + zemdata.getOperatorCode());

        }


        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (dataNotReceived) {
                showAlert("Configuration Issue");
            }
            // "99" means an unknown operator code and gets its own alert. An empty reply, as from
            // a failed request, does nothing.
            if (!result.equals("99") && !result.equals("")) {
                byte[] decode = Base64.decode(result);
                try {
                    decodedoutput = new String(decode, 0, decode.length, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The file must be written before zemparsing runs, because zemparsing reads it
                // back from disk.
                zemsave(decodedoutput);
                zemparsing();
                startActivity(mainActivityIntent);
                finish();

            } else if (result.equals("99")) {
                showAlert("Incorrect Operator Code");
            }

        }
    }

}
