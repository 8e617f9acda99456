/*
 * Saves basic server settings from request parameters for a caller holding module privilege 12,
 * and replies with a JSON status object. Charset, servlet mapping, gzip and licence lock are set
 * directly. The resource server is switched on only after validResServerPath confirms it answers
 * with an accepted build number. The changed configuration is then persisted through the current
 * environment.
 */
package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.general.GeneralUtils;
import com.fr.general.http.HttpClient;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServerConfigSetBasicAttrAction extends ActionNoSessionCMD {
	

	/**
	 * Timeout handed to the HttpClient that probes the resource server.
	 */
	private static final int RES_SERVER_VALID_TIMEOUT = 5000;

	public String getCMD() {
		return "sc_basic_set";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		// 用户权限检测
		long uid = ServiceUtils.getCurrentUserID(req);
		if (!UserControl.getInstance().hasModulePrivilege(uid, 12L)) {
			throw new NoPrivilegeException();
		}
		
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject jo = JSONObject.create();
        jo.put("success", "success");
		
		try {
			ConfigManager.getProviderInstance().setServerCharset(WebUtils.getHTTPRequestParameter(req, "serverCharSet"));
			ConfigManager.getProviderInstance().setServletMapping(WebUtils.getHTTPRequestParameter(req, "serverletMapping"));
	        // Boolean.valueOf yields false for a missing parameter or any value other than true in
	        // any case, so an absent flag turns the option off.
	        ConfigManager.getProviderInstance().setSupportGzip(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isSupportGzip")));
			ConfigManager.getProviderInstance().setLicUseLock(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isLicUseLock")));
				
			boolean isUseResServer = Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isUseResServer"));
			String resServerPath = WebUtils.getHTTPRequestParameter(req, "resServerPath");
			// When validation fails, setUseResServer is not called, so the previous resource
			// server setting stays as it was and only validResServer=false tells the client.
			if(isUseResServer) {
				if (validResServerPath(resServerPath)) {
					ConfigManager.getProviderInstance().setUseResServer(true);
					ConfigManager.getProviderInstance().setResServerPath(WebUtils.getHTTPRequestParameter(req, "resServerPath"));
					jo.put("validResServer", true);
				} else {
					jo.put("validResServer", false);
				}
			} else {
				ConfigManager.getProviderInstance().setUseResServer(false);
			}

			// Persisting runs after all setters, also on the failed validation path, so the other
			// settings are still saved.
			FRContext.getCurrentEnv().writeResource(ConfigManager.getProviderInstance());
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			jo.put("error", e.getMessage());
		}

		jo.write(writer);
        writer.flush();
        writer.close();
	}

	/**
	 * 判断资源服务器路径是否有效。
	 *
	 * @param resServerPath 资源服务器地址。
	 * @return 有效则返回true，否则返回false。
	 */
	public static boolean validResServerPath(String resServerPath) {
		String resVersionUrl = resServerPath + "?op=jarversion";
		String localVersion = GeneralUtils.readBuildNO();
		String resVersion = null;
		try {
			HttpClient resServerHttpClient = new HttpClient(resVersionUrl);
			resServerHttpClient.setTimeout(RES_SERVER_VALID_TIMEOUT);
			resVersion = resServerHttpClient.getResponseText();
		} catch (Exception e) {
			return false;
		}

		// A server answering "Test Version" is accepted whatever the local build is; otherwise the
		// answer must be non-empty and equal the local build number. Any exception while reaching
		// the server, including a timeout, returns false.
		if ("Test Version".equals(resVersion)) {
			return true;
		} else if (StringUtils.isNotEmpty(resVersion) && localVersion.equals(resVersion)) {
			return true;
		}

		return false;
	}
    
}
