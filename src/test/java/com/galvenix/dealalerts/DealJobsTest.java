/*
 * Opens deal screens under Robolectric and checks what they show and do: buying, the coupon
 * dialog, sharing, likes, comments, replies and comment paging. openDeal waits until the comment
 * list has an adapter, which every test here takes as the sign that the post has loaded. Actions
 * that go to the backend are followed by waitFor polling rather than immediate checks, and started
 * activities are read from the application's shadow. Each guid is chosen for its data, such as a
 * coupon, an inactive status or many comments.
 */
package com.galvenix.dealalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvenix.dealalerts.services.ServiceGenerator;
import com.galvenix.dealalerts.services.ServiceInterface;
import com.galvenix.dealalerts.ui.DetailsActivity;
import com.galvenix.dealalerts.ui.HomeActivity;
import com.galvenix.dealalerts.utilities.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/** A deal's details, buying, its coupon, sharing, likes and comments. */
public class DealJobsTest extends JobTest
{
    static DetailsActivity openDeal(String guid) throws InterruptedException
    {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app(), DetailsActivity.class).putExtra("guid", guid)).setup().get();
        waitFor(() -> comments(details).getAdapter() != null);
        return details;
    }

    static RecyclerView comments(DetailsActivity details)
    {
        return details.findViewById(R.id.comment_list);
    }

    static String text(DetailsActivity details, int id)
    {
        // Reads through the window's decor view so that HomeJobsTest.text can search the whole
        // screen.
        return HomeJobsTest.text(details.getWindow().getDecorView(), id);
    }

    /** The comment row at that position once it is laid out. */
    static View commentRow(RecyclerView list, int position) throws InterruptedException
    {
        // A RecyclerView has no holder for a position until that row is laid out, so the test
        // polls for the holder first.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent browsed()
    {
        // getNextStartedActivity removes the intent it returns, so each browsed() call checks a
        // different started activity.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void aRowOrABannerOpensTheDealWithItsDetails() throws Exception
    {
        HomeActivity home = HomeJobsTest.openHome();
        // Row 0 of the first tab is deal d-1001, and the last child of the banner pager is d-1002.
        HomeJobsTest.list(home, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("d-1001", assertStarted(DetailsActivity.class).getStringExtra("guid"));
        ViewPager banner = home.findViewById(R.id.banner);
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        assertEquals("d-1002", assertStarted(DetailsActivity.class).getStringExtra("guid"));

        DetailsActivity details = openDeal("d-1001");
        assertEquals("Noise cancelling headphones", text(details, R.id.title));
        assertEquals("Rs 2499", text(details, R.id.offer_sale_price));
        assertEquals("Rs 4999", text(details, R.id.offer_old_price));
        // The discount shows on two lines, with the percent above OFF.
        assertEquals("50%\nOFF", text(details, R.id.discount));
        assertTrue(text(details, R.id.description).contains("Over-ear, 30 hour battery."));
        assertTrue(text(details, R.id.description).contains("Bluetooth 5.0"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_coupan).getVisibility());
        assertEquals("Admin", text(details, R.id.posted_by));
        // posted_at and total_views depend on the clock and on other views, so only their form is
        // checked.
        assertTrue(text(details, R.id.posted_at).endsWith(" ago"));
        assertTrue(text(details, R.id.total_views).matches("\\d+ Views"));
        View first = commentRow(comments(details), 0);
        assertEquals("Sound is very good.", HomeJobsTest.text(first, R.id.comment));
        // Replies live in a nested list inside the comment's own row.
        assertEquals("Thanks for sharing.", HomeJobsTest.text(commentRow(first.findViewById(R.id.comment_list_reply), 0), R.id.comment));
    }

    @Test
    public void buyNowOpensTheDealsLinkUnlessItIsInactive() throws Exception
    {
        HomeActivity home = HomeJobsTest.openHome();
        HomeJobsTest.list(home, 0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buy_now).performClick();
        assertEquals(Uri.parse("https://shop.example/phone"), browsed().getData());

        openDeal("d-1001").findViewById(R.id.buy_now).performClick();
        assertEquals(Uri.parse("https://shop.example/headphones"), browsed().getData());

        DetailsActivity inactive = openDeal("d-1004");
        assertEquals("Inactive", text(inactive, R.id.buy_now));
        // An inactive deal keeps its buy button, but the button shows Inactive and cannot be
        // clicked.
        assertFalse(inactive.findViewById(R.id.buy_now).isEnabled());
    }

    @Test
    public void theCouponRowCopiesTheCodeAndOffersBuyNow() throws Exception
    {
        DetailsActivity details = openDeal("d-1001");
        details.findViewById(R.id.layout_coupan).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the coupon row copies the code at once, before the dialog is even answered.
        assertEquals("SOUND50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Coupon Code SOUND50 copied", shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().contains("31-12-2026"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek, not get, so the intent is still there for browsed() to take and check.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("https://shop.example/headphones"), browsed().getData());
    }

    @Test
    public void theCouponRowIsHiddenWithoutACode() throws Exception
    {
        // Neither of these two deals has a coupon code, so the coupon row is gone rather than
        // empty.
        assertEquals(View.GONE, openDeal("d-1002").findViewById(R.id.layout_coupan).getVisibility());
        assertEquals(View.GONE, openDeal("d-1003").findViewById(R.id.layout_coupan).getVisibility());
    }

    @Test
    public void shareSendsTheTitlePricesAndAppLink() throws Exception
    {
        openDeal("d-1001").findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, and that intent's text holds the shared message.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Noise cancelling headphones"));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.galvenix.dealalerts"));
        assertTrue(text.contains("MRP Rs 4999") && text.contains("Offer price Rs 2499"));
    }

    @Test
    public void loggedInUsersLikeAndGuestsDoNot() throws Exception
    {
        DetailsActivity guest = openDeal("d-1007");
        String likes = text(guest, R.id.total_likes);
        guest.findViewById(R.id.like).performClick();
        // A guest's like shows no waiting dialog and leaves the count as it was.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(likes, text(guest, R.id.total_likes));

        logIn();
        DetailsActivity details = openDeal("d-1007");
        // The count is read as the number before the space in text such as "12 Likes", so the
        // check after the click looks for before + 1.
        int before = Integer.parseInt(text(details, R.id.total_likes).split(" ")[0]);
        details.findViewById(R.id.like).performClick();
        waitFor(() -> text(details, R.id.total_likes).equals((before + 1) + " Likes"));
        // The like icon switches to ic_like once the like has been recorded.
        assertEquals(R.drawable.ic_like, shadowOf(((ImageView) details.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loggedInUsersCommentAndGuestsSeeNoCommentBox() throws Exception
    {
        // Guests never see the comment box at all.
        assertEquals(View.GONE, openDeal("d-1005").findViewById(R.id.enter_comment_layout).getVisibility());

        logIn();
        DetailsActivity details = openDeal("d-1005");
        EditText box = details.findViewById(R.id.type_comment);
        details.findViewById(R.id.send_comment).performClick();
        assertEquals("Please fill comment", box.getError());

        // The + and % signs check that the text reaches the backend and comes back unchanged.
        box.setText("C++ primer, 100% new");
        details.findViewById(R.id.send_comment).performClick();
        waitFor(() -> ShadowToast.showedToast("Comment saved"));
        waitFor(() -> comments(details).getChildCount() > 0 && text(details, R.id.comment).equals("C++ primer, 100% new"));
        View row = commentRow(comments(details), 0);
        assertEquals("C++ primer, 100% new", HomeJobsTest.text(row, R.id.comment));
        // A new comment is dated just now, and the box is emptied after sending.
        assertEquals("just now", HomeJobsTest.text(row, R.id.date));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aReplyShowsNestedUnderItsComment() throws Exception
    {
        logIn();
        DetailsActivity details = openDeal("d-1002");
        // The reply button of the first comment opens a popup with its own comment box and reply
        // button.
        commentRow(comments(details), 0).findViewById(R.id.reply).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.reply).performClick();
        // An empty reply keeps the popup open and puts an error on its box.
        assertTrue(popup.isShowing());
        assertEquals("Please fill comment", ((EditText) popup.findViewById(R.id.comment)).getError());

        ((EditText) popup.findViewById(R.id.comment)).setText("Still at that price?");
        popup.findViewById(R.id.reply).performClick();
        assertFalse(popup.isShowing());
        waitFor(() -> {
            // The row can be rebound while the reply is saved, so the first row and its nested
            // list are looked up again on each poll.
            RecyclerView replies = comments(details).findViewHolderForAdapterPosition(0) == null ? null
                    : comments(details).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_list_reply);
            return replies != null && replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1;
        });
        View reply = commentRow(commentRow(comments(details), 0).findViewById(R.id.comment_list_reply), 0);
        assertEquals("Still at that price?", HomeJobsTest.text(reply, R.id.comment));
        // A reply's own reply button is invisible, so replies go only one level deep.
        assertEquals(View.INVISIBLE, reply.findViewById(R.id.reply).getVisibility());
    }

    @Test
    public void aServerErrorOrAnUnreadableAnswerClosesTheWaitingDialog() throws Exception
    {
        DetailsActivity details = openDeal("d-1001");
        // A call built only to be passed to onResponse; it is never enqueued, so no request is
        // sent.
        Call<ResponseBody> like = ServiceGenerator.createService(ServiceInterface.class).fetchList("coupan/like-post", new HashMap<>());
        Global.showWaitingDialog(details);
        // A 500 with an empty body must close the dialog and show the server error alert.
        details.onResponse(like, Response.error(500, ResponseBody.create(null, "")));
        assertFalse(Global.isWaitingDialogVisible());
        answerAlert("ERROR", details.getString(R.string.server_error));

        Global.showWaitingDialog(details);
        // A 200 whose body is not JSON fails while parsing, and that path must close the dialog
        // too.
        details.onResponse(like, Response.success(ResponseBody.create(null, "Service unavailable")));
        assertFalse(Global.isWaitingDialogVisible());
    }

    @Test
    public void scrollingTheCommentsLoadsTheNextPagesUntilTheEnd() throws Exception
    {
        DetailsActivity details = openDeal("d-1001");
        RecyclerView list = comments(details);
        // The list settles at six comments. Scrolling to the last row asks for more, and the toast
        // plus an unchanged count show that nothing further came.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        assertEquals("Great price!", HomeJobsTest.text(commentRow(list, 5), R.id.comment));
        waitFor(() -> ShadowToast.showedToast("Loading data completed.."));
        assertEquals(6, list.getAdapter().getItemCount());
        // No waiting dialog is left open after the last, empty page.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commentRowsBoundAgainAfterScrollingShowOnlyTheirOwnReplies() throws Exception
    {
        RecyclerView list = comments(openDeal("d-1012"));
        // Enough rows that scrolling down and back up binds rows again.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        // Down to the end and back up.
        scrollThrough(list, row -> {
            String comment = HomeJobsTest.text(row, R.id.comment);
            RecyclerView replies = row.findViewById(R.id.comment_list_reply);
            // Only the comment "Worth the price." has replies, so any other row with a non-empty
            // reply list shows replies carried over from an earlier binding. The comment text
            // serves as the failure message.
            assertEquals(comment, comment.equals("Worth the price."),
                    replies.getAdapter() != null && replies.getAdapter().getItemCount() > 0);
        }, 1, -1);
    }

    @Test
    public void aCommentAfterPagingStartsThePagingAgain() throws Exception
    {
        logIn();
        DetailsActivity details = openDeal("d-1012");
        // Ten rows means the second page has already been appended before the new comment is sent.
        waitFor(() -> comments(details).getAdapter().getItemCount() >= 10);
        ((EditText) details.findViewById(R.id.type_comment)).setText("Bought two.");
        details.findViewById(R.id.send_comment).performClick();
        // The post reloads with its newest five, then page 2 follows.
        waitFor(() -> text(details, R.id.comment).equals("Bought two.") && comments(details).getAdapter().getItemCount() == 10);
    }
}
