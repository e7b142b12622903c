/*
 * Holds the connection details of one mail server. They are set once by a constructor and read
 * back through the getters, and no method changes them afterwards.
 */
package com.ixdaria.obs;

/**
 * A mail server to send through: host (optionally "host:port"), login name and password. A null
 * password means no authentication.
 */
public class MailServer {
    private String hostName;
    private String userName;
    private String password;
    private String domain;
    private boolean secure;

    public MailServer(final String hostName, final String userName, final String password) {
        this.hostName = hostName;
        this.userName = userName;
        this.password = password;
    }

    /**
     * Unlike the three-argument form, this trims host, user name and domain, so a null for any of
     * them throws NullPointerException. The password is kept as given, so a null password stays
     * null.
     */
    public MailServer(final String hostName, final String userName, final String password, final String domain, final boolean secure) {

        this.hostName = hostName.trim();
        this.userName = userName.trim();
        this.password = password;
        this.domain = domain.trim();
        this.secure = secure;
    }

    public String getHost() {
        return hostName;
    }

    public String getUsername() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
