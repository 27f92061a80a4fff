/*
 * Tests that BaseActivity carries the game's image and sensor requests through to Lua: camera and
 * gallery picks, a multipart upload to StandInServer, banner images laid out from assets, and
 * accelerometer pitch. Each test starts the activity through BaseStart and plays the other side
 * with Robolectric shadows, either delivering activity results or sending sensor events. It then
 * reads what Lua received through BaseStart's callback helpers. GameStart.Runner resets the static
 * state of the classes it lists before and after each test.
 */
package com.lanravex.base.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravex.base.BaseStart;
import com.lanravex.main.GameStart;

import org.cocos2dx.lua.LuaInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

@RunWith(GameStart.Runner.class)
public class BaseActivityTest {

    /**
     * The camera request must carry the target file as EXTRA_OUTPUT, because no image comes back
     * in the result; the callback names the path taken from the request.
     */
    @Test
    public void cameraAndGalleryReachLua() throws Exception {
        BaseActivity activity = BaseStart.start(Manifest.permission.CAMERA).get();
        String shot = activity.getFilesDir() + "/pick/shot.jpg";
        LuaInterface.doCamera("head", shot);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Uri.fromFile(new File(shot)), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writes the shot file as the camera app would, before the OK result arrives with null
        // data.
        Files.write(new File(shot).toPath(), new byte[] {1, 2, 3});
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("ImagePickCallback(" + shot + ")", BaseStart.awaitLua("ImagePickCallback"));

        File picked = new File(activity.getCacheDir(), "gallery.png");
        Files.write(picked.toPath(), new byte[] {9, 8, 7});
        String copy = activity.getFilesDir() + "/pick/photo.png";
        LuaInterface.doPhoto("head", copy);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery answer carries the picked file's Uri as data, and the activity copies it to
        // the path given in doPhoto.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Idling the main looper lets the copy and its callback finish before they are checked.
        ShadowLooper.idleMainLooper();
        // Index 1, because the camera's callback from earlier in this test is entry 0.
        assertEquals("ImagePickCallback(" + copy + ")", BaseStart.lua().get(1));
        // Byte 2 of the copy is 7, the third byte written to gallery.png ({9, 8, 7}), so the
        // content was copied and not just the name.
        assertEquals(7, Files.readAllBytes(new File(copy).toPath())[2]);
    }

    @Test
    public void uploadReachesLua() throws Exception {
        BaseActivity activity = BaseStart.start().get();
        StandInServer server = StandInServer.start();
        // The answer embeds the request body's length, so the callback value below can only match
        // if Lua got this exact response, e.g. a 412-character body gives "/img/412.png".
        server.route("/upload/head", request -> "{\"url\":\"/img/" + request.body.length() + ".png\"}");
        File image = new File(activity.getFilesDir(), "head.png");
        Files.write(image.toPath(), "PNGDATA".getBytes(StandardCharsets.US_ASCII));
        LuaInterface.doUpload(StandInServer.baseUrl() + "upload/head", image.getPath(), "avatar");
        String call = BaseStart.awaitLua("ImageUploadCallback");
        // The last request received is taken, so earlier requests on the server do not matter.
        StandInServer.Request request = server.received().get(server.received().size() - 1);
        assertEquals("POST", request.method);
        // The multipart part is named by doUpload's third argument, and its filename comes from
        // the file's name.
        assertTrue(request.body, request.body.contains("name=\"avatar\"; filename=\"head.png\""));
        assertTrue(request.body.contains("PNGDATA"));
        assertTrue(request.body.contains("name=\"type\""));
        assertEquals("ImageUploadCallback({\"url\":\"/img/" + request.body.length() + ".png\"})", call);

        // a server that refuses the upload: Lua gets an empty answer
        ShadowLog.clear();
        // No route is set for upload/none in this test, and ShadowLog was cleared just above,
        // dropping the first upload's log lines.
        LuaInterface.doUpload(StandInServer.baseUrl() + "upload/none", image.getPath(), "avatar");
        assertEquals("ImageUploadCallback()", BaseStart.awaitLua("ImageUploadCallback"));
    }

    @Test
    public void bannersFromAssets() {
        BaseActivity activity = BaseStart.start().get();
        // Top banner height 80 and bottom banner top margin 600 are read back below from the
        // layout params.
        LuaInterface.setScreenTopAndBottomView(80, 600, "banner_top.png", "banner_bottom.png");
        ShadowLooper.idleMainLooper();
        // The content view's first child holds two containers, top then bottom, each wrapping one
        // ImageView.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView top = (ImageView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        ImageView bottom = (ImageView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
        assertEquals(80, top.getLayoutParams().height);
        assertEquals(600, ((ViewGroup.MarginLayoutParams) bottom.getLayoutParams()).topMargin);
        Bitmap topImage = ((BitmapDrawable) top.getDrawable()).getBitmap();
        // The first pixel of each bitmap tells the two asset images apart, so a swap of top and
        // bottom would fail.
        assertEquals(0xFF2060C0, topImage.getPixel(0, 0));
        assertEquals(0xFF20A040, ((BitmapDrawable) bottom.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void pitchFollowsAccelerometerAfterBackground() {
        ActivityController<BaseActivity> controller = BaseStart.start();
        ShadowSensorManager sensors = shadowOf(controller.get().sensorManager);
        Sensor accelerometer = controller.get().sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer's y value becomes the pitch: {0, 4.5, 8} gives 4.5.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 4.5f, 8f}).build());
        assertEquals(4.5f, LuaInterface.getPitch(), 0f);
        // After the full background cycle the activity must listen to the sensor again, or the
        // next event would leave the pitch at 4.5 instead of -2.
        controller.pause().stop().restart().resume();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, -2f, 9f}).build());
        assertEquals(-2f, LuaInterface.getPitch(), 0f);
    }
}
