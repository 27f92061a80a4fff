package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals("aligames", app.getString(com.weldafen.dbtpy.aligames.R.string.app_name));
        assertEquals(com.weldafen.dbtpy.aligames.R.drawable.icon, app.getResources().getIdentifier("icon", "drawable", app.getPackageName()));
    }
}
