/*
 * Registers the platform's web services, scripts, styles, privilege handlers and plates once the
 * report engine has started. startFinish drives a fixed sequence: core scripts and styles are
 * registered, the platform bridge objects are marked, plugins are read (the call waits for
 * reading), plugin-supplied scripts are registered, and init then starts the plates and
 * initializes the platform's data and control. Plates start in the order built by platesForStart.
 * A listener restarts every plate and rebuilds the DAO, entry and module caches when a plugin
 * change event reaches it, and stop detaches that listener.
 */
package com.fr.fs;

import com.fr.data.load.LazyExecutionManager;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.ModuleCacheImpl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.fun.PlateProvider;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.privilege.base.AuthErrorHandler;
import com.fr.fs.privilege.base.AuthTimeoutHandler;
import com.fr.fs.privilege.base.EncryptSignInHandler;
import com.fr.fs.privilege.base.RoleErrorHandler;
import com.fr.fs.web.service.EmailService;
import com.fr.fs.web.service.FSEntryService;
import com.fr.fs.web.service.FSLoadService;
import com.fr.fs.web.service.FSMainService;
import com.fr.fs.web.service.FSManagerService;
import com.fr.fs.web.service.FSOpenEntryService;
import com.fr.fs.web.service.FSSetService;
import com.fr.fs.web.service.FSSystemExamineService;
import com.fr.fs.web.service.LoginOutService;
import com.fr.fs.web.service.PlatFormTouchService;
import com.fr.fs.web.service.PlatformEntryService;
import com.fr.fs.web.service.ProductImprovementService;
import com.fr.fs.web.service.ServerConfigService;
import com.fr.general.FRLogger;
import com.fr.plugin.PluginLoader;
import com.fr.privilege.PrivilegeHandlerFactory;
import com.fr.report.module.EngineModule;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.event.StableFactoryProducer;
import com.fr.stable.bridge.event.StableFactoryResourceType;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.Service;
import com.fr.stable.plugin.event.AutoRegisterPluginActiveListener;
import com.fr.stable.plugin.event.PluginActiveListener;
import com.fr.stable.plugin.event.PluginChangeEvent;
import com.fr.stable.plugin.event.PluginChangeTransponder;
import com.fr.write.ProcessProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FSModule extends EngineModule {

    /**
     * Created in registerAndStartPlate and kept so that stop can remove it from the
     * PluginChangeTransponder; it stays null until startFinish has run init.
     */
    private PluginActiveListener pluginActiveListener;

    @Override
    public Service[] service4Register() {
        // Appends thirteen platform services after the superclass's services, creating new service
        // instances on each call.
        return (Service[]) ArrayUtils.addAll(super.service4Register(),
                new Service[]{new FSOpenEntryService(), new FSEntryService(), new FSMainService(),
                        new FSSetService(), new FSManagerService(), new FSSystemExamineService(),
                        new FSLoadService(), new PlatformEntryService(), new PlatFormTouchService(),
                        new EmailService(), new ServerConfigService(), new LoginOutService(),
                        new ProductImprovementService()});
    }

    public String[] filterParameters4BaseSession() {

        // A single-element array naming the auth key parameter.
        return new String[]{"fr_fs_auth_key"};
    }

    @Override
    public void startFinish() {
        // The engine's own start-finish work runs before any platform registration.
        super.startFinish();
        // Core scripts and the plugin scripts from registerExtraJS share the key
        // "finereport.fs.js"; the core ones are registered first, before plugins are read.
        registerPlateJsAndCss();
        StableFactory.registerMarkedObject("PlatformProvider", FSBridge.getInstance());
        StableFactory.registerMarkedClass("ExtraPlatformClassManagerProvider", ExtraPlatformClassManager.class);
        // 读取插件，读取完插件后，才可以开始启动
        PluginLoader.getLoader().readPluginsWaitForRead();
        // Runs only after plugins are read, so the JavaScriptFileHandler set it reads is already
        // filled.
        registerExtraJS();
        // init also depends on the finished plugin read, because platesForStart reads the
        // PlateProvider set.
        init();
    }

    private void registerExtraJS() {
        // On reinjection this producer re-registers the handler scripts, read again from the
        // current handlers; the core scripts are re-registered by registerPlateJsAndCss's producer.
        registerStableFactoryProducer(new StableFactoryProducer() {
            @Override
            public void reInject(StableFactoryResourceType type) {
                StableFactory.registerJavaScriptFiles("finereport.fs.js", getExtraJavaScriptFiles());
            }
        }, new StableFactoryResourceType[]{StableFactoryResourceType.TYPE_JS});
        // The producer only handles later reinjection, so the first registration is done here
        // directly.
        StableFactory.registerJavaScriptFiles("finereport.fs.js", getExtraJavaScriptFiles());
    }

    private void registerPlateJsAndCss() {
        // One producer handles both JS and CSS reinjection and picks the matching file list by
        // type; any other type is ignored.
        registerStableFactoryProducer(new StableFactoryProducer() {
            @Override
            public void reInject(StableFactoryResourceType type) {
                if (StableFactoryResourceType.TYPE_JS.equals(type)) {
                    StableFactory.registerJavaScriptFiles("finereport.fs.js", getFSJavaScriptFiles4WebClient());
                } else if (StableFactoryResourceType.TYPE_CSS.equals(type)) {
                    StableFactory.registerStyleFiles("finereport.fs.css", getFSCssFiles4WebClient());
                }
            }
        }, new StableFactoryResourceType[]{StableFactoryResourceType.TYPE_JS, StableFactoryResourceType.TYPE_CSS});
        // js、css在这里注册
        StableFactory.registerJavaScriptFiles("finereport.fs.js", getFSJavaScriptFiles4WebClient());
        StableFactory.registerStyleFiles("finereport.fs.css", getFSCssFiles4WebClient());
    }

    private void init() {

        // Plates start before the platform data and privilege handlers are set up.
        registerAndStartPlate();

        // Platform data is initialized only when the platform is in use; plates are started either
        // way.
        if (FSContext.isUseFS()) {
            FSContext.initData();
        }

        this.registerPrivilegeHandler();

        // 若存在流程桥接对象，则加入延迟执行任务
        ProcessProvider bridge = (ProcessProvider) StableFactory.getMarkedInstanceObjectFromClass("processBridge", ProcessProvider.class);
        // The lookup gives null when no "processBridge" object is marked, and then no job is
        // queued.
        if (bridge != null) {
            LazyExecutionManager.addJob(bridge);
        }

        /*
        添加控制台的注册信息
         */
        FSConfig.getProviderInstance().transferDeviceInfo();
        /*
        初始化模块的控制类
         */
        FSConfig.getProviderInstance().getControl().init();
    }

    private String[] getFSJavaScriptFiles4WebClient() {

        // The order of this array is kept as given when the files are registered.
        return new String[]{
                "/com/fr/fs/web/frame/fs.base.js",
                "/com/fr/fs/web/frame/fs.bridge.js",
                "/com/fr/fs/web/frame/fs.realize.js",
                "/com/fr/fs/web/js/third/slimscroll.js",//菜单滚动
                "/com/fr/fs/web/js/fstools.js",
                "/com/fr/fs/web/frame/fs.frame.js",
                "/com/fr/fs/web/frame/fs.tabpane.js",
                "/com/fr/fs/web/js/widget/fs_widget.js",
                "/com/fr/fs/web/js/widget/fs.tabletree.js",
                "/com/fr/fs/web/frame/fs.menutree.js"
        };
    }

    private String[] getExtraJavaScriptFiles() {
        // Each element of the raw set is cast to JavaScriptFileHandler. The LinkedHashSet drops
        // paths repeated across handlers and keeps the order in which they were first seen. For
        // example, handlers giving ["a.js","b.js"] and ["b.js","c.js"] yield
        // ["a.js","b.js","c.js"]. With no handlers the result is an empty array.
        Set handlers = ExtraPlatformClassManager.getInstance().getArray("JavaScriptFileHandler");
        Set<String> set = new LinkedHashSet<String>();
        for (Iterator iterator = handlers.iterator(); iterator.hasNext(); ) {
            JavaScriptFileHandler handler = (JavaScriptFileHandler) iterator.next();
            set.addAll(Arrays.asList(handler.pathsForFiles()));
        }
        return set.toArray(new String[set.size()]);
    }

    private String[] getFSCssFiles4WebClient() {

        return new String[]{
                "/com/fr/fs/web/css/fs.all.css",
                "/com/fr/fs/web/css/fs.widget.css"
        };
    }

    private void registerAndStartPlate() {
        pluginActiveListener = new AutoRegisterPluginActiveListener() {

            @Override
            protected AutoRegisterPluginActiveListener.RegisterInfo registerInfo() {
                // Only changes that involve the PlateProvider interface are meant to reach this
                // listener.
                return new AutoRegisterPluginActiveListener.RegisterInterface(new String[]{"PlateProvider"});
            }

            @Override
            public void pluginActiveStateChanged(PluginChangeEvent evt) {
                // Stopping first releases every plate and clears the plate map and the
                // PlatformManageModule entries, so the restart begins from an empty registry.
                PlateController.stopPlates();
                FSModule.this.startPlate();
                // Caches are rebuilt after the plates restart; a failure here is logged and does
                // not reach the event source.
                refreshCacheTree();
            }

            private void refreshCacheTree() {
                try {
                    FSDAOManager.refreshManager();
                    EntryCache.reInit();
                    ModuleCacheImpl.getInstance().reInit();
                } catch (Exception e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                }

            }

            @Override
            public int priority() {
                return 20001;
            }
        };

        // The first start happens directly here; the listener only drives later restarts.
        startPlate();

    }

    private void startPlate() {
        // Map iteration follows insertion order, so plates start in the order platesForStart
        // gives. A plate that is missing or fails is logged inside PlateController and skipped.
        Map<String, String> plateMap = platesForStart();

        for (Map.Entry<String, String> entry : plateMap.entrySet()) {
            PlateController.startPlate(entry.getKey(), entry.getValue());
        }

        // Fired after every plate has been tried, including when some failed to start.
        FSContext.fireAllPlateStartFinish();
    }

    private void registerPrivilegeHandler() {
        // Registers the singleton handlers for auth errors, role errors, auth timeouts and
        // encrypted sign-in.
        PrivilegeHandlerFactory.registerAuthErrorHandler(AuthErrorHandler.getInstance());
        PrivilegeHandlerFactory.registerRoleErrorHandler(RoleErrorHandler.getInstance());
        PrivilegeHandlerFactory.registerAuthTimeoutHandler(AuthTimeoutHandler.getInstance());
        PrivilegeHandlerFactory.registerEncryptSignInHandler(EncryptSignInHandler.getInstance());
    }

    //web相关国际化
    @Override
    public String[] getLocaleFile() {
        // Adds the platform's locale bundle path after the engine's locale files.
        return (String[]) ArrayUtils.add(super.getLocaleFile(), "com/fr/fs/locale/fs");
    }

    private Map<String, String> platesForStart() {

        // Plates are ordered as follows: providers not marked append-to-last come first, then the
        // built-in plates, then append-to-last providers. Because a LinkedHashMap keeps a key's
        // first position when the key is put again, a repeated mark keeps its earlier place but
        // takes the later class. For example, a normal provider with mark "mobile" stays first but
        // is replaced by the built-in mobile plate class. An append-to-last provider with mark
        // "bi" replaces the built-in class but keeps bi's place.
        Map<String, String> map = new LinkedHashMap<String, String>();

        Set providers = ExtraPlatformClassManager.getInstance().getArray("PlateProvider");

        List<PlateProvider> list = new ArrayList<PlateProvider>();
        for (Iterator iterator = providers.iterator(); iterator.hasNext(); ) {
            PlateProvider provider = (PlateProvider) iterator.next();
            if (provider.isAppendToLast()) {
                list.add(provider);
            } else {
                map.put(provider.mark(), provider.classForPlate().getName());
            }
        }
        // A built-in plate whose class is not on the classpath is only logged at info level by
        // PlateController.startPlate.
        map.put("schedule", "com.fr.schedule.SchedulePlate");
        map.put("mobile", "com.fr.mobile.FMobilePlate");
        map.put("reportprocess", "com.fr.fs.process.ReportProcessPlate");
        map.put("monitor", "com.fr.fs.systemmonitor.SystemMonitorPlate");
        map.put("fsconfigprocess", "com.fr.fs.process.FSConfigBackupRestoreProcessPlate");
        map.put("pluginoperate", "com.fr.fs.plugin.op.PluginOperatePlate");
        map.put("customstyle", "com.fr.fs.plugin.customstyle.CustomStylePlate");
        map.put("preventsqlinject", "com.fr.fs.process.FSPreventSqlInjectPlate");
        map.put("bi", "com.fr.bi.BIPlate");
        // 标记为追加到最后的插件模块放在内置模块之后
        for (PlateProvider provider : list) {
            map.put(provider.mark(), provider.classForPlate().getName());
        }
        return map;
    }

	@Override
	public void stop() {
		// Plates are not released here; PlateController releases them through its own servlet-stop
		// hook.
		super.stop();
		PluginChangeTransponder.getInstance().removeListener(pluginActiveListener);
	}
}
