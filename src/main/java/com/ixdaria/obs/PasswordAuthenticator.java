/*
 * Hands JavaMail a fixed user name and password, set once at construction, whenever a session asks
 * for authentication.
 */
package com.ixdaria.obs;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class PasswordAuthenticator extends Authenticator {
    private String userName;
    private String password;

    public PasswordAuthenticator(String userName, String password) {
        super();
        this.userName = userName;
        this.password = password;
    }

    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(userName, password);
    }
}
