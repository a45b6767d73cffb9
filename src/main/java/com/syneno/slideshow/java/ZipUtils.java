/*
 * Extracts a zip archive from disk into a folder, one entry at a time, and returns the regular
 * files it created, in archive order.
 */
package com.syneno.slideshow.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Extracts every entry under targetDir and returns the files written. An unreadable zip
     * gives the files written before the error.
     */
    public static List<File> unzipFile(File zip, File targetDir) {
        List<File> files = new ArrayList<>();
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for every file, since archives need not list directory
                // entries before their files.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
                files.add(file);
            }
        } catch (IOException e) {
            Lo.e("unzip " + e);
        }
        return files;
    }
}
