package com.solrofen.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J5 主页面
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void threeTabsAndPageNamePicksTheTab() throws Exception {
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        Intent intent = new Intent().putExtra("pageName", "待发货（OrdersDfhActivity）");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(3, tabHost.getTabWidget().getChildCount());
        assertEquals(1, tabHost.getCurrentTab());
    }
}
