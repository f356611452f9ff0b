package com.lanrinia.world.lsedit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The QR scan screen of a bus row. Its only start, the row's scan_code button, is hidden by
 * LSHomeActivity, so it is kept as a plain screen with no scanner.
 */
public class ScanQRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
    }
}
