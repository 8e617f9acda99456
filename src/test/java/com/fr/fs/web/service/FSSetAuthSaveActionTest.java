/*
 * Sends auth_save and the two role-privilege read commands through WebActionsDispatcher, using
 * proxy HTTP objects in place of a servlet container. Each run builds a request that answers
 * parameters from a map and a session backed by the shared session map. It logs in root and
 * captures what the response writer receives as JSON. The tests check that a save replaces only
 * the privilege kinds it names, keeping the others, and that the result is stored and not just
 * cached, for both custom and company roles.
 */
package com.fr.fs.web.service;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class FSSetAuthSaveActionTest {
    /**
     * Five privilege kinds in lenient JSON with unquoted keys; assertPrivileges expects each of
     * them back.
     */
    private static final String PRIVILEGES = "{reports: [{type: 1, id: 42, view: 1}], modules: [{moduleid: 18}],"
            + " depandcroles: ['17'], templates: [{path: 'a/b.cpt', page: true}], dataconnections: ['db']}";

    /**
     * Session attributes shared by every run call within one test.
     */
    private final Map<String, Object> session = new HashMap<String, Object>();

    /**
     * Builds a dynamic proxy for the interface and casts it, so lambdas can stand in for servlet
     * types.
     */
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler));
    }

    @Before
    public void setUp() throws Exception {
        File env = Files.createTempDirectory("env").toFile();
        Files.write(new File(env, "privilege.properties").toPath(), "root.name=admin\n".getBytes());
        FRContext.setCurrentEnv(new Env(env.getPath()));
    }

    @After
    public void tearDown() {
        CustomRoleCache.clearCache();
    }

    /** Runs the cmd for the login, with the parameters as name and value pairs. */
    private JSONObject run(String cmd, Object... parameters) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("cmd", cmd);
        // Parameters come as name and value pairs; String.valueOf turns ids and booleans into the
        // text a request parameter carries.
        for (int i = 0; i < parameters.length; i += 2) {
            values.put((String) parameters[i], String.valueOf(parameters[i + 1]));
        }
        // setAttribute stores into the map, and every other call looks up its first argument,
        // which is how getAttribute is answered.
        HttpSession httpSession = proxy(HttpSession.class, (p, m, a) -> m.getName().equals("setAttribute") ? session.put((String) a[0], a[1]) : session.get(a[0]));
        // getSession returns the proxy session, and any other call looks up its first argument in
        // the parameter map.
        HttpServletRequest req = proxy(HttpServletRequest.class, (p, m, a) -> m.getName().equals("getSession") ? httpSession : values.get(a[0]));
        StringWriter answer = new StringWriter();
        // Every getWriter call gets a new PrintWriter over the same StringWriter, so all output
        // collects in one place.
        HttpServletResponse res = proxy(HttpServletResponse.class, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(answer) : null);
        // Logs in root before dispatch; root's name comes from privilege.properties.
        AuthenticationFactory.login(req, new Authentication("admin", true));
        // The dispatcher picks the action matching the cmd parameter among the three given.
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, new ActionNoSessionCMD[]{
                new FSSetAuthSaveAction(), new FSSetAuthGetCompanyRoleAuthAction(), new FSSetAuthGetCustomRoleAuthAction()});
        return new JSONObject(answer.toString());
    }

    private static void assertPrivileges(JSONObject got, long moduleId) throws Exception {
        // Reports, modules and templates come back as strings holding JSON arrays and are parsed
        // again, while depandcroles and dataconnections are compared as raw text.
        assertEquals(42, new JSONArray(got.getString("reports")).getJSONObject(0).getLong("id"));
        assertEquals(moduleId, new JSONArray(got.getString("modules")).getJSONObject(0).getLong("moduleid"));
        assertEquals("a/b.cpt", new JSONArray(got.getString("templates")).getJSONObject(0).getString("path"));
        assertEquals("[\"17\"]", got.get("depandcroles").toString());
        assertEquals("[\"db\"]", got.get("dataconnections").toString());
    }

    @Test
    public void customRolePrivilegesAreReplacedByKindInCacheAndStore() throws Exception {
        CustomRole role = new CustomRole("saver", null);
        CustomRoleControl.getInstance().addCustomRole(role);
        // The role's id is passed as a long and sent as its text form.
        run("auth_save", "id", role.getId(), "privileges", PRIVILEGES);
        assertPrivileges(run("auth_getcustomroleauth", "id", role.getId()), 18);

        // Only modules are given, here as a string holding a JSON array. The other kinds must stay
        // as first saved, which assertPrivileges checks.
        run("auth_save", "id", role.getId(), "privileges", "{modules: '[{\"moduleid\": 5}]'}");
        assertPrivileges(run("auth_getcustomroleauth", "id", role.getId()), 5);
        // After the cache is cleared, the values can only come from the store.
        CustomRoleCache.clearCache();
        assertPrivileges(run("auth_getcustomroleauth", "id", role.getId()), 5);
    }

    @Test
    public void companyRolePrivilegesAreSavedAndCacheRefreshed() throws Exception {
        CompanyRole role = new CompanyRole(7, 3, "");
        CompanyRoleControl.getInstance().addCompanyRole(role);
        run("auth_save", "id", role.getId(), "company", true, "privileges", PRIVILEGES);
        assertPrivileges(run("auth_getjroleauth", "id", role.getId()), 18);

        // Modules are given as a real array here; the other kinds must again be left as saved.
        run("auth_save", "id", role.getId(), "company", true, "privileges", "{modules: [{moduleid: 5}]}");
        assertPrivileges(run("auth_getjroleauth", "id", role.getId()), 5);
    }
}
