/*
 * Checks CustomRoleCache against privilege rows written straight into relation tables through a
 * DAOSession, so every value has to come from the store. A proxied FSPlate supplies plate-scoped
 * privileges and fails on its first call, which exercises a retry after a failed load. The tests
 * cover each privilege kind, partial refreshes by kind, removal, updates while the cache is empty,
 * and how UserControl combines custom roles with company roles that cover a user's department and
 * post. tearDown stops plates and clears the static cache so one test's data does not answer the
 * next.
 */
package com.fr.fs.cache;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationFCMapper;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSPlate;
import com.fr.fs.PlateController;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CustomRoleCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes entities and relation rows directly, without the controls, so the cache cannot learn
     * of them except by loading.
     */
    private final DAOSession session = new DAOSession();
    private final UserControl users = UserControl.getInstance();

    @Before
    public void setUp() throws Exception {
        // Makes "admin" the root name; the last test relies on root holding any module privilege.
        Files.writeString(new File(folder.getRoot(), "privilege.properties").toPath(), "root.name=admin");
        FRContext.setCurrentEnv(new Env(folder.getRoot().getPath()));
    }

    @After
    public void tearDown() {
        PlateController.stopPlates();
        CustomRoleCache.clearCache();
    }

    /**
     * Saves the privilege to get its generated id, then links that id to the role key in the named
     * relation table. Tables whose name starts with "company" are keyed by CompanyRole and the
     * rest by CustomRole. The role key is usually a long id, but a role name for the tabledata
     * table.
     */
    private void grant(String table, Object roleKey, Object privilege) throws Exception {
        session.saveOrUpdate(privilege);
        // Read reflectively so one helper serves every privilege class.
        long id = (Long) privilege.getClass().getMethod("getId").invoke(privilege);
        Class roleClass = table.startsWith("company") ? CompanyRole.class : CustomRole.class;
        session.saveRelation(table, new RelationObject().put(roleClass, roleKey).put(privilege.getClass(), id));
    }

    @Test
    public void loadsEachPrivilegeKindAndReloadsAfterAFailedLoad() throws Exception {
        CustomRole role = new CustomRole("cache-viewer", null);
        CustomRoleControl.getInstance().addCustomRole(role);
        long id = role.getId();
        grant("customrole_entry", id, new RoleEntryPrivilege(1, 42, 1, 0, 1));
        // ES privilege (3, 5) comes back as the description "35".
        grant("customrole_es", id, new RoleESPrivilege(3, 5));
        grant("customrole_module", id, new RoleModulePrivilege(18));
        grant("customrole_homepage", id, new RoleHomePagePrivilege(4, 1));
        grant("customrole_homepage", id, new RoleHomePagePrivilege(6, 0));
        CustomRole tableDataRole = new CustomRole("cache-td", null);
        tableDataRole.setId(-1000);
        session.saveOrUpdate(tableDataRole);
        grant("tabledata_customrole_module", "cache-td", new RoleModulePrivilege(30));
        grant("customrole_module", -1000L, new RoleModulePrivilege(31));
        // The role is linked to posts 7 and 9, while the plate offers privilege ids "7" and "8";
        // only "7", present in both, is expected.
        session.saveRelation("demo_custom", new RelationObject().put(CustomRole.class, id).put(Post.class, 7L));
        session.saveRelation("demo_custom", new RelationObject().put(CustomRole.class, id).put(Post.class, 9L));

        // One-element array used as a mutable flag from the lambda; the first
        // getRelationFCMapper4Custom call throws and every later call returns the mapper.
        final boolean[] plateFails = {true};
        final RelationFCMapper mapper = new RelationFCMapper("demo_custom", new Class[]{CustomRole.class, Post.class});
        PlateController.putPlate2Factory("demo", (FSPlate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FSPlate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getRelationFCMapper4Custom")) {
                        if (plateFails[0]) {
                            plateFails[0] = false;
                            throw new IllegalStateException("plate not ready");
                        }
                        return mapper;
                    }
                    if (method.getName().equals("getAllPrivilegesID")) {
                        return Arrays.asList("7", "8");
                    }
                    // Any other plate method answers null.
                    return method.getName().equals("getRelationClass") ? Post.class : null;
                }));
        // Cleared after setup so the first lookup below must load from the store while the plate
        // still fails.
        CustomRoleCache.clearCache();

        // The first call hits the plate failure and reports the role as not cached; the second,
        // unchanged call must retry the load and succeed.
        assertFalse(CustomRoleCache.containCache(id));
        assertTrue(CustomRoleCache.containCache(id));
        assertEquals("cache-viewer", CustomRoleCache.getSRoleName(id));
        EntryTypeAndID entry = CustomRoleCache.getAllEntryPrivileges(id).get(0);
        assertEquals(Arrays.asList(1, 42L, 1, 0, 1), Arrays.asList(entry.getType(), entry.getId(), entry.getView(), entry.getAuthorized(), entry.getEdit()));
        assertTrue(CustomRoleCache.containEntryPrivilege(id, 1, 42));
        assertFalse(CustomRoleCache.containEntryPrivilege(id, 2, 42));
        assertEquals(List.of("35"), CustomRoleCache.getAllESPrivilegeDescriptions(id));
        assertTrue(CustomRoleCache.containModulePrivilege(id, 18));
        assertEquals(1, CustomRoleCache.getAllHomePagePrivileges(id).size());
        assertEquals(List.of("7"), CustomRoleCache.getAllPrivilegesWithPlateName(id, "demo"));
        assertTrue(CustomRoleCache.containPlatePrivilege(id, 7, "demo"));
        assertTrue(CustomRoleCache.containModulePrivilege(-1000, 30));
        assertFalse(CustomRoleCache.containModulePrivilege(-1000, 31));

        // Replaces the module privileges of the role named "cache-td", which is role -1000, by the
        // given set.
        CustomRoleCache.refreshModulePrivileges("cache-td", Set.of(new RoleModulePrivilege(33)));
        assertTrue(CustomRoleCache.containModulePrivilege(-1000, 33));
        // Replaces the role's whole entry set, so entry 42 is gone once only 43 is given.
        CustomRoleCache.refreshEntryPrivileges(id, Set.of(new RoleEntryPrivilege(1, 43, 1, 0, 0)));
        assertFalse(CustomRoleCache.containEntryPrivilege(id, 1, 42));
        // After removal the cache no longer answers the role's name, even though its row is still
        // stored.
        CustomRoleCache.removeCache(id);
        assertNull(CustomRoleCache.getSRoleName(id));
        CustomRoleControl.getInstance().deleteCustomRole(id);
        session.deleteByPrimaryKey(CustomRole.class, -1000);
    }

    @Test
    public void anUpdateOnAnUnloadedCacheLoadsItAndCachesTheRole() throws Exception {
        CustomRole kept = new CustomRole("cache-kept", null);
        CustomRoleControl.getInstance().addCustomRole(kept);
        CustomRole renamed = new CustomRole("cache-old", null);
        CustomRoleControl.getInstance().addCustomRole(renamed);
        renamed.setRolename("cache-new");
        CustomRoleCache.clearCache();

        // Only the in-memory object carries the new name. Updating while the cache is empty loads
        // the cache and stores that name.
        CustomRoleCache.cacheUpdate(renamed);

        assertEquals("cache-new", CustomRoleCache.getSRoleName(renamed.getId()));
        // The other role is cached as well, so the update loaded every role and not only the one
        // it was given.
        assertTrue(CustomRoleCache.containCache(kept.getId()));
        CustomRoleControl.getInstance().deleteCustomRole(kept.getId());
        CustomRoleControl.getInstance().deleteCustomRole(renamed.getId());
    }

    /**
     * Adds a user in department 900 with the given post and returns the generated id.
     */
    private long user(String name, long post) {
        User user = new User();
        user.setUsername(name);
        users.addUser(user);
        users.addDepartmentAndPost2User(user.getId(), 900, post);
        return user.getId();
    }

    @Test
    public void userPrivilegesJoinCustomRolesAndCoveringCompanyRoles() throws Exception {
        long clerk = user("cache-clerk", 901);
        long analyst = user("cache-analyst", 902);
        // A role of all departments with post 901 covers the clerk only.
        CompanyRole clerks = new CompanyRole(901, CompanyRoleControl.getInstance().getDepartmentAllID(), "");
        // The id is set before the grants so the relation rows below refer to company role 900.
        clerks.setId(900);
        grant("companyrole_module", 900L, new RoleModulePrivilege(18));
        grant("companyrole_entry", 900L, new RoleEntryPrivilege(1, 42, 1, 0, 0));
        CompanyRoleControl.getInstance().addCompanyRole(clerks);
        CustomRole role = new CustomRole("cache-analysts", null);
        CustomRoleControl.getInstance().addCustomRole(role);
        users.addSRole(analyst, role.getId());
        grant("customrole_module", role.getId(), new RoleModulePrivilege(12));
        CustomRoleCache.clearCache();

        assertTrue(users.hasModulePrivilege(clerk, 18));
        assertTrue(users.hasEntryPrivilege(clerk, 1, 42));
        assertTrue(users.hasModulePrivilege(analyst, 12));
        // The analyst's post 902 is not covered by the clerks' role, so module 18 is missing.
        assertFalse(users.hasModulePrivilege(analyst, 18));
        assertEquals(Set.of(clerk), CompanyRoleControl.getInstance().getUsersID(900));
        // Root, named in privilege.properties, passes for an arbitrary module id.
        assertTrue(users.hasModulePrivilege(users.getUser("admin"), 12345));

        // Removes everything the test created, since the controls' store is shared across tests.
        users.deleteUser(clerk);
        users.deleteUser(analyst);
        CompanyRoleControl.getInstance().deleteCompanyRole(900);
        CustomRoleControl.getInstance().deleteCustomRole(role.getId());
    }
}
