/*
 * Serves auth_getallreport: after the privilege-18 check it lists the stored FileEntry rows
 * through a new DAO session and writes one JSON object per entry.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the file entries (type 1). */
public class FSSetAuthGetAllReportAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getallreport";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        JSONArray reports = JSONArray.create();
        for (FileEntry entry : FSDAOManager.createSession().list(FileEntry.class)) {
            // type is fixed at 1 for every row, the display name goes under name, and parentId is
            // passed through unchanged; auth_getentryroles reads an entry id as that type digit
            // followed by the id, so type 1 and id 42 pair as "142".
            reports.put(JSONObject.create().put("type", 1).put("id", entry.getId()).put("name", entry.getDisplayName()).put("parentId", entry.getParentId()));
        }
        WebUtils.createPrintWriter(res).print(reports);
    }
}
