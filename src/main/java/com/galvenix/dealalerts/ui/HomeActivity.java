/*
 * Shows the home screen and loads its content with two chained requests. onCreate fills the drawer
 * header from the "d-alert" preferences and calls makeRequest, which fetches "coupan/categories".
 * onResponse keeps that result in mDataCategory and resCategory, then fetches page 1 of
 * "coupan/list". The list response builds the auto-scrolling banner with its dots and then calls
 * init to build the tabs from the stored categories. Drawer items, menu items and dialog buttons
 * are all handled by this activity's own listener methods, and onDestroy cancels the banner Timer.
 */
package com.galvenix.dealalerts.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.adapter.HomeSliderAdapter;
import com.galvenix.dealalerts.adapter.SectionsPagerAdapter;
import com.galvenix.dealalerts.services.ServiceGenerator;
import com.galvenix.dealalerts.services.ServiceInterface;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.utilities.Global;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the Retrofit callback for both requests and tells them apart by the request URL, so
 * one onResponse handles the whole chain.
 */
public class HomeActivity extends AppCompatActivity implements retrofit2.Callback<ResponseBody>, DialogInterface.OnClickListener, View.OnClickListener {

    DrawerLayout mDrawerLayout;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Preferences read for "isLogin" and "userData" to decide between profile and login paths and
     * to fill the drawer.
     */
    SharedPreferences share;
    TextView tvDrawerName, tvDrawerMobile;
    ViewPager mViewPagerBanner;
    LinearLayout pager_indicator;
    /**
     * Set only when the list response arrives; until then dotsCount is 0 and dots is null.
     */
    int dotsCount;
    ImageView[] dots;

    /**
     * Index of the next banner page the timer shows; it is reset to 0 when it reaches the adapter
     * count.
     */
    int currentPage = 0;//for banner pager
    Timer timer;//for banner pager
    /**
     * The first auto-scroll tick comes after 100 ms, then one every 3000 ms.
     */
    public static final long DELAY_MS = 100;
    public static final long PERIOD_MS = 3000;

    /**
     * Parsed categories from the first response with a "Home" entry prepended; it is null until
     * that response arrives and is read when the list response arrives.
     */
    ListResponse mDataCategory = null;
    String resCategory = "";

    @Override
    public void onClick(View v) {
        // Closes the drawer before acting, so the chosen screen or tab is not left behind an open
        // drawer.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        switch (v.getId()) {
            case R.id.drawer_home:
                // Tab 0 is the "Home" entry that onResponse inserts at the front of the category
                // list.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.drawer_profile:
                // The profile screen reads the stored user data, so a logged-out user is sent to
                // login instead.
                if (share.getBoolean("isLogin", false))
                    startActivity(new Intent(HomeActivity.this,ProfileActivity.class));
                else
                    startActivity(new Intent(HomeActivity.this,LoginActivity.class));

                break;
            case R.id.drawer_about_us:
                startActivity(new Intent(HomeActivity.this,AboutusActivity.class));
                break;
            case R.id.drawer_contact_us:
                startActivity(new Intent(HomeActivity.this,ContactUsActivity.class));
                break;
            case R.id.drawer_share:
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,"Deal Alerts");
                intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_msg));
                startActivity(Intent.createChooser(intent,"Share"));
                break;
            case R.id.drawer_alerts:
                Intent intentNotification=new Intent();
                intentNotification.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // On Android O and later the settings screen reads EXTRA_APP_PACKAGE; older
                // releases get the "app_package" extra, and "app_uid" is added in both cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intentNotification.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
                }else {
                    intentNotification.putExtra("app_package", this.getPackageName());
                }

                intentNotification.putExtra("app_uid", this.getApplicationInfo().uid);
                this.startActivity(intentNotification);
                break;

        }
    }

    /**
     * Handles the buttons of every dialog built by showAlert. Because they all share this
     * listener, the dialog is recognised by the text of its platform "alertTitle" view.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                int titleId = getResources().getIdentifier("alertTitle", "id",
                        "android");
                // getIdentifier returns 0 when no such id exists, so the title lookup runs only
                // when the id resolves.
                if (titleId > 0) {
                    TextView dialogTitle = ((AlertDialog) dialog).findViewById(titleId);
                    if (dialogTitle != null) {
                        String r = dialogTitle.getText().toString();
                        switch (r) {
                            case "Logout":
                                // Logout clears the token, user data and login flag, then opens
                                // login and finishes so Back does not return to a logged-in home.
                                SharedPreferences.Editor editor = share.edit();
                                editor.putString("token", "");
                                editor.putString("userData", "");
                                editor.putBoolean("isLogin", false);
                                editor.apply();
                                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                finish();
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.code() == 200) {
                String resStr;
                // When the body is null the error body is read instead, so resStr always holds
                // text to parse.
                if (response.body() == null) {
                    resStr = response.errorBody().string();
                } else {
                    resStr = response.body().string();
                }
                JSONObject obj = new JSONObject(resStr);
                // A "status" of 1 in the JSON marks success; any other value shows a generic
                // alert.
                if (obj.getInt("status") == 1) {
                    if (call.request().url().toString().contains("coupan/categories")) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type objType = new TypeToken<ListResponse>() {
                        }.getType();
                        mDataCategory = gson.fromJson(resStr, objType);

                        ListResponse.DataList dataList = new ListResponse.DataList();
                        dataList.setIcon_url("");
                        dataList.setId("");
                        dataList.setTitle("Home");

                        // Prepends an entry titled "Home" with empty id and icon, so the tab list
                        // always starts with Home at index 0.
                        mDataCategory.getData().getList().add(0, dataList);
                        resCategory = resStr;

                        // Once categories arrive, page 1 of the list is requested; the waiting
                        // dialog stays open until the list branch closes it.
                        Map<String, String> map = new HashMap<>();
                        map.put("page", String.valueOf(1));

                        ServiceInterface apiService =
                                ServiceGenerator.createService(ServiceInterface.class);

                        Call<ResponseBody> getList = apiService.fetchList("coupan/list", map);
                        getList.enqueue(this);

                    } else if (call.request().url().toString().contains("coupan/list")) {
                        Global.closeDialog();
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type objType = new TypeToken<ListResponse>() {
                        }.getType();
                        ListResponse mData = gson.fromJson(resStr, objType);

                        if (mData.getData() != null)
                            if (mData.getData().getList() != null) {

                                ArrayList<ListResponse.DataList> bannerList = new ArrayList<>();
                                // Takes at most three items whose deal_of_the_day is "1", in list
                                // order. For example, flags at indices 1, 4, 5 and 7 give a banner
                                // of items 1, 4 and 5.
                                for (int k = 0; k < mData.getData().getList().size() && bannerList.size() < 3; k++) {
                                    ListResponse.DataList dl = mData.getData().getList().get(k);
                                    if (dl.getDeal_of_the_day().equals("1"))
                                        bannerList.add(mData.getData().getList().get(k));
                                }

                                final HomeSliderAdapter homeSliderAdapter = new HomeSliderAdapter(HomeActivity.this, bannerList);
                                mViewPagerBanner.setAdapter(homeSliderAdapter);
                                mViewPagerBanner.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Resets every dot to unselected, then marks the dot at
                                        // the new position if the array is that long.
                                        for (int i = 0; i < dotsCount; i++) {
                                            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_selected_dots));
                                        }
                                        if (dots != null) {
                                            if (dots.length > position) {
                                                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_dots));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                // One dot is made per banner page and added to pager_indicator
                                // with 4 px side margins.
                                dotsCount = homeSliderAdapter.getCount();
                                dots = new ImageView[dotsCount];
                                for (int i = 0; i < dotsCount; i++) {
                                    dots[i] = new ImageView(HomeActivity.this);
                                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_selected_dots));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(4, 0, 4, 0);
                                    pager_indicator.addView(dots[i], params);
                                }

                                // Marks the first dot by hand, when there is one, since
                                // onPageSelected does not fire for the page shown at start.
                                if (dotsCount > 0)
                                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dots));

                                // Auto start of viewpager
                                final Handler handler = new Handler();
                                // Wraps to page 0 when currentPage equals the page count, then
                                // shows currentPage and increments it. With 3 pages this gives 0,
                                // 1, 2, 0, 1, and so on.
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        if (currentPage == homeSliderAdapter.getCount()) {
                                            currentPage = 0;
                                        }
                                        mViewPagerBanner.setCurrentItem(currentPage++, true);
                                    }
                                };

                                // Timer runs its task on its own thread, so the task only posts
                                // Update to the handler, which runs it on the thread that created
                                // the handler.
                                timer = new Timer(); // This will create a new Thread
                                timer.schedule(new TimerTask() { // task to be scheduled

                                    @Override
                                    public void run() {
                                        handler.post(Update);
                                    }
                                }, DELAY_MS, PERIOD_MS);

                                // The tabs are built only after the list succeeds, from the
                                // categories saved by the first response.
                                init(mDataCategory.getData().getList(), resCategory);
                            }
                    }
                } else {
                    Global.closeDialog();
                    showAlert("ALERT", "error", false);
                }
            } else {
                // Any non-200 code closes the waiting dialog and shows the server error alert.
                Global.closeDialog();
                showAlert("ERROR", getResources().getString(R.string.server_error), false);
            }
        } catch (Exception e) {
            // Any exception in parsing or reading, including a missing field, closes the waiting
            // dialog and shows its message as a toast.
            Global.closeDialog();
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure ends the chain: the dialog is closed and the error message is shown.
        Global.closeDialog();
        Global.showToast(t.getMessage(), this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // LoginActivity and ProfileActivity use the same "d-alert" file, which holds token,
        // userData and isLogin.
        share=getSharedPreferences("d-alert",MODE_PRIVATE);

        tvDrawerName=findViewById(R.id.drawer_name);
        tvDrawerMobile=findViewById(R.id.drawer_mobile);

        mViewPagerBanner = findViewById(R.id.banner);
        pager_indicator = findViewById(R.id.viewPagerCountDots);


        // The drawer header is filled only when logged in, from the JSON that login stored under
        // "userData"; a null name shows as empty.
        if(share.getBoolean("isLogin",false)){
            Gson gson=new Gson();
            ListResponse.Data  mData=gson.fromJson(share.getString("userData",""), new TypeToken<ListResponse.Data>(){}.getType());
            tvDrawerName.setText(mData.getName()!=null?mData.getName():"");
            tvDrawerMobile.setText(mData.getMobile());
        }

        // The navigation icon opens the drawer from the start side.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer_layout = findViewById(R.id.drawer_layout);
                drawer_layout.openDrawer(GravityCompat.START);
            }
        });

        // Starts the categories-then-list chain that fills the banner and tabs.
        makeRequest();
    }

    @Override
    protected void onDestroy() {
        // The banner's Timer thread stops with the screen.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds the tab pager from the category list and the raw categories JSON, then links the tabs
     * and the pager in both directions so a swipe or a tab tap moves the other.
     */
    public void init(ArrayList<ListResponse.DataList> mList, String res) {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mList, res);

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        tabLayout.setupWithViewPager(mViewPager);

    }

    public void makeRequest() {
        // Without a network only a toast is shown and no request is made, so the banner and tabs
        // stay empty.
        if (Global.isNetworkAvailable(this)) {

            // Shows the waiting dialog only if it is not already visible, so repeated calls do not
            // stack dialogs.
            if (!Global.isWaitingDialogVisible())
                Global.showWaitingDialog(this);

            Map<String, String> map = new HashMap<>();

            ServiceInterface apiService =
                    ServiceGenerator.createService(ServiceInterface.class);

            Call<ResponseBody> getList = apiService.fetchList("coupan/categories", map);
            getList.enqueue(this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_not_avail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // When logged out, the first menu item gets the login icon, because the same item leads to
        // login in that state.
        if(!share.getBoolean("isLogin",false))
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this,R.drawable.menu_login));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        // A logged-out user goes straight to login; a logged-in user first sees a dialog titled
        // "Logout", which the dialog onClick matches by that title.
        if (item.getItemId() == R.id.logout) {
            if(!share.getBoolean("isLogin",false)){
                startActivity(new Intent(HomeActivity.this,LoginActivity.class));
                finish();
            }
            else
                showAlert("Logout", "Do you want you logout?", true);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A two-button dialog shows Yes and No, otherwise a single OK; every button goes to this
     * activity's dialog onClick, where only a positive button can trigger an action.
     */
    public void showAlert(String title, String message, boolean isTwoButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isTwoButton)
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Yes", HomeActivity.this)
                    .setNegativeButton("No", HomeActivity.this);
        else
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", HomeActivity.this);

        AlertDialog alert = builder.create();
        // The dialog cannot be cancelled, so it closes only through a button.
        alert.setCancelable(false);
        alert.show();
    }

}
