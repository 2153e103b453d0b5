/*
 * Shows a splash screen and then routes to HomeActivity when "isLogin" is stored true, otherwise
 * to LoginActivity. On the first launch, when the "d-spalsh" flag is unset, it steps through six
 * images with a dot indicator and sets the flag; later launches only wait for the first timer
 * tick. A Timer thread posts a Runnable to a Handler created on the main thread, so view changes
 * and navigation run on the UI thread. The page counter, the dots array and the timer are shared
 * between onCreate's runnables and onDestroy.
 */
package com.galvenix.dealalerts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvenix.dealalerts.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity{

    ImageView splashScreen;
    SharedPreferences share;
    RelativeLayout splash;
    Timer timer;
    /**
     * Index of the next image to show; reaching mList.size() ends the slideshow.
     */
    int page = 0;
    ArrayList<Integer> mList = null;
    /**
     * The first tick comes 400 ms after scheduling, then one every PERIOD_MS.
     */
    final long DELAY_MS = 400;//delay in milliseconds before task is to be executed
    long PERIOD_MS = 2800;
    LinearLayout pager_indicator;
    private ImageView[] dots;
    int dotsCount;

    /**
     * Created only on the first-launch path; onResume registers it only when it exists.
     */
    BroadcastReceiver mRegistrationBroadcastReceiver;


    @Override
    protected void onResume() {
        super.onResume();
        if (mRegistrationBroadcastReceiver != null)
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onDestroy() {
        // The Timer stops with the screen, so a screen that was left starts nothing later.
        timer.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        share = SplashActivity.this.getSharedPreferences("d-alert",Context.MODE_PRIVATE);
        splash = findViewById(R.id.splash);
        pager_indicator = findViewById(R.id.viewPagerCountDots);
        splashScreen = findViewById(R.id.splash_screen);
        // The flag is written at once, so later launches take the short path even if this
        // slideshow is left early.
        if(!share.getBoolean("d-spalsh",false)) {
            PERIOD_MS = 2800;
            mList = new ArrayList<>(Arrays.asList(R.drawable.background, R.drawable.splash_1, R.drawable.splash_2,
                    R.drawable.splash_3, R.drawable.splash_4, R.drawable.splash_5));
            SharedPreferences.Editor editor = share.edit();
            editor.putBoolean("d-spalsh", true);
            editor.apply();
            // One dot per image, six here, indexed like mList.
            dotsCount = mList.size();
            dots = new ImageView[dotsCount];
            for( int i = 0; i < dotsCount; i++){
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_selected_dots));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(4, 0, 4, 0);

                pager_indicator.addView(dots[i], params);
            }

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // checking for type intent filter
                    if (intent.getAction().equals("registrationComplete")) {
                        // Subscribes to the "global" messaging topic once the
                        // "registrationComplete" local broadcast arrives.
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                    }
                }
            };

            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {

                    // Images appear at 400, 3200, … 14400 ms; the seventh tick, at 400 + 6 × 2800
                    // = 17200 ms, finds page equal to 6 and leaves the screen.
                    if (page == mList.size()) {
                        timer.cancel();
                        Class activity = LoginActivity.class;
                        boolean isLogin = share.getBoolean("isLogin", false);
                        if (isLogin)
                            activity = HomeActivity.class;
                        Intent intent = new Intent(SplashActivity.this, activity);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    } else {
                        // The indicator is hidden for the first image and shown for images 1 to 5.
                        if(page==0)
                            pager_indicator.setVisibility(View.GONE);
                        else
                            pager_indicator.setVisibility(View.VISIBLE);
                        splashScreen.setImageResource(mList.get(page));
                        // Only the current page's dot shows selected.
                        for (ImageView dot : dots)
                            dot.setImageDrawable(getResources().getDrawable(R.drawable.non_selected_dots));
                        dots[page].setImageDrawable(getResources().getDrawable(R.drawable.selected_dots));
                        page++;
                    }

                }
            };

            // The Handler was created on the main thread, so posting to it moves each tick's work
            // there.
            timer = new Timer(); // This will create a new Thread
            timer.schedule(new TimerTask() { // task to be scheduled

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, DELAY_MS, PERIOD_MS);
        }
        else
        {
            mList = new ArrayList<>(Arrays.asList(R.drawable.background));
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {

                    // Runs on the first tick at 400 ms and cancels the timer, so the period never
                    // repeats.
                    timer.cancel();
                    Class activity = LoginActivity.class;
                    boolean isLogin = share.getBoolean("isLogin", false);
                    if (isLogin)
                        activity = HomeActivity.class;
                    Intent intent = new Intent(SplashActivity.this, activity);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
            };

            timer = new Timer(); // This will create a new Thread
            timer.schedule(new TimerTask() { // task to be scheduled

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, DELAY_MS, PERIOD_MS);
        }

    }

}
