/*
 * Shows a server picker at startup and sends the user on to the next screen. onCreate sets up a
 * dialog with a list, requests the server list once for an app-version check, and then routes past
 * this screen if saved preferences already hold a login or a chosen server. Tapping the select
 * button opens the dialog and requests the list again, filling three parallel lists: short names,
 * links and image hosts. Picking an entry turns its link into a set of endpoint URLs, saves them
 * to shared preferences and the session, and opens the login screen. Both requests share the
 * progress dialog, which the lifecycle callbacks dismiss.
 */
package com.lanrinia.world.lsedit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.lanrinia.world.lsedit.session.AppSession;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppButton;
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.TileItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSEditServerDisplayActivity extends AppCompatActivity {
    private SharedPreferences mApplicationSharedPreferences;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    /**
     * Parallel lists filled by serverListingFunctionByClick and indexed by the same adapter
     * position: keysList holds the names shown, valueList the server links and imageList the image
     * hosts, which may be empty.
     */
    List<String> keysList;
    List<String> valueList;
    List<String> imageList;
    private RecyclerView schoolList;
    private Dialog dialog;
    ProgressDialog progressDialog;
    private AppSession session;
    /**
     * Compared with the server's "android_version" to decide whether to offer an update; it is a
     * fixed string, separate from the package version shown on screen.
     */
    String versionName="1.0.3";
    String loginId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_display);
        session = new AppSession(this);
        BusAppButton selectBtn = (BusAppButton) findViewById(R.id.btn_select);
        // The server list lives in this untitled dialog rather than in the activity layout, so
        // schoolList is looked up from the dialog's view.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_dialog);
        progressDialog = new ProgressDialog(this);
        BusAppTextView version_no = (BusAppTextView) findViewById(R.id.version_no);

        schoolList = (RecyclerView) dialog.findViewById(R.id.list_dialog);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_no.setText("V"+ pInfo.versionName);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        schoolList.setHasFixedSize(true);
        schoolList.addItemDecoration(new TileItemDecoration(4));
        schoolList.setLayoutManager(linearLayoutManager);
        // This first request only checks the app version; the list itself is loaded when the
        // select button is pressed.
        serverListingFunction();
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                serverListingFunctionByClick();
            }
        });
        // Opened before the delayed routing below and before any list tap, both of which read or
        // write through these fields.
        mApplicationSharedPreferences =getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();


        findViewById(R.id.lokate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=xyz.lokate&hl=en");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        // Runs after onCreate returns. The first branch that matches wins: "fromERP" equal to
        // "true" goes to the admin home; otherwise no login id plus a saved server ("url" equal to
        // "true") goes to login; otherwise a nonzero login id goes to the admin home. If none
        // match, the activity stays open so a server can be picked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mApplicationSharedPreferences != null){
                    loginId= mApplicationSharedPreferences.getString("login_id", "login_id");
                }
                // A missing login id returns the default "login_id", which fails to parse and
                // leaves 0; a saved "42" gives 42 and leads to the admin home unless fromERP is
                // set.
                int loginIdInt = 0;
                try {
                    loginIdInt = Integer.parseInt(loginId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (mApplicationSharedPreferences.getString("fromERP", "fromERP").equals("true")) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(LSEditServerDisplayActivity.this, LSAdminMainHomeActivity.class);
                    startActivity(intent);
                    finish();

                } else if(loginIdInt == 0 && mApplicationSharedPreferences.getString("url", "url").equals("true")){
                    progressDialog.dismiss();
                    Intent intent = new Intent(LSEditServerDisplayActivity.this, LSEditLoginActivity.class);
                    startActivity(intent);
                    finish();

                } else if(loginIdInt != 0){
                    progressDialog.dismiss();
                    Intent intent = new Intent(LSEditServerDisplayActivity.this, LSAdminMainHomeActivity.class);
                    startActivity(intent);
                    finish();

                }
            }
        }, 1);
    }

    /**
     * Binds keysList to rows; a tap on a row saves the endpoints built from that position's link
     * and moves on to login.
     */
    public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ViewHolder> {

        public ServerListAdapter(Context context) {


        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView  serverText;

            public ViewHolder(View itemView) {
                super(itemView);
                serverText = (BusAppTextView) itemView.findViewById(R.id.text_server);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.server_text_each_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {


            // The position indexes keysList here and valueList/imageList in the click handler, so
            // the three lists must line up entry for entry.
            holder.serverText.setText(keysList.get(position));
            holder.serverText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String base_url;
                    String image_url;
                    String logo_image_url;
                    String web_url;
                    String supervisor_base;
                    String sup_base_url;
                    // All endpoints are built by plain concatenation onto the link, so a link "X/"
                    // gives "X/json/", "X/json_lsedit/" and "X/json_supervisor/".
                    base_url = valueList.get(position) + "json/";
                    // Image urls fall back to the server link when no image hosts were sent
                    if(imageList.size() == 0){
                        image_url = valueList.get(position) + "uploads/std/";
                        logo_image_url = valueList.get(position) + "uploads/logo_image/";
                    }
                    else{
                        image_url = imageList.get(position) + "uploads/std/";
                        logo_image_url = imageList.get(position) + "uploads/logo_image/";
                    }
                    sup_base_url= valueList.get(position) + "json_lsedit/";
                    web_url= valueList.get(position);
                    supervisor_base= valueList.get(position) + "json_supervisor/";

                    // These keys are what later screens read; "url" set to "true" also lets the
                    // startup routing skip this screen on the next launch.
                    mSharedPreferenceEditor.putString("base_url", base_url);
                    mSharedPreferenceEditor.putString("image_url", image_url);
                    mSharedPreferenceEditor.putString("logo_image_url", logo_image_url);
                    mSharedPreferenceEditor.putString("sup_base_url", sup_base_url);
                    mSharedPreferenceEditor.putString("web_url", web_url);
                    mSharedPreferenceEditor.putString("supervisor_base", supervisor_base);
                    mSharedPreferenceEditor.putString("url", "true");
                    mSharedPreferenceEditor.putString("tripapi", "BaseUrl");
                    // commit writes synchronously, so the values are stored before the login
                    // activity is started.
                    mSharedPreferenceEditor.commit();
                    // The lsedit base is also kept in the session, separate from the preference
                    // copy.
                    session.setServerBaseUrl(sup_base_url);
                    Intent intent = new Intent(LSEditServerDisplayActivity.this, LSEditLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Only keysList sets the row count; the other lists are read at the same positions.
            return keysList.size();
        }
    }

    /**
     * Fetches the server list for the dialog. Each call replaces all three lists with new ones and
     * sets a new adapter, so repeated taps show fresh data rather than appending.
     */
    private void serverListingFunctionByClick(){
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        Log.d("params", "" + params);

        // The cached entry for this URL is expired before the request and removed after queuing,
        // so the list comes from the network rather than a stored copy.
        AppController.getInstance().getRequestQueue().getCache().invalidate(AppConfig.serverListUrl(this), true);
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, AppConfig.serverListUrl(this), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only hidden here, not dismissed; the lifecycle callbacks dismiss it
                        // later.
                        progressDialog.hide();
                        Log.d("response", response.toString());
                        try {
                            // Parsing json object response
                            // response will be a json object

                            String status = response.getString("status");
                            // Any other status leaves the lists and adapter as they were, with no
                            // message shown.
                            if (status.equals("success")) {
                                keysList = new ArrayList<String>();
                                valueList = new ArrayList<String>();
                                imageList = new ArrayList<String>();

                                JSONArray keys = response.getJSONArray("server_list_short_name");
                                for (int i = 0; i < keys.length(); i++) {
                                    String key = keys.getString(i);
                                    keysList.add(key);
                                }

                                JSONArray serverValues = response.getJSONArray("server_list_links");
                                for (int i = 0; i < serverValues.length(); i++) {
                                    String value = serverValues.getString(i);
                                    valueList.add(value);
                                }
                                // If the server sends an empty array, the click handler builds
                                // image URLs from the server link instead.
                                JSONArray serverImageValues = response.getJSONArray("server_list_image_url");
                                for(int i = 0; i< serverImageValues.length(); i++){
                                    String imageValue = serverImageValues.getString(i);
                                    imageList.add(imageValue);

                                }
                                ServerListAdapter serverListAdapter = new ServerListAdapter(LSEditServerDisplayActivity.this);
                                schoolList.setAdapter(serverListAdapter);



                            }

                        } catch (Exception e) {
                            Log.d("exceptionServer", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                progressDialog.dismiss();
                // Any Volley error, including a timeout or an HTTP error status, is reported with
                // this connectivity message.
                CommonFunction.showAlertDialog(LSEditServerDisplayActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }


        ) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The header is built from the bytes of the string literal with NO_WRAP, so it
                // carries no line break.
                headers.put("Authorization", "Basic " + Base64.encodeToString(("").getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // The timeout is 5,000,000 ms, about 83 minutes, with Volley's default retry count and
        // backoff multiplier.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonReq);
        AppController.getInstance().getRequestQueue().getCache().remove(AppConfig.serverListUrl(this));
    }

    /**
     * Sends the same request as serverListingFunctionByClick but only reads the version fields; it
     * does not touch the server lists.
     */
    private void serverListingFunction() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        Log.d("params", "" + params);

        AppController.getInstance().getRequestQueue().getCache().invalidate(AppConfig.serverListUrl(this), true);
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, AppConfig.serverListUrl(this), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        Log.d("response", response.toString());
                        try {
                            // Parsing json object response
                            // response will be a json object

                            String status = response.getString("status");
                            if (status.equals("success")) {
                                String versionNameServer=response.getString("android_version");
                                // The update prompt needs both conditions: the server version must
                                // differ from versionName and "android_force_update" must be "1".
                                // A matching version or any other flag value shows nothing.
                                if (!(versionNameServer.equals(versionName))){
                                    if (response.getString("android_force_update").equals("1")){
                                        showAppUpdateMsg();
                                    }
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                progressDialog.dismiss();
                CommonFunction.showAlertDialog(LSEditServerDisplayActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }


        ) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString(("").getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonReq);
        AppController.getInstance().getRequestQueue().getCache().remove(AppConfig.serverListUrl(this));
    }

    /**
     * The dialog has only a positive button, so closing it any other way just leaves the user on
     * this screen.
     */
    public void showAppUpdateMsg() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Update App");
        alertDialog.setMessage("There is a newer version of this application available, Do you want to update it?");
        alertDialog.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                final String appPackageName = getApplicationContext().getPackageName();
                try {
                    // Tries the store app's market URI first and falls back to the web store page
                    // when no activity handles that scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three lifecycle callbacks dismisses the shared progress dialog so it does
        // not stay attached once the activity leaves the foreground or is destroyed.
        progressDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        progressDialog.dismiss();

    }

}
