/*
 * Answers the auth_getjroleauth command with the privileges of one company role as a JSON object,
 * for a caller who holds module privilege 18. The role is taken from the id parameter, or else
 * looked up by department and post through getRoleId, and created with an empty name when no role
 * matches. getCompanyRolePrivileges then gathers each kind of privilege through its own helper.
 * Each helper reads the role's list from CompanyRoleControl and the caller's own privileges from
 * UserControl. It keeps only the role entries the caller also holds, unless the caller's id equals
 * the super custom role id. Per-plate privileges are added from CompanyRoleCacheImpl without that
 * filter.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.PlateController;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.CompanyRoleCacheImpl;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetAuthGetCompanyRoleAuthAction extends ActionNoSessionCMD {
	 public String getCMD() {
		 return "auth_getjroleauth";
	 }
	
	/**
	 * 根据请求返回结果
	 * 
	 */
	public void actionCMD(HttpServletRequest req,HttpServletResponse res) throws Exception {
		long uid = ServiceUtils.getCurrentUserID(req);

		// The check runs before the writer is created, so a caller without module privilege 18
		// gets NoPrivilegeException and no body is written.
		if (!UserControl.getInstance().hasModulePrivilege(uid, 18L)){
		    throw new NoPrivilegeException();
        }
        PrintWriter writer = WebUtils.createPrintWriter(res);

		long id = -1;
		// 先尝试使用id去查
		String jroleid = WebUtils.getHTTPRequestParameter(req, "id");
		if (StringUtils.isEmpty(jroleid)) {
			// 没有id时根据部门和岗位查找角色，不存在则新建
			String departmentIdStr = WebUtils.getHTTPRequestParameter(req, "departmentId");
			// departmentId is required on this path: if it is missing or not a number,
			// Long.valueOf throws NumberFormatException and nothing is written.
			long departmentId = Long.valueOf(departmentIdStr);
			String postIdStr = WebUtils.getHTTPRequestParameter(req, "postId");
			long postId;
			// An empty postId means every post, so the id from getPostAllID is used; e.g.
			// departmentId=3 with no postId looks up the role for department 3 and all posts.
			if(StringUtils.isEmpty(postIdStr)) {
				postId = CompanyRoleControl.getInstance().getPostAllID();
			} else {
				postId = Long.valueOf(postIdStr);
			}
			
			id = getRoleId(departmentId, postId);
			// getRoleId returns -1 when no role exists for the pair, so a role with an empty name
			// is stored, and its id is read from the object after addCompanyRole has run on it.
			if (id < 0){
				CompanyRole jRole = new CompanyRole(postId, departmentId, ""); 
				CompanyRoleControl.getInstance().addCompanyRole(jRole);
				id = jRole.getId();
			}
			
		} else {
			// A non-numeric id makes Long.valueOf throw NumberFormatException before any output.
			id = Long.valueOf(jroleid).longValue();
		}
        
		JSONObject list = getCompanyRolePrivileges(id, uid);
		writer.print(list.toString());
		
        writer.flush();
        writer.close();
	}
	
	/**
	 * 查找id对应的角色权限
	 * @param roleId：岗位用户身份id
	 * @param uid : 当前用户用户的id
	 * @return：角色权限
	 * @throws Exception 
	 */
	public JSONObject getCompanyRolePrivileges(long roleId, long uid) throws Exception {
		JSONObject jsonObj = new JSONObject();

		List reportList = getAllEntryPrivilege(roleId, uid);
		// Reports, modules, templates and home pages are stored as the string form of their list,
		// while depandcroles, dataconnections and the per-plate entries are put as the list
		// objects themselves.
		jsonObj.put("reports", reportList + "");
		
		List moduleList = getAllModulePrivilege(roleId,  uid);
		jsonObj.put("modules", moduleList + "");
		
		List depAndRoList = getAllDepAndCRolePrivilege(roleId,  uid);
		jsonObj.put("depandcroles", depAndRoList);
		
		List templateList = getAllTemplatePrivileges(roleId,  uid);
		jsonObj.put("templates", templateList + "");
		
		List conList = getAllDataConnectionPrivileges(roleId,  uid);
		jsonObj.put("dataconnections", conList);
		
		List homeList = getAllHomePagePrivilege(roleId,  uid);
		jsonObj.put("homepages", homeList + "");

		//各平台的权限列表
		Iterator iter = PlateController.plateNameIterator();
		// Each plate name from PlateController becomes its own key holding that plate's privileges
		// for the role; these lists are not filtered by the caller's privileges.
		while(iter.hasNext()) {
			String plateName = (String)iter.next();
			List list = CompanyRoleCacheImpl.getInstance().getAllPrivilegesWithPlateName(roleId, plateName);
			jsonObj.put(plateName, list);
		}

		return jsonObj;
	}
	
	/**
	 * 获取被授权角色的报表权限(超级管理员以外只显示登录账号也有的权限)
	 * @param roleId
	 * @param uid
	 * @return
	 * @throws Exception 
	 */
	private List getAllEntryPrivilege(long roleId, long uid) throws Exception {
		List returnList = new LinkedList();
		List roleList = CompanyRoleControl.getInstance().getAllEntryPrivileges(roleId);
		//普通登录用户
		Set set = UserControl.getInstance().getAllEntryPrivileges(uid);
		Iterator it = roleList.iterator();
		while (it.hasNext()) {
			EntryTypeAndID rolePrivi = (EntryTypeAndID) it.next();
			// When uid equals getSuperCustomRoleID every role entry is kept; otherwise an entry is
			// kept only if the caller's set holds a viewable entry of the same type and id.
			if (uid == CustomRoleControl.getInstance().getSuperCustomRoleID()) {
				returnList.add(rolePrivi.toJSONObject());
			} else {
				if (hasEntryPrivilege(set, rolePrivi)){
					returnList.add(rolePrivi.toJSONObject());
				}
			}
		}
		return returnList;
	}
	
	/**
	 * 获取被授权角色的模块权限(超级管理员以外只显示登录账号也有的权限)
	 * @param roleId
	 * @param uid
	 * @return
	 * @throws Exception 
	 */
	private List getAllModulePrivilege(long roleId, long uid) throws Exception {
		List returnList = new LinkedList();
		List roleList = CompanyRoleControl.getInstance().getAllModulePrivileges(roleId);
		//普通登录用户
		Set set = UserControl.getInstance().getAllModulePrivileges(uid);
		Iterator it = roleList.iterator();
		while (it.hasNext()) {
			RoleModulePrivilege rolePrivi = (RoleModulePrivilege) it.next();
			// Same rule as the report filter, but a module matches on moduleid alone, with no view
			// check.
			if (uid == CustomRoleControl.getInstance().getSuperCustomRoleID()) {
				returnList.add(rolePrivi.toJSONObject());
			} else {
				if(hasModulePrivilege(set, rolePrivi)) {
					returnList.add(rolePrivi.toJSONObject());
				}
			}
		}
		return returnList;
	}
	
	/**
	 * 判断报表集合是否有该权限
	 * @param userList
	 * @param typeAndId
	 * @return
	 */
	private boolean hasEntryPrivilege(Set userList, EntryTypeAndID typeAndId) {
		Iterator it = userList.iterator();
		while (it.hasNext()) {
			EntryTypeAndID privilege = (EntryTypeAndID) it.next();
			// Entries whose view is 0 never count as a match, so a user holding a report without
			// view rights does not let the role's matching report through.
			if (privilege.getView() == 0) {
				continue;
			}
			if (privilege.getType() == typeAndId.getType() && privilege.getId() == typeAndId.getId()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断模块集合中是否有对应的权限
	 * @param userList
	 * @param modulePrivi
	 * @return
	 */
	private boolean hasModulePrivilege(Set userList, RoleModulePrivilege modulePrivi) {
		Iterator it = userList.iterator();
		while (it.hasNext()) {
			RoleModulePrivilege p = (RoleModulePrivilege) it.next();
			if(p.getModuleid() == modulePrivi.getModuleid()) {
				return true;
			}
		}
		return false;
	}
	
	private List<JSONObject> getAllHomePagePrivilege(long roleId, long uid) throws Exception {
		List returnList = new LinkedList();
		List homeList = CompanyRoleControl.getInstance().getAllHomePagePrivileges(roleId);
		//普通登录用户
		Set conSet = UserControl.getInstance().getAllHomePagePrivileges(uid);
		Iterator it = homeList.iterator();
		while (it.hasNext()) {
			RoleHomePagePrivilege pri = (RoleHomePagePrivilege) it.next();
			if (uid == CustomRoleControl.getInstance().getSuperCustomRoleID()) {
				returnList.add(pri.toJSONObject());
			} else {
				// Home pages match on homePageId only.
				if(hasHomePagePrivilege(conSet, pri)) {
					returnList.add(pri.toJSONObject());
				}
			}
		}
		return returnList;
	}
	
	/**
	 * 判断主页集合中是否有对应的权限
	 * @param userList
	 * @param hPri
	 * @return
	 */
	private boolean hasHomePagePrivilege(Set userList, RoleHomePagePrivilege hPri) {
		Iterator it = userList.iterator();
		while (it.hasNext()) {
			RoleHomePagePrivilege p = (RoleHomePagePrivilege) it.next();
			if(p.getHomePageId() == hPri.getHomePageId()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取角色组中部门权限
	 */
	private List getAllDepAndCRolePrivilege(long roleId, long uid) throws Exception {
		List returnList = new LinkedList();
		List roleList = CompanyRoleControl.getInstance().getAllDepAndCRolePrivileges(roleId);
		//普通登录用户
		JSONArray jsonArr = UserControl.getInstance().getAllDepAndCRoleInfo(uid);
		List userInfoList = new LinkedList();
		// The user's departments and custom roles become keys in string form: 1 followed by
		// departmentid for a department entry, 2 followed by id otherwise; e.g. departmentid 15
		// gives "115" and custom role id 7 gives "27".
		for(int i = 0, count = jsonArr.length(); i < count; i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			if(jsonObj.has("departmentid")) {
				userInfoList.add(1 + "" + jsonObj.getLong("departmentid"));
			} else {
				userInfoList.add(2 + "" + jsonObj.getLong("id"));
			}
		}
		Iterator it = roleList.iterator();
		while (it.hasNext()) {
			String rolePrivi = (String) it.next();
			if (uid == CustomRoleControl.getInstance().getSuperCustomRoleID()) {
				returnList.add(rolePrivi);
			} else {
				// Only role strings equal to one of those keys are returned, by String equality
				// through List.contains.
				if (userInfoList.contains(rolePrivi)){
					returnList.add(rolePrivi);
				}
			}
		}
		return returnList;
	}
	
	//获取用户模板权限
	private List<JSONObject> getAllTemplatePrivileges(long roleId, long uid) throws Exception {
		List returnList = new LinkedList();
		List templateList = CompanyRoleControl.getInstance().getAllTemplatePrivileges(roleId);
		//普通登录用户
		Set templateSet = UserControl.getInstance().getAllTemplatePrivileges(uid);
		Iterator it = templateList.iterator();
		while (it.hasNext()) {
			RoleTemplatePrivilege pri = (RoleTemplatePrivilege) it.next();
			if (uid == CustomRoleControl.getInstance().getSuperCustomRoleID()) {
				returnList.add(pri.toJSONObject());
			} else {
				// Templates are matched by path through hasPageOrWritePrivilege against the
				// caller's template set.
				if(FSPrivilegeTools.getInstance().hasPageOrWritePrivilege(pri.getPath(), templateSet)) {
					returnList.add(pri.toJSONObject());
				}
			}
		}
		return returnList;
	}
	
	//获取数据连接权限
	private List<String> getAllDataConnectionPrivileges(long roleId, long uid) throws Exception {
		List returnList = new LinkedList();
		Set conList = CompanyRoleControl.getInstance().getAllDataConnectionPrivileges(roleId);
		//普通登录用户
		Set conSet = UserControl.getInstance().getAllDataConnectionPrivileges(uid);
		Iterator it = conList.iterator();
		while (it.hasNext()) {
			RoleDataConnectionPrivilege pri = (RoleDataConnectionPrivilege) it.next();
			if (uid == CustomRoleControl.getInstance().getSuperCustomRoleID()) {
				returnList.add(pri.getName());
			} else {
				// Membership uses the equality that RoleDataConnectionPrivilege defines; only the
				// names of kept connections are returned, not the privilege objects.
				if(conSet.contains(pri)) {
					returnList.add(pri.getName());
				}
			}
		}
		return returnList;
	}

	//根据部门和岗位查找角色id，找不到返回-1
	private long getRoleId(long departmentId, long postId) throws Exception {
		long id = -1;
		Long[] dpids = new Long[] { departmentId};
		
		List internalRoleList;
		// 岗位或部门为全部时直接查询DAO
		if(postId == CompanyRoleControl.getInstance().getPostAllID() 
				|| departmentId == CompanyRoleControl.getInstance().getDepartmentAllID()) {
			internalRoleList = FSConfig.getProviderInstance().getControl().getCompanyRoleDAO().findByPostAndDepartment(postId, dpids);
		} else {
			internalRoleList = CompanyRoleControl.getInstance().getJRole(departmentId, postId);
		}
		
		// Null or empty results give -1. Otherwise the first role whose department and post both
		// equal the arguments wins, with the first element as fallback; e.g. for department 3 and
		// post 8, a list [(3, all), (3, 8)] yields the second role's id, while [(3, all)] alone
		// yields that role's id.
		if (internalRoleList != null && !internalRoleList.isEmpty()) {
			CompanyRole jRole = (CompanyRole) internalRoleList.get(0);
			Iterator it = internalRoleList.iterator();
			while(it.hasNext()) {
				CompanyRole ja = (CompanyRole) it.next();
				if(ja.getDepartmentId() == departmentId && ja.getPostId() == postId) {
					jRole = ja;
					break;
				}
			}
			
			id = jRole.getId();
		} 
		return id;
	}

}
