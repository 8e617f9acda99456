/*
 * Serves the fs_set operation by handing requests to a fixed table of authority-setting actions,
 * each of which declares its command through getCMD, such as auth_getjroleauth for the company
 * role privilege lookup. process first lets checkDispatch handle the request, then initialises
 * FSContext data, obtains a privilege vote and reads the request's authentication. Only a
 * permitted vote or a root authentication reaches WebActionsDispatcher; any other request is
 * passed to the vote itself.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetService extends AbstractFSAuthService {
    /**
     * Built once per service instance and reused for every request; the dispatcher receives the
     * whole array together with the request. An action left out of this array cannot be reached
     * through this service.
     */
    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new FSSetAuthGetAllUserAction(),
            new FSSetAuthGetFilterUserInfoAction(),
            new FSSetAuthAddUserAction(),
            new FSSetAuthRemoveUserAction(),
            new FSSetAuthGetAllDepartAction(),
            new FSSetAuthGetSpecialDepartAction(),
            new FSSetAuthAddDepartAction(),
            new FSSetAuthRemoveDepartAction(),
            new FSSetAuthGetAllPostAction(),
            new FSSetAuthGetSepcialPostAction(),
            new FSSetAuthAddPostAction(),
            new FSSetAuthRemovePostAction(),
            new FSSetAuthGetAllEmployeeAction(),
            new FSSetAuthAddEmployeeAction(),
            new FSSetAuthRemoveEmployeeAction(),
            new FSSetAuthGetAllRoleAction(),
            new FSSetAuthGetCompanyRoleAuthAction(),
            new FSSetAuthGetCustomRoleAuthAction(),
            new FSSetAuthAddCompanyRoleAction(),
            new FSSetAuthRemoveCompanyRoleAction(),
            new FSSetAuthRemoveCustomRoleAction(),
            new FSSetAuthGetCustomRoleUserAction(),
            new FSSetAuthUpdateCustomRoleUserAction(),
            new FSSetAuthRemoveCustomRoleUserAction(),
            new FSSetAuthGetAllReportAction(),
            new FSSetAuthGetAllModuleAction(),
            new FSSetAuthGetDepartUserAction(),
            new FSSetAuthAddCompanyRoleESAction(),
		    new FSSetAuthAddCustomRoleESAction(),
		    new FSSetAuthGetCompanyRoleESAction(),
		    new FSSetAuthGetCustomRoleESAction(),
		    new FSSetAuthCheckESRoleAction(),
		    new FSSetAuthGetDepAndCusRoleAction(),
		    new FSSetAuthGetAllRoleForESAction(),
		    new FSSetAuthGetAllCompanyRoleAction(),
		    new FSSetAuthGetAllRoleWithDeptAllAction(),
		    new FSSetAuthGetAllCustomRoleAction(),
		    new FSSetAuthGetConnectionInfo(),
		    new FSSetAuthUpdateConnectionInfo(),
		    new FSSetAuthGetCompanyRolePostAction(),
		    new FSSetAuthGetFilterDPUsersAction(),
		    new FSSetAuthGetFilterPostsAction(),
		    new FSSetAuthRemoveCompanyRolePostAction(), 
		    new FSSetAuthAddCompanyRolePostAction(),
		    new FSSetAuthGetEntryRolesAction(),
		    new FSSetAuthGetUserAuthAction(), 
		    new FSSetAuthGetEntryUsersAction(),
		    new FSSetAuthGetHttpProviderAction(),
            new FSSetAuthSetHttpProviderAction(),
            new FSSetAuthGetModuleUsersAction(),
            new FSSetAuthSaveAction(),
            new FSSetAuthGetTemplatePrivilegeAction(),
            new FSSetAuthTemplatePrivilegeSaveAction(),
            new FSSetAuthGetMonitorInfoAction(),
            new FSSetAuthGetJroleUserRelationAction(),
            new FSSetAuthGetAllLoginUsersAction(),
            new FSSetAuthAddLoginUserAction(),
            new FSSetAuthRemoveLoginUserAction(),
		    new FSSetAuthExportRolePrivilegesAction()
    };

    public FSSetService() {
        super();
    }
    
    @Override
    public String actionOP() {
        return "fs_set";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String cmd) throws Exception {
        // A true result means checkDispatch has already dealt with the request, so nothing else
        // runs, not even the data initialisation or the vote.
        if (checkDispatch(req, res, cmd)) {
            return;
        }
        // FSContext.initData runs on every request that gets past checkDispatch, before the vote
        // is taken.
        FSContext.initData();

        PrivilegeVote vote = getFSVote(req, res);
        
	    //超级管理员直接放行
		Authentication authentication = AuthenticationFactory.exAuth4CommonAccess(req);
	    // A missing authentication counts as not root, so a null from exAuth4CommonAccess never
	    // bypasses the vote.
	    boolean isRoot = authentication == null ? false : authentication.isRoot();
		
        // Either condition is enough, so a root authentication reaches the actions even when the
        // vote refuses. When neither holds, no action runs and the request goes to vote.action
        // instead.
        if(vote.isPermitted() || isRoot){
        	WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
        } else {
        	vote.action(req, res);
        }
    }
}
