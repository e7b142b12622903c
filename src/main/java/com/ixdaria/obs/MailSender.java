package com.ixdaria.obs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Sends e-mail through SMTP servers.
 */
public class MailSender {
    /**
     * System properties are read once at class load. Later changes to them are not seen.
     */
    private static final String mailHost;
    private static final boolean useDesknowXHeaders;
    private static final boolean useOutlookXHeaders;
    private static final String cipherSuites;

    static {
        mailHost = System.getProperty("com.ixdaria.afc.mail.SMTPMailer.mailHost");
        useDesknowXHeaders = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.mail.SMTPMailer.useDesknowXHeaders"));
        useOutlookXHeaders = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.mail.SMTPMailer.useOutlookXHeaders"));
        // Built once. It is empty when the TLS context cannot be set up or reports no suites.
        cipherSuites = buildCipherSuites();
    }

    public static void sendMail(final Collection settings, final EmailRecipient sender, final Collection toAddrs,
                                final String subject, final String body) throws IOException {
        sendMailWithAttachments(settings, sender, toAddrs, subject, body, null, null);
    }

    public static void sendMailWithAttachments(final Collection settings, final EmailRecipient sender, final Collection toAddrs,
                                               final String subject, final String body, final File[] attachments, final String[] attachmentNames) throws IOException {
        sendMailToServers(settings, sender, toAddrs, null, null, subject, body, attachments, attachmentNames, "utf-8");
    }

    /**
     * Servers are tried in collection order until one sends. Each element must be a MailServer. An
     * empty collection ends in the IOException with no server messages.
     */
    public static void sendMailToServers(final Collection settings, final EmailRecipient sender, final Collection toAddrs,
                                         final Collection ccAddrs, final Collection bccAddrs, final String subject, final String body,
                                         final File[] attachments, final String[] attachmentNames, final String encoding) throws IOException {
        boolean sent = false;
        StringBuffer sb = new StringBuffer(256);

        // try different servers
        for (Iterator it = settings.iterator(); !sent && it.hasNext();) {
            final MailServer setting = (MailServer)it.next();
            String server = setting.getHost();
            String username = setting.getUsername();
            String password = setting.getPassword();
            try {
                // A SendFailedException leads to one more attempt on the same server without
                // credentials. If that fails too, the error is recorded and the next server is
                // tried.
                try {
                    sendViaServer(server, sender, toAddrs, ccAddrs, bccAddrs, subject, body,
                                  username, password, attachments, attachmentNames, encoding, false);
                    sent = true;
                } catch (SendFailedException sfe) {
                    // retry without authentication
                    sendViaServer(server, sender, toAddrs, ccAddrs, bccAddrs, subject, body,
                                  null, null, attachments, attachmentNames, encoding, false);
                    sent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Messages from each failed server are collected line by line into the final
                // IOException.
                sb.append("Server=" + server + ": " + e.getMessage());
                sb.append(System.getProperty("line.separator"));
            }
        }

        if (!sent) {
            throw new IOException("Unable to send email " + sb.toString());
        }
    }

    /**
     * Method to send email via mail server with SMTP protocol
     *
     * @param server is the email server, optionally followed by ":" and the port
     * @param sender is the sender
     * @param toAddrs is the receipents in TO field
     * @param ccAddrs is the receipents in CC field
     * @param bccAddrs is the receipents in BCC field
     * @param subject is the subject of the email
     * @param body is the email content
     * @param username is the username of mail server
     * @param password is the password of related account
     * @param attachments is the files to be attached
     * @param attachmentNames is the name of the attached file
     * @param encoding is set for encoding
     * @param retry is true when sending again with the restricted cipher suites
     * @throws Exception
     */
    public static void sendViaServer(final String server, final EmailRecipient sender, final Collection toAddrs,
                                     final Collection ccAddrs, final Collection bccAddrs, String subject, String body,
                                     final String username, final String password, final File[] attachments,
                                     final String[] attachmentNames, final String encoding, final boolean retry) throws Exception {
        Session session;
        // A copy is used so the mail settings below do not change the JVM-wide system properties.
        Properties props = (Properties) System.getProperties().clone();

        props.put("mail.from", sender.getAddress());
        props.put("mail.transport.protocol", "SMTP");

        // Used as the name announced to the SMTP server. The fixed name stands in when the lookup
        // returns nothing.
        String localHost = InetAddress.getLocalHost().getHostName();
        if (localHost == null || "".equals(localHost)) {
            localHost = "dummy.dummy-domain.com";
        }
        props.put("mail.smtp.localhost", localHost);

        // A suffix match on the lower-cased sender address. It selects both the fallback mail.host
        // and the X-Mailer header below.
        final boolean vendorSender = sender.getAddress().toLowerCase().endsWith("vendor.example");
        if (mailHost != null) {
            props.put("mail.host", mailHost);
        } else if (vendorSender) {
            props.put("mail.host", "mail.vendor.example");
        }

        // "host:port" is split at the first colon, e.g. "smtp.example.com:587" gives host
        // "smtp.example.com" and port "587".
        int idx = server.indexOf(":");
        if (idx == -1) {
            props.put("mail.smtp.host", server); // put the host to property set
            // Drops any port inherited from the system properties, so a bare host uses the default
            // port.
            props.remove("mail.smtp.port");
        } else {
            props.put("mail.smtp.host", server.substring(0, idx)); // put the host to property set
            props.put("mail.smtp.port", server.substring(idx + 1)); // put the port number to property set
        }

        props.put("mail.smtp.starttls.enable", true);

        // Only the second attempt restricts the suites, to the non-DHE list from
        // buildCipherSuites.
        if (retry) {
            // set the cipher suites that should be used for the secure transport
            props.put("mail.smtp.ssl.ciphersuites", cipherSuites);
        }

        // Authentication is used only with a non-empty user name and a non-null password. An empty
        // password is still sent.
        if (username != null && password != null && !"".equals(username)) {
            props.put("mail.smtp.auth", true);
            PasswordAuthenticator authenticator = new PasswordAuthenticator(username, password);
            session = Session.getInstance(props, authenticator);
        } else {
            props.put("mail.smtp.auth", false); // no need for authentication
            session = Session.getInstance(props, null);
        }

        final Message message = new MimeMessage(session);

        if (subject == null) {
            // A null subject is sent as the literal text "null".
            subject = "null";
        }
        // MimeUtility leaves pure ASCII text unchanged and encodes anything else as an RFC 2047
        // encoded-word.
        message.setSubject(MimeUtility.encodeText(subject, "utf-8", null));

        // set the sent date
        final Date now = new Date();
        message.setSentDate(now);

        // set the from
        message.setFrom(new InternetAddress(sender.getAddress(), sender.getName(), "utf-8"));

        // add the to addresses
        if (toAddrs != null) {
            // Arrays are sized from the collections, whose elements must all be EmailRecipient.
            InternetAddress[] addrs = new InternetAddress[toAddrs.size()];
            idx = 0;
            for (Iterator it = toAddrs.iterator(); it.hasNext(); idx++) {
                final EmailRecipient recipient = (EmailRecipient)it.next();
                addrs[idx] = new InternetAddress(recipient.getAddress(), recipient.getName(), "utf-8");
            }
            message.addRecipients(RecipientType.TO, addrs);
        }

        // add the cc address optional
        if (ccAddrs != null) {
            InternetAddress[] addrs = new InternetAddress[ccAddrs.size()];
            idx = 0;
            for (Iterator it = ccAddrs.iterator(); it.hasNext(); idx++) {
                final EmailRecipient recipient = (EmailRecipient)it.next();
                addrs[idx] = new InternetAddress(recipient.getAddress(), recipient.getName(), "utf-8");
            }
            message.addRecipients(RecipientType.CC, addrs);
        }

        // add the bcc address optional
        if (bccAddrs != null) {
            InternetAddress[] addrs = new InternetAddress[bccAddrs.size()];
            idx = 0;
            for (Iterator it = bccAddrs.iterator(); it.hasNext(); idx++) {
                final EmailRecipient recipient = (EmailRecipient)it.next();
                addrs[idx] = new InternetAddress(recipient.getAddress(), recipient.getName(), "utf-8");
            }
            message.addRecipients(RecipientType.BCC, addrs);
        }

        // The Outlook-style headers take precedence when both flags are set.
        if (useOutlookXHeaders) {
            message.setHeader("X-Mailer", "Microsoft Office Outlook, Build 11.0.6353");
            message.setHeader("X-MimeOLE", "Produced By Microsoft MimeOLE V6.00.2900.3138");
        } else if (vendorSender || useDesknowXHeaders) {
            message.setHeader("X-Mailer", "DeskNow 3.2.8");
        }

        if (attachments == null || attachments.length == 0) {
            // Text part
            message.setContent(body, "text/plain; charset=" + encoding);
            message.setHeader("Content-Transfer-Encoding", "quoted-printable");
            try {
                Transport.send(message);
            } catch (MessagingException me) {
                // One retry only: the recursive call passes retry=true, so it rethrows instead of
                // retrying again. It is triggered only by this exact message anywhere in the cause
                // chain.
                if (!retry) {
                    // retry once with the restricted cipher suites when the DH prime size is rejected
                    for (Throwable t = me; t != null; t = t.getCause()) {
                        if ("Prime size must be multiple of 64, and can only range from 512 to 1024 (inclusive)".equals(t.getMessage())) {
                            sendViaServer(server, sender, toAddrs, ccAddrs, bccAddrs, subject, body, username, password, attachments, attachmentNames, encoding, true);
                            return;
                        }
                    }
                }
                throw me;
            }
        } else {
            final Multipart mp = new MimeMultipart("mixed");

            // Text part
            BodyPart bp = new MimeBodyPart();
            // StringDataSource always reports text/html, so the text/plain header is set
            // explicitly on the part.
            bp.setDataHandler(new DataHandler(new StringDataSource(body, "", encoding)));
            bp.addHeader("Content-Type", "text/plain; charset=" + encoding);
            mp.addBodyPart(bp);

            // Attachments
            for (int i = 0; attachments != null && i < attachments.length; i++) {
                bp = new MimeBodyPart();
                DataSource dataSource = new FileDataSource(attachments[i]);
                bp.setDataHandler(new DataHandler(dataSource));
                bp.setFileName(MimeUtility.encodeText(attachmentNames[i], "utf-8", null));
                mp.addBodyPart(bp);
            }

            message.setContent(mp);

            // send the message
            try {
                Transport.send(message);
            } catch (MessagingException me) {
                if (! retry) {
                    // retry once with the restricted cipher suites when the DH prime size is rejected
                    for (Throwable t = me; t != null; t = t.getCause()) {
                        if ("Prime size must be multiple of 64, and can only range from 512 to 1024 (inclusive)".equals(t.getMessage())) {
                            sendViaServer(server, sender, toAddrs, ccAddrs, bccAddrs, subject, body, username, password, attachments, attachmentNames, encoding, true);
                            return;
                        }
                    }
                }
                throw me;
            }
        }

    }

    /**
     * Builds a space separated list of the supported cipher suites, leaving out the "_DHE_" ones.
     */
    private static String buildCipherSuites() {
        // E.g. supported {"TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_DHE_RSA_WITH_AES_128_CBC_SHA"}
        // gives "TLS_RSA_WITH_AES_128_CBC_SHA". Only the supported list is read from the context.
        SSLContext sslcontext;
        TrustManager[] trustManagers;
        String csStr = "";
        try {
            trustManagers = new TrustManager[] {new TrustedCertificates()};
            sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, trustManagers, new SecureRandom());
        } catch (Exception e) {
            return csStr;
        }
        String[] cipherSuites = sslcontext.getSocketFactory().getSupportedCipherSuites();
        if (cipherSuites == null || cipherSuites.length == 0) {
            return csStr;
        }

        for (int i = 0; i < cipherSuites.length; i++) {
            if (!cipherSuites[i].contains("_DHE_")) {
                csStr += ("".equals(csStr) ? "" : " ") + cipherSuites[i];
            }
        }

        return csStr;
    }
}
