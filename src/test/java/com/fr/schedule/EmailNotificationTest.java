/*
 * Sends schedule mails through EmailNotification to an in-process SMTP server that the whole class
 * shares, and reads what arrived from that server's mailboxes. The server and the mail settings
 * are set up once before any test, so inboxes build up across tests and each test uses its own
 * addresses. The tests cover a JSON-parsed notification with parameters, a preview and an
 * attachment. They also cover role addresses expanded through users added to UserControl and
 * reordered by a plugin, and a send in which one recipient is refused.
 */
package com.fr.schedule;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.json.JSONObject;
import com.fr.schedule.output.EmailException;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.plugin.EmailAddressOrderProvider;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.stable.plugin.PluginSimplify;
import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.mail.MailAddress;
import com.icegreen.greenmail.server.AbstractServer;
import com.icegreen.greenmail.smtp.SmtpManager;
import com.icegreen.greenmail.smtp.SmtpState;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.mail.internet.MimeMessage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EmailNotificationTest {
    private static GreenMail mail;

    /**
     * An SMTP server on 127.0.0.1 that refuses the recipients whose address starts with "refused".
     */
    @BeforeClass
    public static void startMailServer() {
        // createServices is overridden so the servers are built with managers whose SMTP manager
        // refuses some recipients. Storing them in managers makes getManagers, which inbox uses,
        // return the same ones.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort()) {
            protected Map<String, AbstractServer> createServices(ServerSetup[] config, Managers ignored) {
                managers = new Managers() {
                    private final SmtpManager smtp = new SmtpManager(getImapHostManager(), getUserManager()) {
                        public String checkRecipient(SmtpState state, MailAddress address) {
                            // A reply string refuses the recipient with that SMTP error; null
                            // accepts it.
                            return address.getEmail().startsWith("refused") ? "550 5.1.1 No such user" : null;
                        }
                    };

                    public SmtpManager getSmtpManager() {
                        return smtp;
                    }
                };
                return super.createServices(config, managers);
            }
        };
        mail.start();
        EmailManager manager = new EmailManager();
        manager.setMailHost("127.0.0.1");
        manager.setPort(String.valueOf(mail.getSmtp().getPort()));
        manager.setFromEmailAddress("reports@server.test");
        // Points the shared mail settings at this server, using its dynamic port and a fixed from
        // address.
        ConfigManager.getProviderInstance().setEmailManager(manager);
    }

    @AfterClass
    public static void stopMailServer() {
        mail.stop();
    }

    private static List<StoredMessage> inbox(String address) throws Exception {
        GreenMailUser user = mail.getManagers().getUserManager().getUserByEmail(address);
        // An address with no mailbox user has had nothing delivered to it, so it reads as an empty
        // inbox rather than null.
        return user == null ? List.<StoredMessage>of() : mail.getManagers().getImapHostManager().getInbox(user).getMessages();
    }

    @Test
    public void parsedConfigMailsEachAddressWithParametersPreviewsAndAttachments() throws Exception {
        File dir = Files.createTempDirectory("mail-files").toFile();
        File csv = Files.writeString(new File(dir, "sales.csv").toPath(), "North,12").toFile();
        File png = Files.write(new File(dir, "sales.png").toPath(), new byte[]{1, 2, 3}).toFile();
        // Two to-addresses and empty cc and bcc. The subject's bracketed hex codes are expected to
        // come back as the characters they number. ${month} in the subject and body is filled from
        // setParameters.
        EmailNotification email = (EmailNotification) new EmailNotification().analyzeJSON(new JSONObject("{toAddress:'p1@one.test,p2@two.test', "
                + "ccAddress:'', bccAddress:'', subject:'[9500,552e] ${month}', bodyContent:'See ${month}', canPreviewAttach:true}"));
        email.setParameters(Map.of("month", "May"));

        // With previews allowed, a preview is expected inline and referenced from the body as
        // cid:preview0, the first preview's index, and the csv is expected as a named attachment.
        email.doFileAction(email.getFilesToDealWith(new File[]{csv, png}));

        assertEquals(1, inbox("p2@two.test").size());
        MimeMessage message = inbox("p1@one.test").get(0).getMimeMessage();
        assertEquals("\u9500\u552e May", message.getSubject());
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        message.writeTo(raw);
        String text = raw.toString("UTF-8");
        assertTrue(text.contains("See May<br/><img src=\"cid:preview0\"/>"));
        assertTrue(text.contains("Content-ID: <preview0>"));
        assertTrue(text.contains("filename=sales.csv"));
    }

    private static void user(String name, String mail, long... roles) {
        User user = new User();
        user.setUsername(name);
        user.setEmail(mail);
        UserControl.getInstance().addUser(user);
        for (long role : roles) {
            // Roles are linked by the id the user holds after addUser, so the user has to be added
            // first.
            UserControl.getInstance().addSRole(user.getId(), role);
        }
    }

    @Test
    public void roleAddressesExpandToTheirMembersOnceAndAPluginOrdersThem() throws Exception {
        user("role-ann", "ann@one.test", 9101, 9102);
        user("role-bob", "bob@two.test", 9101);
        user("role-cy", "", 9102);
        // The to-address names roles 9101 and 9102 in role form; cc and bcc are empty.
        EmailNotification email = new EmailNotification("Sales:2:9101,2:9102", "", "", "s", "b", false, true);

        // The expansion gives each member's address once: the user in both roles is not repeated,
        // and the user with an empty email is left out.
        assertEquals("ann@one.test,bob@two.test", email.getNeedMailUser());
        // The plugin sorts the addresses and reverses them, so the two come back in descending
        // order. It is cleared in finally so later tests see no provider.
        ExtraPlatformScheduleClassManager.getInstance().addMutable("EmailAddressOrderProvider", (EmailAddressOrderProvider) addresses
                -> String.join(",", new TreeSet<String>(Arrays.asList(addresses.split(","))).descendingSet()), PluginSimplify.NULL);
        try {
            assertEquals("bob@two.test,ann@one.test", email.getNeedMailUser());
        } finally {
            ExtraPlatformScheduleClassManager.getInstance().clearMutable("EmailAddressOrderProvider");
        }
    }

    @Test
    public void aRefusedAddressIsNamedAndTheCallersOtherAddressesStillGetTheMail() throws Exception {
        EmailNotification email = new EmailNotification("stored@one.test", "", "", "Refused", "b", false, false);
        try {
            // The addresses given here replace the stored to-address, which therefore receives
            // nothing.
            email.doFileAction(new File[0], "r1@one.test,refused@three.test");
            fail();
        } catch (EmailException e) {
            // The exception names the refused address, while the accepted address still receives
            // the mail.
            assertTrue(e.getMessage().contains("refused@three.test"));
        }
        assertEquals(1, inbox("r1@one.test").size());
        assertEquals(0, inbox("stored@one.test").size());
    }
}
