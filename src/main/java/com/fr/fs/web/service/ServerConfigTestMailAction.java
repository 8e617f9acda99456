/*
 * Sends a test mail with mail server settings taken from request parameters, for a caller holding
 * module privilege 5, and replies with a JSON status. The settings are applied to a new
 * EmailManager built for this request.
 */
package com.fr.fs.web.service;

import com.fr.base.EmailManager;
import com.fr.base.FRContext;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServerConfigTestMailAction extends ActionNoSessionCMD {
	public String getCMD() {
		return "sc_test_mail";
	}

	/**
	 * 测试发邮件程序。
	 *
	 * @param req 请求对象。
	 * @param res 响应对象
	 * @throws Exception 服务器异常。
	 */
	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// 用户权限检测
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 5L)) {
            throw new NoPrivilegeException();
        }
		
        PrintWriter pw = WebUtils.createPrintWriter(res);
		JSONObject result = new JSONObject();
		result.put("status", "success");
		// Any exception from setting up or sending turns the status into failure and adds the
		// exception's class name and message for the client; the error is also logged.
		try {
			EmailManager emailManager = new EmailManager();
			
			emailManager.setMailHost(WebUtils.getHTTPRequestParameter(req, "serverName"));
			emailManager.setPort(WebUtils.getHTTPRequestParameter(req, "serverPort"));
			emailManager.setEncryptionMethod(WebUtils.getHTTPRequestParameter(req, "encryptionMethod"));
			emailManager.setUser(WebUtils.getHTTPRequestParameter(req, "userName"));
			emailManager.setPassword(WebUtils.getHTTPRequestParameter(req, "passWord"));
			emailManager.setFromEmailAddress(WebUtils.getHTTPRequestParameter(req, "fromAddress"));
			emailManager.sendTestMail(WebUtils.getHTTPRequestParameter(req, "toAddress"));
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			result.put("status", "failure");
			result.put("classname", e.getClass().getName());
			result.put("message", e.getMessage());
		}
		// The result is written on both the success and the failure path, after the try block.
		pw.write(result.toString());
		pw.flush();
		pw.close();
	}
}
