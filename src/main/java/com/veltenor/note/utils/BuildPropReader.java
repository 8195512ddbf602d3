/*
 * Reads the system build.prop file from the root system directory into a Properties object and
 * exposes lookups over it. The first getInstance call loads the file, and later calls reuse that
 * instance; an IOException from reading is passed to the caller. Each accessor delegates directly
 * to the loaded Properties.
 */
package com.veltenor.note.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 读取系统设置，在 Properties 中提供的最基础的属性功能
 *
 */
public class BuildPropReader {
    private Properties properties=null;
    private static BuildPropReader instance;

    private BuildPropReader() throws IOException {
        properties = new Properties();
        // The stream is closed in finally, so a failure inside load still releases it; the
        // exception then leaves the constructor, instance stays null and the next getInstance call
        // tries again.
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(),"build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }


    public static BuildPropReader getInstance() throws IOException {
        if (instance == null) {
            instance = new BuildPropReader();
        }

        return instance;
    }

    /**
     * Properties.load stores keys and values as Strings, so a lookup with any other type finds
     * nothing.
     */
    public boolean hasKey(Object key){
        return properties.containsKey(key);
    }

    public boolean hasValue(Object value){
        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object,Object>> getEntries(){
        return properties.entrySet();
    }

    public String getProperty(String key){
        return properties.getProperty(key);
    }

    /**
     * value is the fallback that is returned when key is absent.
     */
    public String getPropertyOrDefault(String key,String value){
        return properties.getProperty(key,value);
    }

    public boolean isEmpty(){
        return properties.isEmpty();
    }

    public Set getKeys(){
        return properties.keySet();
    }

    public Enumeration getKeyEnumeration(){
        return properties.keys();
    }

    public int getSize(){
        return properties.size();
    }

    public Collection getValues(){
        return properties.values();
    }
}
