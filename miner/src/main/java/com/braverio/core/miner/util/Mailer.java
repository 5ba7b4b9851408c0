/*
 * Sends plain-text mail over SMTP through JavaMail, either to an explicit address list or to a
 * static set of admin addresses. mailToAdmins builds an error-report subject from the local host
 * and user. It then delegates to mail with the configured host and port, sending to the addresses
 * collected by addAdminMails.
 */
package com.braverio.core.miner.util;

import java.net.InetAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

public class Mailer {

    // The settings mailer.host and mailer.port point the reports at another server.
    private static final String MAILHOST = System.getProperty("mailer.host", "mail");

    /**
     * Falls back to 25 when the property is absent or not a valid integer.
     */
    private static final int MAILPORT = Integer.getInteger("mailer.port", 25);

    private static Logger logger = Logger.getLogger(Mailer.class);

    /**
     * Static and shared across the JVM; as a HashSet it keeps a repeated address once and gives no
     * fixed send order.
     */
    private static Set<String> adminmails = new HashSet<String>();

    public static boolean mail(String host, int port, String from, Collection<String> to, String subject, String text) {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", Integer.toString(port));
        // A fresh session per call, so each message uses the host and port passed in.
        Session session = Session.getInstance(properties, null);

        // Any failure, including a malformed address or a send error, is logged and reported as
        // false rather than thrown.
        try {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            InternetAddress[] toAddresses = new InternetAddress[to.size()];
            int i = 0;
            for (String address : to) {
                toAddresses[i++] = new InternetAddress(address);
            }
            message.setRecipients(Message.RecipientType.TO, toAddresses);
            message.setSubject(subject);
            message.setText(text);
            Transport.send(message);

            return true;
        } catch (Exception e) {
            logger.warn("Unable to send mail", e);
        }
        return false;
    }

    public static boolean mailToAdmins(String message) {

        try {
            InetAddress addr = InetAddress.getLocalHost();

            // The subject identifies the reporting machine by IP address and canonical host name,
            // plus the local user name.
            String subject = "Automatic Error Report from " + addr.getHostAddress() + "  " + addr.getCanonicalHostName() + " user:" + System.getProperty("user.name");
            String from = "reports@sender.example";
            return mail(MAILHOST, MAILPORT, from, adminmails, subject, message);
        } catch (Exception e) {
            logger.warn("Unable to send mail", e);
            return false;
        }

    }

    public static void addAdminMails(String... adminMails) {
        for (String mail : adminMails)
            adminmails.add(mail);
    }

}
