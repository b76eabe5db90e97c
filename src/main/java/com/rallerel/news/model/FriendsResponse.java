/*
 * Reply with a status flag and a list of UserProfile entries.
 */
package com.rallerel.news.model;

import java.util.List;

public class FriendsResponse {
    private boolean status;
    private List<UserProfile> result;

    public boolean getStatus() {
        return status;
    }

    public List<UserProfile> getResult() {
        return result;
    }
}
