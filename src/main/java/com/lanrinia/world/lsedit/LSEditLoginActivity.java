/*
 * Shows a user-name and password form for the LSEdit server stored in preferences, and opens the
 * admin home screen on a successful login. onCreate wires the form, shows the app version and
 * starts a logo request that displays the server's logo. Submitting posts the trimmed credentials
 * to the auth endpoint under sup_base_url and, on a "success" status, stores login_id and
 * card_scan_type before navigating. The server-list button clears every stored preference and
 * returns to LSEditServerDisplayActivity. Both requests share one progress dialog, which is
 * dismissed whenever the screen pauses or is destroyed.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppButton;
import helper.BusAppTextView;
import helper.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSEditLoginActivity extends AppCompatActivity {
    private BusAppButton submit;
    private ImageView logo;
    private TextView userName, password;
    /**
     * Shared by both requests; it is dismissed in onPause and onDestroy so it is not left attached
     * to a window that is going away.
     */
    private ProgressDialog progressDialog;
    /**
     * This is assigned at the end of onCreate; only loginFunction uses it, and that runs from a
     * click, after onCreate has returned.
     */
    RequestQueue requestQueue;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    private SharedPreferences mApplicationSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_login);

        BusAppTextView real_version_no = (BusAppTextView) findViewById(R.id.version_no);
        userName = (TextView) findViewById(R.id.user_edit_text);
        password = (TextView) findViewById(R.id.pwd_edit);
        submit = (BusAppButton) findViewById(R.id.submit);
        logo = (ImageView) findViewById(R.id.logo);

        userName.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();

        // finish() does not return from onCreate, so the rest of setup still runs and the screen
        // closes afterwards.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();

        }
        progressDialog = new ProgressDialog(this);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName comes from the package info, so version "1.4" is shown as "V1.4".
        String version = pInfo.versionName;
        real_version_no.setText(("V" + version));
        Log.wtf("UUIID", Settings.Secure.getString(LSEditLoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the button's window token before the login request
                // starts.
                imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);
                loginFunction();

            }
        });

        // The logo request starts each time the screen is created, before any login, and shows the
        // progress dialog while it runs.
        logoImageFunction();

        final BusAppButton serverListBack = (BusAppButton) findViewById(R.id.select_back);
        serverListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final SharedPreferences.Editor editor = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE).edit();
                // clear() removes every key in the shared file, including the server URLs,
                // login_id and fromERP, so the whole setup must be done again after choosing a
                // server.
                editor.clear();
                editor.commit();

                Intent serverListIntent = new Intent(LSEditLoginActivity.this, LSEditServerDisplayActivity.class);
                startActivity(serverListIntent);
                // Finishing keeps this login screen out of the back stack behind the server list.
                finish();

            }
        });

        requestQueue = AppController.getInstance().getRequestQueue();
    }

    private void loginFunction() {
        String username = userName.getText().toString().trim();
        String password1 = password.getText().toString().trim();
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // quote escapes each value, so a password p"1 is sent as "p\"1" and the JSON body stays
        // valid.
        final String name = JSONObject.quote(username);
        final String pwd = JSONObject.quote(password1);
        Map<String, String> params = new HashMap<String, String>();
        // The password key is spelled "passwod" as sent; for user u1 and password x the body is
        // {"user_name":"u1","passwod":"x"}.
        params.put("data", "{\"user_name\":" + name + ",\"passwod\":" + pwd + "}");
        final String url;
        // sup_base_url is written by ERPLoginActivity as base_url + "Json_lsedit/", so a base of
        // "B/" posts to "B/Json_lsedit/auth_lsedit".
        url = mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "auth_lsedit";
        // Expiring the cached entry makes this login go to the network.
        AppController.getInstance().getRequestQueue().getCache().invalidate(url, true);

        CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        progressDialog.hide();
                        Log.d("response", jsonObject.toString());
                        try {
                            // A reply without a status key is ignored once the dialog is hidden.
                            if (jsonObject.has("status")) {
                                if (jsonObject.getString("status").equals("success")) {

                                    // A missing login_id or card_scan_type throws, and the catch
                                    // below then skips navigation.
                                    mSharedPreferenceEditor.putString("login_id", jsonObject.getString("login_id"));
                                    String cardScanType = jsonObject.getString("card_scan_type");
                                    mSharedPreferenceEditor.putString("card_scan_type", cardScanType);
                                    mSharedPreferenceEditor.apply();
                                    mSharedPreferenceEditor.commit();

                                    // Unlike the ERP flow, this path does not store fromERP, so
                                    // ERPLoginActivity's launch check is not changed by a login
                                    // here.
                                    Intent intent = new Intent(LSEditLoginActivity.this, LSAdminMainHomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {

                                    Snackbar.make(findViewById(android.R.id.content), jsonObject.getString("msg"), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the dialog is hidden and the form stays open for another
                // try.
                progressDialog.hide();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<String, String>();

                String credentials = "";
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }
        };
        int socketTimeout = 5000000;
        // The arguments are the initial timeout in milliseconds, one retry, and a backoff
        // multiplier of 1.0.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        req.setRetryPolicy(policy);
        requestQueue.add(req);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("base_url", "base_url") + "auth_parent");

    }

    private void logoImageFunction() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // The list URL is the stored base_url value with "logo_image_list" appended, and any
        // cached reply for it is expired first.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("base_url", "base_url") + "logo_image_list", true);
        CustomRequest req = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("base_url", "base_url") + "logo_image_list", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        progressDialog.hide();
                        Log.d("response", jsonObject.toString());
                        try {

                            // A missing logo_images key throws, and the current logo is left
                            // unchanged.
                            JSONArray LogoImage = jsonObject.getJSONArray("logo_images");

                            // Each element overwrites "logo" and starts its own image load into
                            // the same view, so the last element's image is the one left showing;
                            // an empty array leaves the view untouched.
                            for (int i = 0; i < LogoImage.length(); i++) {
                                JSONObject object = LogoImage.getJSONObject(i);
                                mSharedPreferenceEditor.putString("logo", object.getString("p_logo_image_andriod"));
                                mSharedPreferenceEditor.apply();
                                mSharedPreferenceEditor.commit();
                                // The image URL is logo_image_url plus the file name, for example
                                // "B/uploads/logo_image/" + "x.png"; a failed load shows the
                                // launcher icon, fit() waits until the view has a size, and
                                // centerCrop fills it by cropping the overflow.
                                Picasso.with(getApplicationContext()).load((mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")).concat(object.getString("p_logo_image_andriod"))).error(R.mipmap.ic_launcher).fit().centerCrop().into(logo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.hide();
                // A failed logo request shows an alert, even though the login form stays usable.
                CommonFunction.showAlertDialog(LSEditLoginActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<String, String>();

                String credentials = "";
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }
        };
        // This request goes through the app-wide queue directly, so it does not depend on the
        // requestQueue field, which is set later in onCreate.
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        req.setRetryPolicy(policy);
        mRequestQueue.add(req);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("base_url", "base_url") + "logo_image_list");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause removes the dialog before the window can be hidden or torn down; a
        // response that arrives later only calls hide on the dismissed dialog.
        progressDialog.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is finished after the default back handling, so the screen always closes on
        // Back.
        this.finish();
    }
}
