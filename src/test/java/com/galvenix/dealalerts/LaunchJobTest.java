/*
 * Robolectric tests of the launch screen. The first test walks a first run through every slide,
 * checking the shown image and the selected dot, then expects LoginActivity. It then repeats with
 * a signed-in session, expecting no dots and HomeActivity even when a registrationComplete
 * broadcast arrives. The second test destroys the splash at once and checks that its image stays
 * on the first slide. Each controller is destroyed so that nothing a splash scheduled reaches
 * later work.
 */
package com.galvenix.dealalerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvenix.dealalerts.ui.HomeActivity;
import com.galvenix.dealalerts.ui.LoginActivity;
import com.galvenix.dealalerts.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The launcher, SplashActivity. */
public class LaunchJobTest extends JobTest
{
    /**
     * Uses Robolectric's shadow to read the drawable resource the image was created from, so
     * slides are compared by id.
     */
    private static int shown(ImageView image)
    {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstRunShowsTheSlidesThenLoginAndLaterRunsGoOn() throws Exception
    {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = first.get();
        ImageView screen = splash.findViewById(R.id.splash_screen);
        LinearLayout dots = splash.findViewById(R.id.viewPagerCountDots);
        int[] slides = {R.drawable.background, R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3,
                R.drawable.splash_4, R.drawable.splash_5};
        assertEquals(slides.length, dots.getChildCount());
        // Starts at page 1, because page 0, the background, is expected to be showing already.
        for (int page = 1; page < slides.length; page++)
        {
            int slide = slides[page];
            waitFor(() -> shown(screen) == slide);
            assertEquals(View.VISIBLE, dots.getVisibility());
            // Only the current page's dot may use selected_dots; every other dot should use
            // non_selected_dots.
            for (int dot = 0; dot < slides.length; dot++)
                assertEquals(dot == page ? R.drawable.selected_dots : R.drawable.non_selected_dots,
                        shown((ImageView) dots.getChildAt(dot)));
        }
        waitFor(splash::isFinishing);
        assertStarted(LoginActivity.class);
        // Android destroys a finished activity, which unregisters its receiver.
        first.pause().stop().destroy();

        logIn();
        ActivityController<SplashActivity> next = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity later = next.get();
        // A token refresh while the splash shows.
        LocalBroadcastManager.getInstance(later).sendBroadcast(new Intent("registrationComplete"));
        // A signed-in run is expected to skip the slides, so no dots should be added.
        assertEquals(0, ((LinearLayout) later.findViewById(R.id.viewPagerCountDots)).getChildCount());
        waitFor(later::isFinishing);
        assertStarted(HomeActivity.class);
        next.pause().stop().destroy();
    }

    @Test
    public void aSplashThatWasLeftShowsNoFurtherSlides() throws Exception
    {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        ImageView screen = left.get().findViewById(R.id.splash_screen);
        left.pause().stop().destroy();
        // The second slide would come 3.2 s in.
        Thread.sleep(3400);
        // Idling after the real sleep runs anything that has become due, so a slide change still
        // scheduled would show here.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.background, shown(screen));
    }
}
