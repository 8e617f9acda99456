/*
 * Mirrors users, departments, posts, custom roles and department/post pairs (company roles) from
 * one configured table data source into the user store, adding what is missing, updating changed
 * users and deleting entries absent from the source. work() drives one run in a fixed order: it
 * registers the all-departments/all-posts entries, validates tree-shaped (RecursionTableData)
 * sources, folds every row into the instance maps, then calls the sync methods. The maps filled
 * during the row pass are the only input the sync methods read. In tree mode, department ids come
 * from the row marks and are shared through departIdMap, excludeId and special.
 */
package com.fr.fs.cache.tabledata;

import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.data.dao.RelationObject;
import com.fr.data.impl.RecursionDataModel;
import com.fr.data.impl.RecursionTableData;
import com.fr.file.DatasourceManager;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.FSConstants;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.privilege.PrivilegeManager;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Run by TableDataSyncThread through the Action interface. Within this class its maps and sets are
 * only ever added to, so every run builds on whatever an earlier run on the same instance left in
 * them.
 */
public class TableDataSyncAction implements TableDataSyncThread.Action {
    /**
     * String form of the root parent mark. checkParentMark, getFullParentName and
     * initRecursionTableDataDepartment treat a parent mark equal to it as "no parent".
     */
    private static final String DEFAULTPARENTIDSTRINGTYPE = "-1";
    /**
     * Parent id of a top-level department. Flat sources give every department this pid, and
     * genIdFromString turns the mark "-1" into this value.
     */
    private static final long DEFAULTPARENTID = -1;
    /**
     * Parent id of the synthetic all-departments entry. buildDepartmentTree accepts either this or
     * DEFAULTPARENTID as a legal root pid.
     */
    private static final long DEFAULTALLDEPARTMENTPARENTID = -2;
    /**
     * Id of ALL_DEPARTMENT. It is also placed in dp_idMap, so tree mode can count it alongside the
     * mark-derived ids.
     */
    private static final long ALLDEPARTMENTID = 0;
    /**
     * Static, so the counter is shared by every instance and never reset. saveDepartmentPost takes
     * the next value only when it stores a new pair, so ids keep rising for the life of the class.
     */
    private static long comRoleId = 1;
    /**
     * Registered first by addDepartOrPostAll with the all-posts name. initCompanyRoleUser later
     * pairs it with each post name it has not seen before.
     */
    private static Department ALL_DEPARTMENT = new Department(ALLDEPARTMENTID, FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME, "", DEFAULTALLDEPARTMENTPARENTID);

    /**
     * Keyed by user name. A second row with the same name is merged into the first entry by
     * dealWithDuplicateUser rather than replacing it.
     */
    private Map<String, TableDataUser> tdUser_NameListMap = new HashMap<String, TableDataUser>();
    /**
     * Key is the department name with its parent id appended. For example, "Sales" with pid -1
     * gives "Sales-1". The same string is passed to findDepartmentByNameAndPID and checked by
     * deleteDepartmentAndPost.
     */
    private Map<String, Department> dp_nameMap = new HashMap<String, Department>();
    /**
     * Id to department. It is filled only for ALL_DEPARTMENT and for tree rows. In tree mode
     * departmentSync requires its size to equal dp_nameMap's.
     */
    private Map<Long, Department> dp_idMap = new HashMap<Long, Department>();
    /**
     * Every post name read, plus the all-posts name. postSync adds these posts, and
     * deleteDepartmentAndPost removes stored posts that are not in this set.
     */
    private Set<String> postSet = new HashSet<String>();
    /**
     * One CustomRole per distinct role name. The first occurrence is kept.
     */
    private final Map<String, CustomRole> customRoleNameListMap = new HashMap<String, CustomRole>();
    /**
     * Collected department/post pairs keyed by comRoleId. Duplicates are avoided with
     * containsValue, so TableDataJRole equality decides what counts as the same pair.
     */
    private final Map<Long, TableDataJRole> companyRoleIDListMap = new HashMap<Long, TableDataJRole>();

    // 树形结构用
    private Map<String, Long> departIdMap = new ConcurrentHashMap<String, Long>();
    /**
     * Ids of departments already found in the store. A numeric mark whose value is in this set is
     * not written into departIdMap by genIdFromString.
     */
    private Set<Long> excludeId = new HashSet<Long>();
    /**
     * Tree mark to department name. prepareForTreeTableData rejects the data if one mark carries
     * two different names.
     */
    private Map<String, String> markDepartment = new HashMap<String, String>();
    /**
     * Tree mark to parent mark. Parents are walked through this map to build full names and detect
     * cycles.
     */
    private Map<String, String> markDepAndParentDep = new HashMap<String, String>();
    /**
     * Reassigned from the source type on each row that has department and post columns.
     * departmentSync uses it to choose between tree and flat handling.
     */
    private boolean isTreeTableDataCollection = false;
    /**
     * Marks that are all digits, parsed as longs. genIdFromString skips these values when it
     * generates an id, so a generated id cannot take a number that some mark uses as its own id.
     */
    private Set<Long> special = new HashSet<Long>();

    public TableDataSyncAction() {

    }

    /**
     * j_role 同步动作
     */
    public void work() {
        // Syncing only applies when the active provider control is the table-data DAO control.
        // Otherwise the run ends with nothing logged.
        if (!(FSConfig.getProviderInstance().getControl() instanceof TableDataDAOControl)) {
            return;
        }
        try {
            TableDataDAOControl manager = TableDataDAOControl.getInstance();
            boolean isSet = manager.hasSetTableDataSync();
            // No sync configuration means no work and no log entry.
            if (!isSet) {
                return;
            }

            FRContext.getLogger().info("TabledataSync preparing......");

            // Runs before the data source lookup, so the all-departments/all-posts entries are
            // already in the maps even if the run stops at the next check.
            addDepartOrPostAll();

            TableData td = DatasourceManager.getProviderInstance().getTableData(manager.getDsName());
            // An unknown data source name stops the run before any store access.
            if (td == null) {
                return;
            }
            int userNameIndex = manager.getUserNameIndex();
            int passWordIndex = manager.getPasswordIndex();
            int departmentIndex = manager.getDepartmentIndex();
            int postIndex = manager.getPostIndex();
            int customRoleIndex = manager.getRoleIndex();
            int nameIndex = manager.getNameIndex();
            int emailIndex = manager.getEmailIndex();
            int mobileIndex = manager.getMobileIndex();

            // A configured index of -1 or lower means the column is not mapped. Each need flag
            // then decides whether that column is read at all.
            boolean needPassword = passWordIndex > -1;
            boolean needName = nameIndex > -1;
            boolean needEmail = emailIndex > -1;
            boolean needMobile = mobileIndex > -1;

            boolean needCustomRole = customRoleIndex > -1;
            boolean needPost = postIndex > -1;
            boolean needDepartment = departmentIndex > -1;
            int timeout = manager.getTimeout();

            // The whole table is materialised with the configured timeout, and every later step
            // reads this one model.
            DataModel dataModel = td.createDataModelWithTimeout(Calculator.createCalculator(), timeout);
            int rowCount = dataModel.getRowCount();

            // Department 如果TabelData是树形结构，则需要验证一下，如果冲突则直接处理结束
            boolean isLegal = prepareForTreeTableData(td, dataModel, needDepartment, needPost, rowCount, departmentIndex);
            if (isLegal) {
                // All rows are collected into memory first, so the sync methods see the merged
                // result of the whole table.
                for (int i = 0; i < rowCount; i++) {
                    updateEachRow(td, userNameIndex, passWordIndex, departmentIndex, postIndex, customRoleIndex, nameIndex, emailIndex, mobileIndex, needPassword, needName, needEmail, needMobile, needCustomRole, needPost, needDepartment, dataModel, i);
                }

                FRContext.getLogger().info("TabledataSync beginning......");
                tableDataSync();
            } else {
                FRContext.getLogger().info("TabledataSync please check the tree table data");
            }

        } catch (Throwable e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    // 如果TabelData 是树形的，则拿出来检验一下
    private boolean prepareForTreeTableData(TableData tableData, DataModel dataModel, boolean needDepartment, boolean needPost, int rowCount, int departmentIndex) throws Exception {
        if (tableData instanceof RecursionTableData && needDepartment && needPost) {
            RecursionDataModel recursionDataModel = (RecursionDataModel) dataModel;
            int markFieldIndex = recursionDataModel.getMarkField();
            int parentMarkFieldIndex = recursionDataModel.getParentMarkField();
            for (int i = 0; i < rowCount; i++) {
                String currentMark = GeneralUtils.objectToString(dataModel.getValueAt(i, markFieldIndex));
                // When no parent column is configured, the parent mark comes from the model's own
                // parent lookup for the row.
                String parentMark = parentMarkFieldIndex < 0 ? recursionDataModel.getParentValue(i) : GeneralUtils.objectToString(recursionDataModel.getValueAt(i, parentMarkFieldIndex));

                // 标志判断是不是数字，是数字的话要维护一下
                if (isAllDigit(currentMark)) {
                    try {
                        long longTemp = Long.parseLong(currentMark);
                        special.add(longTemp);
                    } catch (Exception ignore) {

                    }
                }

                String currentDepartment = GeneralUtils.objectToString(dataModel.getValueAt(i, departmentIndex));
                // For example, mark "10" on one row named "Sales" and on another named "HR" makes
                // the whole run stop here.
                String temMarkDep = markDepartment.get(currentMark);
                if (temMarkDep == null) {
                    markDepartment.put(currentMark, currentDepartment);
                } else if (!ComparatorUtils.equals(temMarkDep, currentDepartment)) {
                    FRContext.getLogger().error("Table data synchronization failed!Tree mark " + currentMark + " consists of two department name " + temMarkDep + " ," + currentDepartment + "!");
                    return false;
                }

                // A mark may repeat across rows, but only if every row gives it the same parent
                // mark.
                String temParent = markDepAndParentDep.get(currentMark);
                if (temParent == null) {
                    markDepAndParentDep.put(currentMark, parentMark);
                } else if (!ComparatorUtils.equals(temParent, parentMark)) {
                    FRContext.getLogger().error("One departmentMark " + currentMark + " has more than one parentMark " + temParent + " , " + parentMark);
                    return false;
                }
            }

            // 读取完数据之后，检验整个Department格式是否正确
            if (!checkParentMark()) {
                return false;
            }

            // 根据treetabeldata中的数据结构，从数据库读DepartmentTree
            return isTreeConfigRightAndGetDepartmentInfoFromTableDataSyncDB();
        }
        return true;
    }

    /**
     * For each mark, builds the concatenated ancestor names and looks up a stored department with
     * the same name and chain. A match reserves that department's id for the mark, so
     * genIdFromString reuses it instead of generating a new one.
     */
    private boolean isTreeConfigRightAndGetDepartmentInfoFromTableDataSyncDB() throws Exception {
        for (Map.Entry<String, String> entry : markDepartment.entrySet()) {
            // 根据关系，获取全称
            String fullDepartmentName = getFullParentName(entry.getKey());

            // getFullParentName returns null only when it revisits a mark while walking up.
            if (fullDepartmentName == null) {
                FRContext.getLogger().error("Tree Table Data exists department circle");
                return false;
            }

            Department tep = DepartmentControl.getInstance().findDepartmentByNameAndParentName(entry.getValue(), fullDepartmentName);
            if (tep != null) {
                excludeId.add(tep.getId());
                departIdMap.put(entry.getKey(), tep.getId());
            }
        }
        return true;
    }


    /**
     * Checks two rules on the collected tree. First, every parent mark other than "" and "-1" must
     * itself be a mark. Second, no two marks may share both a department name and a parent mark.
     * Every offending entry is logged before false is returned.
     */
    private boolean checkParentMark() {
        List<String> parentMarkNoDepartment = new ArrayList<String>();
        for (String eachParent : markDepAndParentDep.values()) {
            if (!ComparatorUtils.equals(eachParent, "") && !ComparatorUtils.equals(eachParent, DEFAULTPARENTIDSTRINGTYPE) && !markDepartment.containsKey(eachParent)) {
                parentMarkNoDepartment.add(eachParent);
            }
        }
        if (parentMarkNoDepartment.size() > 0) {
            for (String temStr : parentMarkNoDepartment) {
                FRContext.getLogger().error("ParentMark " + temStr + " has no corresponding deparment!");
            }
            return false;
        }

        // 一个部门，如果有上级的话，那么同一上级下面的部门名称必须不同，否则无法比较，这里验证一下
        Map<String, String> departmentMarkParentNameMap = new HashMap<String, String>();
        List<String> wrongParentName = new LinkedList<String>();

        for (Map.Entry<String, String> entry : markDepartment.entrySet()) {
            String temParentMarkName = markDepAndParentDep.get(entry.getKey());
            // Null only when the parent mark stored for this mark was itself null, and such marks
            // are left out of the uniqueness check.
            if (temParentMarkName == null) {
                continue;
            } else {
                String temContain = departmentMarkParentNameMap.get(entry.getValue() + temParentMarkName);
                if (temContain == null) {
                    departmentMarkParentNameMap.put(entry.getValue() + temParentMarkName, entry.getKey());
                } else if (!ComparatorUtils.equals(temContain, entry.getKey())) {
                    wrongParentName.add(entry.getKey() + " and " + temContain );
                }
            }
        }
 
        if (wrongParentName.size() > 0) {
            for (String temStr : wrongParentName) {
                String temLogStr = "DepartmentMark " + temStr + " have the same deparment name and parent department,but deparmentMark is not the same";
                FRContext.getLogger().error(temLogStr);
            }
            return false;
        }

        return true;
    }

    /**
     * 判断是不是都是数字
     * @param str 字符串
     * @return 都是数字
     */
    private boolean isAllDigit(String str) {
        // An empty string counts as non-numeric, so "" is never passed to Long.parseLong from
        // here.
        if (str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!StableUtils.isNum(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Departments and posts must exist before company roles and user links are built, because
     * those steps resolve them by name+pid key and by post name. Deletions run last. A failed
     * department build stops the whole sync.
     */
    private void tableDataSync() throws Exception {
        if (!departmentSync()) {
            return;
        }
        postSync();
        customRoleSync();
        companyRoleSync();
        userSync();
        deleteDepartmentAndPost();
    }

    /**
     * Adds each collected role name that the store lacks, flagged as synced so that
     * deleteDepartmentAndPost may later remove it. When the store has no custom roles, the
     * per-name lookup is skipped.
     */
    private void customRoleSync() throws Exception {
        boolean noRole = false;

        List<CustomRole> allRole = CustomRoleControl.getInstance().getAllCustomRole();
        // 如果原先的就是空的，那么新增就好，不需要徒增特殊逻辑处理
        if (allRole.size() == 0) {
            noRole = true;
        }

        // 自定义的添加
        for (Map.Entry<String, CustomRole> entry : customRoleNameListMap.entrySet()) {
            // 如果原先的就是空的，那么新增就好
            if (noRole) {
                entry.getValue().setSync(true);
                CustomRoleControl.getInstance().addCustomRole(entry.getValue());
                FRContext.getLogger().info("TabledataSync add customrole -->" + entry.getValue().getRolename());
                // 如果已经有了自定义角色，那么再来找看看有没有同名的
            } else {
                CustomRole cr = CustomRoleControl.getInstance().findByCustomRoleName(entry.getKey());
                if (cr == null) {
                    entry.getValue().setSync(true);
                    CustomRoleControl.getInstance().addCustomRole(entry.getValue());// 不存在则新增
                    FRContext.getLogger().info("TabledataSync add customrole -->" + entry.getValue().getRolename());
                }
            }
        }
    }

    /**
     * For each collected pair, looks for a stored company role whose department name, department
     * pid and post name match. If none matches, a company role is created from the department
     * found by its name+pid key and the post found by its name; both were added earlier by
     * departmentSync and postSync.
     */
    private void companyRoleSync() throws Exception {
        for (Map.Entry<Long, TableDataJRole> entry : companyRoleIDListMap.entrySet()) {
            // Fetched again for every pair, so a company role added for an earlier pair is seen by
            // the comparison for later ones.
            List<CompanyRole> companyRoleList = CompanyRoleControl.getInstance().getAllCompanyRole();
            TableDataJRole tdCompanyRole = entry.getValue();
            boolean isSame = false;
            // 检验是否一样
            for(CompanyRole companyRole : companyRoleList) {
                Department department = DepartmentControl.getInstance().getDepartment(companyRole.getDepartmentId());
                // Stored roles whose department or post no longer resolves are ignored during the
                // comparison.
                if (department == null) {
                    continue;
                }
                String postName = PostControl.getInstance().getPostName(companyRole.getPostId());
                if (postName == null) {
                    continue;
                }
                if (isTheSameCompanyRole(department, postName, tdCompanyRole)) {
                    isSame = true;
                    break;
                }
            }

            if (!isSame) {
                CompanyRole cr = new CompanyRole();
                cr.setDepartmentId(DepartmentControl.getInstance().findDepartmentByNameAndPID(tdCompanyRole.getDpName() + tdCompanyRole.getParentId()).getId());
                cr.setPostId(PostControl.getInstance().getPostByName(tdCompanyRole.getPostName()).getId());
                cr.setDescription(tdCompanyRole.getDescription());
                CompanyRoleControl.getInstance().addCompanyRole(cr);
                FRContext.getLogger().info("TabledataSync add companyrole is departmentname : postname -->" + tdCompanyRole.getDpName() + ":" + tdCompanyRole.getPostName());
            }
        }
    }

    /**
     * Compares parent id, department name and post name. Department ids are not compared.
     */
    private boolean isTheSameCompanyRole(Department department, String postName, TableDataJRole temp) {
        return ComparatorUtils.equals(department.getPid(), temp.getParentId()) && ComparatorUtils.equals(department.getName(), temp.getDpName()) && ComparatorUtils.equals(postName, temp.getPostName());
    }


    /**
     * Puts the department and any of its missing ancestors into treeDepartmentMap, roots first, so
     * iterating the LinkedHashMap later adds parents before children. For example, C(pid B), B(pid
     * A), A(pid -1) collects [C, B, A] while walking up and then inserts A, B, C. It returns false
     * if an ancestor id is unknown without being a root pid, or if a department repeats on the
     * path.
     */
    private boolean buildDepartmentTree(Department department, Map<Long, Department> idDepartmentMap, LinkedHashMap<Long, Department> treeDepartmentMap) {
        if (treeDepartmentMap.containsKey(department.getId())) {
            return true;
        }

        final LinkedList<Department> listTemp = new LinkedList<Department>();
        // A parent that is already placed means only this department needs adding.
        if (treeDepartmentMap.containsKey(department.getPid())) {
            treeDepartmentMap.put(department.getId(), department);
            return true;
        } else {
            listTemp.add(department);
        }

        Department parentDepartment = idDepartmentMap.get(department.getPid());
        // 检查是否有根节点
        if (parentDepartment == null && !ComparatorUtils.equals(department.getPid(), DEFAULTPARENTID) && !ComparatorUtils.equals(department.getPid(), DEFAULTALLDEPARTMENTPARENTID)) {
            FRContext.getLogger().error("Tree Table Data " + department.getName() + " has no root department");
            return false;
        }

        while (parentDepartment != null) {
            // The walk stops at the first ancestor whose own parent is already placed, and that
            // ancestor joins the list.
            if (treeDepartmentMap.containsKey(parentDepartment.getPid())) {
                listTemp.add(parentDepartment);
                break;
            }

            // A parent with the same name and pid as a department already on the path means the
            // walk has looped.
            for (Department temDepartment : listTemp) {
                if (ComparatorUtils.equals(temDepartment.getName(), parentDepartment.getName()) && ComparatorUtils.equals(temDepartment.getPid(), parentDepartment.getPid())) {
                    FRContext.getLogger().error(temDepartment.getName() + " exists department cicle!");
                    return false;
                }
            }

            long currentPid = parentDepartment.getPid();
            String temParentDepartmentName = parentDepartment.getName();
            listTemp.add(parentDepartment);
            parentDepartment = idDepartmentMap.get(currentPid);

            if (parentDepartment == null && !ComparatorUtils.equals(currentPid, DEFAULTPARENTID) && !ComparatorUtils.equals(currentPid, DEFAULTALLDEPARTMENTPARENTID)) {
                FRContext.getLogger().error("Tree Table Data " + temParentDepartmentName + " has no root department");
                return false;
            }
        }

        // Inserted in reverse of walk order, so the root of the chain comes first.
        for (int i = listTemp.size() - 1; i >= 0; i--) {
            treeDepartmentMap.put(listTemp.get(i).getId(), listTemp.get(i));
        }
        return true;
    }

    /**
     * In tree mode, first builds a parent-first ordering of every collected department and stops
     * on any structural error. It then adds each department whose name+pid key the store lacks.
     * Flat mode checks dp_nameMap keys directly. Existing departments are never updated here.
     */
    private boolean departmentSync() throws Exception {
        LinkedHashMap<Long, Department> treeDepartmentMap = null;
        if (isTreeTableDataCollection) {
            // Every name+pid key must correspond to exactly one id. Unequal sizes mean two
            // departments collided on one of the keys.
            if (!ComparatorUtils.equals(dp_nameMap.size(), dp_idMap.size())) {
                FRContext.getLogger().error("Unknow Error");
                return false;
            }
            treeDepartmentMap = new LinkedHashMap<Long, Department>();
            for (Department department : dp_nameMap.values()) {
                boolean temFlag = buildDepartmentTree(department, dp_idMap, treeDepartmentMap);
                if (!temFlag) {
                    FRContext.getLogger().error("Tree TableData Department Configuration Error");
                    return false;
                }
            }
        }

        if (isTreeTableDataCollection) {
            // 同步时，部门也要树状排列
            for (Department department : treeDepartmentMap.values()) {
                // Store lookup uses the same name+pid string form as the dp_nameMap keys.
                if (DepartmentControl.getInstance().findDepartmentByNameAndPID(department.getName() + department.getPid()) == null) {
                    DepartmentControl.getInstance().addDepartment(department);
                    FRContext.getLogger().info("TabledataSync add depeartment -->" + department.getName());
                }
            }
        } else {
            for (Map.Entry<String, Department> entry : dp_nameMap.entrySet()) {
                if (DepartmentControl.getInstance().findDepartmentByNameAndPID(entry.getKey()) == null) {
                    DepartmentControl.getInstance().addDepartment(entry.getValue());
                    FRContext.getLogger().info("TabledataSync add depeartment -->" + entry.getValue().getName());
                }
            }
        }
        return true;
    }

    /**
     * Deletes, in turn, company roles, synced custom roles, departments and posts that the source
     * no longer supplies. A stored company role survives only if some collected pair resolves to
     * both its department id and its post id.
     */
    private void deleteDepartmentAndPost() throws Exception {
        List<CompanyRole> companyRoleList = CompanyRoleControl.getInstance().getAllCompanyRole();
        List<Long> companyRoleList2Delete = new ArrayList<Long> ();

        for (CompanyRole companyRole : companyRoleList) {
            boolean isSame = false;
            for (TableDataJRole tdCompanyRole : companyRoleIDListMap.values()) {
                Department department = DepartmentControl.getInstance().findDepartmentByNameAndPID(tdCompanyRole.getDpName() + tdCompanyRole.getParentId());
                if (department == null) {
                    continue;
                }
                Post post = PostControl.getInstance().getPostByName(tdCompanyRole.getPostName());

                if (post == null) {
                    continue;
                }

                if (ComparatorUtils.equals(department.getId(), companyRole.getDepartmentId()) && ComparatorUtils.equals(post.getId(), companyRole.getPostId())) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                companyRoleList2Delete.add(companyRole.getId());
            }
        }

        // Ids are collected during the scan and deleted afterwards.
        for (long id : companyRoleList2Delete) {
            CompanyRoleControl.getInstance().deleteCompanyRole(id);
            FRContext.getLogger().info("TabledataSync delete companyrole -->" + id );
        }

        // 删除CustomRole，只删除同步过来的
        for (CustomRole customRole : CustomRoleControl.getInstance().getAllCustomRole()) {
            // Only roles flagged as synced are removed, so custom roles created by hand survive
            // even when the source lacks them.
            if (!customRoleNameListMap.containsKey(customRole.getRolename()) && customRole.isSyncRole()) {
                CustomRoleControl.getInstance().deleteCustomRole(customRole.getId());
                FRContext.getLogger().info("TabledataSync delete customrole -->" + customRole.getRolename());
            }
        }

        for (Department department : DepartmentControl.getInstance().getAllDepartment()) {
            // Matches on the name+pid key. ALL_DEPARTMENT is always in dp_nameMap, so it is never
            // removed here.
            if (!dp_nameMap.containsKey(department.getName() + department.getPid())) {
                DepartmentControl.getInstance().deleteDepartment(department.getId());
                FRContext.getLogger().info("TabledataSync delete department -->" + department.getName());
            }
        }

        for (Post post : PostControl.getInstance().getAllPost()) {
            // postSet always holds the all-posts name, so that post is kept.
            if (!postSet.contains(post.getPostname())) {
                PostControl.getInstance().deletePost(post.getId());
                FRContext.getLogger().info("TabledataSync delete post -->" + post.getPostname());
            }
        }
    }

    /**
     * Adds each collected post name that the store lacks. Existing posts are left unchanged.
     */
    private void postSync() throws Exception {
        for (String ps : postSet) {
            Post temp = PostControl.getInstance().getPostByName(ps);
            if (temp == null) {
                Post post = new Post();
                post.setPostname(ps);
                PostControl.getInstance().addPost(post);
                FRContext.getLogger().info("TabledataSync add post -->" + ps);
            }
        }
    }

    /**
     * Adds users new to the store and, for existing ones, updates only the parts that differ:
     * profile fields, company role links and custom role links. The root manager name is never
     * added or updated. Afterwards every stored user whose name is not a key of tdUser_NameListMap
     * is deleted.
     */
    private void userSync() throws Exception {
        for (Map.Entry<String, TableDataUser> entry :  tdUser_NameListMap.entrySet()) {
            User user = UserControl.getInstance().getByUserName(entry.getKey());
            TableDataUser tdUser = entry.getValue();
            // root 实 用户名不能添加进去的
            if (ComparatorUtils.equals(PrivilegeManager.getProviderInstance().getRootManagerName(), tdUser.getUserName())) {
                continue;
            }
            if (user == null) {
                tableDataAddUser(tdUser);
                FRContext.getLogger().info("TabledataSync add user -->" + entry.getValue().getUserName());
            } else {
                boolean isUserInfoSame = compareUserInfo(tdUser, user);
                boolean isUserCustomRoleSame = compareUserCustomRoleInfo(tdUser, user);
                boolean isUserCompanyRoleSame = compareUserCompanyRoleInfo(tdUser, user);
                if (!isUserInfoSame || !isUserCompanyRoleSame || !isUserCustomRoleSame) {
                    if (!isUserInfoSame) {
                        // Every profile field is written from the source, including the password
                        // as read from the table.
                        UserControl.getInstance().update(user.getId(), tdUser.getUserName(), tdUser.getPassword(), tdUser.getName(), tdUser.getMobile(), tdUser.getEmail());
                    }
                    // Fetched again by name after the possible update, and its id is used for the
                    // link changes that follow.
                    User user2UpdateCompanyRole = UserControl.getInstance().getByUserName(user.getUsername());
                    updateUserCompanyRole(isUserCompanyRoleSame, tdUser, user, user2UpdateCompanyRole);
                    updateUserCustomRole(isUserCustomRoleSame, tdUser, user, user2UpdateCompanyRole);
                }
            }
        }

        List<User> users = UserControl.getInstance().findAllUser();
        for (User user : users) {
            if (!tdUser_NameListMap.containsKey(user.getUsername())) {
                UserControl.getInstance().deleteUser(user.getId());
                FRContext.getLogger().info("TabledataSync delete user -->" + user.getUsername());
            }
        }
    }

    /**
     * Works in two passes. It first links every source role name the user does not hold. It then
     * re-reads the links and removes each synced role that no source name resolves to. Roles not
     * flagged as synced stay on the user.
     */
    private void updateUserCustomRole(boolean isUserCustomRoleSame, TableDataUser tdUser, User user, User user2UpdateCompanyRole) throws Exception {
        if (!isUserCustomRoleSame) {
            Set<RelationObject> crSet = UserControl.getInstance().getUserRoleSetByUserId(user.getId());

            // 更新的时候，先增加新添加的，再删减没了的
            for (String customRole : tdUser.getCustomRoleSet()) {
                boolean isHasFound = false;
                for (RelationObject jb : crSet) {
                    CustomRole role = CustomRoleControl.getInstance().getCustomRole((Long)jb.getValue(CustomRole.class));
                    if (role != null && ComparatorUtils.equals(customRole, role.getRolename())) {
                        isHasFound = true;
                        break;
                    }
                }
                //重新赋的值没有
                if (!isHasFound) {
                    CustomRole cr = CustomRoleControl.getInstance().findByCustomRoleName(customRole);
                    // The name comes from the source rows, and customRoleSync stored every such
                    // name earlier in the run.
                    UserControl.getInstance().addSRole(user2UpdateCompanyRole.getId(), cr.getId());
                    FRContext.getLogger().info("TabledataSync add user customrole -->" + tdUser.getUserName());
                }
            }

            // Re-read so that links added just above are checked against the source and kept.
            crSet = UserControl.getInstance().getUserRoleSetByUserId(user.getId());
            for (RelationObject jb : crSet) {
                // 保留非同步过来的角色
                if (!CustomRoleControl.getInstance().getCustomRole((Long)jb.getValue(CustomRole.class)).isSyncRole()) {
                    continue;
                }

                boolean isHasFound = false;
                for (String customRole : tdUser.getCustomRoleSet()) {
                    CustomRole role = CustomRoleControl.getInstance().findByCustomRoleName(customRole);
                    if (role != null && ComparatorUtils.equals(role.getId(), jb.getValue(CustomRole.class))) {
                        isHasFound = true;
                        break;
                    }
                }
                //重新赋的值没有
                if (!isHasFound) {
                    UserControl.getInstance().deleteSroleFromUser(user2UpdateCompanyRole.getId(), (Long)jb.getValue(CustomRole.class));
                    FRContext.getLogger().info("TabledataSync delete user customrole -->" + tdUser.getUserName());
                }
            }
        }
    }

    /**
     * Resolves each source pair to department and post ids, links the pairs the user lacks, then
     * unlinks every stored pair not among the resolved ones. departmentIds and postIds are
     * parallel lists, where index i is one pair. A source pair that fails to resolve is logged and
     * not recorded, so a matching stored link for it is removed.
     */
    private void updateUserCompanyRole(boolean isUserCompanyRoleSame, TableDataUser tdUser, User user, User user2UpdateCompanyRole) throws Exception {
        if (!isUserCompanyRoleSame) {
            List<Long> departmentIds = new ArrayList<Long> ();
            List<Long> postIds = new ArrayList<Long> ();

            Set<RelationObject> jsSet = UserControl.getInstance().getUserJobSetByUserId(user.getId());

            // 更新的时候，先增加新添加的，再删减没了的
            for (DepartmentNameAndPostName tdCompanyRole : tdUser.getCompanyRoleSet()) {
                boolean isHasFound = false;

                // Company role department names are name+pid keys such as "Sales-1", as built in
                // initCompanyRoleUser.
                Department department = DepartmentControl.getInstance().findDepartmentByNameAndPID(tdCompanyRole.getDepartmentName());
                if (department == null) {
                    FRContext.getLogger().error("department " + tdCompanyRole.getDepartmentName() + "sync error");
                    continue;
                }

                Post post = PostControl.getInstance().getPostByName(tdCompanyRole.getPostName());
                if (post == null) {
                    FRContext.getLogger().error("post " + tdCompanyRole.getPostName()+ "sync error");
                    continue;
                }

                departmentIds.add(department.getId());
                postIds.add(post.getId());

                for (RelationObject jb : jsSet) {
                    if (ComparatorUtils.equals(jb.getValue(Department.class), department.getId()) && ComparatorUtils.equals(jb.getValue(Post.class), post.getId())) {
                        isHasFound = true;
                        break;
                    }
                }
                //重新赋的值没有
                if (!isHasFound) {
                    UserControl.getInstance().addDepartmentAndPost2User(user2UpdateCompanyRole.getId(), department.getId(), post.getId());
                    FRContext.getLogger().info("TabledataSync add user companyrole -->" + tdUser.getUserName());
                }
            }

            jsSet = UserControl.getInstance().getUserJobSetByUserId(user.getId());
            for (RelationObject jb : jsSet) {
                boolean isHasFound = false;
                for (int i = 0; i < departmentIds.size(); i++) {
                    if (ComparatorUtils.equals(jb.getValue(Department.class), departmentIds.get(i)) && ComparatorUtils.equals(jb.getValue(Post.class), postIds.get(i))) {
                        isHasFound = true;
                        break;
                    }
                }
                //重新赋的值没有
                if (!isHasFound) {
                    UserControl.getInstance().deleteDepartmentAndPostFromUser(user2UpdateCompanyRole.getId(), (Long)jb.getValue(Department.class), (Long)jb.getValue(Post.class));
                    FRContext.getLogger().info("TabledataSync delete user companyrole -->" + tdUser.getUserName());
                }
            }
        }
    }

    /**
     * Creates the user from the source fields, fetches it back by name for its id, then links
     * every company role pair and custom role that resolves. Pairs or roles that do not resolve
     * are skipped without a log entry.
     */
    private void tableDataAddUser(TableDataUser tu) throws Exception {
        User user = new User();
        user.setEmail(tu.getEmail());
        user.setUsername(tu.getUserName());
        user.setPassword(tu.getPassword());
        user.setRealname(tu.getName());
        user.setMobile(tu.getMobile());
        UserControl.getInstance().addUser(user);
        User user2UpdateCompanyRole = UserControl.getInstance().getByUserName(user.getUsername());
        Set<DepartmentNameAndPostName> tdCompanyRoleSet = tu.getCompanyRoleSet();
        for(DepartmentNameAndPostName temp : tdCompanyRoleSet) {
            Department department = DepartmentControl.getInstance().findDepartmentByNameAndPID(temp.getDepartmentName());
            Post post = PostControl.getInstance().getPostByName(temp.getPostName());
            if (department != null && post != null) {
                UserControl.getInstance().addDepartmentAndPost2User(user2UpdateCompanyRole.getId(), department.getId(), post.getId());
            }
        }
        Set<String> customRoleSet = tu.getCustomRoleSet();
        for (String temp : customRoleSet) {
            CustomRole cr = CustomRoleControl.getInstance().findByCustomRoleName(temp);
            if (cr != null) {
                UserControl.getInstance().addSRole(user2UpdateCompanyRole.getId(), cr.getId());
            }
        }
    }

    /**
     * All five fields must match, and null and "" count as equal. For example, a source email of
     * "" against a stored null email counts as the same.
     */
    private boolean compareUserInfo(TableDataUser tdUser, User user) throws Exception {
        boolean isUsernameSame = true;
        boolean isPasswordSame = true;
        boolean isEmailSame = true;
        boolean isMobileSame = true;
        boolean isNameSame = true;

        if (!ComparatorUtils.equals(tdUser.getUserName(), user.getUsername()) &&!compareNullAndEmptyString(tdUser.getUserName(), user.getUsername())) {
            isUsernameSame =false;
        }
        if (!ComparatorUtils.equals(tdUser.getPassword(), user.getPassword())&&!compareNullAndEmptyString(tdUser.getPassword(), user.getPassword())) {
            isPasswordSame =false;
        }
        if (!ComparatorUtils.equals(tdUser.getEmail(), user.getEmail())&&!compareNullAndEmptyString(tdUser.getEmail(), user.getEmail())) {
            isEmailSame =false;
        }
        if (!ComparatorUtils.equals(tdUser.getName(), user.getRealname())&&!compareNullAndEmptyString(tdUser.getName(), user.getRealname())) {
            isNameSame =false;
        }
        if (!ComparatorUtils.equals(tdUser.getMobile(), user.getMobile())&&!compareNullAndEmptyString(tdUser.getMobile(), user.getMobile())) {
            isMobileSame = false;
        }
        return isUsernameSame && isPasswordSame && isEmailSame && isMobileSame && isNameSame;
    }

    /**
     * True only when one side is null and the other is the empty string.
     */
    private boolean compareNullAndEmptyString(String s1, String s2) {
       if (s1 == null && ComparatorUtils.equals("", s2)) {
           return true;
       } else if (s2 == null && ComparatorUtils.equals("", s1)) {
           return true;
       }
        return false;
    }

    /**
     * Returns true when the user's stored custom roles and the source role names are the same set.
     * With no stored set, that means the source has no roles. Otherwise it checks the counts, then
     * removes each stored role name from the set getCustomRoleSet returns and fails on any name it
     * cannot find.
     */
    private boolean compareUserCustomRoleInfo(TableDataUser tdUser, User user) throws Exception {
        Set<RelationObject> jrSet = UserControl.getInstance().getUserRoleSetByUserId(user.getId());

        Set<String> customRoleSet = tdUser.getCustomRoleSet();

        if (jrSet == null) {
            return customRoleSet.size() == 0;
        }

        if (customRoleSet.size() != jrSet.size()) {
            return false;
        }

        String temRoleName;
        for (RelationObject jb : jrSet) {
            CustomRole cRole = CustomRoleControl.getInstance().getCustomRole((Long)jb.getValue(CustomRole.class));
            temRoleName = cRole.getRolename();
            if (customRoleSet.contains(temRoleName)) {
                customRoleSet.remove(temRoleName);
            } else {
                return false;
            }
        }
        return customRoleSet.size() == 0;
    }

    /**
     * Equal counts are required. Each source pair is then resolved to ids, every stored link with
     * that department id and post id is dropped from jsSet, and the sets count as equal only if
     * nothing is left.
     */
    private boolean compareUserCompanyRoleInfo(TableDataUser tdUser, User user) throws Exception{
        Set<RelationObject> jsSet = UserControl.getInstance().getUserJobSetByUserId(user.getId());

        Set<DepartmentNameAndPostName> tdCompanyRoleSet = tdUser.getCompanyRoleSet();

        if (tdCompanyRoleSet.size() != jsSet.size()) {
            return false;
        }

        Set<RelationObject> removeSet = new HashSet<RelationObject>();
        for (DepartmentNameAndPostName tdCompanyRole : tdCompanyRoleSet) {
            long departmentID  = DepartmentControl.getInstance().findDepartmentByNameAndPID(tdCompanyRole.getDepartmentName()).getId();
            long postID  = PostControl.getInstance().getPostByName(tdCompanyRole.getPostName()).getId();
            for(RelationObject temp : jsSet) {
                if (ComparatorUtils.equals(temp.getValue(Department.class), departmentID) && ComparatorUtils.equals(temp.getValue(Post.class), postID)) {
                    removeSet.add(temp);
                }
            }
        }
        for (RelationObject temp : removeSet) {
            jsSet.remove(temp);
        }

        return jsSet.size() == 0;
    }

    /**
     * Turns row i into the shared maps. Null cells for password, name, email and mobile become "".
     * A blank user name yields no TableDataUser, but that row's department, post and custom role
     * are still collected, because the init methods accept a null user.
     */
    private void updateEachRow(TableData tableData, int userNameIndex, int passWordIndex, int departmentIndex, int postIndex, int customRoleIndex, int nameIndex, int emailIndex, int mobileIndex, boolean needPassword, boolean needName, boolean needEmail, boolean needMobile, boolean needCustomRole, boolean needPost, boolean needDepartment, DataModel dataModel, int i) throws Exception {
        String userName;
        String password = "";
        userName = GeneralUtils.objectToString(dataModel.getValueAt(i, userNameIndex));
        if (needPassword) {
            Object temValue = dataModel.getValueAt(i, passWordIndex);
            password = temValue == null ? "" : GeneralUtils.objectToString(temValue);
        }
        TableDataUser tableDataUser = null;
        if (StringUtils.isNotEmpty(userName)) {
            // Passes DEFAULTPARENTID to the TableDataUser constructor.
            tableDataUser = new TableDataUser(DEFAULTPARENTID, userName, password);
        }

        if (needName){
            Object temValue = dataModel.getValueAt(i, nameIndex);
            if (tableDataUser!= null) {
                tableDataUser.setName(temValue == null ? "" : GeneralUtils.objectToString(temValue));
            }
        }

        if (needEmail){
            Object temValue = dataModel.getValueAt(i, emailIndex);
            if (tableDataUser!= null) {
                tableDataUser.setEmail(temValue == null ? "" : GeneralUtils.objectToString(temValue));
            }
        }

        if (needMobile){
            Object temValue = dataModel.getValueAt(i, mobileIndex);
            if (tableDataUser!= null) {
                tableDataUser.setMobile(temValue == null ? "" : GeneralUtils.objectToString(temValue));
            }
        }

        if (needDepartment && needPost) {
            initCompanyRoleUser(i, tableData, dataModel, dataModel.getValueAt(i, departmentIndex), dataModel.getValueAt(i, postIndex), tableDataUser);
        }

        if (needCustomRole) {
            initCustomRoleUser(dataModel.getValueAt(i, customRoleIndex), tableDataUser);
        }

        if (tableDataUser != null) {
            // Reached only for rows with a user name.
            dealWithDuplicateUser(needDepartment, needCustomRole, tableDataUser);
        }
    }

    /**
     * The first row for a user name supplies password, name, email and mobile. Later rows only add
     * their company role pairs and their custom role. For example, two "amy" rows with
     * Sales/Manager and HR/Clerk end as one user holding both pairs.
     */
    private void dealWithDuplicateUser(boolean needDepartment, boolean needCustomRole, TableDataUser tableDataUser) throws Exception {
        String key = tableDataUser.getUserName();
        TableDataUser tempTableDataUser = tdUser_NameListMap.get(key);
        if (tempTableDataUser == null) {
            tdUser_NameListMap.put(key, tableDataUser);
        } else {
            if (needDepartment) {
                Set<DepartmentNameAndPostName> temSet = tableDataUser.getCompanyRoleSet();
                for (DepartmentNameAndPostName tp : temSet) {
                    tempTableDataUser.addCompanyRole(tp.getDepartmentName(), tp.getPostName());
                }
            }
            if (needCustomRole) {
                if (tableDataUser.getRoleValue() != null) {
                    tempTableDataUser.addCustomRole(tableDataUser.getRoleValue());
                }
            }
            tdUser_NameListMap.put(tableDataUser.getUserName(), tempTableDataUser);
        }
    }

    /**
     * Does nothing when either cell is null. Otherwise it registers the department and post,
     * records department/post pairs including the all-posts and all-departments pairings, and
     * attaches the pair to the row's user if there is one.
     */
    private void initCompanyRoleUser(int i, TableData tableData, DataModel dataModel, Object departmentValue, Object postValue, TableDataUser tableDataUser) throws Exception {
        boolean isRecursionTableDataModel = tableData instanceof RecursionTableData;
        isTreeTableDataCollection = isRecursionTableDataModel;
        if (departmentValue != null && postValue != null) {
            String temDepartment = GeneralUtils.objectToString(departmentValue);
            String temPost = GeneralUtils.objectToString(postValue);
            // Starts as a top-level department. In tree mode its id and pid are then replaced from
            // the row's marks.
            Department department = new Department(temDepartment, "", DEFAULTPARENTID);
            String temMarkValue = temDepartment ;
            // Tree rows always overwrite their map entries, so a mark repeated across rows keeps
            // the Department built from its last row.
            if (isRecursionTableDataModel) {
                temMarkValue = GeneralUtils.objectToString(dataModel.getValueAt(i, ((RecursionTableData)tableData).getMarkFieldIndex()));
                initRecursionTableDataDepartment(department, (RecursionDataModel)dataModel, i);
                dp_nameMap.put(department.getName() + department.getPid(), department);
                dp_idMap.put(department.getId(), department);
                saveDepartmentPost(department, temMarkValue, FSConstants.COMPANYROLE.POST_ALL_NAME, department.getPid());
            } else  if (!dp_nameMap.containsKey(temDepartment + department.getPid())) {
                department.setParentName("");
                dp_nameMap.put(temDepartment + department.getPid(), department);
                saveDepartmentPost(department, temMarkValue, FSConstants.COMPANYROLE.POST_ALL_NAME, department.getPid());
            } else {
                department = dp_nameMap.get(temDepartment + department.getPid());
            }

            // Each post name is paired once with ALL_DEPARTMENT, when it is first seen.
            if (!postSet.contains(temPost)) {
                postSet.add(temPost);
                saveDepartmentPost(ALL_DEPARTMENT, FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME, temPost, ALL_DEPARTMENT.getPid());
            }

            // Pair for this row. saveDepartmentPost ignores it if an equal pair is already stored.
            saveDepartmentPost(department, temMarkValue, temPost, department.getPid());

            if (tableDataUser != null) {
                tableDataUser.setDepartmentValue(temDepartment);
                tableDataUser.setDepartmentPid(department.getPid());
                tableDataUser.setPostValue(temPost);
                // Stored as the name+pid key, for example "Sales-1", which is what later
                // findDepartmentByNameAndPID calls receive.
                tableDataUser.addCompanyRole(temDepartment + department.getPid(), temPost);
            }
        }
    }



    /**
     * Null or blank values are ignored. The first occurrence of a name creates its CustomRole, and
     * every row with a value adds it to its user's role set.
     */
    private void initCustomRoleUser(Object roleValue, TableDataUser tableDataUser) throws Exception {
        if (roleValue != null && StringUtils.isNotBlank(GeneralUtils.objectToString(roleValue))) {
            String temValue = GeneralUtils.objectToString(roleValue);
            CustomRole cr = new CustomRole(temValue, null);
            if (!customRoleNameListMap.containsKey(temValue)) {
                customRoleNameListMap.put(temValue, cr);
            }

            if (tableDataUser != null) {
                tableDataUser.setRoleValue(temValue);
                tableDataUser.addCustomRole(temValue);
            }
        }
    }

    /**
     * Makes the all-departments entry and the all-posts name present in every run, together with
     * their pairing.
     */
    private void addDepartOrPostAll() {
        dp_nameMap.put(ALL_DEPARTMENT.getName() + ALL_DEPARTMENT.getPid(), ALL_DEPARTMENT);
        dp_idMap.put(ALL_DEPARTMENT.getId(), ALL_DEPARTMENT);
        postSet.add(FSConstants.COMPANYROLE.POST_ALL_NAME);
        saveDepartmentPost(ALL_DEPARTMENT, ALL_DEPARTMENT.getName(), FSConstants.COMPANYROLE.POST_ALL_NAME, ALL_DEPARTMENT.getPid());
    }

    /**
     * Fills a TableDataJRole with id 0 first so that containsValue can compare it with stored
     * pairs. Only a new pair takes the next comRoleId. The check scans every stored value.
     */
    private void saveDepartmentPost(Department department, String markValue, String postValue, long pid) {
        TableDataJRole temp = new TableDataJRole(0);
        temp.setDpName(department.getName());
        temp.setDpMarkValue(markValue);
        temp.setDpId(department.getId());
        temp.setPostName(postValue);
        temp.setParentId(pid);
        if (!companyRoleIDListMap.containsValue(temp)) {
            temp.setId(comRoleId++);
            companyRoleIDListMap.put(temp.getId(), temp);
        }
    }

    /**
     * 通过树形结构设置部门的id与上级id
     * @param department 部门
     * @param dataModel 表格数据
     * @param row 当前行数
     * @throws Exception
     */
    public void initRecursionTableDataDepartment(Department department, RecursionDataModel dataModel, int row) throws Exception {
        int markFieldIndex = dataModel.getMarkField();
        int parentMarkFieldIndex = dataModel.getParentMarkField();

        String currentMark = "";
        String parentMark = "";
        // With no parent column, the parent mark comes from the model's own parent lookup.
        if (parentMarkFieldIndex < 0) {
            currentMark = GeneralUtils.objectToString(dataModel.getValueAt(row, markFieldIndex));
            parentMark = dataModel.getParentValue(row);
            // An empty parent mark means a root. It becomes "-1", which genIdFromString maps to
            // DEFAULTPARENTID.
            if (StringUtils.isEmpty(parentMark)) {
                parentMark = DEFAULTPARENTIDSTRINGTYPE;
                department.setParentName("");
            } else {
                // Parent name is the parent mark's department name, read from markDepartment as
                // filled by prepareForTreeTableData.
                department.setParentName(markDepartment.get(parentMark));
            }

            department.setId(genIdFromString(currentMark));
            department.setPid(genIdFromString(parentMark));
        } else {
            currentMark = GeneralUtils.objectToString(dataModel.getValueAt(row, markFieldIndex));
            Object temP2Value = dataModel.getValueAt(row, parentMarkFieldIndex);
            // A null parent cell is also treated as a root.
            parentMark = temP2Value == null ? DEFAULTPARENTIDSTRINGTYPE : GeneralUtils.objectToString(temP2Value);
            if (StringUtils.isEmpty(parentMark)) {
                parentMark = DEFAULTPARENTIDSTRINGTYPE;
                department.setParentName("");
            } else {
                department.setParentName(markDepartment.get(parentMark));
            }

            // The parent mark is resolved through the same id rules as the department's own mark,
            // so a parent and its children agree on the id.
            department.setId(genIdFromString(currentMark));
            department.setPid(genIdFromString(parentMark));
        }
    }

    /**
     * A numeric mark is its own id. For example, "42" gives 42, cached in departIdMap unless 42 is
     * reserved in excludeId. Otherwise the method reuses a stored department matching the mark's
     * name and ancestor chain, then a cached id for the mark. If neither exists, it generates a
     * new id and caches it.
     */
    private long genIdFromString(String currentMark) throws Exception {
        try {
            long tep = Long.parseLong(currentMark);
            if (!excludeId.contains(tep)) {
                departIdMap.put(currentMark, tep);
            }
            return tep;
        } catch (Exception ignore) {

        }
        // Name and full ancestor chain together identify the stored department, matching the
        // lookup in isTreeConfigRightAndGetDepartmentInfoFromTableDataSyncDB.
        String departmentName = markDepartment.get(currentMark);
        // 获取全称
        String fullDepartmentName = getFullParentName(currentMark);

        Department department = DepartmentControl.getInstance().findDepartmentByNameAndParentName(departmentName, fullDepartmentName);
        if (department != null) {
            long returnId = department.getId();
            excludeId.add(returnId);
            departIdMap.put(currentMark, returnId);
            return returnId;
        } else {
            Long temId = departIdMap.get(currentMark);
            if (temId != null) {
                return temId;
            }
            long i ;
            // The search starts at the map size plus one and skips ids already assigned or used by
            // numeric marks. For example, with {"a":1, "b":3} and special {4}, it tries 3, then 4,
            // and picks 5.
            long arraySize = departIdMap.size() + 1;
            for (i = arraySize; ; i++) {
                if (!departIdMap.containsValue(i) && !special.contains(i)) {
                    break;
                }
            }
            // The new id is also reserved in excludeId.
            excludeId.add(i);
            departIdMap.put(currentMark, i);
            return i;
        }
    }

    /**
     * Takes a mark and returns its ancestors' department names concatenated from the direct parent
     * upward. For example, c→b("Dev")→a("Corp")→"" gives "DevCorp". A root gets "". Null is
     * returned when a mark repeats on the way up: with a→b and b→a, starting at "a" visits b, a,
     * then b again.
     */
    private String getFullParentName(String departmentName) {
        String temFullParentName = markDepAndParentDep.get(departmentName);
        // A root's parent mark is empty or "-1", as checkParentMark reads it.
        if (temFullParentName == null || ComparatorUtils.equals("", temFullParentName) || ComparatorUtils.equals(DEFAULTPARENTIDSTRINGTYPE, temFullParentName)) {
            return "";
        }
        // 制造一个环路检查图
        Set<String> temSet = new HashSet<String>();
        temSet.add(temFullParentName);
       // 一层一层向上走
        StringBuilder fullParentName = new StringBuilder();
        String temParentName = temFullParentName;
        fullParentName.append(markDepartment.get(temParentName));
        temFullParentName = markDepAndParentDep.get(temParentName);
        // The walk also ends when a parent mark has no entry of its own, which is how a "-1"
        // parent terminates the chain.
        while (temFullParentName != null && !ComparatorUtils.equals("", temFullParentName)) {
            temParentName = markDepartment.get(temFullParentName);
            // Parent marks with no department name add nothing to the result.
            if (temParentName != null) {
                fullParentName.append(temParentName);
            }

            if (temSet.contains(temFullParentName)) {
                return null;
            }
            temSet.add(temFullParentName);

            temFullParentName = markDepAndParentDep.get(temFullParentName);
        }

        return fullParentName.toString();
    }


}
