/*
 * Handles the sso command as a JSONP login. It reuses the login flow of FSLoadLoginAction and
 * forces automatic completion unless a BI-enabled licence is present. It answers with a callback
 * call wrapping a status object; the callback name is filtered before it is echoed, and the writer
 * uses the server charset.
 */
package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.fs.web.AuthenticationHelper;
import com.fr.general.VT4FR;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSingleSignOnAction extends FSLoadLoginAction {
    @Override
    public String getCMD() {
        return "sso";
    }

    @Override
    protected boolean dealLoginInfo(HttpServletRequest req, HttpServletResponse res, String username, String password,
                                    boolean autofinish) throws Exception {
        // 根据license判断
        if(!(VT4FR.isLicAvailable(StableUtils.getBytes()) && VT4FR.FS_BI.support())){
            //非BI版本时统一传入true
            return AuthenticationHelper.dealLoginInfo(req, res, username, password, true);
        }
        return AuthenticationHelper.dealLoginInfo(req, res, username, password, autofinish);
    }

    @Override
    protected void signOnSuccess(HttpServletRequest req, HttpServletResponse res, PrintWriter writer, String url) throws Exception {
        String jsonCallback = sanitizeCallback(WebUtils.getHTTPRequestParameter(req, "callback"));
        JSONObject responseJo = new JSONObject();
        responseJo.put("status", "success");
        responseJo.put("url", url);
        // Output has the form name({...}); with no callback parameter, string concatenation prints
        // null as the name.
        writer.println(jsonCallback + "(" + responseJo.toString() + ")");
    }

    @Override
    protected void signOnFailure(HttpServletRequest req, PrintWriter writer) throws Exception {
        String jsonCallback = sanitizeCallback(WebUtils.getHTTPRequestParameter(req, "callback"));
        JSONObject responseJo = new JSONObject();
        responseJo.put("status", "fail");
        writer.println(jsonCallback + "(" + responseJo.toString() + ")");
    }

    // 回调函数名只保留标识符字符，防止脚本注入
    private static String sanitizeCallback(String callback) {
        if (callback == null) {
            return null;
        }
        // Every character other than ASCII letters, digits, underscore, dollar and dot is removed;
        // e.g. "cb<1>" becomes "cb1".
        return callback.replaceAll("[^A-Za-z0-9_$.]", "");
    }

    @Override
    protected PrintWriter createWriter(HttpServletResponse res) throws Exception {
        String charset = ConfigManager.getProviderInstance().getServerCharset();

        // The content type and charset are set before the writer is created, because the servlet
        // API fixes the writer's encoding when the writer is obtained.
        res.setContentType("text/html;charset=" + charset);
        return WebUtils.createPrintWriter(res);
    }
}
