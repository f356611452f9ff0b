/*
 * Logs a user in from a hand-off by another app and routes to the admin home screen. onCreate
 * either jumps straight to LSAdminMainHomeActivity when an earlier login stored fromERP as "true",
 * or reads UserID, base_url and fromERP from the launching intent and derives several server URLs
 * into shared preferences. ERPLogin then posts the user name, and only on a "success" status does
 * it chain into logoImageFunction, which stores the logo file name and then opens the home screen.
 * Both requests share the activity's progress dialog and preferences editor, so each later step
 * reads values that an earlier step wrote.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.google.android.material.snackbar.Snackbar;

import helper.AppConfig;
import helper.AppController;
import helper.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ERPLoginActivity extends AppCompatActivity {

    /**
     * One dialog is reused by both requests; each response or error listener hides it before doing
     * anything else.
     */
    private ProgressDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * These are filled from intent extras in onCreate and stay null when the intent has no extras;
     * ERPLogin then sends the text "null", because String.valueOf(null) returns "null".
     */
    private String username, server_url, fromERP;
    private SharedPreferences mApplicationSharedPreferences;
    /**
     * A single editor is shared by onCreate and both response callbacks, so all their writes go to
     * the same preference file.
     */
    private SharedPreferences.Editor mSharedPreferenceEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_r_p_login);

        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();
        requestQueue = AppController.getInstance().getRequestQueue();
        progressDialog = new ProgressDialog(this);
        // The default "fromERP" never equals "true", so a first launch always takes the else
        // branch; the key reads "true" only after a successful ERPLogin stored an extra of "true".
        if (mApplicationSharedPreferences.getString("fromERP", "fromERP").equals("true")) {
            startActivity(new Intent(this, LSAdminMainHomeActivity.class));
            // Finishing here keeps this screen out of the back stack, so Back from the home screen
            // does not return here.
            finish();
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                try {
                    username = bundle.getString("UserID");
                    server_url = bundle.getString("base_url");
                    fromERP = bundle.getString("fromERP");

                    Log.e("url_from_erp", server_url);
                    Log.e("username", username);

                    // The URLs are plain concatenations, so base_url must end in a slash: "B/"
                    // gives "B/json/", "B/uploads/logo_image/", "B/uploads/std/" and
                    // "B/Json_lsedit/"; logoImageFunction reads logo_baseurl, and
                    // LSEditLoginActivity reads sup_base_url and logo_image_url.
                    mSharedPreferenceEditor.putString("logo_baseurl", server_url + "json/");
                    mSharedPreferenceEditor.putString("logo_image_url", server_url + "uploads/logo_image/");
                    mSharedPreferenceEditor.putString("image_url", server_url + "uploads/std/");
                    mSharedPreferenceEditor.putString("sup_base_url", server_url + "Json_lsedit/");

                    mSharedPreferenceEditor.apply();
                    mSharedPreferenceEditor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs whether or not the intent carried extras.
            ERPLogin();
        }
    }

    private void ERPLogin() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // quote wraps the value in double quotes and escapes it, so user a"b becomes "a\"b" and
        // the hand-built JSON stays valid.
        final String name = JSONObject.quote(String.valueOf(username));
        Map<String, String> params = new HashMap<String, String>();
        // For user u1 the single form field is data={"user_name":"u1"}.
        params.put("data", "{\"user_name\":" + name +"}");
        Log.d("params", "" + params);
        final String url;
        url = AppConfig.erpAuthUrl(this);
        // Expiring any cached reply for this URL makes Volley go to the network instead of serving
        // a stored response.
        AppController.getInstance().getRequestQueue().getCache().invalidate(url, true);

        CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        progressDialog.hide();
                        Log.d("response", jsonObject.toString());
                        try {
                            // A reply without a status key is ignored, apart from the dialog
                            // having been hidden.
                            if (jsonObject.has("status")) {
                                if (jsonObject.getString("status").equals("success")) {

                                    // getString throws JSONException when login_id or
                                    // card_scan_type is missing; the catch below then skips the
                                    // logo step and navigation.
                                    mSharedPreferenceEditor.putString("login_id", jsonObject.getString("login_id"));
                                    // Storing fromERP here is what lets onCreate skip this login
                                    // on the next launch when the extra was "true"; a null extra
                                    // removes the key instead, because putString with null acts
                                    // like remove.
                                    mSharedPreferenceEditor.putString("fromERP", fromERP);
                                    String cardScanType = jsonObject.getString("card_scan_type");
                                    mSharedPreferenceEditor.putString("card_scan_type", cardScanType);
                                    mSharedPreferenceEditor.apply();
                                    mSharedPreferenceEditor.commit();
                                    logoImageFunction();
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
                // On a network error only the dialog is hidden, and the user stays on this screen.
                progressDialog.hide();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it sends the request, and each call builds a fresh
                // map holding one Basic Authorization header from the credentials string.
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
        // This removes any cache entry stored under this URL at the moment the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(url);

    }

    private void logoImageFunction() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // For a server_url of "B/", logo_baseurl is "B/json/", so this posts to
        // "B/json/logo_image_list".
        String logoListUrl = mApplicationSharedPreferences.getString("logo_baseurl", "logo_baseurl") + "logo_image_list";

        Log.e("url",logoListUrl);
        AppController.getInstance().getRequestQueue().getCache().invalidate(logoListUrl, true);
        CustomRequest req = new CustomRequest(Request.Method.POST, logoListUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        progressDialog.hide();
                        Log.d("response", jsonObject.toString());
                        try {

                            // getJSONArray throws when logo_images is missing; the catch then
                            // skips navigation and the user stays on this screen.
                            JSONArray LogoImage = jsonObject.getJSONArray("logo_images");

                            // Each element overwrites "logo", so only the last element's file name
                            // is kept; an empty array writes nothing but still opens the home
                            // screen.
                            for (int i = 0; i < LogoImage.length(); i++) {
                                JSONObject object = LogoImage.getJSONObject(i);
                                mSharedPreferenceEditor.putString("logo", object.getString("p_logo_image_andriod"));
                                mSharedPreferenceEditor.putString("once_entered", "true");
                                mSharedPreferenceEditor.apply();
                                mSharedPreferenceEditor.commit();
                            }

                            // The home screen opens here rather than in ERPLogin, so it appears
                            // only after the logo list has been parsed.
                            Intent intent = new Intent(ERPLoginActivity.this, LSAdminMainHomeActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.hide();
                // Unlike ERPLogin's error path, a failed logo request also shows an alert dialog.
                CommonFunction.showAlertDialog(ERPLoginActivity.this, "Your internet connection has been lost, pls try after some time");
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
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        req.setRetryPolicy(policy);
        mRequestQueue.add(req);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("logo_baseurl", "logo_baseurl") + "logo_image_list");
    }
}
