package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here: the launcher screen opened against a running
 * school server (-Dlsedit.server, default the stub server's http://127.0.0.1:8080/), then the school
 * list, printing what each shows. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void openTheLauncher() {
        AppTestBase.pointAt(RuntimeEnvironment.getApplication(), System.getProperty("lsedit.server", "http://127.0.0.1:8080/"));
        LSEditServerDisplayActivity launcher = AppTestBase.start(LSEditServerDisplayActivity.class, new Intent());
        System.out.println("Launcher screen:" + texts(launcher.getWindow().getDecorView()));
        AppTestBase.click(launcher, R.id.btn_select);
        RecyclerView list = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.list_dialog) != null) list = dialog.findViewById(R.id.list_dialog);
        }
        RecyclerView schools = list;
        AppTestBase.waitUntil(() -> schools.getChildCount() > 0);
        System.out.println("Schools of the server:" + texts(schools));
        assertTrue(schools.getChildCount() > 0);
    }

    private static String texts(View view) {
        if (view instanceof TextView) return " [" + ((TextView) view).getText() + "]";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
