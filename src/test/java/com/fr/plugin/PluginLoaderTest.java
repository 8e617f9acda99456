package com.fr.plugin;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.event.StableFactoryProducer;
import com.fr.stable.bridge.event.StableFactoryResourceType;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.plugin.event.AutoRegisterPluginActiveListener;
import com.fr.stable.plugin.event.PluginChangeEvent;
import com.fr.stable.plugin.event.PluginChangeTransponder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PluginLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Scripts implements JavaScriptFileHandler {
        public String[] pathsForFiles() {
            return new String[]{"/a.js"};
        }
    }

    @Test
    public void entriesReachTheManagersAndARereadTellsOnlyListenersOfChangedMarks() throws Exception {
        File env = folder.newFolder();
        FRContext.setCurrentEnv(new Env(env.getPath()));
        write(env, "JavaScriptFileHandler=" + Scripts.class.getName() + "\nTestOther=java.lang.StringBuilder\n");
        StableFactory.registerMarkedClass("ExtraPlatformClassManagerProvider", ExtraPlatformClassManager.class);
        PluginLoader.getLoader().readPluginsWaitForRead();

        Set handlers = ExtraPlatformClassManager.getInstance().getArray("JavaScriptFileHandler");
        assertEquals(1, handlers.size());
        assertTrue(handlers.iterator().next() instanceof Scripts);
        assertTrue(ExtraClassManager.getInstance().getSingle("TestOther") instanceof StringBuilder);

        List<String> told = new ArrayList<String>();
        AutoRegisterPluginActiveListener scripts = listener("JavaScriptFileHandler", told);
        AutoRegisterPluginActiveListener other = listener("TestOther", told);
        StableFactory.registerStableFactoryProducer(new StableFactoryProducer() {
            public void reInject(StableFactoryResourceType type) {
                StableFactory.registerJavaScriptFiles("test.js", new String[]{"/core.js"});
            }
        }, new StableFactoryResourceType[]{StableFactoryResourceType.TYPE_JS});
        StableFactory.registerJavaScriptFiles("test.js", new String[]{"/core.js", "/a.js"});

        write(env, "TestOther=java.lang.StringBuilder\nTestPlate=java.lang.StringBuilder\n");
        PluginLoader.getLoader().checkForChange();

        assertEquals(Arrays.asList("JavaScriptFileHandler"), told);
        assertTrue(ExtraPlatformClassManager.getInstance().getArray("JavaScriptFileHandler").isEmpty());
        assertEquals(1, ExtraPlatformClassManager.getInstance().getArray("TestPlate").size());
        assertArrayEquals(new String[]{"/core.js"}, StableFactory.getResourceFiles("test.js"));

        PluginChangeTransponder.getInstance().removeListener(scripts);
        PluginChangeTransponder.getInstance().removeListener(other);
        write(env, "");
        PluginLoader.getLoader().checkForChange();
        assertTrue(ExtraPlatformClassManager.getInstance().getArray("TestPlate").isEmpty());
    }

    private static AutoRegisterPluginActiveListener listener(final String mark, final List<String> told) {
        return new AutoRegisterPluginActiveListener() {
            protected RegisterInfo registerInfo() {
                return new RegisterInterface(new String[]{mark});
            }

            public void pluginActiveStateChanged(PluginChangeEvent evt) {
                told.add(mark);
            }

            public int priority() {
                return 0;
            }
        };
    }

    // Written beside and moved in, so the watcher never reads half a list.
    private static void write(File env, String text) throws Exception {
        File temp = new File(env, "plugins.tmp");
        Files.write(temp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(temp.toPath(), new File(env, "plugins.txt").toPath(), StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING);
    }
}
