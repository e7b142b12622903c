/*
 * Relays a new trial registration to a host that accepts new trials. doPost reads the user details
 * from the body, findEnabledHost asks each configured host in list order whether it takes new
 * trials, and proxyRequest forwards the details to the first host that replies OK and streams that
 * host's reply back to the client. When no host replies OK, the client gets a no-such-user reply.
 * Any exception in doPost is logged with the user name and email, and its message is written as
 * the reply.
 */
package com.ixdaria.rdr.obs.obc;

import com.ixdaria.obs.UrlUtil;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.StringUtil;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.CreateUserRequest;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * A new registration notification relay to the first host that accepts new trials.
 */
public abstract class NewRegistrationRqt extends ObsReplyServlet
{

    @SneakyThrows
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
    {
        // The empty placeholder lets the catch block log a user name and email even when reading
        // the body throws before userRequest is reassigned.
        CreateUserRequest userRequest = new CreateUserRequest("", "", "", "", "", "", "");
        response.setContentType("text/plain");
        Host host;
        InputStream ist = null;

        try
        {
            ist = new BufferedInputStream(request.getInputStream());
            userRequest = new ObsRequest().readUserInfo(ist);
            // Host selection uses only the request's query parameters, not the parsed user
            // details.
            host = findEnabledHost(request);
            if (host == null)
            {
                writeNoSuchUser(response);
            }
            else
            {
                proxyRequest(userRequest, host, request, response);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Config.getLogger().logObcError("[obc.NewRegistrationRqt.doPost] Cannot create trial user " + userRequest.getUserName() + ", Email: " + userRequest.getEmail() + ", ", e);
            // The error reply holds only the exception's message text.
            writeReply(response, e.getMessage());
        }
        finally
        {
            if (ist != null)
            {
                // The body stream is closed on every path, including after a failed parse.
                ist.close();
            }
        }
    }

    /**
     * Returns the first configured host that replies OK to the new trial check, or null.
     */
    @SneakyThrows
    private Host findEnabledHost(HttpServletRequest request)
    {
        HttpConnection client;
        BufferedReader reader = null;
        Host host;
        String url;

        // Hosts are tried in list order, and the first OK wins. For example, with hosts A, B and C
        // where only B replies OK, A is asked, then B is returned, and C is never contacted.
        ArrayList hostList = new ArrayList(Config.getSystemParam().getHosts());
        for (int i = 0; i < hostList.size(); i++)
        {
            host = (Host)hostList.get(i);
            client = Config.getConnectionManager().getConnection(host.getProtocol());

            // destination url
            String query = "u=" + UrlUtil.encode(request.getParameter("u")) + "&" +
                "ver" + "=" + UrlUtil.encode(request.getParameter("ver")) + "&" +
                "os" + "=" + UrlUtil.encode(request.getParameter("os")) + "&" +
                "ip" + "=" + UrlUtil.encode(request.getParameter("ip"));
            // The check goes to a different servlet on the host: a path such as "/obc/NewTrial"
            // becomes "/obc/CheckNewTrialEnable", so asking never registers anyone.
            String servletPath = StringUtil.StringReplace(request.getServletPath(), "NewTrial", "CheckNewTrialEnable");
            url = "/obs" + servletPath + "?" + query;

            // The check carries no user data; the client details travel only in the query string.
            ObsRequest obsRqt = new ObsRequest("");

            try
            {
                reader = new BufferedReader(new InputStreamReader(client.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obsRqt)));
                String line;
                while ( (line = reader.readLine()) != null)
                {
                    // The whole line must equal the OK reply exactly. Any other text, extra
                    // whitespace or an OK split across lines counts as a refusal, and the next
                    // host is tried.
                    if ("<Reply><OK/></Reply>".equals(line))
                    {
                        return host;
                    }
                }

            }
            catch (IOException e)
            {
                // An I/O failure on one host is logged and the loop goes on to the next host.
                // Other exceptions leave the method and reach doPost's catch.
                e.printStackTrace();
                Config.getLogger().logObcError("[obc.CheckNewTrialEnable.checkEnable] ", e);
            }
            finally
            {
                if (reader != null)
                {
                    // This runs after each host, including when the host is returned from inside
                    // the try.
                    reader.close();
                }
            }
        }
        // Reached when every host refused or failed; doPost turns this into a no-such-user reply.
        return null;
    }

    @SneakyThrows
    private void proxyRequest(CreateUserRequest userRequest,
                              Host host,
                              HttpServletRequest request,
                              HttpServletResponse response)
    {
        // The connection is chosen by the host's protocol.
        HttpConnection client = Config.getConnectionManager().getConnection(host.getProtocol());

        // destination url
        String query = "u=" + UrlUtil.encode(request.getParameter("u")) + "&" +
            "ver" + "=" + UrlUtil.encode(request.getParameter("ver")) + "&" +
            "os" + "=" + UrlUtil.encode(request.getParameter("os")) + "&" +
            "ip" + "=" + UrlUtil.encode(request.getParameter("ip"));
        // The registration goes to the same servlet path on the host, under /obs. The query
        // carries only u, ver, os and ip.
        String url = "/obs" + request.getServletPath() + "?" + query;

        // The user fields are passed in constructor order: name, password, time zone, alias, email,
        // language and referral key.
        ObsRequest obsRqt = new ObsRequest(userRequest.getUserName(),
                                             userRequest.getPassword(),
                                             userRequest.getTimezone(),
                                             userRequest.getAlias(),
                                             userRequest.getEmail(),
                                             userRequest.getLanguage(),
                                             userRequest.getReferralKey());

        OutputStream ost = null;
        InputStream ist = null;
        byte[] buf = new byte[32768];
        int bytesRead;
        try
        {
            // The request is sent before the response stream is opened, so if sending throws,
            // nothing has been written and doPost can still write its error reply.
            ist = client.sendRequest(host.getHostname(), Long.toString(host.getPort()), url, obsRqt);
            ost = new BufferedFileOutputStream(response.getOutputStream(), 32768);
            while ( (bytesRead = ist.read(buf)) != -1)
            {
                ost.write(buf, 0, bytesRead);
                // Each chunk, of up to 32768 bytes, is flushed at once, so the client receives the
                // host's reply as it arrives.
                ost.flush();
            }
        }
        finally
        {
            try
            {
                if (ost != null)
                {
                    // The response stream is closed first.
                    ost.close();
                }
            }
            finally
            {
                if (ist != null)
                {
                    // The nested finally closes the host stream even if closing the response
                    // throws.
                    ist.close();
                }
            }
        }
    }

}
