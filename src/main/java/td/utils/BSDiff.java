/*
 * Native entry points that create a patch from two files or apply one to rebuild the new file.
 */
package td.utils;

public class BSDiff {
    public static native void bsdiffCreatePatch(String oldFile, String newFile, String patchFile);
    public static native void bsdiffPatchFile(String oldFile, String patchFile, String newFile);
}
