/*
 * Checks Mailer against an in-process GreenMail SMTP server started before each test and stopped
 * after it. The free port is found by opening and closing a ServerSocket on port 0, then published
 * through the mailer.host and mailer.port system properties so that mailToAdmins, which takes no
 * host or port, reaches the same server. mail is given host and port directly, and the test
 * expects two received messages for two recipients, each listing both addresses.
 */
package com.braverio.core.miner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An SMTP server on a free port of this machine; the settings mailer.host and mailer.port point
 * the reports at it.
 */
public class MailerTest {
    private GreenMail server;

    @Before
    public void start() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        // Closed so that GreenMail can bind the same port on the next lines.
        socket.close();
        System.setProperty("mailer.host", "localhost");
        System.setProperty("mailer.port", Integer.toString(port));
        server = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void mailGoesToEachRecipient() throws Exception {
        assertTrue(Mailer.mail("localhost", server.getSmtp().getPort(), "me@example.com",
                Arrays.asList("a@example.com", "b@example.com"), "Subject", "Body"));
        MimeMessage[] received = server.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("Subject", received[0].getSubject());
        assertEquals("Body", GreenMailUtil.getBody(received[0]).trim());
        assertEquals("me@example.com", received[0].getFrom()[0].toString());
        assertEquals(2, received[0].getRecipients(Message.RecipientType.TO).length);
    }

    @Test
    public void reportGoesToTheAdmins() throws Exception {
        // The same address is added twice, yet the test expects only one received message.
        Mailer.addAdminMails("admin@example.com", "admin@example.com");
        assertTrue(Mailer.mailToAdmins("Trace"));
        MimeMessage[] received = server.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("admin@example.com", received[0].getRecipients(Message.RecipientType.TO)[0].toString());
        // Only the fixed start of the subject is checked; what follows it is not.
        assertTrue(received[0].getSubject().startsWith("Automatic Error Report from "));
        assertEquals("Trace", GreenMailUtil.getBody(received[0]).trim());
    }
}
