package com.galvenix.dealalerts;

import static org.junit.Assert.assertEquals;

import com.galvenix.dealalerts.ui.AboutusActivity;
import com.galvenix.dealalerts.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerJobsTest extends JobTest
{
    @Test
    public void aboutUsOpensFromTheDrawer() throws Exception
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.drawer_about_us).performClick();
        assertEquals(AboutusActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(AboutusActivity.class).setup();
    }
}
