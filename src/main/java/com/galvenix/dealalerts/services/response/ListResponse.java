/*
 * Gson-mapped shape of backend answers whose data part is either a list of categories or deals, or
 * the fields of a logged-in user. Gson fills the private fields by name from the JSON keys, so
 * renaming a field leaves it null without any error. DetailResponse.DataList extends DataList, so
 * a post carries every deal field here plus its own.
 */
package com.galvenix.dealalerts.services.response;

import java.util.ArrayList;

/**
 * Backend answer whose data holds a list (categories, deals) or the logged-in user. Field names
 * are the backend's keys.
 */
public class ListResponse
{
    private Data data;

    public Data getData()
    {
        return data;
    }

    /**
     * Holds both shapes at once, and whichever keys an answer lacks stay null, so a caller must
     * know which request it made before reading list or the user fields.
     */
    public static class Data
    {
        /**
         * Null when the answer has no list key, because Gson does not create an empty list for a
         * missing key.
         */
        private ArrayList<DataList> list;
        private String user_id;
        private String token;
        private String name;
        private String email;
        private String mobile;

        public ArrayList<DataList> getList()
        {
            return list;
        }

        public String getUser_id()
        {
            return user_id;
        }

        public String getToken()
        {
            return token;
        }

        public String getName()
        {
            return name;
        }

        public String getEmail()
        {
            return email;
        }

        public String getMobile()
        {
            return mobile;
        }
    }

    /** A category or a deal. */
    public static class DataList
    {
        /**
         * Every value, prices and flags included, is kept as the backend's text, so any arithmetic
         * on offer_old_price or offer_sale_price needs parsing first.
         */
        private String id;
        private String guid;
        private String title;
        private String icon_url;
        private String category_id;
        private String icon_media;
        private String icon_link;
        private String offer_old_price;
        private String offer_sale_price;
        private String button_text;
        private String status;
        private String water_mark;
        private String deal_of_the_day;
        private String redirect_link;

        public String getId()
        {
            return id;
        }

        /**
         * id, title and icon_url are the only fields with setters, so they are the only ones other
         * code can change after parsing.
         */
        public void setId(String id)
        {
            this.id = id;
        }

        public String getGuid()
        {
            return guid;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getIcon_url()
        {
            return icon_url;
        }

        public void setIcon_url(String icon_url)
        {
            this.icon_url = icon_url;
        }

        public String getCategory_id()
        {
            return category_id;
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

        public String getButton_text()
        {
            return button_text;
        }

        public String getStatus()
        {
            return status;
        }

        public String getWater_mark()
        {
            return water_mark;
        }

        public String getDeal_of_the_day()
        {
            return deal_of_the_day;
        }

        public String getRedirect_link()
        {
            return redirect_link;
        }
    }
}
