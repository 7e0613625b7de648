/*
 * Extracts every entry of the zip into the destination folder, creating folders as needed and
 * overwriting existing files. Each entry's path is made canonical and checked against the folder
 * before anything is written. An entry that fails the check stops the unzip with an IOException,
 * and files already written stay on disk.
 */
package app.util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks a zip file into a folder. */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static void unzip(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        try (ZipFile file = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // For example, an entry named "../x" resolves outside dest and is rejected. Adding
                // the separator keeps a sibling folder such as "/data/out2" from passing as
                // "/data/out".
                File out = new File(dest, entry.getName());
                String outPath = out.getCanonicalPath();
                String destPath = dest.getCanonicalPath();
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for each file as well, because a zip need not contain
                // separate entries for its folders.
                out.getParentFile().mkdirs();
                try (InputStream in = file.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
