/*
 * Lets a user pick a notification template, fill in the bus name and a delay in minutes, preview
 * the text, and post it as a push notification for one bus, trip or child. The templates come
 * either from the intent or from a bus_list POST, and their titles fill a spinner. Choosing a
 * title copies that template's texts into fields. The view button substitutes {X} and {N} into
 * both language texts and records the minutes it used. The submit button checks the title, the
 * preview and the minutes, asks for confirmation, then calls one of three send methods chosen by
 * the "key" extra; each posts a hand-built JSON string through the app-wide Volley queue.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.squareup.picasso.Picasso;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppButton;
import helper.BusAppEditText;
import helper.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Language;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSSendPushNotification extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    /**
     * titleString is set only by onItemSelected and is read by both buttons. key selects the send
     * endpoint, and tripId, busId and child_id supply the id that endpoint needs; all four stay
     * null when the intent lacks them.
     */
    private String titleString,key,tripId,busId,child_id;
    /**
     * Index 0 holds the "Title" placeholder, so titlenames.get(i + 1) is the title of
     * notificationTemplates.get(i). The spinner adapter is built on this same list, so entries
     * appended later show up after notifyDataSetChanged.
     */
    private List<String> titlenames = new ArrayList<String>();
    private ArrayList<Language> notificationTemplates;
    /**
     * stringlanguageonetitle is the second-language title of the selected template.
     * stringmessageone is built only inside a send method, from newMessageOne wrapped in quotes.
     */
    private String stringlanguageonetitle,stringmessageone;
    /**
     * Raw template text, still holding the {X} and {N} placeholders, from the last selected
     * template whose title matched.
     */
    private String messageFromBackend;
    /**
     * The first-language text after placeholder substitution; the preview field shows it.
     */
    private String newMessage;
    /**
     * Raw second-language template text, still holding its placeholders.
     */
    private String messageOneFromBackend;
    private ProgressDialog progressDialog;
    /**
     * The second-language text after substitution. Submit escapes its newlines before any send
     * method reads it.
     */
    private String newMessageOne;
    /**
     * Rebuilt from the preview field on each submit, so the quotes a send method adds are applied
     * to a fresh copy each time.
     */
    private String messagestring;
    private String viewedMinutes; // the minutes the shown message was built with
    private BusAppEditText message;
    private BusAppEditText minutes;
    private SharedPreferences mApplicationSharedPreferences;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lssend_push_notification);
        progressDialog = new ProgressDialog(this);
        // The logo, bus name and base URL below all come from this file.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = mInflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(customView);
        ((TextView) findViewById(R.id.toolbar_text)).setText("PARENT ALERTS");
        ((TextView) findViewById(R.id.toolbar_text)).setTextColor(getResources().getColor(R.color.black));
        ImageView imageViewBack = (ImageView) findViewById(R.id.btn1);
        imageViewBack.setImageResource(R.drawable.back_arrow);
        Spinner spin = (Spinner) findViewById(R.id.spinner1);
        spin.setOnItemSelectedListener(this);
        // The placeholder goes in before any template title, so it stays at spinner position 0.
        titlenames.add("Title");
        imageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView toolbarLogo = (ImageView) findViewById(R.id.logo_toolbar);
        toolbarLogo.setVisibility(View.VISIBLE);
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url").concat(mApplicationSharedPreferences.getString("logo", "logo"))).error(R.mipmap.ic_launcher).fit().centerCrop().into(toolbarLogo);
        ImageView imageViewsearch = (ImageView) findViewById(R.id.search);
        imageViewsearch.setImageResource(R.drawable.message_button);

        message = (BusAppEditText) findViewById(R.id.message);
        BusAppButton busAppButtonSubmit = (BusAppButton) findViewById(R.id.btn_submit);


        // The preview can only be filled by the view button, not typed by the user.
        message.setEnabled(false);
        minutes = (BusAppEditText) findViewById(R.id.minutes);

        // While the preview has focus, this keeps the parent from stealing touches so the field
        // can scroll its own text; a scroll action gives interception back. Returning false lets
        // the field still handle every event itself.
        message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (message.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        notificationTemplates = new ArrayList<Language>();
        // The extra replaces the empty list. The search screens pass none: the templates are then
        // loaded from the bus list, as the bus list screen loads them.
        if (getIntent().hasExtra("list_language_from_buslistfuction"))
            notificationTemplates = (ArrayList<Language>) getIntent().getSerializableExtra("list_language_from_buslistfuction");
        else
            templatelistfunction();
        // On the bus_list path the list is still empty here, because that response arrives later
        // and adds its titles to titlenames itself.
        Log.d("rttt", notificationTemplates.toString());
        // Appends titles in template order. This keeps the index offset of one set up by the
        // placeholder.
        for (int i = 0; i < notificationTemplates.size(); i++) {
            titlenames.add(notificationTemplates.get(i).getCustom_no_title());
            Log.d("titles", titlenames.toString());
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, titlenames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(dataAdapter);
        // A missing extra leaves the matching field null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            try {
              key = bundle.getString("key");
                tripId = bundle.getString("trip_id");
                busId = bundle.getString("bus_id");
                child_id = bundle.getString("child_id");

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        BusAppButton view_message = (BusAppButton) findViewById(R.id.view_message);
        view_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // matches("") is true only for an empty string. The "Title" placeholder is not
                // empty, so it passes this check and is handled further down by blanking the
                // preview.
                if (titleString.matches(""))
                    Toast.makeText(getApplicationContext(), "Please select the MESSAGE TITLE", Toast.LENGTH_SHORT).show();
                else if (!minutes.getText().toString().equals("")) {
                    try {
                        // The inner checks run only when the minutes text is non-empty.
                        if (!titleString.matches("") && minutes.getText().toString().matches("")) {
                            if (titleString.matches("Title")) {
                                message.setText("");
                            } else {

                                newMessage = messageFromBackend.replace("{X}", mApplicationSharedPreferences.getString("bus_name", "bus_name")).replace("{N}", "0");
                                newMessageOne = messageOneFromBackend.replace("{X}", mApplicationSharedPreferences.getString("bus_name", "bus_name")).replace("{N}", "0");
                                message.setText(newMessage);
                            }
                        } else {


                            if (titleString.matches("Title")) {
                                message.setText("");
                            } else {

                                // Each {X} becomes the stored bus name and each {N} becomes the
                                // typed minutes. For example, with the template "Bus {X} late by
                                // {N} min", bus name "B1" and minutes "10", the result is "Bus B1
                                // late by 10 min". The second-language text gets the same
                                // substitution on the next line.
                                newMessage = messageFromBackend.replace("{X}", mApplicationSharedPreferences.getString("bus_name", "bus_name")).replace("{N}", minutes.getText().toString());
                                newMessageOne = messageOneFromBackend.replace("{X}", mApplicationSharedPreferences.getString("bus_name", "bus_name")).replace("{N}", minutes.getText().toString());
                                Log.d("new_message", newMessage);
                                message.setText(newMessage);
                                // Submit compares the minutes against this. If the user previews
                                // with 10 and then types 15, submit asks for a new preview.
                                viewedMinutes = minutes.getText().toString();
                            }


                        }

                    } catch (Exception ignored) {


                    }
                } else
                    Toast.makeText(getApplicationContext(), "Please enter the DELAYED MINUTES", Toast.LENGTH_SHORT).show();

            }
        });

        busAppButtonSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Minutes text that is not a whole number leaves this at 0. For example, "abc" can
                // be previewed but then fails the check for at least 5.
                int minuteinteger = 0;
                try {
                    minuteinteger = Integer.parseInt(minutes.getText().toString());
                    Log.d("minuteinteger", String.valueOf(minuteinteger));
                } catch (NumberFormatException e) {
                    System.out.println("parse value is not valid : " + e);
                }

                // Checks run in order, and only the first failing one is shown: title chosen,
                // preview made with the minutes now entered, then minutes of at least 5.
                if(titleString.equals(""))
                    Toast.makeText(getApplicationContext(),"Please enter the MESSAGE TITLE",Toast.LENGTH_SHORT).show();
                else if (titleString.equals("Title"))
                    Toast.makeText(getApplicationContext(),"Please enter the MESSAGE TITLE",Toast.LENGTH_SHORT).show();
                else if (message.getText().toString().matches("") || !minutes.getText().toString().equals(viewedMinutes))
                    Toast.makeText(getApplicationContext(),"Please view to verify your message",Toast.LENGTH_SHORT).show();
                else if (minuteinteger<5)
                    Toast.makeText(getApplicationContext(),"DELAYED MINUTES value should be greater than 4", Toast.LENGTH_SHORT).show();
                else {
                    // Real line breaks become the two characters backslash and n, so the text can
                    // sit inside the hand-built JSON string literal that the send methods create.
                    messagestring = message.getText().toString().replace("\n", "\\n");
                    // Text that is already escaped holds no real newline, so a repeated submit
                    // leaves it unchanged.
                    newMessageOne = newMessageOne.replace("\n", "\\n");
                    String quotedTitle = "\"" + titleString + "\"";
                    String quotedMinutes = "\"" + minutes.getText().toString() + "\"";
                    AlertDialog.Builder builder = new AlertDialog.Builder(LSSendPushNotification.this);
                    builder.setTitle(getResources().getString(R.string.nothing_to_display));
                    builder.setMessage("Are you sure you want to send the "+quotedTitle+" notification message to parents with the time set to "+quotedMinutes+" minutes?");

                    builder.setCancelable(false);
                    // dialog positive button
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();


                            // Any key other than these three sends nothing, and the dialog simply
                            // closes.
                            switch (key){
                                case "notification_bus":
                                    sendpushnotificationbus();
                                    break;
                                case "notification_trip":
                                    sendpushnotificationtrip();

                                    break;
                                case "notification_student":
                                    sendpushnotificationstudent();

                                    break;
                            }

                                dialog.dismiss();


                    }
            });

                    //dialog negative button
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertD = builder.create();
                    alertD.show();


                }}
        });

    }

    /**
     * The spinner calls this for each selection, including the selection it makes when it first
     * shows its items. Placeholder position 0 usually matches no template, so the template fields
     * keep their previous values.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        titleString = titlenames.get(pos);
        // There is no break, so when two templates share a title the last one in the list supplies
        // the texts.
        for (Language object : notificationTemplates) {
            if (object.getCustom_no_title().equals(titleString)) {
                Log.d("value", titleString);
                Log.d("busids", object.getCustom_no_title());

                messageFromBackend = object.getCustom_no_message();
                stringlanguageonetitle = object.getCustom_no_title_lang1();
                messageOneFromBackend = object.getCustom_no_message_lang1();

            }
        }
        // Clearing the preview on every selection makes the submit check on an empty message
        // refuse to send until the chosen title is viewed.
        message.setText("");
    }


    public void onNothingSelected(AdapterView<?> parent) {
    }

    /*-----------------template list api (bus_list), for screens that pass no templates-----------------*/

    private void templatelistfunction() {
        Map<String, String> params = new HashMap<String, String>();
        // The login id is put into a hand-built JSON object sent as the "data" form field.
        params.put("data", "{\"login_id\":\"" + mApplicationSharedPreferences.getString("login_id", "login_id") + "\"}");
        CustomRequest templaterequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing array or field throws, and the catch below handles it. Templates
                    // added before the failure stay in both lists, but the adapter is not notified
                    // of them.
                    JSONArray jsonarray = response.getJSONArray("custom_notification_list");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject object = jsonarray.getJSONObject(i);
                        Language language = new Language();
                        language.setCustom_no_id(object.getString("custom_no_id"));
                        language.setCustom_no_title(object.getString("custom_no_title"));
                        language.setCustom_no_message(object.getString("custom_no_message"));
                        language.setCustom_no_title_lang1(object.getString("custom_no_title_lang1"));
                        language.setCustom_no_message_lang1(object.getString("custom_no_message_lang1"));
                        notificationTemplates.add(language);
                        titlenames.add(language.getCustom_no_title());
                    }
                    ((ArrayAdapter) ((Spinner) findViewById(R.id.spinner1)).getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error shows this same connection message, whatever its cause.
                CommonFunction.showAlertDialog(LSSendPushNotification.this, "Your internet connection has been lost, pls try after some time");
            }
        });
        AppController.getInstance().getRequestQueue().add(templaterequest);
    }

    /*-----------------send notification api-----------------*/

    private void sendpushnotificationbus() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // Each value is wrapped in double quotes so it becomes a JSON string literal in the
        // hand-built data field. The titles are quoted in local copies, so a second send after a
        // failure does not quote them twice.
        messagestring = "\"" + messagestring + "\"";
        String titleString = "\"" + this.titleString + "\"";
        String stringlanguageonetitle = "\"" + this.stringlanguageonetitle + "\"";
        stringmessageone = "\"" + newMessageOne + "\"";
        Map<String, String> params = new HashMap<String, String>();
        // The id is concatenated without quotes, so it goes out as a raw JSON value. For example,
        // busId "12" gives "bus_id":12, and a null busId gives "bus_id":null.
        params.put("data", "{\"bus_id\":" + busId + ",\"message\":" + messagestring + "" + "," + "\"title\":" + titleString + "" + "," + "\"title_lang1\":" + stringlanguageonetitle + "" + "," + "\"message_lang1\":" + stringmessageone + "" + "}");

        Log.wtf("params", "" + params);
        Log.wtf("urls_single_bus", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_bus");

        // Marks any cached response for this URL as fully expired before posting. The request
        // below goes to the AppController queue, whose cache is touched here and at the end.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_bus", true);
        CustomRequest pushRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_bus", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any status other than "success" only closes the progress dialog and shows
                // nothing. A reply with no status throws, and the catch prints the exception.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d("response",response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(LSSendPushNotification.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                        alertDialog.setMessage("Message sent successfully");
                        alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                // Closing the dialog also ends the activity, so the user returns
                                // to the previous screen after a successful send.
                                finish();
                            }
                        });
                        alertDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CommonFunction.showAlertDialog(LSSendPushNotification.this, "Your internet connection has been lost, pls try after some time");
                Log.e("error",error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = "";
                // NO_WRAP keeps the Base64 output on one line with no trailing newline, so the
                // header value stays one line.
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Every send goes to the one app-wide queue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Volley's first argument is the initial socket timeout in milliseconds: 5000000 ms is
        // about 83 minutes. Retries and backoff keep the library defaults.
        pushRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(pushRequest);
        // Drops this URL from the AppController cache after the request is queued on that queue.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_bus");

    }
/*-------------send push notification trip api-----------------*/

    private void sendpushnotificationtrip() {

        // Follows the same steps as the bus send, but posts trip_id to bus_push_single_trip.
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // The titles are quoted in local copies here too, so the fields keep their unquoted values
        // for a later send.
        messagestring = "\"" + messagestring + "\"";
        String titleString = "\"" + this.titleString + "\"";
        String stringlanguageonetitle = "\"" + this.stringlanguageonetitle + "\"";
        stringmessageone = "\"" + newMessageOne + "\"";
        Map<String, String> params = new HashMap<String, String>();
        // tripId is inserted unquoted, so it goes out as a raw JSON value, as bus_id does in the
        // bus send.
        params.put("data", "{\"trip_id\":" + tripId + ",\"message\":" + messagestring + "" + "," + "\"title\":" + titleString + "" + "," + "\"title_lang1\":" + stringlanguageonetitle + "" + "," + "\"message_lang1\":" + stringmessageone + "" + "}");
        Log.wtf("params_trip", "" + params);
        Log.wtf("urls_trip", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_trip");

        // The cache steps around this request follow the bus send, keyed on the trip URL.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_trip", true);
        CustomRequest pushRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_trip", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.wtf("response", response.toString());
                try {
                    // A success reply shows the confirmation; other replies only close the
                    // progress dialog.
                    if (response.getString("status").equals("success")) {
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(LSSendPushNotification.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                        alertDialog.setMessage("Message Sent Successfully");
                        alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        alertDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.wtf("error",error.toString());
                CommonFunction.showAlertDialog(LSSendPushNotification.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            // Builds the same single Basic Authorization header as the bus send.
            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = "";
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // This uses the same long timeout and default retry settings as the bus send.
        pushRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(pushRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_trip");

    }

    /*     ----------------send notification student api---------------*/

    private void sendpushnotificationstudent() {
        // Follows the same steps as the bus send, but posts child_id to bus_push_single_child.
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        messagestring = "\"" + messagestring + "\"";
        String titleString = "\"" + this.titleString + "\"";
        String stringlanguageonetitle = "\"" + this.stringlanguageonetitle + "\"";
        stringmessageone = "\"" + newMessageOne + "\"";
        Map<String, String> params = new HashMap<String, String>();
        // child_id is concatenated without quotes, so a numeric id goes out as a JSON number.
        params.put("data", "{\"child_id\":" + child_id + ",\"message\":" + messagestring + "" + "," + "\"title\":" + titleString + "" + "," + "\"title_lang1\":" + stringlanguageonetitle + "" + "," + "\"message_lang1\":" + stringmessageone + "" + "}");
        Log.wtf("params_stu", "" + params);
        Log.wtf("urls_stu", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_child");

        // The cache steps around this request follow the bus send, keyed on the child URL.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_child", true);
        CustomRequest pushRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_child", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d("response",response.toString());
                try {
                    // As in the other sends, OK on the success dialog ends the activity.
                    if (response.getString("status").equals("success")) {
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(LSSendPushNotification.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                        alertDialog.setMessage("Message Sent Successfully");
                        alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        alertDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CommonFunction.showAlertDialog(LSSendPushNotification.this, "Your internet connection has been lost, pls try after some time");
                Log.e("error",error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            // Builds the same single Basic Authorization header as the other two sends.
            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = "";
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // This uses the same timeout and retry settings as the other two sends.
        pushRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(pushRequest);
        // The child URL is removed from the cache after queuing, as the other sends do for their
        // URLs.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_push_single_child");
    }

}
