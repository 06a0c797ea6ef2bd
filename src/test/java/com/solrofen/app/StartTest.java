package com.solrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * J1 启动
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNothingSavedOpensLoginAndCopiesAddressLibrary() {
        AppstartActivity activity = Robolectric.buildActivity(AppstartActivity.class).setup().get();
        Intent next = TestSupport.waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "address.txt").exists());
    }
}
