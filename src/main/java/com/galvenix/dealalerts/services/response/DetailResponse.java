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

    public static class DataList
    {
        private String id;
        private String title;
        private String description;
        private String icon_media;
        private String icon_link;
        private String offer_old_price;
        private String offer_sale_price;
        private String status;
        private String redirect_link;
        private String coupan_code;
        private String coupan_end_date;
        private String username;
        private String created_at;
        private String total_views;
        private String total_likes;
        private ArrayList<CommentResponse> comments;

        public String getId()
        {
            return id;
        }

        public String getTitle()
        {
            return title;
        }

        public String getDescription()
        {
            return description;
        }

        public String getIcon_media()
        {
            return icon_media;
        }

        public String getIcon_link()
        {
            return icon_link;
        }

        public String getOffer_old_price()
        {
            return offer_old_price;
        }

        public String getOffer_sale_price()
        {
            return offer_sale_price;
        }

        public String getStatus()
        {
            return status;
        }

        public String getRedirect_link()
        {
            return redirect_link;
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
