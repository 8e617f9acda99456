/*
 * Looks up, stores and deletes Department entities as a singleton, opening a new DAO session for
 * each call. Departments form a tree through parent ids. The name-based finders load every
 * department and test each in turn, and the parent-name finder climbs that tree once per
 * candidate.
 */
package com.fr.fs.control;

import com.fr.fs.base.entity.Department;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.Collection;
import java.util.List;

public class DepartmentControl {
    private static final DepartmentControl INSTANCE = new DepartmentControl();

    private DepartmentControl() {
    }

    public static DepartmentControl getInstance() {
        return INSTANCE;
    }

    public Department getDepartment(long id) {
        return FSDAOManager.createSession().load(Department.class, id);
    }

    public List<Department> getAllDepartment() {
        // Lists every stored department on each call, and both finders below depend on it.
        return FSDAOManager.createSession().list(Department.class);
    }

    public void addDepartment(Department department) {
        FSDAOManager.createSession().saveOrUpdate(department);
    }

    public void deleteDepartment(long id) {
        FSDAOManager.createSession().deleteByPrimaryKey(Department.class, id);
    }

    /** A null department is left out. */
    public JSONArray toJSONArray(Collection<Department> departments) throws JSONException {
        JSONArray array = JSONArray.create();
        for (Department department : departments) {
            if (department != null) {
                // Only the id, name and parent id are written.
                array.put(JSONObject.create().put("id", department.getId()).put("name", department.getName()).put("pid", department.getPid()));
            }
        }
        return array;
    }

    /** The department keyed by its name and parent id joined: "Sales" under -1 is "Sales-1". */
    public Department findDepartmentByNameAndPID(String namePid) {
        for (Department department : getAllDepartment()) {
            // The key is plain concatenation, so name "A1" under 2 and name "A" under 12 both give
            // "A12". In that case the first in list order wins.
            if (ComparatorUtils.equals(department.getName() + department.getPid(), namePid)) {
                return department;
            }
        }
        return null;
    }

    /** The department with the name whose parents' names, nearest first, joined make fullParentName. */
    public Department findDepartmentByNameAndParentName(String name, String fullParentName) {
        for (Department department : getAllDepartment()) {
            // Both the name and the whole chain of parent names must match. A department whose
            // name matches but which sits under another branch is skipped.
            if (ComparatorUtils.equals(department.getName(), name)
                    && ComparatorUtils.equals(getFullParentName(department), fullParentName)) {
                return department;
            }
        }
        return null;
    }

    /**
     * Climbs pid links until getDepartment yields null, loading one department per level. For Team
     * under Sales under North, the result is "SalesNorth". The pid chain must end for the loop to
     * stop.
     */
    private String getFullParentName(Department department) {
        StringBuilder name = new StringBuilder();
        for (Department parent = getDepartment(department.getPid()); parent != null; parent = getDepartment(parent.getPid())) {
            name.append(parent.getName());
        }
        return name.toString();
    }
}
