/*
 * Opens MessageLiveSettingActivity with a subjects response registered, waits until its subject
 * list has bound a row, then turns the voice switch on. It checks the stored open_tts flag, that
 * the permissions the switch requested are all declared in the manifest along with
 * FOREGROUND_SERVICE, and that MessageLiveService was among the started services. The order
 * matters: the switch is flipped only after the list has shown, and the started services are
 * drained last.
 */
package com.qualeno.meepo.ui.index.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.app.LocalConfig;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.index.live.tts.MessageLiveService;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The live news settings (route /live/setting): followed subjects, voice and float switches. */
@RunWith(RobolectricTestRunner.class)
public class MessageLiveSettingActivityTest {

    /**
     * Fresh per test; it serves the subjects list the activity asks for.
     */
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void settingsShowTheLiveSubjectsAndTheVoiceSwitchStartsTheService() throws Exception {
        // Set before the activity is built, since its subjects request is made on this base URL.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // One subject, id 7, whose title must appear in the first row.
        server.data("GET /xgb/messages/live/subjects/v2", "{\"items\":[{\"id\":7,\"title\":\"光伏产业链\",\"image\":\"\"}]}");
        MessageLiveSettingActivity setting = Robolectric.buildActivity(MessageLiveSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageLiveSettingActivity.class)).setup().get();
        RecyclerView list = setting.findViewById(R.id.recycler_view);
        // Unlike the helpers in the other tests, this loop lays the list out on every pass,
        // because rows only exist as child views after a layout; do-while makes at least one pass.
        // If ten seconds go by with no child, getChildAt(0) below is null and the test fails
        // there.
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            Thread.yield();
        } while (list.getChildCount() == 0 && System.currentTimeMillis() < end);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_subject_name);
        assertTrue(name.getText().toString().contains("光伏产业链"));

        ((SwitchCompat) setting.findViewById(R.id.switchCompat_bb)).setChecked(true);
        assertTrue(LocalConfig.INSTANCE.getBoolean("open_tts"));
        // the manifest declares what the voice switch asks for, and the foreground service it starts
        List<String> declared = Arrays.asList(setting.getPackageManager().getPackageInfo(setting.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // getLastRequestedPermission holds the last permission request the activity made; every
        // permission in it must be declared.
        assertTrue(declared.containsAll(Arrays.asList(shadowOf(setting).getLastRequestedPermission().requestedPermissions)));
        assertTrue(declared.contains(Manifest.permission.FOREGROUND_SERVICE));
        boolean serviceStarted = false;
        // getNextStartedService removes one intent per call, so the loop drains all started
        // services; the OR keeps the flag true once any of them was MessageLiveService.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            serviceStarted |= MessageLiveService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(serviceStarted);
    }
}
