package com.fr.stable;

import com.fr.base.FRContext;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the engine's general helpers that the platform calls.
 */
public class StableUtils {

    /** The bytes of the env's license.lic, or none when it is absent. */
    public static byte[] getBytes() {
        try {
            File file = new File(FRContext.getCurrentEnv().getPath(), "license.lic");
            return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static boolean mkdirs(File dir) {
        return dir.mkdirs();
    }

    public static String pathJoin(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (StringUtils.isEmpty(part)) {
                continue;
            }
            if (sb.length() > 0 && !part.startsWith("/") && sb.charAt(sb.length() - 1) != '/') {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static boolean isNum(char c) {
        return c >= '0' && c <= '9';
    }

    public static String join(Object[] items, String separator) {
        return join(Arrays.asList(items), separator);
    }

    public static String join(List items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    public static Object getPrivateFieldValue(Object obj, String fieldName) throws Exception {
        for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
