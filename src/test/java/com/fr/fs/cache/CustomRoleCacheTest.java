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
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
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
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CustomRoleCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DAOSession session = new DAOSession();

    @Before
    public void setUp() throws Exception {
        File env = folder.newFolder("env");
        Files.write(new File(env, "privilege.properties").toPath(), "root.name=admin\n".getBytes());
        FRContext.setCurrentEnv(new Env(env.getPath()));
    }

    @After
    public void tearDown() {
        PlateController.stopPlates();
        CustomRoleCache.clearCache();
    }

    private void grant(String table, Object roleKey, Class roleClass, Object privilege) throws Exception {
        session.saveOrUpdate(privilege);
        long id = (Long) privilege.getClass().getMethod("getId").invoke(privilege);
        session.saveRelation(table, new RelationObject().put(roleClass, roleKey).put(privilege.getClass(), id));
    }

    @Test
    public void loadsEveryPrivilegeKindAndReloadsAfterAFailedLoad() throws Exception {
        CustomRole role = new CustomRole("cache-viewer", null);
        CustomRoleControl.getInstance().addCustomRole(role);
        long id = role.getId();
        grant("customrole_entry", id, CustomRole.class, new RoleEntryPrivilege(1, 42, 1, 0, 1));
        grant("customrole_es", id, CustomRole.class, new RoleESPrivilege(3, 5));
        grant("customrole_module", id, CustomRole.class, new RoleModulePrivilege(18));
        grant("customrole_homepage", id, CustomRole.class, new RoleHomePagePrivilege(4, 1));
        grant("customrole_homepage", id, CustomRole.class, new RoleHomePagePrivilege(6, 0));
        grant("customrole_depandcrole", id, CustomRole.class, new RoleDepAndCRolePrivilege(1, 7));
        grant("customrole_template", id, CustomRole.class, new RoleTemplatePrivilege("a/b.cpt", true, false));
        grant("customrole_dataconnection", id, CustomRole.class, new RoleDataConnectionPrivilege("sales-db"));
        // A table data role (id -1000 and lower) keeps its privileges by name.
        CustomRole tableDataRole = new CustomRole("cache-td", null);
        tableDataRole.setId(-1000);
        session.saveOrUpdate(tableDataRole);
        grant("tabledata_customrole_module", "cache-td", CustomRole.class, new RoleModulePrivilege(30));
        grant("customrole_module", -1000L, CustomRole.class, new RoleModulePrivilege(31));
        session.saveRelation("demo_custom", new RelationObject().put(CustomRole.class, id).put(Post.class, 7L));
        session.saveRelation("demo_custom", new RelationObject().put(CustomRole.class, id).put(Post.class, 9L));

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
                    return method.getName().equals("getRelationClass") ? Post.class : null;
                }));
        CustomRoleCache.clearCache();

        assertFalse(CustomRoleCache.containCache(id));
        assertTrue(CustomRoleCache.containCache(id));
        assertEquals("cache-viewer", CustomRoleCache.getSRoleName(id));

        EntryTypeAndID entry = CustomRoleCache.getAllEntryPrivileges(id).get(0);
        assertEquals(Arrays.asList(1, 42L, 1, 0, 1), Arrays.asList(entry.getType(), entry.getId(), entry.getView(), entry.getAuthorized(), entry.getEdit()));
        assertTrue(CustomRoleCache.containEntryPrivilege(id, 1, 42));
        assertFalse(CustomRoleCache.containEntryPrivilege(id, 2, 42));
        assertEquals(Collections.singletonList("35"), CustomRoleCache.getAllESPrivilegeDescriptions(id));
        assertEquals(18, CustomRoleCache.getAllModulePrivileges(id).get(0).getModuleid());
        assertTrue(CustomRoleCache.containModulePrivilege(id, 18));
        assertEquals(1, CustomRoleCache.getAllHomePagePrivileges(id).size());
        assertTrue(CustomRoleCache.containHomePagePrivilege(id, 6));
        assertEquals(Collections.singletonList("17"), CustomRoleCache.getAllDepAndCRolePrivilegeDescriptions(id));
        assertEquals(Collections.singletonList("17"), CustomRoleCache.getAllDepAndCRolePrivileges(id, false));
        assertEquals("a/b.cpt", CustomRoleCache.getAllTemplatePrivileges(id).get(0).getPath());
        assertTrue(CustomRoleCache.getAllDataConnectionPrivileges(id).contains(new RoleDataConnectionPrivilege("sales-db")));
        assertEquals(Collections.singletonList("7"), CustomRoleCache.getAllPrivilegesWithPlateName(id, "demo"));
        assertTrue(CustomRoleCache.containPlatePrivilege(id, 7, "demo"));
        assertFalse(CustomRoleCache.containPlatePrivilege(id, 9, "demo"));
        assertTrue(CustomRoleCache.containModulePrivilege(-1000, 30));
        assertFalse(CustomRoleCache.containModulePrivilege(-1000, 31));

        CustomRoleCache.refreshModulePrivileges("cache-td", new HashSet<RoleModulePrivilege>(Arrays.asList(new RoleModulePrivilege(33))));
        assertTrue(CustomRoleCache.containModulePrivilege(-1000, 33));
        CustomRoleCache.refreshEntryPrivileges(id, new HashSet<RoleEntryPrivilege>(Arrays.asList(new RoleEntryPrivilege(1, 43, 1, 0, 0))));
        assertFalse(CustomRoleCache.containEntryPrivilege(id, 1, 42));
        CustomRoleCache.removeCache(id);
        assertNull(CustomRoleCache.getSRoleName(id));
        CustomRoleControl.getInstance().deleteCustomRole(id);
        session.deleteByPrimaryKey(CustomRole.class, -1000);
    }

    @Test
    public void userPrivilegesJoinCustomRolesAndCoveringCompanyRoles() throws Exception {
        UserControl users = UserControl.getInstance();
        User clerk = new User();
        clerk.setUsername("cache-clerk");
        users.addUser(clerk);
        User analyst = new User();
        analyst.setUsername("cache-analyst");
        users.addUser(analyst);
        users.addDepartmentAndPost2User(clerk.getId(), 900, 901);
        users.addDepartmentAndPost2User(analyst.getId(), 900, 902);

        // A role of all departments with post 901 covers the clerk only.
        CompanyRole clerks = new CompanyRole(901, CompanyRoleControl.getInstance().getDepartmentAllID(), "");
        clerks.setId(900);
        grant("companyrole_module", 900L, CompanyRole.class, new RoleModulePrivilege(18));
        grant("companyrole_entry", 900L, CompanyRole.class, new RoleEntryPrivilege(1, 42, 1, 0, 0));
        CompanyRoleControl.getInstance().addCompanyRole(clerks);
        CustomRole role = new CustomRole("cache-analysts", null);
        CustomRoleControl.getInstance().addCustomRole(role);
        users.addSRole(analyst.getId(), role.getId());
        grant("customrole_module", role.getId(), CustomRole.class, new RoleModulePrivilege(12));
        CustomRoleCache.clearCache();

        assertTrue(users.hasModulePrivilege(clerk.getId(), 18));
        assertFalse(users.hasModulePrivilege(clerk.getId(), 12));
        assertTrue(users.hasModulePrivilege(analyst.getId(), 12));
        assertFalse(users.hasModulePrivilege(analyst.getId(), 18));
        assertTrue(users.hasEntryPrivilege(clerk.getId(), 1, 42));
        assertEquals(Collections.singleton(clerk.getId()), CompanyRoleControl.getInstance().getUsersID(900));
        assertEquals(Collections.singleton(analyst.getId()), CustomRoleControl.getInstance().getUsersID((int) role.getId()));
        long root = users.getUser("admin");
        assertEquals(CustomRoleControl.getInstance().getSuperCustomRoleID(), root);
        assertTrue(users.hasModulePrivilege(root, 12345));
        assertTrue(users.getAllModulePrivileges(root).size() >= 2);

        users.deleteUser(clerk.getId());
        users.deleteUser(analyst.getId());
        CompanyRoleControl.getInstance().deleteCompanyRole(900);
        CustomRoleControl.getInstance().deleteCustomRole(role.getId());
    }
}
