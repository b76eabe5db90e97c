/*
 * Callback contract for acting on a comment by its ID: replying to it, liking, disliking or
 * removing a like.
 */
package com.rallerel.news;

public interface CommentReaction {
    void addCommentToComment( int commentID, String comment);

    void addLikeToNews(int commentID);

    void addDisLikeToNews(int commentID);

    void removeLike(int commentID);
}
