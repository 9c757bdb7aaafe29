package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.CustomCameraActivity;
import com.pribelio.usereasyhin.activity.CustomCameraConfirmActivity;
import com.pribelio.usereasyhin.activity.UserInfoActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

// Job 28: photos and images.
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    static {
        backend.Backend.start();
    }

    /** What the device's camera delivers: a small JPEG picture. */
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The next intent the activity started for a result that matches, past the ones before it. */
    static Intent startedForResult(Activity activity, String what) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Intent i = next.intent;
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("nothing started for " + what);
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void userTakesAnAvatarWithTheCameraAndItIsUploaded() throws Exception {
        String phone = "13970000401";
        AppDriver.newUser(phone);
        ShadowBuild.setManufacturer("samsung");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserInfoActivity info = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        AppDriver.click(info, R.id.title_right_btn);
        AppDriver.click(info, R.id.layout_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_take).performClick();

        Intent cameraIntent = startedForResult(info, CustomCameraActivity.class.getName());
        CustomCameraActivity camera = AppDriver.start(cameraIntent);
        AppDriver.idle(300);
        AppDriver.click(camera, R.id.btn_shutter);
        Intent confirmIntent = startedForResult(camera, CustomCameraConfirmActivity.class.getName());
        confirmIntent.putExtra("data", jpeg(Color.BLUE));
        CustomCameraConfirmActivity confirm = AppDriver.start(confirmIntent);
        AppDriver.click(confirm, R.id.btn_camera_confirm);
        shadowOf(camera).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        assertTrue(camera.isFinishing());
        shadowOf(info).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), null);

        // the system's crop screen answers with the cropped picture
        Intent crop = startedForResult(info, "com.android.camera.action.CROP");
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        AppDriver.click(info, R.id.title_right_btn);
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(backend.Backend.account(phone).get("client_headimg_url")).contains("/files/"), 10000));
        String url = (String) backend.Backend.account(phone).get("client_headimg_url");
        byte[] stored = download(url);
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length));
    }
}
