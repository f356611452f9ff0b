/*
 * Builds the admin home screen. It styles the toolbar with the title and the stored school logo,
 * hides the back button and wires each module tile to start its screen. Tiles share one helper,
 * openOnClick, that binds a prepared intent to a view. The exit tile instead restarts the login
 * screen in a cleared task.
 */
package com.lanrinia.world.lsedit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import helper.AppConfig;

/**
 * The admin home: the school logo and one entry per module, each opening that module's first screen.
 * EXIT hands over to the login screen with EXIT=true, which closes itself, so that the app closes.
 */
public class LSAdminMainHomeActivity extends AppCompatActivity {

    private SharedPreferences mApplicationSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsadmin_main_home);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(customView);
        TextView text = (TextView) findViewById(R.id.toolbar_text);
        text.setText("LS EDIT");
        text.setTextColor(getResources().getColor(R.color.black));
        // The toolbar's back button is hidden here, unlike the module screens that bind it to
        // finish().
        findViewById(R.id.btn1).setVisibility(View.GONE);
        ImageView logo = (ImageView) findViewById(R.id.logo_toolbar);
        // Both lookups fall back to their key names, so an unset logo still yields a URL string; a
        // failed load shows the launcher icon.
        String logoUrl = mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")
                + mApplicationSharedPreferences.getString("logo", "logo");
        Picasso.with(getApplicationContext())
                .load(logoUrl)
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(logo);

        // Each intent is built once here and reused on every tap of its tile; the two search
        // screens get "from_change_bus" set to true and false respectively.
        openOnClick(R.id.home_bus_staff, new Intent(this, LSHomeActivity.class));
        openOnClick(R.id.home_change_bus, new Intent(this, LSSearchActivity.class).putExtra("from_change_bus", true));
        openOnClick(R.id.home_search_student, new Intent(this, LSNormalSearchActivity.class));
        openOnClick(R.id.home_nfc_search, new Intent(this, LSNormalANDnfcSearchActivity.class).putExtra("from_change_bus", false));
        openOnClick(R.id.home_nfc_card, new Intent(this, LSSearchScanActivity.class));
        openOnClick(R.id.home_upload_photo, new Intent(this, SearchForUploadPhotoActivity.class));
        openOnClick(R.id.home_teachers, new Intent(this, TeacherListActivity.class));
        openOnClick(R.id.home_parent_alerts, new Intent(this, LSNotificationBuslistActivity.class));

        findViewById(R.id.home_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK with CLEAR_TASK removes every activity in the task before the login
                // screen starts, so no module screen is left behind it.
                Intent intent = new Intent(LSAdminMainHomeActivity.this, LSEditLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Binds a prepared intent to a view; the id must exist in the layout set in onCreate, or
     * findViewById returns null and setting the listener throws.
     */
    private void openOnClick(int id, final Intent intent) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
