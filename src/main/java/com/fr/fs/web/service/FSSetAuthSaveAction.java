/*
 * Turns a JSON object of privilege lists into privilege entities and stores them for a company
 * role or a custom role. actionCMD parses the id, the company flag and the privileges text, then
 * hands them to save, which auth_templateprivilegesave also calls directly. save walks six fixed
 * keys in a set order, builds one list for each key present and passes it, with a kind name, to
 * the matching control's setPrivileges.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Saves a role's privileges, given in the form that auth_getjroleauth answers. */
public class FSSetAuthSaveAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_save";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // new JSONObject throws on text that is not a JSON object, before any privilege is saved.
        save(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")), Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "company")), new JSONObject(WebUtils.getHTTPRequestParameter(req, "privileges")));
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }

    /** Sets each kind of privilege given, as an array or its text; a kind left out stays. */
    public void save(long id, boolean company, JSONObject privileges) throws Exception {
        // Each key is stored before the next is parsed, so a bad entry under a later key, say
        // templates, leaves reports and modules already saved.
        for (String key : new String[]{"reports", "modules", "homepages", "depandcroles", "templates", "dataconnections"}) {
            Object value = privileges.opt(key);
            if (value == null) {
                continue;
            }
            // A string value such as "[1,2]" is parsed as an array, so clients may send each list
            // either nested or as JSON text.
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object o = array.get(i);
                // Only depandcroles and dataconnections use the plain text s; the other four kinds
                // read fields from p, so their entries must be JSON objects.
                JSONObject p = o instanceof JSONObject ? (JSONObject) o : null;
                String s = o.toString();
                switch (key) {
                    case "reports":
                        // type and id are required through getInt and getLong, while view,
                        // authorized and edit fall back to optInt's default when absent.
                        list.add(new RoleEntryPrivilege(p.getInt("type"), p.getLong("id"), p.optInt("view"), p.optInt("authorized"), p.optInt("edit")));
                        break;
                    case "modules":
                        // moduleid is required; a module entry carries nothing else.
                        list.add(new RoleModulePrivilege(p.getLong("moduleid")));
                        break;
                    case "homepages":
                        // homepageid is required; view falls back to optInt's default.
                        list.add(new RoleHomePagePrivilege(p.getLong("homepageid"), p.optInt("view")));
                        break;
                    case "depandcroles":
                        // Each entry's text is a one-digit type followed by the id: for "21042",
                        // charAt(0) - '0' gives 2 and the rest parses to 1042, so a type needs
                        // exactly one digit.
                        list.add(new RoleDepAndCRolePrivilege(s.charAt(0) - '0', Long.parseLong(s.substring(1))));
                        break;
                    case "templates":
                        // path is required; page and write fall back to optBoolean's default when
                        // absent.
                        list.add(new RoleTemplatePrivilege(p.getString("path"), p.optBoolean("page"), p.optBoolean("write")));
                        break;
                    default:
                        // Only dataconnections reaches default, so its entries are stored as their
                        // plain text.
                        list.add(new RoleDataConnectionPrivilege(s));
                }
            }
            // The kind is the key minus its last letter, except reports, which maps to entry:
            // modules gives module, homepages homepage, depandcroles depandcrole, dataconnections
            // dataconnection.
            String kind = key.equals("reports") ? "entry" : key.substring(0, key.length() - 1);
            // An empty array still reaches setPrivileges with an empty list, unlike a missing key,
            // which is skipped above.
            if (company) {
                CompanyRoleControl.getInstance().setPrivileges(id, kind, list);
            } else {
                CustomRoleControl.getInstance().setPrivileges(id, kind, list);
            }
        }
    }
}
