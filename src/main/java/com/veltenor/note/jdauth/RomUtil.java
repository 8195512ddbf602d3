/*
 * Detects vendor ROM traits on Android. One check looks for a smart-bar method on Build by
 * reflection. The other looks for property keys in the system build.prop file, with a
 * manufacturer-string check as backup. hasAnyProp opens a fresh BuildPropReader on each call, so
 * every isMiui call reads the file again and nothing is cached.
 */
package com.veltenor.note.jdauth;

import android.os.Build;
import android.os.Environment;

import com.veltenor.note.utils.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RomUtil {
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * getMethod throws rather than returning null when the method is absent, so the catch decides:
     * a present method gives true, any reflection failure false.
     */
    public static boolean hasSmartBar() {
        try {
            return Build.class.getMethod("hasSmartBar") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only key presence counts; a listed property with an empty value still gives true.
     */
    public static boolean isMiui() {
        return hasAnyProp(MIUI_VERSION_CODE_PROP, MIUI_VERSION_NAME_PROP, MIUI_STORAGE_PROP);
    }

    private static boolean isXiaomiDevice() {
        // Exact, case-sensitive comparison against the manufacturer string from DeviceUtils; a
        // differently cased value gives false.
        return "xiaomi".equals(DeviceUtils.getManufacturer());
    }

    public static boolean isMeizu() {
        return "meizu".equals(DeviceUtils.getManufacturer());
    }

    // build.prop 读取失败时按厂商判断
    private static boolean hasAnyProp(String... properties) {
        // A null or empty list returns false without reading the file.
        if (properties != null && properties.length != 0) {
            BuildPropReader reader;
            try {
                reader = BuildPropReader.open();
            } catch (IOException e) {
                // The manufacturer check is used only when the file cannot be opened or read; a
                // readable file lacking the keys gives false even where the manufacturer matches.
                return isXiaomiDevice();
            }

            for (String prop : properties) {
                if (reader.getProperty(prop) != null) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    // 读取系统目录下 build.prop 中的属性
    private static final class BuildPropReader {
        private final Properties props;

        private BuildPropReader() throws IOException {
            this.props = new Properties();
            // Loads build.prop from the system root directory; try-with-resources closes the
            // stream even when load throws, and the IOException reaches open's caller.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                this.props.load(in);
            }
        }

        public static BuildPropReader open() throws IOException {
            return new BuildPropReader();
        }

        public boolean hasKey(Object key) {
            return this.props.containsKey(key);
        }

        public boolean hasValue(Object value) {
            return this.props.containsValue(value);
        }

        public Set<Map.Entry<Object, Object>> entries() {
            return this.props.entrySet();
        }

        public String getProperty(String name) {
            return this.props.getProperty(name);
        }

        public String getPropertyOrDefault(String name, String def) {
            return this.props.getProperty(name, def);
        }

        public boolean isEmpty() {
            return this.props.isEmpty();
        }

        public Set<Object> keySet() {
            return this.props.keySet();
        }

        public Enumeration<Object> keyEnumeration() {
            return this.props.keys();
        }

        public int size() {
            return this.props.size();
        }

        public Collection<Object> values() {
            return this.props.values();
        }
    }
}
