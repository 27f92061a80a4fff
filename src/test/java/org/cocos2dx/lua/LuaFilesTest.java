/*
 * Robolectric tests, run under GameStart.Runner, of LuaInterface and NativeConnector file helpers
 * on paths under the app's files directory. They cover making directories, copying assets, files
 * and folders, renaming, counting, deleting and emptying directories. Other tests write QR code
 * images as PNG or JPEG, save to the photo album through MediaStore, and start view and install
 * intents. Most tests first grant WRITE_EXTERNAL_STORAGE through BaseStart.start.
 * refusedPermission starts without it and checks the failure results, the toast, and that no view
 * intent was started.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanravex.base.BaseStart;
import com.lanravex.base.sdk.BaseActivity;
import com.lanravex.main.GameStart;

import org.cocos2dx.toolkit.NativeConnector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(GameStart.Runner.class)
public class LuaFilesTest {

    @Test
    public void fileTools() throws Exception {
        BaseStart.start(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Application app = RuntimeEnvironment.getApplication();
        String root = new File(app.getFilesDir(), "ft").getPath();

        LuaInterface.makeDir(root + "/a/b");
        assertTrue(new File(root + "/a/b").isDirectory());
        // CopyAssertFile returns 0 on success and creates the missing parent x on the way; it
        // returns 1 for an absent asset.
        assertEquals(0, LuaInterface.CopyAssertFile("banner_top.png", root + "/a/b/x/top.png"));
        InputStream asset = app.getAssets().open("banner_top.png");
        // available() sizes the buffer to the whole asset, so the expected bytes hold the full
        // file.
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        assertArrayEquals(expected, Files.readAllBytes(new File(root + "/a/b/x/top.png").toPath()));
        assertEquals(1, LuaInterface.CopyAssertFile("no_such_asset", root + "/a/none"));

        // With permission, fileRename returns 1; refusedPermission shows it returns 0 without.
        assertEquals(1, LuaInterface.fileRename(root + "/a/b/x/top.png", root + "/a/b/top2.png"));
        assertTrue(LuaInterface.copyFile(root + "/a/b/top2.png", root + "/a/b/top3.png"));
        assertFalse(LuaInterface.copyFile(root + "/a/b/none", root + "/a/b/top4.png"));
        // copyFolder copies recursively, so the nested b/x/top.png appears under c.
        LuaInterface.copyFolder(root + "/a", root + "/c");
        assertArrayEquals(expected, Files.readAllBytes(new File(root + "/c/b/x/top.png").toPath()));
        assertEquals(2, LuaInterface.getFileCount(root + "/c/b"));

        assertTrue(LuaInterface.deleteFile(root + "/c/b/top3.png"));
        assertEquals(1, LuaInterface.getFileCount(root + "/c/b"));
        // deleteFolder also accepts a single file path, as here.
        assertTrue(LuaInterface.deleteFolder(root + "/c/b/top2.png"));
        assertTrue(LuaInterface.deleteDir(root + "/c"));
        assertFalse(new File(root + "/c").exists());
        assertTrue(LuaInterface.deleteFolder(root + "/a/b/x"));
        assertFalse(new File(root + "/a/b/x").exists());

        NativeConnector.makeDir(root + "/n/m");
        assertTrue(new File(root + "/n/m").isDirectory());
        assertTrue(new File(root + "/n/f").createNewFile());
        NativeConnector.delFilesProcess(root + "/n/f");
        assertFalse(new File(root + "/n/f").exists());
        // deleteFilesByDirectory removes the contents but keeps the directory itself.
        NativeConnector.deleteFilesByDirectory(root + "/a");
        assertTrue(new File(root + "/a").isDirectory());
        assertEquals(0, new File(root + "/a").list().length);
    }

    @Test
    public void qrCodeAndPhotosAlbum() throws Exception {
        BaseStart.start(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        // The size argument becomes the pixel width and height, as the decode checks below show
        // for 200 and 120.
        assertTrue(LuaInterface.createQRCode("https://example.com/invite?id=7", "qr.png", dir, 200));
        assertTrue(LuaInterface.createQRCode("https://example.com/invite?id=7", "qr.jpg", dir, 120));
        byte[] png = Files.readAllBytes(new File(dir, "qr.png").toPath());
        byte[] jpeg = Files.readAllBytes(new File(dir, "qr.jpg").toPath());
        // One signature byte of each file shows the extension picked the encoding: PNG for .png,
        // JPEG for .jpg.
        assertEquals('P', png[1]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(200, BitmapFactory.decodeFile(dir + "/qr.png").getWidth());
        assertEquals(120, BitmapFactory.decodeFile(dir + "/qr.jpg").getHeight());

        assertTrue(LuaInterface.saveToPhotosAlbum(dir + "/qr.png", "invite.png"));
        // saveToPhotosAlbum records a MediaStore insert whose DISPLAY_NAME ends in the DCIM/Camera
        // path plus the given name.
        ContentValues values = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith("DCIM/Camera/invite.png"));
    }

    @Test
    public void openFileAndInstall() {
        BaseActivity activity = BaseStart.start(Manifest.permission.REQUEST_INSTALL_PACKAGES).get();
        assertEquals(0, LuaInterface.OpenFile("/sdcard/doc.pdf", Intent.ACTION_VIEW, "application/pdf"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("file:///sdcard/doc.pdf"), open.getData());
        assertEquals("application/pdf", open.getType());

        String apk = activity.getFilesDir() + "/update/game.apk";
        // The install intent is only started after main-looper work, so the looper is idled before
        // reading it.
        LuaInterface.updateApp(apk);
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(apk)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void refusedPermission() {
        // No permissions are granted, so each file helper must refuse.
        BaseActivity activity = BaseStart.start().get();
        String dir = activity.getFilesDir().getPath();
        assertFalse(LuaInterface.createQRCode("x", "qr.png", dir, 100));
        assertFalse(new File(dir, "qr.png").exists());
        assertEquals("文件权限已被禁止，请在应用管理中打开权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LuaInterface.fileRename(dir + "/a", dir + "/b"));
        assertEquals(0, LuaInterface.OpenFile(dir + "/a.apk", Intent.ACTION_VIEW, "x/y"));
        // Draining every started intent checks that no ACTION_VIEW was started, even though
        // OpenFile still returned 0.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }
}
