package com.fr.base;

import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.PlatformProvider;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the engine's mail manager over javax.mail; refused recipients fail the whole send.
 */
public class EmailManager {
    private static final String TIMEOUT_MILLIS = "30000";

    String mailHost = "";
    String port = "";
    String encryptionMethod = "";
    String user = "";
    String password = "";
    String fromEmailAddress = "";

    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /** "SSL", or "TLS"/"STARTTLS" for STARTTLS; anything else sends plain. */
    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    public void sendTestMail(String toAddress) throws MessagingException {
        send(toAddress, null, null, null, "Test mail", "This mail tests the mail settings of the report server.", null, null);
    }

    /** Address lists are comma-separated; a blank from address sends from the configured one. */
    public void send(String toAddress, String ccAddress, String bccAddress, String fromAddress, String subject,
                     String body, File[] attachments, List<File> previews) throws MessagingException {
        MimeMessage message = new MimeMessage(createSession());
        String from = StringUtils.isNotBlank(fromAddress) ? fromAddress : fromEmailAddress;
        if (StringUtils.isNotBlank(from)) {
            message.setFrom(new InternetAddress(from));
        }
        setRecipients(message, Message.RecipientType.TO, toAddress);
        setRecipients(message, Message.RecipientType.CC, ccAddress);
        setRecipients(message, Message.RecipientType.BCC, bccAddress);
        message.setSubject(subject, "UTF-8");

        MimeMultipart related = new MimeMultipart("related");
        MimeBodyPart text = new MimeBodyPart();
        related.addBodyPart(text);
        StringBuilder html = new StringBuilder(escape(body).replace("\n", "<br/>"));
        for (int i = 0; previews != null && i < previews.size(); i++) {
            html.append("<br/><img src=\"cid:preview").append(i).append("\"/>");
            MimeBodyPart image = filePart(previews.get(i));
            image.setContentID("<preview" + i + ">");
            image.setDisposition(Part.INLINE);
            related.addBodyPart(image);
        }
        text.setText(html.toString(), "UTF-8", "html");
        MimeBodyPart content = new MimeBodyPart();
        content.setContent(related);
        MimeMultipart mixed = new MimeMultipart();
        mixed.addBodyPart(content);
        for (int i = 0; attachments != null && i < attachments.length; i++) {
            mixed.addBodyPart(filePart(attachments[i]));
        }
        message.setContent(mixed);
        message.setSentDate(new Date());
        Transport.send(message);
    }

    private Session createSession() {
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", mailHost == null ? "" : mailHost);
        if (StringUtils.isNotBlank(port)) {
            props.setProperty("mail.smtp.port", port.trim());
        }
        props.setProperty("mail.smtp.connectiontimeout", TIMEOUT_MILLIS);
        props.setProperty("mail.smtp.timeout", TIMEOUT_MILLIS);
        if ("SSL".equalsIgnoreCase(encryptionMethod)) {
            props.setProperty("mail.smtp.ssl.enable", "true");
        } else if ("TLS".equalsIgnoreCase(encryptionMethod) || "STARTTLS".equalsIgnoreCase(encryptionMethod)) {
            props.setProperty("mail.smtp.starttls.enable", "true");
        }
        Authenticator authenticator = null;
        if (StringUtils.isNotBlank(user)) {
            props.setProperty("mail.smtp.auth", "true");
            authenticator = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            };
        }
        return Session.getInstance(props, authenticator);
    }

    private static void setRecipients(MimeMessage message, Message.RecipientType type, String addresses) throws MessagingException {
        if (StringUtils.isNotBlank(addresses)) {
            message.setRecipients(type, InternetAddress.parse(addresses));
        }
    }

    private static MimeBodyPart filePart(File file) throws MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new FileDataSource(file)));
        part.setFileName(file.getName());
        return part;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Each platform user's mail address by name; empty while no platform is bridged. */
    public Map<String, String> getAllUsersMap() {
        PlatformProvider provider = (PlatformProvider) StableFactory.getMarkedObject("PlatformProvider", PlatformProvider.class);
        return provider == null ? new HashMap<String, String>() : provider.getAllUsersEmail();
    }

    public String getAddress(String userName) {
        return getAllUsersMap().get(userName);
    }
}
