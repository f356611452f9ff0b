/*
 * Replaces one child's photo on the server. onCreate styles the toolbar, reads the child's id and
 * current photo name, shows that photo, and wires both the choose button and the photo itself to
 * the system picker. onActivityResult reads the picked file into encodedPhoto and previews it.
 * Until that field is set, submit only shows a toast; after that, uploadphoto posts the field.
 * encodedPhoto is the one piece of state carried from picking to uploading.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import de.hdodenhof.circleimageview.CircleImageView;
import helper.AppConfig;
import helper.AppController;
import helper.BusAppButton;
import helper.CustomRequest;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Shows a child's current photo, lets the user choose a picture and uploads it for that child to
 * "child_update_photo" as Base64. Started from SearchForUploadPhotoActivity with "child_id" and
 * "child_photo" (the current file name under image_url).
 */
public class UploadPhotoActivity extends AppCompatActivity {
    /**
     * Request code shared by startActivityForResult and the check in onActivityResult; results
     * with any other code are ignored there.
     */
    private static final int PICK_IMAGE = 1;
    private CircleImageView profileImage;
    private BusAppButton choosePhoto, submit;
    private ProgressDialog progressDialog;
    private SharedPreferences mApplicationSharedPreferences;
    private String childId, childPhoto;
    /**
     * The chosen picture's bytes in Base64; null until a picture is chosen.
     */
    private String encodedPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        profileImage = findViewById(R.id.profile_image);
        choosePhoto = findViewById(R.id.choose_photo);
        submit = findViewById(R.id.btn_submit);
        progressDialog = new ProgressDialog(UploadPhotoActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView schoolBannerImage = findViewById(R.id.logo_toolbar);
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url") + mApplicationSharedPreferences.getString("logo", "logo"))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(schoolBannerImage);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customViewToolBar = inflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(customViewToolBar);
        ((TextView) findViewById(R.id.toolbar_text)).setText("UPLOAD PHOTO");
        ((TextView) findViewById(R.id.toolbar_text))
                .setTextColor(getResources().getColor(R.color.black));
        ImageView imageView = findViewById(R.id.btn1);
        imageView.setImageResource(R.drawable.back_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without extras childId and childPhoto stay null; the photo URL then ends in "null", and
        // JSONObject.put with a null childId leaves child_id out of the upload body.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            childId = bundle.getString("child_id");
            childPhoto = bundle.getString("child_photo");
        }
        // The current photo, fetched past both caches as the search rows do.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("image_url", "image_url") + childPhoto)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(profileImage);
        // One listener serves both the button and the photo, so tapping either opens a picker for
        // any image type.
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    // Throws when no installed app handles ACTION_GET_CONTENT for images; the
                    // toast is shown instead of the exception ending the activity.
                    startActivityForResult(intent, PICK_IMAGE);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "No app to choose a photo", Toast.LENGTH_SHORT).show();
                }
            }
        };
        choosePhoto.setOnClickListener(choose);
        profileImage.setOnClickListener(choose);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a picture has been read, submit only warns, so an upload always carries
                // photo bytes.
                if (encodedPhoto == null) {
                    Toast.makeText(getApplicationContext(), "please choose a photo", Toast.LENGTH_SHORT).show();
                } else {
                    uploadphoto();
                }
            }
        });
    }

    /**
     * Reads the chosen picture, shows it and keeps its bytes in Base64 for the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI all leave the current
        // choice unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole file is copied into memory in 8 KB chunks; its raw bytes, not a
                // re-encoded bitmap, are what gets uploaded.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                byte[] bytes = out.toByteArray();
                // NO_WRAP keeps the Base64 text on one line with no newlines inside the JSON
                // value; it is set only after the full read, so a failed read keeps the previous
                // choice.
                encodedPhoto = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // decodeByteArray gives null for bytes it cannot decode as an image, which leaves
                // the view empty while encodedPhoto still holds those bytes.
                profileImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } catch (Exception e) {
                Log.d("photo_read", e.toString());
                Toast.makeText(getApplicationContext(), "The photo could not be read", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts {"child_id": ..., "child_photo": <Base64>} and shows the server's msg. On success, OK
     * returns to the search screen.
     */
    private void uploadphoto() {
        progressDialog.setMessage("Uploading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // Built with JSONObject rather than by string joining, so both values are escaped; the try
        // covers the checked JSONException that put declares.
        try {
            params.put("data", new JSONObject().put("child_id", childId).put("child_photo", encodedPhoto).toString());
        } catch (Exception e) {
            Log.d("params", e.toString());
        }
        // The endpoint is the stored "sup_base_url" with "child_update_photo" appended.
        String url = mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update_photo";
        AppController.getInstance().getRequestQueue().getCache().invalidate(url, true);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", response.toString());
                        try {
                            // On success the dialog cannot be dismissed by back or outside taps,
                            // so OK, which closes this screen, is the only way on.
                            if (response.getString("status").equals("success")) {
                                new AlertDialog.Builder(UploadPhotoActivity.this)
                                        .setMessage(response.getString("msg"))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        })
                                        .show();
                            } else {
                                // On failure the screen stays and encodedPhoto is kept, so
                                // pressing submit again resends the same picture.
                                CommonFunction.showAlertDialog(UploadPhotoActivity.this, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A reply without "status" or "msg" reaches only the log; the progress
                            // dialog is already dismissed.
                            Log.d("esception_upload", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, a timeout included, ends here; the chosen photo stays for
                // another try.
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(UploadPhotoActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Initial timeout 5000000 ms, one retry and backoff 1.0, so the retry gets the same window
        // as the first try.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));
        requestQueue.add(jsonObjReq);
        // Drops the cache entry under this URL right after the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
    }
}
