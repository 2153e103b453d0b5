package com.galvenix.dealalerts.services.response;

import java.util.ArrayList;

/**
 * Backend answer about one post: get-post (list is the post), like-post (list holds total_likes)
 * and load-comments (comments). Field names are the backend's keys.
 */
public class DetailResponse
{
    private Data data;

    public Data getData()
    {
        return data;
    }

    public static class Data
    {
        private DataList list;
        private ArrayList<CommentResponse> comments;

        public DataList getList()
        {
            return list;
        }

        public ArrayList<CommentResponse> getComments()
        {
            return comments;
        }
    }

    /** A post: a deal plus its details and first page of comments. */
    public static class DataList extends ListResponse.DataList
    {
        private String description;
        private String coupan_code;
        private String coupan_end_date;
        private String username;
        private String created_at;
        private String total_views;
        private String total_likes;
        private ArrayList<CommentResponse> comments;

        public String getDescription()
        {
            return description;
        }

        public String getCoupan_code()
        {
            return coupan_code;
        }

        public String getCoupan_end_date()
        {
            return coupan_end_date;
        }

        public String getUsername()
        {
            return username;
        }

        public String getCreated_at()
        {
            return created_at;
        }

        public String getTotal_views()
        {
            return total_views;
        }

        public String getTotal_likes()
        {
            return total_likes;
        }

        public ArrayList<CommentResponse> getComments()
        {
            return comments;
        }
    }
}
