package com.ixdaria.obs;

import com.ixdaria.ani.util.FileUtil;
import com.ixdaria.ani.util.nix.NixUtil;

import java.io.File;

public class NativeFileUtil extends FileUtil {

    private static NixUtil nixUtil = null;
    private static NativeFileHandler winUtil = null;
    private static MacUtil macUtil = null;

    static {
        // Only one native helper is loaded, chosen by platform; if loading fails, that helper
        // stays null and the methods fall back to java.io.File.
        if (NativeFileHandler.IS_SUPPORTED && !SKIP_WINUTIL) {
            try {
                winUtil = new NativeFileHandler();
            } catch (Throwable ignored) {
                if (DEBUG) {
                    System.out.println("[info][FileUtil.init] Unable to load WindowsUtil.dll");
                    ignored.printStackTrace();
                }
            }
        } else if (NetworkInfo.IS_LINUX_RELATED || NetworkInfo.IS_OPENBSD) {
            try {
                nixUtil = com.ixdaria.ani.util.nix.NixUtil.getInstance();
            } catch (Throwable ignored) {
                if (DEBUG) {
                    System.out.println("[info][FileUtil.init] NixUtil.getInstance() failed");
                    ignored.printStackTrace();
                }
            }
        } else if (MacUtil.IS_SUPPORTED) {
            try {
                macUtil = new MacUtil();
            } catch (Throwable ignored) {
                if (DEBUG) {
                    System.out.println("[info][FileUtil.init] Unable to load MacUtil");
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Retrieves total size of a given path, deleting what it measures.
     *
     * @param path Path of which its size to be retrieved
     * @return Total size of the given path
     */
    public static long getSize(String path) {
        return getSize(new File(path));
    }

    /**
     * Retrieves total size of a given file reference, deleting what it measures.
     *
     * @param file File reference to retrieve total size
     * @return Total size of the given file reference
     */
    public static long getSize(File file) {
        // The size is measured by deleting: a file counts only if its delete succeeds, and a
        // directory is deleted after its children.
        long total = 0;

        // Check if file reference is empty
        if (file != null && file.exists()) {
            // If file reference is file, return its size and delete it
            if (file.isFile()) {
                long size = file.length();
                if (deleteFile(file)) {
                    return size;
                } else {
                    return 0;
                }
            }
            String[] lists = file.list();

            for (int i = 0; lists != null && i < lists.length; i++) {
                File eachFile = new File(file, lists[i]);
                total += getSize(eachFile);
            }

            deleteFile(file);
        }

        return total;
    }

    /**
     * Returns the parent path of a Windows, UNC or UNIX path.
     *
     * @param path A string of path
     * @return the path up to its last separator, or null if it has no parent
     */
    public static String getParentPath(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }

        char backslash = '\\';
        // The value 47 is the character '/'.
        char slash = 47;
        String uncRoot = "\\\\";

        // Extract the Windows drive letter
        // ".{drive_letter}:\"
        if (path.length() > 2 && (path.charAt(1) == ':' && path.charAt(2) == '\\')) {
            String s2 = ":\\";

            if (path.length() == 3) {   // image ".:\", which is a Windows drive.
                return null;
            }

            int lastIndex = path.lastIndexOf(backslash);
            if (lastIndex == -1) return null;

            String parentPath = path.substring(0, lastIndex);
            // For example, "c:\file" gives "c:", which gets its backslash back as "c:\" so the
            // drive root stays a valid path.
            if (parentPath.length() == 2) {   // image "c:\file", leads to "c:\" + "" = "c:\"
                return parentPath + backslash + "";
            }

            return parentPath;
        }
        // Windows drive without filename or sub directories, e.g. "C:"
        else if (path.length() == 2 && path.charAt(1) == ':') {
            return null;
        }
        // Extract network drive
        else if ((path.charAt(0) == backslash && path.charAt(1) == backslash)) {
            if (path.length() == 2) {   // image "\\"
                return null;
            }

            int lastIndex = path.lastIndexOf(backslash);
            // For example, "\\server" gives the UNC root "\\".
            if (lastIndex == 1) return uncRoot;
            return path.substring(0, lastIndex);
        }

        // A typical UNIX absolute path
        else if (path.charAt(0) == slash) {    // handle /
            if (path.length() == 1) {   // image "/", which is a UNIX root directory.
                return null;
            }

            int lastIndex = path.lastIndexOf(slash);
            // For example, "/usr" gives "/".
            if (lastIndex == 0) return "/";

            return path.substring(0, lastIndex);
        }

        int lastIndex = path.lastIndexOf(backslash);  // handle .\

        if (lastIndex != -1) {
            return path.substring(0, lastIndex);
        }

        // '\' can not be found, as a typical UNIX sub-directory.
        lastIndex = path.lastIndexOf(slash); // handle ./

        if (lastIndex != -1) {
            return path.substring(0, lastIndex);
        }

        return null;
    }

    /**
     * Returns the last name of a Windows, UNC or UNIX path.
     */
    public static String getFileName(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }

        char backslash = '\\';
        char slash = '/';

        if ((path.length() > 2) && (path.charAt(1) == ':') && (path.charAt(2) == backslash)) {
            //image "c:\file", leads to "file"
            return path.substring(path.lastIndexOf(backslash) + 1);
        }

        if (path.startsWith("\\\\")) {
            //image "\\File", leads to "File"
            return path.substring(path.lastIndexOf(backslash) + 1);
        }

        if (path.charAt(0) == slash) {
            //image "/file", leads to "file"
            return path.substring(path.lastIndexOf(slash) + 1);
        }

        int lastIndex = path.lastIndexOf(backslash);  // handle .\

        if (lastIndex != -1) {
            return path.substring(lastIndex + 1);
        }

        lastIndex = path.lastIndexOf(slash); // handle ./

        if (lastIndex != -1) {
            return path.substring(lastIndex + 1);
        }

        return path;
    }

    /**
     * Returns the separator used by a path, '\\' when it cannot be told.
     */
    public static char getSeparatorChar(String path) {

        if (path == null || "".equals(path)) {
            return '\\';
        }

        //1. image "c:\file" or "\\file"
        if ((path.length() > 2) && (path.charAt(1) == ':') && (path.charAt(2) == '\\')
                || (path.startsWith("\\\\"))) {
            return '\\';
        }

        //2. image "/file"
        if (path.charAt(0) == '/') {
            return '/';
        }

        //3. image "c:", "c:\", "cygdrive\c"
        if (path.indexOf(":\\") != -1 || path.endsWith(":")) {
            return '\\';
        }

        //4. image "\file"
        if (path.indexOf('\\') != -1) {
            return '\\';
        }

        //5.  image "file/file"
        if (path.indexOf('/') != -1) {
            return '/';
        }

        return '\\';
    }

    /**
     * Normalizes a given path.
     *
     * @param path Path to normalize
     * @return Normalized path
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }

        char sep = getSeparatorChar(path);

        String ls = new StringBuffer(1).append(sep).toString();
        String ls2 = new StringBuffer(5).append(sep).append("..").append(sep).toString();
        String ls3 = new StringBuffer(5).append(sep).append(".").append(sep).toString();

        String normPath = path;

        // A trailing "." or ".." gets a separator appended so that the loops below, which look for
        // sep..sep and sep.sep, can match it.
        if (normPath.endsWith("/.") || normPath.endsWith("/..")) {
            normPath += "/";
        }

        if (normPath.endsWith("\\.") || normPath.endsWith("\\..")) {
            normPath += "\\";
        }

        int iLastSlashIndex;

        // Each pass removes one "dir/../"; for example, "/a/b/../c" becomes "/a/c". A ".." with no
        // two separators before it is left in place.
        while ((iLastSlashIndex = normPath.indexOf(ls2)) != -1) {
            String firstPart;
            String endPart;

            int iPreLastSlashIndex = normPath.lastIndexOf(ls, iLastSlashIndex);
            int iPrePreLastSlashIndex = normPath.lastIndexOf(ls, iPreLastSlashIndex - 1);

            if (iPreLastSlashIndex == -1 || iPrePreLastSlashIndex == -1) {
                break;
            }

            firstPart = normPath.substring(0, iPrePreLastSlashIndex);
            endPart = normPath.substring(iLastSlashIndex + 3);
            normPath = firstPart + endPart;
        }

        int iFoundIndex;
        // "/./" is collapsed to "/" until none remain.
        while ((iFoundIndex = normPath.indexOf(ls3)) != -1) {
            normPath = StringUtil.StringReplace(normPath, ls3, ls);
        }

        return normPath;
    }

    /**
     * Rotate files by a given rotation count.
     *
     * @param file          File to rotate
     * @param rotationCount Rotation count
     */
    public static void rotateFiles(File file, int rotationCount) {
        String filePath = file.getPath();
        File fromFile, toFile;
        // The loop runs from highest to lowest, so ".1" becomes ".2" before ".1" is overwritten;
        // the file numbered rotationCount is deleted to make room.
        for (int i = rotationCount - 1; i >= 1; i--) {
            fromFile = new File(filePath + "." + Integer.toString(i));
            toFile = new File(filePath + "." + Integer.toString(i + 1));

            if (fromFile.exists()) {
                if (toFile.exists()) {
                    toFile.delete();
                }
                fromFile.renameTo(toFile);
            }
        }

        fromFile = file;
        toFile = new File(filePath + ".1");
        fromFile.renameTo(toFile);
    }

    /**
     * Checks for the existence of a given file and returns its status.
     *
     * @param file File to check for existence
     * @return Status of file existence. True if the file exists or false otherwise.
     */
    public static boolean exists(File file) {
        if (file == null) {
            return false;
        }

        // A path ending in a backslash, such as a drive root, skips the Windows helper and is
        // checked by a later branch.
        if (NetworkInfo.IS_WIN_NT_2K_XP && !file.getAbsolutePath().endsWith("\\") && winUtil != null) { // "C:\"
            return winUtil.exists(file.getAbsolutePath());
        } else if (nixUtil != null) {
            return nixUtil.isFileExist(file.getAbsolutePath());
        } else if (macUtil != null) {
            return macUtil.doesExistAtPath(file.getAbsolutePath());
        } else {
            return file.exists();
        }
    }

    /**
     * Checks if the given file is directory or not.
     *
     * @param file File to check if it's directory
     * @return Directory status of the given file. True if the file is a directory or false otherwise.
     */
    public static boolean isDirectory(File file) {
        if (!NetworkInfo.IS_WIN_NT_2K_XP) return file.isDirectory();

        if (file.getAbsolutePath().endsWith(":\\")) {
            return file.isDirectory();
        } else if (file.getAbsolutePath().startsWith("\\\\") &&
                StringUtil.split(file.getAbsolutePath(), File.separator).length <= 4) {
            return true;
        } else if (winUtil != null) {
            return winUtil.isDir(file.getAbsolutePath());
        } else {
            return file.isDirectory();
        }
    }

    /**
     * Checks if the given file is actually a file.
     *
     * @param file File to check if it's file
     * @return File status of the given file. True if the file is a file or false otherwise.
     */
    public static boolean isFile(File file) {
        return !isDirectory(file);
    }

    /**
     * Deletes the given file.
     *
     * @param file File to delete
     * @return Status of file deletion, true if success or false otherwise.
     */
    public static boolean deleteFile(File file) {
        boolean isSuccess = file.delete();

        if (!isSuccess) {
            // Each native helper is tried only if the file still exists, so a file that
            // java.io.File already removed is not deleted again.
            if (NetworkInfo.IS_WIN_NT_2K_XP &&
                    winUtil != null &&
                    !file.getAbsolutePath().endsWith("\\") &&
                    exists(file) &&
                    isFile(file)
                    ) {

                isSuccess = winUtil.delete(file.getAbsolutePath());
            }

            if (macUtil != null && exists(file)) {
                isSuccess = macUtil.delete(file.getAbsolutePath());
            }

            if (nixUtil != null &&
                    exists(file)) {

                isSuccess = nixUtil.delete(file.getAbsolutePath());
            }
        }

        return isSuccess;
    }

    /**
     * Creates a single directory that is specified by a given directory.
     *
     * @param dir                   Directory path to create
     * @param isRestrictPermissions True if the permissions of the folder created are to be restricted or false otherwise
     * @return Status of directory creation, true if success or false otherwise
     */
    public static boolean mkdir(File dir, boolean isRestrictPermissions) {
        boolean success = false;
        try {
            if (dir == null) {
                return false;
            }

            String path = dir.getAbsolutePath();

            if (winUtil != null) {
                // On Windows a path ending in "." is never created, and a trailing backslash is
                // stripped before calling the helper.
                if (!path.endsWith(".")) {
                    if (path.endsWith("\\")) {
                        path = path.substring(0, path.length() - 1);
                    }
                    success = winUtil.mkdir(path);
                }
            } else {
                // An existing directory counts as a failure, the same as in java.io.File.mkdir.
                if (exists(dir)) {
                    success = false;
                } else {
                    if (nixUtil != null) {
                        success = nixUtil.mkdir(path, isRestrictPermissions);
                    } else if (macUtil != null) {
                        success = macUtil.mkdir(path, isRestrictPermissions);
                    } else {
                        success = dir.mkdir();
                    }
                }
            }

            return success;
        } finally {
            if (DEBUG) {
                if (success) {
                    System.out.println("[mkdir] \"" + dir + "\" was created successfully.");
                } else {
                    System.out.println("[mkdir] Failed to create \"" + dir + "\".");
                }
            }
        }
    }

    /**
     * Creates a single directory that is specified by a given directory. Also all the
     * non-existing parent directories will be created.
     *
     * @param dir                   Directory path to create
     * @param isRestrictPermissions True if the permissions of the folder created are to be restricted or false otherwise
     * @return Status of directory creation, true if success or false otherwise
     */
    public static boolean mkdirs(File dir, boolean isRestrictPermissions) {
        // a null file is not allowed
        if (dir == null) {
            return false;
        }

        // An existing directory returns false, and so does a failure partway up the tree; a
        // missing parent is created first, recursively.
        if (exists(dir)) {
            return false;
        }

        String path = dir.getAbsolutePath();

        if (DEBUG) System.out.println("[mkdirs] \"" + path + "\"");

        String parentPath = getParentPath(path);

        if (parentPath == null) {
            if (DEBUG) System.out.println("[mkdirs] Parent path of \"" + path + "\" is null.");

            return false;
        }

        File parentDir = new File(parentPath);

        if (exists(parentDir)) {
            if (DEBUG)
                System.out.println("[mkdirs] Parent path \"" + parentPath + "\" exists.");
        } else {
            mkdirs(parentDir, isRestrictPermissions);
        }

        return mkdir(dir, isRestrictPermissions);
    }
}
