/*
 * Holds one server's host, user name, password, domain and secure flag, trimming each string at
 * construction; a null string argument throws NullPointerException.
 */
package com.ixdaria.obs;

public class ServerSettings {
    private String hostName;
    private String userName;
    private String password;
    private String domain;
    private boolean secure;

    public ServerSettings(final String hostName, final String userName, final String password, final String domain, final boolean secure) {

        this.hostName = hostName.trim();
        this.userName = userName.trim();
        this.password = password.trim();
        this.domain = domain.trim();
        this.secure = secure;
    }
}
