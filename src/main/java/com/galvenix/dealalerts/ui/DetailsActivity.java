/*
 * Shows one deal fetched by the guid passed in the launching intent, together with its paged
 * comments, and lets the user copy its coupon, open or share the deal, like it and post comments
 * or replies. Every network call is sent through makeRequest or requestService with this activity
 * as the Retrofit callback, so onResponse tells the answers apart by the path in the request URL.
 * Each get-post answer rebuilds the whole screen through init, refills the comment list and
 * creates a new adapter. It also resets the paging fields, page and loadMore. Saving a comment
 * fetches get-post again rather than adding the new comment locally.
 */
package com.galvenix.dealalerts.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.adapter.CommentListAdapter;
import com.galvenix.dealalerts.services.ServiceGenerator;
import com.galvenix.dealalerts.services.ServiceInterface;
import com.galvenix.dealalerts.services.response.CommentResponse;
import com.galvenix.dealalerts.services.response.DetailResponse;
import com.galvenix.dealalerts.services.response.ListResponse;
import com.galvenix.dealalerts.utilities.CustomTagHandler;
import com.galvenix.dealalerts.utilities.Global;
import com.galvenix.dealalerts.utilities.PicassoImageGetter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsActivity extends AppCompatActivity implements Callback<ResponseBody>,
        DialogInterface.OnClickListener, CommentListAdapter.OnItemClickListener, View.OnClickListener {

    TextView tvOfferSalePrice;
    RelativeLayout content;
    TextView tvDescription;
    TextView getCouponCode;
    NestedScrollView scroll;
    TextView tvOfferOldPrice;
    RelativeLayout layout_coupan;
    TextView tvTitle;
    TextView tvDiscount;
    TextView tvBuyNow;
    ImageView imgItem;
    ImageView imgShare;
    RecyclerView rvCommentList;
    EditText edtTypeComment;
    LinearLayout commentLayout;
    TextView tvPostedBy;
    TextView tvPostedDate;
    TextView tvTotalViews;
    TextView tvTotalLikes;
    ImageView imgLike;
    ImageView imgSendComment;

    /**
     * Shared by the adapter and both fill paths: init clears and refills it from get-post, and
     * load-comments answers append to it in place.
     */
    ArrayList<CommentResponse> mCommentList = new ArrayList<>();
    SharedPreferences share;
    CommentListAdapter adapter;

    /**
     * guid comes from the launching intent and keys get-post and like-post. postId is only known
     * after a get-post answer, and load-comments and save-comment send it.
     */
    String postId="",guid="";
    /**
     * buyNowLink, couponCode and expiryDate are copied from the post in init and read later by the
     * click handlers.
     */
    String buyNowLink = "";
    String couponCode = "";
    String expiryDate = "";
    /**
     * Set on the first like tap and never cleared, so a second tap on this screen sends no
     * request.
     */
    boolean isLike = false;
    /**
     * Comments from get-post fill the list first, so paging starts at 2, and again whenever
     * get-post answers. The page number only advances when a load-comments page returns at least
     * one comment.
     */
    int page = 2;
    /**
     * This is set to false once load-comments answers with a status other than 1, and get-post's
     * answer sets it back. Until then, onLoadMore only clears the adapter's loaded flag.
     */
    boolean loadMore = true;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Receives button clicks from every dialog built with this activity as listener, including the
     * coupon dialog's Cancel button and showAlert's buttons; any button only dismisses unless the
     * title rule below matches.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {

            case DialogInterface.BUTTON_POSITIVE:
                AlertDialog alert = (AlertDialog) dialog;
                // use a switch to read the message and choose action
                int resId = this.getResources().getIdentifier("alertTitle", "id", "android");
                if (resId > 0) {
                    TextView titleTextView = alert.findViewById(resId);
                    if (titleTextView != null) {
                        String title = titleTextView.getText().toString();

                        switch (title) {
                            // Logging out blanks the stored token and user data, clears the login
                            // flag, then replaces this screen with the login screen.
                            case "Logout":
                                SharedPreferences.Editor editor = share.edit();
                                editor.putString("token", "");
                                editor.putString("userData", "");
                                editor.putBoolean("isLogin", false);
                                editor.apply();

                                startActivity(new Intent(this, LoginActivity.class));
                                finish();
                                break;

                        }
                    }
                }

                break;

        }
    }

    /**
     * A single entry point for all four endpoints. Only HTTP 200 is parsed, the JSON "status" must
     * equal 1 for success, and any exception raised while parsing or updating views closes the
     * waiting dialog and toasts its message.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {

            if (response.code() == 200) {
                String data;
                // If a 200 arrives without a body, the error body is parsed in its place.
                if (response.body() == null)
                    data = response.errorBody().string();
                else
                    data = response.body().string();
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getInt("status") == 1) {
                    if (call.request().url().toString().contains("coupan/get-post")) {
                        Gson g = new GsonBuilder().serializeNulls().create();
                        DetailResponse response1 = g.fromJson(data, new TypeToken<DetailResponse>() {
                        }.getType());

                        postId = response1.getData().getList().getId();
                        // A fresh post brings its first comments with it, so paging restarts at
                        // page 2 and loading more is allowed again.
                        page = 2;
                        loadMore = true;
                        init(response1.getData().getList());
                        Bundle payload = new Bundle();
                        payload.putString(FirebaseAnalytics.Param.ITEM_ID, postId);
                        payload.putString(FirebaseAnalytics.Param.ITEM_NAME, response1.getData().getList().getTitle());
                        payload.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "detail");
                        mFirebaseAnalytics.logEvent("campaign_details", payload);
                        // The waiting dialog is closed only after init, so an exception inside
                        // init is handled by the catch block, which also closes it.
                        Global.closeDialog();
                    } else if (call.request().url().toString().contains("coupan/save-comment")) {

                        edtTypeComment.getText().clear();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        Toast.makeText(this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                        // The waiting dialog opened for the save is still showing, so makeRequest
                        // does not open a second one; the get-post answer closes it and rebuilds
                        // the list with the new comment.
                        makeRequest("coupan/get-post");

                    } else if (call.request().url().toString().contains("coupan/like-post")) {

                        Global.closeDialog();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        Toast.makeText(this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                        Gson g = new GsonBuilder().serializeNulls().create();
                        DetailResponse response1 = g.fromJson(data, new TypeToken<DetailResponse>() {
                        }.getType());
                        // Only the like count is taken from the answer; the filled icon was
                        // already set when the tap was sent.
                        tvTotalLikes.setText((response1.getData().getList().getTotal_likes() == null) ?
                                "0 Likes" : response1.getData().getList().getTotal_likes() + " Likes");
                    } else if (call.request().url().toString().contains("coupan/load-comments")) {

                        Global.closeDialog();
                        Gson g = new GsonBuilder().serializeNulls().create();
                        DetailResponse response1 = g.fromJson(data, new TypeToken<DetailResponse>() {
                        }.getType());

                        if(response1.getData().getComments().size()>0) {

                            // New comments are appended after the existing ones and the loaded
                            // flag is cleared so the adapter can ask for the next page.
                            mCommentList.addAll(response1.getData().getComments());
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded(false);
                            page++;
                        }else {
                            // An empty page leaves the loaded flag as onLoadMore set it, and page
                            // does not advance.
                            Toast.makeText(this, "Loading data completed..", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Global.closeDialog();
                    // A failed comment page only stops further paging, without an alert.
                    if (call.request().url().toString().contains("coupan/load-comments")){
                        loadMore = false;
                        adapter.setLoaded(false);
                    }else
                    showAlert("ALERT", jsonObject.getJSONObject("data").getString("message"), false);
                }
            } else {
                Global.closeDialog();
                showAlert("ERROR", getResources().getString(R.string.server_error), false);
            }

        } catch (Exception e) {
            Global.closeDialog();
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Global.closeDialog();
        Global.showToast(t.getMessage(), this);
    }

    /**
     * Dispatches taps on the coupon box, Buy Now, share, like and send-comment views by their view
     * id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_coupan:
                // The code is copied before the dialog opens, so it is already on the clipboard
                // even if the user taps Cancel.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("code", couponCode);
                clipboard.setPrimaryClip(clip);

                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(DetailsActivity.this);
                // The expiry date from the post is formatted into the coupon_code_msg string
                // resource.
                String msg = String.format(getResources().getString(R.string.coupon_code_msg), expiryDate);
                builder.setTitle("Coupon Code " + couponCode + " copied")
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("Buy Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyNowLink));
                                startActivity(browserIntent);
                            }
                        })
                        .setNegativeButton("Cancel", this);
                final AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.show();

                break;
            case R.id.buy_now:

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyNowLink));
                startActivity(browserIntent);
                break;
            case R.id.share:

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Deal Alerts";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                // The shared text joins the title, a store link and both price labels as currently
                // displayed, so it reflects whatever init last set.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, tvTitle.getText().toString() + "\n\nTo get this offer please install below app\n\nhttps://play.google.com/store/apps/details?id=com.galvenix.dealalerts" + "\n\n MRP " + tvOfferOldPrice.getText().toString() + "       Offer price " + tvOfferSalePrice.getText().toString());
                startActivity(Intent.createChooser(sharingIntent, "Share"));
                break;
            case R.id.like:

                // Likes are silently ignored when the user is not logged in.
                if (share.getBoolean("isLogin", false)) {
                    if (!isLike) {
                        isLike=true;
                        makeRequest("coupan/like-post");
                        imgLike.setImageResource(R.drawable.ic_like);
                    }
                }

                break;

            case R.id.send_comment:
                if (!edtTypeComment.getText().toString().trim().isEmpty()) {
                    Global.hideKeyboard(this);
                    // An empty parent id marks a top-level comment; requestService then leaves
                    // parentId out of the request.
                    requestService("", edtTypeComment.getText().toString().trim());
                } else {
                    edtTypeComment.setError("Please fill comment");
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        tvOfferSalePrice = findViewById(R.id.offer_sale_price);
        content = findViewById(R.id.main_content);
        tvDescription = findViewById(R.id.description);
        getCouponCode = findViewById(R.id.get_coupon_code);
        scroll = findViewById(R.id.scroll1);
        tvOfferOldPrice = findViewById(R.id.offer_old_price);
        layout_coupan = findViewById(R.id.layout_coupan);

        // Strikes through the old price so it reads as the crossed-out original.
        tvOfferOldPrice.setPaintFlags(tvOfferOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        tvTitle = findViewById(R.id.title);
        tvDiscount = findViewById(R.id.discount);
        tvBuyNow = findViewById(R.id.buy_now);
        imgItem = findViewById(R.id.image);
        imgShare = findViewById(R.id.share);
        rvCommentList = findViewById(R.id.comment_list);
        edtTypeComment = findViewById(R.id.type_comment);
        imgSendComment = findViewById(R.id.send_comment);
        commentLayout = findViewById(R.id.enter_comment_layout);

        tvBuyNow.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        layout_coupan.setOnClickListener(this);
        imgSendComment.setOnClickListener(this);

        share = getSharedPreferences("d-alert", Context.MODE_PRIVATE);

        guid = getIntent().getStringExtra("guid");

        tvPostedBy = findViewById(R.id.posted_by);
        tvPostedDate = findViewById(R.id.posted_at);
        tvTotalViews = findViewById(R.id.total_views);
        tvTotalLikes = findViewById(R.id.total_likes);
        imgLike = findViewById(R.id.like);

        imgLike.setOnClickListener(this);

        // The first get-post shows the waiting dialog, and the screen stays unfilled until it
        // answers.
        makeRequest("coupan/get-post");

    }

    // Set title,logo,description,button in UI.
    public void init(DetailResponse.DataList data) {

        buyNowLink = data.getRedirect_link();

        // A post with status "0" keeps its details visible but its Buy Now button is disabled and
        // relabelled.
        if (data.getStatus().equals("0")) {
            tvBuyNow.setEnabled(false);
            tvBuyNow.setText("Inactive");
            tvBuyNow.setTextColor(Global.getColor(this,R.color.red));
        }

        tvTitle.setText(data.getTitle());

        // Prices must be whole-number strings; a value such as "99.50" makes parseInt throw, which
        // ends up in onResponse's catch block.
        int oldPrice = Integer.parseInt((data.getOffer_old_price() == null) ? "0" : data.getOffer_old_price());
        int newPrice = Integer.parseInt((data.getOffer_sale_price() != null) ? data.getOffer_sale_price() : "0");

        int discountPer = 0;
        if (oldPrice != 0 && newPrice != 0) {
            // Integer division truncates, e.g. old 1000 and new 750 give (250*100)/1000 = 25,
            // while old 999 and new 500 give 49900/999 = 49. Either price at zero leaves 0%.
            discountPer = ((oldPrice - newPrice) * 100) / oldPrice;
        }

        tvDiscount.setText(String.valueOf(discountPer) + "%\nOFF");

        tvOfferOldPrice.setText(getResources().getString(R.string.rs) + " " + String.valueOf(oldPrice));
        tvOfferSalePrice.setText(getResources().getString(R.string.rs) + " " + String.valueOf(newPrice));

        Display display = getWindowManager().getDefaultDisplay();
        String descriptionData;
        descriptionData = data.getDescription();

        // From Android N the flag-taking overload of Html.fromHtml is used; older releases fall
        // back to the overload without flags. Both pass the same image getter and tag handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            tvDescription.setText(Html.fromHtml(descriptionData, Html.FROM_HTML_MODE_LEGACY, new PicassoImageGetter
                    (tvDescription, this, display), new CustomTagHandler()));

        } else {

            tvDescription.setText(Html.fromHtml(descriptionData, new PicassoImageGetter
                    (tvDescription, this, display), new CustomTagHandler()));
        }


        if (!data.getIcon_media().isEmpty() || !data.getIcon_link().isEmpty()) {
            // The media icon is preferred, and the link is used only when the media value is
            // empty.
            Picasso.with(this).load((data.getIcon_media().isEmpty() ? data.getIcon_link() : data.getIcon_media())).
                    into(imgItem);
        }

        // The coupon box is hidden for a missing, empty or "na" code, compared case-insensitively
        // after trimming.
        if (data.getCoupan_code() == null || data.getCoupan_code().isEmpty() || data.getCoupan_code().trim().equalsIgnoreCase("na")) {
            layout_coupan.setVisibility(View.GONE);
        }

        couponCode = data.getCoupan_code();
        expiryDate = data.getCoupan_end_date();

        tvPostedBy.setText((data.getUsername() == null) ? "Admin" : data.getUsername());
        // created_at must parse as a long number, which is handed to Global.getTimeAgo.
        tvPostedDate.setText(Global.getTimeAgo(Long.parseLong(data.getCreated_at())));
        tvTotalViews.setText((data.getTotal_views() == null) ? "0 Views" : data.getTotal_views() + " Views");
        tvTotalLikes.setText((data.getTotal_likes() == null) ? "0 Likes" : data.getTotal_likes() + " Likes");


        boolean isLogin = true;
        // Users who are not logged in cannot type comments, and the same flag is handed to the
        // adapter.
        if (!share.getBoolean("isLogin", false)) {
            commentLayout.setVisibility(View.GONE);
            isLogin = false;
        }

        // set comments values
        mCommentList.clear();
        mCommentList.addAll(data.getComments());

        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Runs after the list is refilled because setCommentData builds a new adapter over
        // mCommentList.
        setCommentData(isLogin);

    }

    // Shows Dialog box for confirmation and alert message

    public void showAlert(String title, String message, boolean toConfirm) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(DetailsActivity.this);
        if (toConfirm) {

            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Yes", this)
                    .setNegativeButton("No", this);
        } else {

            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", this);
        }
        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * Called from init, so each get-post answer replaces the adapter and its load-more listener.
     */
    public void setCommentData(boolean isLogin) {
        adapter = new CommentListAdapter(mCommentList, this, this, isLogin, rvCommentList,1);
        // A grid with a span count of 1 lays the comments out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(DetailsActivity.this, 1);
        rvCommentList.setLayoutManager(mLayoutManager);
        rvCommentList.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new CommentListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loadMore) {
                    // The loaded flag marks a page request in flight: it is set as the request is
                    // sent and cleared when a non-empty page arrives, which keeps repeated scroll
                    // triggers from sending duplicate requests.
                    if (!adapter.isLoaded()) {
                        makeRequest("coupan/load-comments");
                        adapter.setLoaded(true);
                    }else {
                        adapter.setLoaded(true);
                    }
                }else {
                    // With paging stopped the flag is cleared but nothing is requested.
                    adapter.setLoaded(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(final String parentId) {
        showEnterReplyPopup(parentId);
    }

    //show Reply Pop-up
    public void showEnterReplyPopup(final String parentId) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_enter_comment);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        int width = size.x;

        // On wide screens the popup is 100 pixels narrower than the display, e.g. 1080 becomes
        // 980; widths of 250 or less are used as they are.
        if (width > 250) width = width - 100;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // The popup can only be left through the close icon or a successful reply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView close = dialog.findViewById(R.id.close);
        final EditText edtComment = dialog.findViewById(R.id.comment);
        TextView reply = dialog.findViewById(R.id.reply);

        // if button is clicked,close the custom dialog
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edtComment.getText().toString().trim().isEmpty()) {
                    dialog.dismiss();
                    // The popup is dismissed before the request goes out; the result arrives
                    // through onResponse's save-comment branch.
                    requestService(parentId, edtComment.getText().toString().trim());
                } else {
                    edtComment.setError("Please fill comment");
                }

            }
        });
        dialog.show();
    }

    //This request comment service.
    public void requestService(String parentId, String comment) {
        //Condition for to check internet connection
        if (Global.isNetworkAvailable(this)) {
            if (!Global.isWaitingDialogVisible())
                Global.showWaitingDialog(DetailsActivity.this);
            // map of request parameters
            Map<String, String> request = new HashMap<>();

            Gson gson = new Gson();
            // The user id comes from the userData JSON stored at login, so this path relies on
            // that value being present.
            ListResponse.Data list = gson.fromJson(share.getString("userData", ""), new TypeToken<ListResponse.Data>() {
            }.getType());

            request.put("userId", list.getUser_id());
            request.put("postId", postId);
            if (!parentId.isEmpty())
                request.put("parentId", parentId);
            request.put("comment", comment);


            ServiceInterface apiService = ServiceGenerator.createService(ServiceInterface.class);
            // Comments are saved through the same generic fetchList call, with the endpoint path
            // passed as the first argument.
            Call<ResponseBody> call = apiService.fetchList("coupan/save-comment", request);
            call.enqueue(this);

        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_not_avail), Toast.LENGTH_SHORT).show();
        }
    }

    public void makeRequest(String type) {
        //Condition for to check internet connection
        if (Global.isNetworkAvailable(this)) {
            // Reuses a waiting dialog that is already showing, so chained requests share one
            // dialog.
            if (!Global.isWaitingDialogVisible())
                Global.showWaitingDialog(DetailsActivity.this);
            // map of request parameters
            Map<String, String> request = new HashMap<>();

            // comment paging needs page and post id, other requests use the guid
            if (type.equals("coupan/load-comments")) {
                // page is read at send time and advanced only when a non-empty page returns.
                request.put("page", String.valueOf(page));
                request.put("postId", postId);
            }else{
                request.put("guid", guid);
            }

            ServiceInterface apiService = ServiceGenerator.createService(ServiceInterface.class);
            // request server using retrofit call
            Call<ResponseBody> call = apiService.fetchList(type, request);
            call.enqueue(this);

        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_not_avail), Toast.LENGTH_SHORT).show();
        }
    }
}
