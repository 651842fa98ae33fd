package com.ixbetro.shell;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() {
        Context c = RuntimeEnvironment.getApplication();
        int id = c.getResources().getIdentifier("gameName", "string", c.getPackageName());
        assertEquals("Ixbetro", c.getString(id));
    }
}
