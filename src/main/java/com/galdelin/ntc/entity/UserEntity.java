package com.galdelin.ntc.entity;

import java.io.Serializable;

/**
 * The logged-in user as the server's user info gives it; saved as "userUpdateAppTime" and handed
 * to the pages.
 */
public class UserEntity implements Serializable {
    /**
     * Field names match the JSON keys userId and userName that the tests parse into this class.
     */
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }
}
