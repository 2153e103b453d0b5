/*
 * Robolectric tests of the home screen and the screens its drawer and menu reach, run against the
 * backend that JobTest sets up. openHome builds HomeActivity and waits until the tab pager has an
 * adapter and the first tab's list has rows, so each test starts from a loaded page. list finds a
 * tab's RecyclerView among the attached fragments by their "position" argument, and text reads a
 * TextView under a view. Tests that need the signed-in drawer call logIn before openHome. The
 * deal-of-the-day test edits the backend's shared deal objects in place and restores them in
 * finally, so later tests see the original data.
 */
package com.galvenix.dealalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenix.dealalerts.adapter.ItemListAdapter;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.ui.AboutusActivity;
import com.galvenix.dealalerts.ui.ContactUsActivity;
import com.galvenix.dealalerts.ui.HomeActivity;
import com.galvenix.dealalerts.ui.LoginActivity;
import com.galvenix.dealalerts.ui.ProfileActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen, the app's share, the drawer and the menu item. */
public class HomeJobsTest extends JobTest
{
    /** Opens Home and waits for its tabs and the first page of the tab at that position. */
    static HomeActivity openHome() throws InterruptedException
    {
        // Uses a new controller each time. The overload below lets a test keep its controller so
        // it can drive the lifecycle later.
        return openHome(Robolectric.buildActivity(HomeActivity.class));
    }

    static HomeActivity openHome(ActivityController<HomeActivity> screen) throws InterruptedException
    {
        // setup() takes the activity to resumed and visible. Loaded data is not assumed to be
        // shown yet, so the waits that follow poll for it.
        HomeActivity home = screen.setup().get();
        // Polls until the pager holding the tabs has an adapter, then until tab 0's list has at
        // least one row. Callers therefore start with the first page bound.
        waitFor(() -> ((ViewPager) home.findViewById(R.id.container)).getAdapter() != null);
        // The fragment and its view are looked up again on every poll, because they can appear
        // only after some looper work has run.
        waitFor(() -> list(home, 0).getAdapter().getItemCount() > 0);
        return home;
    }

    /** The deal list of the tab at that position. */
    static RecyclerView list(HomeActivity home, int position)
    {
        // A fragment whose view is null is skipped, so one that exists without a created view
        // cannot match. Bundle.getInt returns 0 for a missing key, so a fragment without a
        // "position" argument would match position 0.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt("position") == position && fragment.getView() != null)
                return (RecyclerView) fragment.getView();
        // Thrown as an AssertionError so that a missing tab fails the test the same way a failed
        // assertion does.
        throw new AssertionError("no tab " + position);
    }

    static String text(View view, int id)
    {
        // The found view must be a TextView or a subclass such as Button; any other type throws
        // ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsBannersTabsAndPagedDeals() throws Exception
    {
        // Logs in first, because the drawer name and mobile checked below are the values logIn
        // puts in the session's userData.
        logIn();
        HomeActivity home = openHome();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Four tabs are expected: Home first, then the category tabs.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Electronics", tabs.getTabAt(1).getText());
        // The first three deals of the day, in list order, are the banners.
        PagerAdapter banners = ((ViewPager) home.findViewById(R.id.banner)).getAdapter();
        // Three pages are expected. The next test clears every deal_of_the_day flag and expects
        // zero pages, which ties this count to those flags.
        assertEquals(3, banners.getCount());
        String[] bannerTitles = {"Smartphone 6GB/128GB", "Cotton T-shirts, pack of 3", "Running shoes"};
        for (int i = 0; i < 3; i++)
        {
            // instantiateItem is called directly with a throwaway FrameLayout as the container.
            // This builds and binds each page without scrolling the banner pager. The cast assumes
            // the adapter returns the page view itself.
            View page = (View) banners.instantiateItem(new FrameLayout(home), i);
            assertEquals(bannerTitles[i], text(page, R.id.name));
            // Each has an image, from its icon link or, where the link is "", its icon media.
            waitFor(() -> ((ImageView) page.findViewById(R.id.image)).getDrawable() != null);
        }
        // One indicator dot is expected per banner page.
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.viewPagerCountDots)).getChildCount());
        // text() takes a View, so the window's decor view is passed in to reach the drawer header
        // fields.
        assertEquals("Ravi Kumar", text(home.getWindow().getDecorView(), R.id.drawer_name));
        assertEquals("9123456780", text(home.getWindow().getDecorView(), R.id.drawer_mobile));

        RecyclerView deals = list(home, 0);
        // 10 matches the backend's DEALS_PER_PAGE. Loading the second page below should add the
        // remaining 2 deals, for 12 in all.
        assertEquals(10, deals.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out. Row
        // 0 is laid out because the list starts at the top.
        View row = deals.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Noise cancelling headphones", text(row, R.id.name));
        assertEquals("Rs 2499", text(row, R.id.discounted_price));
        assertEquals("Rs 4999", text(row, R.id.actual_price));
        // (4999 − 2499) / 4999 is 50.01%, which is expected to show as "50%".
        assertEquals("50%", text(row, R.id.discount));
        assertEquals("Buy Now", text(row, R.id.buy_now));

        // Bringing the last of the 10 rows on screen should request page 2. The looper idling
        // inside waitFor lets its answer be applied.
        deals.scrollToPosition(9);
        waitFor(() -> deals.getAdapter().getItemCount() == 12);

        // The Fashion tab lists that category's deals only.
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(2);
        // list(home, 2) is looked up on every poll, because the Fashion page's fragment may get
        // its view only after setCurrentItem. Four deals are expected for that category.
        waitFor(() -> list(home, 2).getAdapter().getItemCount() == 4);
    }

    @Test
    public void withoutDealsOfTheDayThereAreNoBannersButStillTabs() throws Exception
    {
        // Iterating the backend's JsonArray yields the stored objects themselves, not copies, so
        // editing them changes what the backend serves.
        List<JsonObject> flagged = new ArrayList<>();
        for (JsonElement deal : backend.deals())
            if (deal.getAsJsonObject().get("deal_of_the_day").getAsString().equals("1"))
                flagged.add(deal.getAsJsonObject());
        // The finally block restores the flags even if an assertion fails. This matters because
        // backend is static and kept across tests.
        try
        {
            // addProperty replaces the existing value. It keeps the string form that the filter
            // above compares against "1".
            flagged.forEach(deal -> deal.addProperty("deal_of_the_day", "0"));
            HomeActivity home = openHome();
            assertEquals(4, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
            // With no flagged deal, the banner pager is still expected to get an adapter, with
            // zero pages.
            assertEquals(0, ((ViewPager) home.findViewById(R.id.banner)).getAdapter().getCount());
        }
        finally
        {
            flagged.forEach(deal -> deal.addProperty("deal_of_the_day", "1"));
        }
    }

    @Test
    public void rowsBoundAgainAfterScrollingShowOnlyTheirOwnDeal() throws Exception
    {
        HomeActivity home = openHome();
        RecyclerView deals = list(home, 0);
        // Loads the second page first so that the scroll covers all 12 deals.
        deals.scrollToPosition(9);
        waitFor(() -> deals.getAdapter().getItemCount() == 12);
        // Deals expected to have no ribbon background; every other deal should show one.
        List<String> unmarked = Arrays.asList("Cotton T-shirts, pack of 3", "Mixer grinder 750W", "Denim jacket",
                "Power bank 20000 mAh", "Laptop backpack", "LED desk lamp");
        // Deals expected to show no category icon, checked below against cat_icon.
        List<String> kitchen = Arrays.asList("Non-stick cookware set", "Mixer grinder 750W", "Water bottles, set of 4", "LED desk lamp");
        // Up to the top, down to the end and up again.
        scrollThrough(deals, row -> {
            String title = text(row, R.id.name);
            // The title is the assertion message, so a failure names the deal. Only the cookware
            // set is expected to have a disabled button.
            assertEquals(title, !title.equals("Non-stick cookware set"), row.findViewById(R.id.buy_now).isEnabled());
            assertEquals(title, unmarked.contains(title), row.findViewById(R.id.ribbon_main).getBackground() == null);
            // Only the backpack is expected to have no visible discount.
            assertEquals(title, !title.equals("Laptop backpack"), row.findViewById(R.id.discount).getVisibility() == View.VISIBLE);
            // Wait for the pictures a deal has, so that a stale one would show on the next bind.
            ImageView picture = row.findViewById(R.id.image), icon = row.findViewById(R.id.cat_icon);
            // Each condition compares two booleans. For the mixer grinder the picture must stay
            // empty; for every other deal it must get a drawable within waitFor's 10 s.
            waitFor(() -> title.equals("Mixer grinder 750W") == (picture.getDrawable() == null));
            waitFor(() -> kitchen.contains(title) == (icon.getDrawable() == null));
        }, -1, 1, -1);
    }

    /** A deal row bound by ItemListAdapter as the Home list binds it. */
    static View row(String oldPrice, String salePrice, String status, String waterMark)
    {
        // Gson parses leniently, which accepts the single-quoted names and strings. Both icon
        // fields are empty, and button_text is "buy NOW", so the checks show how the adapter
        // presents that text.
        String deal = String.format("[{'title':'Kettle','category_id':'1','icon_media':'','icon_link':'','button_text':'buy NOW',"
                + "'offer_old_price':'%s','offer_sale_price':'%s','status':'%s','water_mark':'%s'}]", oldPrice, salePrice, status, waterMark);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds DataList
        // objects rather than maps.
        ArrayList<ListResponse.DataList> deals = new Gson().fromJson(deal, new TypeToken<ArrayList<ListResponse.DataList>>() {}.getType());
        // A detached RecyclerView that only supplies a parent and context for the holder; it is
        // never laid out.
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new LinearLayoutManager(app()));
        ItemListAdapter adapter = new ItemListAdapter(deals, app(), "{'data':{'list':[]}}", null, list);
        // The holder is created and bound directly, as the list would do it. The row is therefore
        // ready synchronously without a layout pass.
        ItemListAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static int ribbon(View row)
    {
        // Robolectric's shadow of the drawable records the resource it was created from, so
        // ribbons are compared by id. A null background would fail here, which is why the
        // no-ribbon case uses assertNull instead.
        return shadowOf(row.findViewById(R.id.ribbon_main).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aRowShowsItsDiscountStateAndRibbon()
    {
        // 999 down to 499 is (999 − 499) / 999 = 50.05%, expected as "50%". Status "1" should be
        // active, and water_mark "hot" should pick R.drawable.hot.
        View active = row("999", "499", "1", "hot");
        assertEquals("50%", text(active, R.id.discount));
        // button_text was sent as "buy NOW", but the row is expected to show "Buy Now".
        assertEquals("Buy Now", text(active, R.id.buy_now));
        assertTrue(active.findViewById(R.id.buy_now).isEnabled());
        assertEquals(R.drawable.hot, ribbon(active));

        // An old price of "0" should hide the discount. Status "0" should turn the button into a
        // disabled, red "Inactive". The capitalised "LOOT" should still select R.drawable.loot.
        View inactive = row("0", "499", "0", "LOOT");
        assertEquals(View.GONE, inactive.findViewById(R.id.discount).getVisibility());
        assertEquals("Inactive", text(inactive, R.id.buy_now));
        assertFalse(inactive.findViewById(R.id.buy_now).isEnabled());
        assertEquals(app().getColor(R.color.red), ((TextView) inactive.findViewById(R.id.buy_now)).getCurrentTextColor());
        assertEquals(R.drawable.loot, ribbon(inactive));

        // An empty water_mark is expected to leave the ribbon without a background.
        assertNull(row("500", "400", "1", "").findViewById(R.id.ribbon_main).getBackground());
    }

    @Test
    public void drawerOpensProfileAboutUsContactUsAndAlerts() throws Exception
    {
        logIn();
        HomeActivity home = openHome();
        // Robolectric starts no activity; each click only records an intent. assertStarted takes
        // the next recorded one, so the checks must follow the order of the clicks.
        home.findViewById(R.id.drawer_profile).performClick();
        assertStarted(ProfileActivity.class);
        home.findViewById(R.id.drawer_about_us).performClick();
        assertStarted(AboutusActivity.class);
        home.findViewById(R.id.drawer_contact_us).performClick();
        assertStarted(ContactUsActivity.class);
        home.findViewById(R.id.drawer_alerts).performClick();
        // Alerts should open the system notification settings for this app's package, so the
        // intent is checked by its action and extra.
        Intent alerts = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, alerts.getAction());
        assertEquals("com.galvenix.dealalerts", alerts.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        home.findViewById(R.id.drawer_share).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity();
        // Share goes through a chooser. The real share intent is the chooser's EXTRA_INTENT, and
        // its text must be share_msg.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(home.getString(R.string.share_msg),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Built separately because the recorded intents are never launched. It reads the session
        // that logIn set.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Ravi Kumar", text(profile.getWindow().getDecorView(), R.id.name));
        assertEquals("ravi@mail.example", text(profile.getWindow().getDecorView(), R.id.email));
        assertEquals("9123456780", text(profile.getWindow().getDecorView(), R.id.mobile));
        // Only checks that this screen gets through setup without throwing.
        Robolectric.buildActivity(AboutusActivity.class).setup();
    }

    @Test
    public void guestsGetLoginForProfileAndTheMenuItem() throws Exception
    {
        // No logIn here, and Robolectric gives each test a fresh application and preferences, so
        // this runs as a guest.
        HomeActivity home = openHome();
        home.findViewById(R.id.drawer_profile).performClick();
        assertStarted(LoginActivity.class);
        // For a guest, the logout item is expected to go straight to login and finish Home, with
        // no confirmation alert.
        shadowOf(home).clickMenuItem(R.id.logout);
        assertStarted(LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheSession() throws Exception
    {
        logIn();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = openHome(screen);
        shadowOf(home).clickMenuItem(R.id.logout);
        // answerAlert presses the positive button, which must be the one that confirms logout.
        answerAlert("Logout", "Do you want you logout?");
        assertFalse(session().getBoolean("isLogin", true));
        // userData is expected as an empty string. A removed key would return the null default
        // here instead.
        assertEquals("", session().getString("userData", null));
        assertStarted(LoginActivity.class);

        // Android destroys the finished screen, and its banner turns no more (a turn comes every 3 s).
        ViewPager banner = home.findViewById(R.id.banner);
        screen.pause().stop().destroy();
        // The position is read after destroy, so any later change could only come from a turn that
        // is still scheduled.
        int shown = banner.getCurrentItem();
        // Real time passes beyond one 3 s turn before the looper is idled, so a turn due in that
        // time would have run.
        Thread.sleep(3200);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void contactUsChecksTheFieldsThenSends() throws Exception
    {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The email field holds non-empty but invalid text, yet its expected error is still the
        // empty-field message.
        type(contact, R.id.email, "not an email");
        contact.findViewById(R.id.submit).performClick();
        assertEquals("Please enter name", error(contact, R.id.name));
        assertEquals("Please enter email", error(contact, R.id.email));
        assertEquals("Please enter subject", error(contact, R.id.subject));
        assertEquals("Please enter message", error(contact, R.id.message));

        type(contact, R.id.name, "Ravi");
        type(contact, R.id.email, "ravi@mail.example");
        type(contact, R.id.subject, "Deals");
        type(contact, R.id.message, "More kitchen deals");
        contact.findViewById(R.id.submit).performClick();
        // Sending involves the backend, so the test polls until the screen finishes rather than
        // checking right after the click.
        waitFor(contact::isFinishing);
        // startsWith allows for more text after this prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank You For Contacting Us"));
        // backend.contacts keeps each decoded form in arrival order, so the last entry is this
        // submission.
        assertEquals("More kitchen deals", backend.contacts.get(backend.contacts.size() - 1).get("message"));
    }
}
