package com.US03.VMSMobile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder helpers on plain paths.
 */
public class FileUtils {

    /** Creates the folder and its parents; true if it exists afterwards. */
    public static boolean createDirs(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDirectory(String dirPath) {
        return deleteRecursively(new File(dirPath));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    /** The file at the path, created empty (with its folder) when it is missing. */
    public static File getFile(String filePath) {
        File file = new File(filePath);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Makes the file writable by its owner; true if it is writable afterwards. */
    public static boolean isWriteable(String filePath) {
        File file = new File(filePath);
        return file.canWrite() || file.setWritable(true);
    }

    /** Copies srcPath to destPath; an existing destination is kept unless overwrite is set. */
    public static boolean copyFile(String srcPath, String destPath, boolean overwrite) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile()) {
            return false;
        }
        if (dest.exists() && !overwrite) {
            return true;
        }
        try (InputStream in = new FileInputStream(src)) {
            return writeFile(in, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes all of in into dest, its folder made as needed; a failed write leaves no file. */
    public static boolean writeFile(InputStream in, File dest) {
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
    }
}
