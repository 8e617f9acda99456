package com.fr.stable.plugin.event;

/**
 * Stand-in for the engine's plugin listener that registers itself with the transponder.
 */
public abstract class AutoRegisterPluginActiveListener implements PluginActiveListener {

    public AutoRegisterPluginActiveListener() {
        PluginChangeTransponder.getInstance().addListener(this);
    }

    protected abstract RegisterInfo registerInfo();

    public interface RegisterInfo {
        boolean accept(String mark);
    }

    public static class RegisterInterface implements RegisterInfo {
        private final String[] marks;

        public RegisterInterface(String[] marks) {
            this.marks = marks;
        }

        public boolean accept(String mark) {
            for (String m : marks) {
                if (m.equals(mark)) {
                    return true;
                }
            }
            return false;
        }
    }
}
