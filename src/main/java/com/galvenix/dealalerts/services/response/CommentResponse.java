package com.galvenix.dealalerts.services.response;

import java.util.ArrayList;

/** A comment on a post, with its replies. Field names are the backend's keys. */
public class CommentResponse
{
    private String id;
    private String username;
    private String comment;
    private String createdAt;
    private ArrayList<CommentResponse> replies;

    public String getId()
    {
        return id;
    }

    public String getUsername()
    {
        return username;
    }

    public String getComment()
    {
        return comment;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public ArrayList<CommentResponse> getReplies()
    {
        return replies;
    }
}
