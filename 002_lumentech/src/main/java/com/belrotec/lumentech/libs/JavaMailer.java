package com.belrotec.lumentech.libs;

import com.belrotec.lumentech.Log;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP. The server and sender are JavaMail's own settings, the system properties
 * mail.smtp.host, mail.smtp.port and mail.from.
 */
public class JavaMailer {

    /**
     * Sends the mail; a failure is logged, not thrown.
     */
    public void SendEmail(String to, String subject, String body) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // JavaMail finds its providers through the context class loader.
        thread.setContextClassLoader(JavaMailer.class.getClassLoader());
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
            message.setFrom();
            message.setRecipients(Message.RecipientType.TO, to);
            message.setSubject(subject);
            message.setText(body);
            Transport.send(message);
        } catch (MessagingException ex) {
            Log.warning("LumenTech could not mail " + to + ": " + ex);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
