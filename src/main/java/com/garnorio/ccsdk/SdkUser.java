/*
 * Plain user record; the constructor stores each argument as given, including null.
 */
package com.garnorio.ccsdk;

public class SdkUser {
    public String uid;
    public String token;
    public String userName;

    public SdkUser(String uid, String token, String userName) {
        this.uid = uid;
        this.token = token;
        this.userName = userName;
    }
}
