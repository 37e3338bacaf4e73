/*
 * Unpacks a zip file into a directory and rebuilds its folder layout.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @Description: zip解压工具
 */
public class ZipUtils {

    /**
     * 解压zip文件到指定目录（包含子目录）
     * @param zipFile zip文件路径
     * @param outDir  解压目录
     */
    public static void unZipFolder(String zipFile, String outDir) throws Exception {
        File outRoot = new File(outDir);
        if (!outRoot.exists()) {
            // mkdirs results are not checked; if the folder cannot be made, opening the first
            // output file throws.
            outRoot.mkdirs();
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(outRoot, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parents are created here as well, since an archive may list files without
                    // separate directory entries.
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // An existing file of the same name is overwritten.
                    try (OutputStream out = new FileOutputStream(target)) {
                        int len;
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each file gets only its own bytes.
                        while ((len = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                // Any exception, including a missing zip file, reaches the caller; files already
                // written stay on disk.
                zin.closeEntry();
            }
        }
    }
}
