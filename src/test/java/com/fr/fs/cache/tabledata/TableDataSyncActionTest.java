/*
 * Drives TableDataSyncAction against CSV files that stand in as table data sources in a temporary
 * env. setUp empties every user, role, department and post from the shared store so counts are
 * exact, then writes the root name and the file mappings. settings writes fs.properties with
 * column indexes and installs the env, so it must run before each sync. The tests cover a flat
 * source that adds, updates and deletes; a tree source with parent marks whose ids stay stable
 * across syncs; and bad trees that must leave stored data untouched. Helper methods read results
 * back as sorted name sets.
 */
package com.fr.fs.cache.tabledata;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSMonitor;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.FSConstants;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TableDataSyncActionTest {
    /**
     * Names of the "all departments" and "all posts" entries, which remain after every sync beside
     * the synced ones.
     */
    private static final String ALL_DEPARTMENTS = FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME;
    private static final String ALL_POSTS = FSConstants.COMPANYROLE.POST_ALL_NAME;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File env;
    private final UserControl users = UserControl.getInstance();
    private final CompanyRoleControl companyRoles = CompanyRoleControl.getInstance();
    private final CustomRoleControl customRoles = CustomRoleControl.getInstance();

    @Before
    public void setUp() throws Exception {
        // The store is static shared state, so it is emptied before each test and counts below do
        // not include earlier data.
        users.findAllUser().forEach(user -> users.deleteUser(user.getId()));
        companyRoles.getAllCompanyRole().forEach(role -> companyRoles.deleteCompanyRole(role.getId()));
        customRoles.getAllCustomRole().forEach(role -> customRoles.deleteCustomRole(role.getId()));
        DepartmentControl.getInstance().getAllDepartment().forEach(d -> DepartmentControl.getInstance().deleteDepartment(d.getId()));
        PostControl.getInstance().getAllPost().forEach(post -> PostControl.getInstance().deletePost(post.getId()));
        env = folder.newFolder("env");
        write("privilege.properties", "root.name=admin");
        // Maps source "users" to users.csv and "org" to org.csv. For org, fields 2 and 3 are the
        // mark and parent columns of the header "user,password,mark,parent,department,post".
        write("datasource.properties", "users.file=users.csv", "org.file=org.csv", "org.markField=2", "org.parentMarkField=3");
    }

    private void write(String name, String... lines) throws Exception {
        Files.write(new File(env, name).toPath(), Arrays.asList(lines));
    }

    private void settings(String dsName, String indexes) throws Exception {
        // Index settings come in ";"-separated and are split into one property per line; the env
        // is installed after the file is written so it sees the new values.
        write("fs.properties", "control=tabledata", "tabledata.sync=true", "tabledata.dsName=" + dsName, indexes.replace(";", "\n"));
        FRContext.setCurrentEnv(new Env(env.getPath()));
    }

    private static TreeSet<String> departments() {
        return DepartmentControl.getInstance().getAllDepartment().stream().map(Department::getName).collect(Collectors.toCollection(TreeSet::new));
    }

    private static TreeSet<String> posts() {
        return PostControl.getInstance().getAllPost().stream().map(Post::getPostname).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * The user's custom roles and "department/post" pairs, sorted.
     */
    private TreeSet<String> rolesOf(String username) {
        long id = users.getByUserName(username).getId();
        TreeSet<String> roles = new TreeSet<String>();
        for (RelationObject row : users.getUserRoleSetByUserId(id)) {
            roles.add(customRoles.getCustomRole((Long) row.getValue(CustomRole.class)).getRolename());
        }
        for (RelationObject row : users.getUserJobSetByUserId(id)) {
            roles.add(DepartmentControl.getInstance().getDepartment((Long) row.getValue(Department.class)).getName() + "/"
                    + PostControl.getInstance().getPostName((Long) row.getValue(Post.class)));
        }
        return roles;
    }

    private static TreeSet<String> set(String... values) {
        return new TreeSet<String>(Arrays.asList(values));
    }

    @Test
    public void flatSourceAddsThenUpdatesAndDeletes() throws Exception {
        // Indexes 0 to 7 follow the header columns in order.
        settings("users", "tabledata.userNameIndex=0;tabledata.passwordIndex=1;tabledata.departmentIndex=2;tabledata.postIndex=3;"
                + "tabledata.roleIndex=4;tabledata.nameIndex=5;tabledata.emailIndex=6;tabledata.mobileIndex=7");
        String head = "user,password,department,post,role,name,email,mobile";
        // Bob has two rows, so he gets both jobs and the role Admin from the second row; an empty
        // role cell adds none. The row for "admin", the root name, is not imported.
        write("users.csv", head, "alice,pa,Sales,Manager,Analyst,Al,a@x.test,111",
                "bob,pb,Sales,Clerk,,Bob,,", "bob,pb,IT,Clerk,Admin,Bob,,", "admin,x,IT,Manager,,,,");
        // zed exists only in the store and not in the source, so the sync deletes him.
        User stale = new User();
        stale.setUsername("zed");
        users.addUser(stale);
        // A role created by hand, not marked as a sync role.
        CustomRole manual = new CustomRole("Manual", null);
        customRoles.addCustomRole(manual);

        new TableDataSyncAction().work();

        assertEquals(set(ALL_DEPARTMENTS, "IT", "Sales"), departments());
        assertEquals(set(ALL_POSTS, "Clerk", "Manager"), posts());
        // Every department paired with every post: {all, IT, Sales} × {all, Clerk, Manager} gives
        // 3 × 3 = 9.
        assertEquals(9, companyRoles.getAllCompanyRole().size());
        // Roles created from the source are flagged as sync roles.
        assertTrue(customRoles.findByCustomRoleName("Analyst").isSyncRole());
        assertNull(users.getByUserName("zed"));
        assertNull(users.getByUserName("admin"));
        User alice = users.getByUserName("alice");
        assertEquals(Arrays.asList("pa", "Al", "a@x.test", "111"),
                Arrays.asList(alice.getPassword(), alice.getRealname(), alice.getEmail(), alice.getMobile()));
        assertEquals(set("Analyst", "Sales/Manager"), rolesOf("alice"));
        assertEquals(set("Admin", "IT/Clerk", "Sales/Clerk"), rolesOf("bob"));

        // Alice moves to IT with a new password and one more role; bob, Sales, Clerk and Admin go.
        users.addSRole(alice.getId(), manual.getId());
        List<String> changes = new ArrayList<String>();
        // Records each password change as "name:old>new"; alice has two rows but must be reported
        // once.
        FSMonitor.getInstance().addPasswordModifyListener((name, oldPassword, newPassword) -> changes.add(name + ":" + oldPassword + ">" + newPassword));
        write("users.csv", head, "alice,pa2,IT,Manager,Analyst,,,", "alice,pa2,IT,Manager,Auditor,,,");

        new TableDataSyncAction().work();

        // Only alice's password changed, from pa to pa2.
        assertEquals(Arrays.asList("alice:pa>pa2"), changes);
        // The hand-added role Manual survives the sync next to the synced Analyst and Auditor.
        assertEquals(set("Analyst", "Auditor", "IT/Manager", "Manual"), rolesOf("alice"));
        assertEquals(set(ALL_DEPARTMENTS, "IT"), departments());
        assertEquals(set(ALL_POSTS, "Manager"), posts());
        // {all, IT} × {all, Manager} now gives 2 × 2 = 4 company roles.
        assertEquals(4, companyRoles.getAllCompanyRole().size());
        // Admin is gone from the source, so the sync role is deleted.
        assertNull(customRoles.findByCustomRoleName("Admin"));
    }

    /**
     * Each department as name, id, "/" and parent id, sorted, so two syncs can be compared for
     * identical ids and parents.
     */
    private static String departmentIdsAndParents() {
        return DepartmentControl.getInstance().getAllDepartment().stream().map(d -> d.getName() + d.getId() + "/" + d.getPid()).sorted().collect(Collectors.toList()).toString();
    }

    @Test
    public void aTreeWhoseRootHasParentMarkMinusOneKeepsItsIdsAndParentsOnTheNextSync() throws Exception {
        settings("org", "tabledata.userNameIndex=0;tabledata.passwordIndex=1;tabledata.departmentIndex=4;tabledata.postIndex=5");
        // Parent "-1" marks ann's row as the root, and ben's parent "H" is ann's mark.
        write("org.csv", "user,password,mark,parent,department,post", "ann,p1,H,-1,HQ,Boss", "ben,p2,S,H,Sales,Clerk");
        new TableDataSyncAction().work();
        String ids = departmentIdsAndParents();

        // A second sync of the unchanged file must keep every department's id and parent id.
        new TableDataSyncAction().work();

        assertEquals(ids, departmentIdsAndParents());
    }

    private String stored() {
        return departments() + " " + posts() + " " + rolesOf("ann") + rolesOf("ben") + rolesOf("cid") + companyRoles.getAllCompanyRole().size();
    }

    @Test
    public void treeSourceBuildsTheTreeAndABadTreeLeavesStoredDataAlone() throws Exception {
        settings("org", "tabledata.userNameIndex=0;tabledata.passwordIndex=1;tabledata.departmentIndex=4;tabledata.postIndex=5");
        String head = "user,password,mark,parent,department,post";
        // Marks 1, 2 and S, with parents empty, 1 and 2, form the chain HQ > Sales > East.
        write("org.csv", head, "ann,p1,1,,HQ,Boss", "ben,p2,2,1,Sales,Clerk", "cid,p3,S,2,East,Clerk");

        new TableDataSyncAction().work();

        assertEquals(set(ALL_DEPARTMENTS, "East", "HQ", "Sales"), departments());
        // East is found under the parent key "SalesHQ".
        Department east = DepartmentControl.getInstance().findDepartmentByNameAndParentName("East", "SalesHQ");
        assertEquals(2, east.getPid());
        // East's own id is none of 0, 1 or 2, while its parent id is 2.
        assertFalse(Arrays.asList(0L, 1L, 2L).contains(east.getId()));
        assertEquals(set("East/Clerk"), rolesOf("cid"));
        String before = stored();

        // A loop of parents, then a mark with two department names: nothing is stored.
        write("org.csv", head, "ann,p1,A,C,HQ,Boss", "ben,p2,B,A,Sales,Clerk", "cid,p3,C,B,Far,Clerk", "dan,p4,D,,West,Boss");
        // Parents A→C, B→A and C→B form a loop, so this sync must store nothing, not even the
        // valid row for dan.
        new TableDataSyncAction().work();
        // Mark 1 now names both HQ and Head, which must also be rejected.
        write("org.csv", head, "ann,p1,1,,HQ,Boss", "dan,p4,1,,Head,Boss");
        new TableDataSyncAction().work();

        // dan never got in, and departments, posts, roles and company role count match the
        // snapshot.
        assertNull(users.getByUserName("dan"));
        assertEquals(before, stored());
    }
}
