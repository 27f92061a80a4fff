package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.lanravex.base.BaseStart;

import org.cocos2dx.toolkit.NativeConnector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LuaFilesTest {

    @Test
    public void fileTools() throws Exception {
        BaseStart.start(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Application app = RuntimeEnvironment.getApplication();
        String root = new File(app.getFilesDir(), "ft").getPath();

        LuaInterface.makeDir(root + "/a/b");
        assertTrue(new File(root + "/a/b").isDirectory());
        assertEquals(0, LuaInterface.CopyAssertFile("banner_top.png", root + "/a/b/x/top.png"));
        InputStream asset = app.getAssets().open("banner_top.png");
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        assertArrayEquals(expected, Files.readAllBytes(new File(root + "/a/b/x/top.png").toPath()));
        assertEquals(1, LuaInterface.CopyAssertFile("no_such_asset", root + "/a/none"));

        assertEquals(1, LuaInterface.fileRename(root + "/a/b/x/top.png", root + "/a/b/top2.png"));
        assertTrue(LuaInterface.copyFile(root + "/a/b/top2.png", root + "/a/b/top3.png"));
        assertFalse(LuaInterface.copyFile(root + "/a/b/none", root + "/a/b/top4.png"));
        LuaInterface.copyFolder(root + "/a", root + "/c");
        assertArrayEquals(expected, Files.readAllBytes(new File(root + "/c/b/x/top.png").toPath()));
        assertEquals(2, LuaInterface.getFileCount(root + "/c/b"));

        assertTrue(LuaInterface.deleteFile(root + "/c/b/top3.png"));
        assertEquals(1, LuaInterface.getFileCount(root + "/c/b"));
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
        NativeConnector.deleteFilesByDirectory(root + "/a");
        assertTrue(new File(root + "/a").isDirectory());
        assertEquals(0, new File(root + "/a").list().length);
    }
}
