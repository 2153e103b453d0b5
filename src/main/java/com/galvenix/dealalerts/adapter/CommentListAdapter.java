/*
 * Renders comments in a RecyclerView, each row showing a coloured initial avatar, the username,
 * the comment text, a relative time and, when present, its replies. Replies appear in a nested
 * list that showCommentList builds with a fresh adapter of the same class. MyViewHolder.bind fills
 * each row and attaches a scroll listener to the outer list that asks OnLoadMoreListener for more
 * items near the end. The caller gates paging through setLoaded. Nested adapters get a null
 * RecyclerView, so they never install that listener.
 */
package com.galvenix.dealalerts.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenix.dealalerts.R;
import com.galvenix.dealalerts.services.response.CommentResponse;
import com.galvenix.dealalerts.utilities.Global;

import java.util.ArrayList;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.MyViewHolder> {

    private ArrayList<CommentResponse> list;
    private Context mContext;
    private final OnItemClickListener listener;
    private boolean isReply;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    int dylast=0;
    int type;

    RecyclerView mRecyclerView;


    /**
     * mrecylerview is the outer list whose layout manager the holders read and whose scroll
     * listeners they replace; pass null for a list that should not page. listener receives reply
     * taps and must be non-null when isReply is true.
     */
    public CommentListAdapter(ArrayList<CommentResponse> list, Context mContext, OnItemClickListener listener, boolean isReply,  RecyclerView mrecylerview, int type) {
        this.list = list;
        this.mContext = mContext;
        this.listener = listener;
        this.isReply = isReply;
        this.mRecyclerView = mrecylerview;
        this.type = type;

    }


    /**
     * The argument is the loading flag itself: pass true when a page request starts and false once
     * it is added, or each qualifying scroll calls onLoadMore again.
     */
    public void setLoaded(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoaded() {
        return isLoading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The replies get their own adapter with no click listener, the reply control hidden and no
     * RecyclerView, so a nested list never pages. Each bind calls this again and replaces the
     * previous nested adapter.
     */
    public void showCommentList(RecyclerView recyclerView,ArrayList<CommentResponse> list){

        CommentListAdapter commentListAdapter=new CommentListAdapter(list,mContext,null,false,null,2);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext.getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(commentListAdapter);

    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_comment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.bind(list, position, listener);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView firstChar, date, username, comment, reply;
        LinearLayoutManager linearLayoutManager;
        RecyclerView rvCommentList;
        LinearLayout mainLayout;


        public MyViewHolder(View view) {
            super(view);
            firstChar=view.findViewById(R.id.first_char);
            username=view.findViewById(R.id.name);
            comment = view.findViewById(R.id.comment);
            date = view.findViewById(R.id.date);
            reply = view.findViewById(R.id.reply);
            rvCommentList = view.findViewById(R.id.comment_list_reply);

            // The cast requires the outer list to have a LinearLayoutManager before holders are
            // created; when mRecyclerView is null, linearLayoutManager stays null and the scroll
            // code below is skipped by the same check.
            if (mRecyclerView!=null)
            linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        }

        public void bind(final ArrayList<CommentResponse> data, final int position, final OnItemClickListener listener) {

            int pos = position;
            // Lists built without reply support, such as nested reply lists, hide the reply
            // control.
            if(!isReply)
            reply.setVisibility(View.INVISIBLE);
            // cycle through the five avatar colours
            while (pos>4) pos = pos %5;
            // One pass of the loop is enough, since pos % 5 is already below 5: position 7 gives 2
            // and picks item_third.
            int color = 0;
            switch (pos){
                case 0:
                    color = Global.getColor(mContext,R.color.item_first);
                    break;
                case 1:
                    color = Global.getColor(mContext,R.color.item_second);
                    break;
                case 2:
                    color = Global.getColor(mContext,R.color.item_third);
                    break;
                case 3:
                    color = Global.getColor(mContext,R.color.item_fourth);
                    break;
                case 4:
                    color = Global.getColor(mContext,R.color.item_fifth);
                    break;
            }
            // mutate() gives this row its own drawable state, so other rows keep their colours.
            GradientDrawable bgShape = (GradientDrawable)firstChar.getBackground().mutate();
            bgShape.setColor(color);
            username.setText(data.get(position).getUsername());
            // The avatar shows the first character of the trimmed username, upper-cased, so "
            // alice" shows "A".
            firstChar.setText(data.get(position).getUsername().trim().substring(0,1).toUpperCase());
            comment.setText(data.get(position).getComment());
            // Replies are shown by recursively building an adapter for the inner list, and only
            // when the list is non-empty; otherwise a recycled row drops the earlier replies.
            if (data.get(position).getReplies()!=null && data.get(position).getReplies().size()>0)
            showCommentList(rvCommentList,data.get(position).getReplies());
            else rvCommentList.setAdapter(null);
            // createdAt must be a numeric string, because Long.parseLong throws
            // NumberFormatException during binding on anything else.
            date.setText(Global.getTimeAgo(Long.parseLong(data.get(position).getCreatedAt())));


            reply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A null id is reported as an empty string.
                    listener.onItemClick(data.get(position).getId() == null?"":data.get(position).getId());
                }
            });

            if (mRecyclerView != null) {
                // Each bind replaces the list's load-more listener, so only one is kept.
                mRecyclerView.clearOnScrollListeners();
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                        // The check fires once the last fully visible row is within
                        // visibleThreshold of the end: with 20 items and row 15 fully visible, 20
                        // <= 15 + 5 holds, but at row 14 it does not. onScrolled runs on every
                        // scroll step, so setLoaded(true) is what stops repeated calls.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                dylast=dy;
                                onLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                });
            }

        }
    }


}
