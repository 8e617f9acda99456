/*
 * Serves auth_getcustomroleauth: for the custom role given by the id parameter, it builds a JSON
 * object of that role's privileges, keeping only those the calling user also holds.
 * getCustomRolePrivileges takes each privilege kind in turn, checking it against the caller:
 * entries, modules, home pages, department and role keys, templates and data connections. It then
 * adds one key per plate name from PlateController, without filtering.
 */
package com.fr.fs.web.service;

import com.fr.fs.PlateController;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers a custom role's privileges as auth_getjroleauth does a company role's. */
public class FSSetAuthGetCustomRoleAuthAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getcustomroleauth";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 18L)) {
            throw new NoPrivilegeException();
        }
        WebUtils.createPrintWriter(res).print(getCustomRolePrivileges(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")), uid));
    }

    /** The role's privileges in auth_getjroleauth's form, those that the user holds too. */
    public JSONObject getCustomRolePrivileges(long roleId, long uid) throws Exception {
        UserControl user = UserControl.getInstance();
        List<JSONObject> reports = new ArrayList<JSONObject>();
        // An entry survives only when the caller has entry privilege for the same type and id.
        for (EntryTypeAndID entry : CustomRoleCache.getAllEntryPrivileges(roleId)) {
            if (user.hasEntryPrivilege(uid, entry.getType(), entry.getId())) {
                reports.add(entry.toJSONObject());
            }
        }
        List<JSONObject> modules = new ArrayList<JSONObject>();
        for (RoleModulePrivilege module : CustomRoleCache.getAllModulePrivileges(roleId)) {
            if (user.hasModulePrivilege(uid, module.getModuleid())) {
                modules.add(module.toJSONObject());
            }
        }
        // The caller's home page ids are first gathered into a set, so each of the role's pages is
        // checked with one lookup instead of a rescan.
        Set<Long> pages = new HashSet<Long>();
        for (RoleHomePagePrivilege page : user.getAllHomePagePrivileges(uid)) {
            pages.add(page.getHomePageId());
        }
        List<JSONObject> homepages = new ArrayList<JSONObject>();
        for (RoleHomePagePrivilege page : CustomRoleCache.getAllHomePagePrivileges(roleId)) {
            if (pages.contains(page.getHomePageId())) {
                homepages.add(page.toJSONObject());
            }
        }
        JSONArray info = user.getAllDepAndCRoleInfo(uid);
        Set<String> held = new HashSet<String>();
        for (int i = 0; i < info.length(); i++) {
            // Each info object becomes a key: one with departmentid becomes "1" plus that id, any
            // other becomes "2" plus its id field. For example, departmentid 7 gives "17" and id 9
            // gives "29".
            held.add(info.getJSONObject(i).has("departmentid") ? "1" + info.getJSONObject(i).getLong("departmentid") : "2" + info.getJSONObject(i).getLong("id"));
        }
        List<String> depandcroles = CustomRoleCache.getAllDepAndCRolePrivilegeDescriptions(roleId);
        // retainAll keeps only the role's descriptions that also appear among the caller's keys,
        // so both sides must use the same "1"/"2" prefix form.
        depandcroles.retainAll(held);
        Set<RoleTemplatePrivilege> userTemplates = user.getAllTemplatePrivileges(uid);
        List<JSONObject> templates = new ArrayList<JSONObject>();
        for (RoleTemplatePrivilege template : CustomRoleCache.getAllTemplatePrivileges(roleId)) {
            // Every template is kept when uid equals the super custom role id; otherwise
            // FSPrivilegeTools judges the template path against the caller's template privileges.
            if (uid == CustomRoleControl.getInstance().getSuperCustomRoleID() || FSPrivilegeTools.getInstance().hasPageOrWritePrivilege(template.getPath(), userTemplates)) {
                templates.add(template.toJSONObject());
            }
        }
        List<String> connections = new ArrayList<String>();
        for (RoleDataConnectionPrivilege connection : CustomRoleCache.getAllDataConnectionPrivileges(roleId)) {
            // Membership uses the privilege object's equals, and the caller's connection set is
            // fetched again for each of the role's connections.
            if (user.getAllDataConnectionPrivileges(uid).contains(connection)) {
                connections.add(connection.getName());
            }
        }
        // reports, modules, templates and homepages are added through + "" as their list toString
        // text, of the form [{...}, {...}], while depandcroles and dataconnections are put as
        // lists.
        JSONObject json = JSONObject.create().put("reports", reports + "").put("modules", modules + "").put("depandcroles", depandcroles)
                .put("templates", templates + "").put("dataconnections", connections).put("homepages", homepages + "");
        Iterator<String> it = PlateController.plateNameIterator();
        while (it.hasNext()) {
            String plateName = it.next();
            // A plate whose name equals one of the keys above would replace that key, since put
            // overwrites.
            json.put(plateName, CustomRoleCache.getAllPrivilegesWithPlateName(roleId, plateName));
        }
        return json;
    }
}
