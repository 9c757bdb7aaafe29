/*
 * Exercises taking, picking, cropping, uploading and browsing pictures under Robolectric against
 * the local backend. The device side is built by hand: jpeg makes picture bytes, gallery registers
 * a media-store provider listing given file paths, and permissions are granted on the shadow
 * application. System and app screens started for a result are answered through receiveResult.
 * startedForResult takes from the activity's queue of intents started for a result until one
 * matches by action or class name, so each call uses up the ones before its match. Uploads are
 * checked on the backend's account record, and a stored avatar is fetched back with download and
 * decoded.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.os.Environment;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ApplyCallActivity;
import com.pribelio.usereasyhin.activity.AskQuestionActivity;
import com.pribelio.usereasyhin.activity.CustomCameraActivity;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.view.multi_image_selector.MultiImageSelectorActivity;
import com.wefika.flowlayout.FlowLayout;
import com.pribelio.usereasyhin.activity.CustomCameraConfirmActivity;
import com.pribelio.usereasyhin.activity.UserInfoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

// Photos and images.
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    static {
        // Runs once when the class loads, so the screens' requests and the checks on
        // backend.Backend meet the same server.
        backend.Backend.start();
    }

    /** What the device's camera delivers: a small JPEG picture. */
    static byte[] jpeg(int color) {
        // The short form makes a 40 by 30 picture of one colour.
        return jpeg(color, 40, 30);
    }

    static byte[] jpeg(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with one colour; JPEG at quality 90 is lossy, so decoded
        // pixels may differ slightly, but the bytes always decode as a picture.
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The next intent the activity started for a result that matches, past the ones before it. */
    static Intent startedForResult(Activity activity, String what) {
        ShadowActivity.IntentForResult next;
        // Each getNextStartedActivityForResult call removes an entry from the queue, so intents
        // that don't match are dropped and matching the same target twice needs two starts.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Intent i = next.intent;
            // A match is either the action, as for the crop and gallery intents, or the
            // component's class name, as for the app's own screens; && binds tighter than ||, so a
            // null component is never read.
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // Running out of intents fails the test with the target named.
        throw new AssertionError("nothing started for " + what);
    }

    static byte[] download(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails.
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
        // The title's right button is clicked before the avatar row and clicked again once the
        // picture is set.
        AppDriver.click(info, R.id.title_right_btn);
        AppDriver.click(info, R.id.layout_avatar);
        assertWhitePanel(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_take));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_take).performClick();

        // Taking a photo launches CustomCameraActivity for a result; the test starts that intent
        // itself to drive the camera screen.
        Intent cameraIntent = startedForResult(info, CustomCameraActivity.class.getName());
        CustomCameraActivity camera = AppDriver.start(cameraIntent);
        AppDriver.idle(300);
        AppDriver.click(camera, R.id.btn_shutter);
        Intent confirmIntent = startedForResult(camera, CustomCameraConfirmActivity.class.getName());
        // The shutter's intent names the file in filePath; a 640 by 480 JPEG is written there
        // before the confirm screen reads it.
        Files.write(new File(confirmIntent.getStringExtra("filePath")).toPath(), jpeg(Color.BLUE, 640, 480)); // a camera's picture, taller than the window once turned
        CustomCameraConfirmActivity confirm = AppDriver.start(confirmIntent);
        AppDriver.tap(confirm, R.id.btn_camera_confirm); // under the picture, not pushed off the screen
        // Results travel back by hand in order: confirm to camera, then camera to the info screen,
        // and the camera must already be finishing once the confirm's result arrives.
        shadowOf(camera).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        assertTrue(camera.isFinishing());
        shadowOf(info).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), null);

        // the system's crop screen answers with the cropped picture
        Intent crop = startedForResult(info, "com.android.camera.action.CROP");
        // A 30 by 30 bitmap in the data extra is the cropped picture the info screen receives.
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        AppDriver.click(info, R.id.title_right_btn);
        // The upload is done once the account's head image url contains /files/; String.valueOf
        // turns a missing url into "null", so the wait goes on rather than throwing.
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(backend.Backend.account(phone).get("client_headimg_url")).contains("/files/"), 10000));
        String url = (String) backend.Backend.account(phone).get("client_headimg_url");
        byte[] stored = download(url);
        // decodeByteArray returns null for bytes that are not a picture, so the server must have
        // kept an image.
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length));
    }

    @Test
    public void userCropsAnAvatarFromTheGalleryAndTheAlbumPictureStaysAsItWas() throws Exception {
        String phone = "13970000404";
        AppDriver.newUser(phone);
        // The album file sits in the app's cache and is the one path the gallery provider lists;
        // its bytes are kept to compare after the upload.
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        byte[] original = jpeg(Color.RED, 640, 480);
        Files.write(album.toPath(), original);
        gallery(List.of(album.getAbsolutePath()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfoActivity info = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        AppDriver.click(info, R.id.title_right_btn);
        AppDriver.click(info, R.id.layout_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_select).performClick();
        Intent pick = startedForResult(info, Intent.ACTION_GET_CONTENT);
        // The returned uri lies under MediaStore.AUTHORITY, whose registered provider answers any
        // query with the album's path.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1")));
        Intent crop = startedForResult(info, "com.android.camera.action.CROP");
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        AppDriver.click(info, R.id.title_right_btn);
        // The file's bytes must equal the original exactly, so neither the crop nor the upload
        // wrote into it.
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(backend.Backend.account(phone).get("client_headimg_url")).contains("/files/"), 10000));
        // the cropped avatar went up; the picture in the user's album is untouched
        assertArrayEquals(original, Files.readAllBytes(album.toPath()));
    }

    @Test
    public void consultFormsAddPictureTileAtTheLeftEdgeTakesAFingerTap() {
        AppDriver.newUser("13970000403");
        // applyFor opens the consult form with the image-and-text choice ticked; the photo grid's
        // first child holds the add tile.
        ApplyCallActivity apply = ConsultSteps.applyFor(900001, R.id.cb_image_text);
        // the tile starts at the left edge: a finger's tap 10dp in, where only a drag swipes the form back
        View tile = ((GridView) apply.findViewById(R.id.question_photo_gv)).getChildAt(0).findViewById(R.id.multipleItme_iv);
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        // The touch lands 10dp in, converted to pixels by density, at the tile's vertical middle;
        // with density 1.5, for example, x is 15 pixels.
        AppDriver.touch(apply, 10 * apply.getResources().getDisplayMetrics().density, at[1] + tile.getHeight() / 2f);
        assertWhitePanel(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_photo_tv));
        // five album pictures: each wears its remove mark on its own corner, and one browses the five alone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConsultSteps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_photo_tv));
        // The picker itself is not run; its select_result list of five paths is handed straight
        // back to the form.
        shadowOf(apply).receiveResult(startedForResult(apply, MultiImageSelectorActivity.class.getName()), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of("/a.jpg", "/b.jpg", "/c.jpg", "/d.jpg", "/e.jpg"))));
        AppDriver.idle(100);
        View picture = ((GridView) apply.findViewById(R.id.question_photo_gv)).getChildAt(0).findViewById(R.id.multipleItme_iv);
        View remove = ((View) picture.getParent()).findViewById(R.id.btn_remove_iv);
        // The remove mark must be shown and end no lower and no further right than the picture, by
        // their getBottom and getRight values.
        assertTrue(remove.isShown() && remove.getBottom() <= picture.getBottom() && remove.getRight() <= picture.getRight());
        ConsultSteps.tap(picture);
        // nextStarted gives the intent the tap started; its image_list must hold exactly five
        // entries.
        assertEquals(5, AppDriver.nextStarted().getStringArrayListExtra("image_list").size());
    }

    /** A photo dialog's choices stand on a white panel, not straight on the dimmed screen. */
    static void assertWhitePanel(View choice) {
        // The panel's background is on the choice's parent view; a background that is not a
        // ColorDrawable fails with a ClassCastException.
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) ((View) choice.getParent()).getBackground()).getColor());
    }

    /** The device's gallery: the media store lists these pictures. */
    static void gallery(List<String> paths) {
        ContentProvider media = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // The provider ignores uri, projection, selection and order: every query gets one DATA
            // column with one row per path, in the list's order.
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }
            // Every uri reports image/jpeg, and insert, delete and update change nothing.
            @Override public String getType(Uri uri) { return "image/jpeg"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        };
        // Registering under MediaStore.AUTHORITY routes the app's media-store queries to this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    @Test
    public void pickerKeepsToSixPicturesAndTheQuestionShowsThem() throws Exception {
        AppDriver.newUser("13970000402");
        List<String> paths = new ArrayList<>();
        // Seven pictures are one more than the picker lets the user keep.
        for (int i = 0; i < 7; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + i + ".jpg");
            Files.write(f.toPath(), jpeg(Color.GREEN));
            paths.add(f.getAbsolutePath());
        }
        gallery(paths);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AskQuestionActivity ask = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AskQuestionActivity.class)
                .putExtra("consultId", 77L));
        AppDriver.click(ask, R.id.layout_image_container);
        AppDriver.idle(1100);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_photo_tv).performClick();
        Intent pick = startedForResult(ask, MultiImageSelectorActivity.class.getName());
        MultiImageSelectorActivity picker = AppDriver.start(pick);
        GridView grid = picker.findViewById(R.id.grid);
        // The grid loads from the media store asynchronously; all seven cells must be there before
        // any is clicked.
        assertTrue(AppDriver.idleUntil(() -> grid.getAdapter().getCount() == 7, 5000));
        // Clicking all seven in order: the last click must bring the 最多只能选择6张图片 toast, and six
        // paths are kept.
        for (int i = 0; i < 7; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多只能选择6张图片", ShadowToast.getTextOfLatestToast());
        AppDriver.click(picker, R.id.title_right_btn);
        // The title's right button confirms, leaving the picked paths in the result's
        // select_result list.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(6, result.getStringArrayListExtra("select_result").size());
        // The result reaches the question screen by hand, and it shows one tile per picked
        // picture.
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, result);
        FlowLayout tiles = ask.findViewById(R.id.flow_image);
        assertEquals(6, tiles.getChildCount());
        // a picture opens in the image browser at its place
        AppDriver.idle(1100);
        // The third tile, at index 2, starts ImageBrowseActivity with index 2, and the browser
        // started with that intent must stay open.
        tiles.getChildAt(2).performClick();
        Intent browse = AppDriver.nextStarted();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(2, browse.getIntExtra("index", -1));
        assertTrue(!AppDriver.start(browse).isFinishing());
    }
}
