/*
 * Makes creating or loading a DexFile a no-op under Robolectric, and has entries() walk each
 * class-path directory for class names.
 */
package com.jalriza.engineer.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * The host's stand-in for the APK's dex listing: Robolectric runs the app from class directories, so
 * ARouter's start-up scan of the dex entries lists the classes found in the class path's directories.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Both constructors do nothing, so no file named by the caller is opened or checked.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected void __constructor__(File file) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws java.io.IOException {
        // The new DexFile goes through the empty shadowed constructor, so the paths and flags are
        // ignored.
        return new DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File root = new File(entry);
            if (root.isDirectory()) {
                // Adding one to the root's length also drops the separator after it; jar entries
                // on the class path are not directories and contribute nothing.
                collect(root, root.getPath().length() + 1, names);
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File dir, int prefix, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be read; that subtree is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getPath();
            if (file.isDirectory()) {
                collect(file, prefix, names);
            } else if (path.endsWith(".class")) {
                // With root "/out/classes" (prefix 13), "/out/classes/a/B.class" loses its prefix
                // and its six-character ".class" suffix, giving "a/B", then "a.B".
                names.add(path.substring(prefix, path.length() - 6).replace(File.separatorChar, '.'));
            }
        }
    }
}
