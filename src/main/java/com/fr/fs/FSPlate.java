/*
 * Contract for a platform plate, which PlateController creates by class name through a no-argument
 * constructor. The controller calls isSupport and then initData before storing the plate,
 * publishes its PlatformManageModules, and on stop calls releasePluginListener and then release.
 * It also extends LazyExecutionJob.
 */
package com.fr.fs;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.data.load.LazyExecutionJob;
import com.fr.fs.base.entity.PlatformManageModule;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.dao.EntryDAO;
import com.fr.stable.fun.Service;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface FSPlate extends LazyExecutionJob {
    /**
     * Called by PlateController.startPlate only after isSupport returns true, before the plate is
     * stored.
     */
    void initData();

    Service[] service4Register();

    /**
     * PlateController.pullNecessaryMapper passes these to FSHelper.registerNecessaryMappers.
     */
    ObjectTableMapper[] mappers4Register();

    Class getRelationClass();

    TableDataDAOControl.ColumnColumn[] getTableDataColumns();

    FieldColumnMapper[] columnMappers4Company();

    FieldColumnMapper[] columnMappers4Custom();

    RelationFCMapper getRelationFCMapper4Custom();

    RelationFCMapper getRelationFCMapper4Company();

    Object createPrivilegeObject(long id);

    List<String> getAllPrivilegesID();

    List<EntryDAO> getEntryDaoAccess();

    void refreshManager();

    /**
     * During stop, PlateController calls this after releasePluginListener.
     */
    void release();

    /**
     * When this returns false, PlateController neither initializes nor stores the plate.
     */
    boolean isSupport();

    boolean needPrivilege();

    String[] getPlateJavaScriptFiles4WebClient();

    String[] getPlateStyleFiles4WebClient();

    String[] getLocaleFile();

    /**
     * Each module returned is added to the "PlatformManageModule" set once the plate is stored.
     */
    PlatformManageModule[] supportPlatformManageModules();

    void releasePluginListener();

    /**
     * Used together with getVersion and getBuildNO for the plate detail JSON.
     */
    String getSimpleName();

    String getVersion();

    String getBuildNO();

    boolean shouldOverrideEntrance();

    void overrideOperate(HttpServletRequest req,
                         HttpServletResponse res,
                         Map<String, Object> model) throws Exception;
}
