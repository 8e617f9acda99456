package com.fr.schedule;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.base.Env;
import com.fr.base.FRContext;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EmailNotificationTest {
    private static GreenMail mail;

    /**
     * An SMTP server on 127.0.0.1 that refuses the recipients whose address starts with "refused".
     */
    @BeforeClass
    public static void startMailServerAndSaveItsSettings() throws Exception {
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort()) {
            protected Map<String, AbstractServer> createServices(ServerSetup[] config, Managers ignored) {
                managers = new Managers() {
                    private final SmtpManager smtp = new SmtpManager(getImapHostManager(), getUserManager()) {
                        public String checkRecipient(SmtpState state, MailAddress address) {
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
        // The mail settings are saved into the env and read back after a restart, as the server does.
        String env = Files.createTempDirectory("mail-env").toString();
        FRContext.setCurrentEnv(new Env(env));
        EmailManager manager = new EmailManager();
        manager.setMailHost("127.0.0.1");
        manager.setPort(String.valueOf(mail.getSmtp().getPort()));
        manager.setFromEmailAddress("reports@server.test");
        ConfigManager.getProviderInstance().setEmailManager(manager);
        FRContext.getCurrentEnv().writeResource(ConfigManager.getProviderInstance());
        FRContext.setCurrentEnv(new Env(env));
    }

    @AfterClass
    public static void stopMailServer() {
        mail.stop();
    }

    private static List<StoredMessage> inbox(String address) throws Exception {
        GreenMailUser user = mail.getManagers().getUserManager().getUserByEmail(address);
        return user == null ? Collections.<StoredMessage>emptyList() : mail.getManagers().getImapHostManager().getInbox(user).getMessages();
    }

    @Test
    public void parsedConfigMailsEachAddressWithParametersPreviewsAndAttachments() throws Exception {
        File dir = Files.createTempDirectory("mail-files").toFile();
        File csv = new File(dir, "sales.csv");
        File png = new File(dir, "sales.png");
        Files.write(csv.toPath(), "North,12".getBytes("UTF-8"));
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        JSONObject jo = new JSONObject("{toAddress:'p1@one.test,p2@two.test', ccAddress:'', bccAddress:'', "
                + "subject:'[9500,552e] ${month}', bodyContent:'See ${month}', canPreviewAttach:true}");
        EmailNotification email = (EmailNotification) new EmailNotification().analyzeJSON(jo);
        email.setParameters(Collections.singletonMap("month", "May"));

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

    @Test
    public void roleAddressesExpandToTheirMembersOnceAndAPluginOrdersThem() throws Exception {
        User ann = user("role-ann", "ann@one.test");
        User bob = user("role-bob", "bob@two.test");
        User cy = user("role-cy", "");
        UserControl.getInstance().addSRole(ann.getId(), 9101);
        UserControl.getInstance().addSRole(bob.getId(), 9101);
        UserControl.getInstance().addSRole(ann.getId(), 9102);
        UserControl.getInstance().addSRole(cy.getId(), 9102);
        EmailNotification email = new EmailNotification("Sales:2:9101,2:9102", "", "", "s", "b", false, true);

        assertEquals("ann@one.test,bob@two.test", email.getNeedMailUser());

        ExtraPlatformScheduleClassManager.getInstance().addMutable("EmailAddressOrderProvider", new EmailAddressOrderProvider() {
            public String sortAddress(String toAddress) {
                List<String> addresses = new java.util.ArrayList<String>(java.util.Arrays.asList(toAddress.split(",")));
                Collections.reverse(addresses);
                return String.join(",", addresses);
            }
        }, PluginSimplify.NULL);
        try {
            assertEquals("bob@two.test,ann@one.test", email.getNeedMailUser());
        } finally {
            ExtraPlatformScheduleClassManager.getInstance().clearMutable("EmailAddressOrderProvider");
        }
    }

    private static User user(String name, String mail) {
        User user = new User();
        user.setUsername(name);
        user.setEmail(mail);
        UserControl.getInstance().addUser(user);
        return user;
    }

    @Test
    public void aRefusedAddressIsNamedAndTheOthersStillGetTheMail() throws Exception {
        EmailNotification email = new EmailNotification("r1@one.test,refused@three.test", "", "", "Refused", "b", false, false);
        try {
            email.doFileAction(new File[0]);
            fail();
        } catch (EmailException e) {
            assertTrue(e.getMessage().contains("refused@three.test"));
        }
        assertEquals(1, inbox("r1@one.test").size());
        assertEquals(0, inbox("refused@three.test").size());
    }
}
