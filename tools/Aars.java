/*
 * Prepares Android library archives for a build that links resources with aapt v1. The unpack mode
 * extracts each AAR beside itself, merges the classes from its jars into one directory, and
 * rewrites its res XML into forms aapt v1 accepts. The aapt mode passes the app's res and each
 * non-empty AAR res to a single aapt package run. That run writes R classes for the app package
 * and for each library package. The aapt mode reads the X.aar.d directories that unpack creates,
 * so unpack must run first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build tool, run by Maven with the JDK's single-file launcher.
 *
 *   unpack AAR_DIR CLASSES_DIR   unzip each AAR beside itself (X.aar.d), its classes.jar and libs/*.jar
 *                                into CLASSES_DIR, and rewrite its res for aapt v1.
 *   aapt AAR_DIR MANIFEST APP_RES GEN_DIR OUT_APK PACKAGE FRAMEWORK_APK
 *                                link the app's res and every AAR's res into OUT_APK, writing R.java for
 *                                PACKAGE and for each AAR's own package into GEN_DIR.
 */
public class Aars {
    /**
     * args[0] picks the mode, and the remaining arguments are positional as listed above. Too few
     * arguments fail with ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("unpack")) {
            unpack(Paths.get(args[1]), Paths.get(args[2]));
        } else if (args[0].equals("aapt")) {
            aapt(args);
        } else {
            throw new IllegalArgumentException(args[0]);
        }
    }

    static List<Path> aars(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // The walk is recursive and matches by file-name suffix. Sorting fixes the order, so
            // a/x.aar always comes before b/y.aar, and the -S order given to aapt is the same on
            // every run.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void unpack(Path aarDir, Path classes) throws IOException {
        Files.createDirectories(classes);
        for (Path aar : aars(aarDir)) {
            // Each archive unpacks to X.aar.d, and aapt later finds that archive's res and
            // manifest by the same name.
            Path out = Paths.get(aar + ".d");
            unzip(Files.newInputStream(aar), out, n -> true);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            if (Files.isDirectory(out.resolve("libs"))) {
                try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // All jars extract into the same CLASSES_DIR, so a later jar replaces same-named
                // entries from earlier ones. Jar manifests and .SF, .RSA and .DSA signature files
                // are left out.
                unzip(Files.newInputStream(jar), classes,
                        n -> !n.equals("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]*\\.(SF|RSA|DSA)"));
            }
            Path res = out.resolve("res");
            if (Files.isDirectory(res)) patchRes(res);
        }
    }

    static void unzip(InputStream in, Path out, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Directory entries are skipped because createDirectories makes each file's
                // parents. The caller's stream is closed together with zin.
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path target = out.resolve(e.getName()).normalize();
                // A name like ../x normalizes to a path outside out, fails startsWith, and is
                // skipped rather than written.
                if (!target.startsWith(out)) continue;
                Files.createDirectories(target.getParent());
                // Files.copy reads zin only up to the end of the current entry, so the loop can go
                // on to the next one.
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt v1 reads neither aapt2's <id name=".."/> nor a format on android: attrs, nor forward @id refs. */
    static void patchRes(Path res) throws IOException {
        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
        Pattern id = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
        // Two patterns cover both attribute orders. For example, <attr format="color"
        // name="android:textColor" loses its format part. Attrs outside the android: namespace are
        // left as they are.
        Pattern attr = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"");
        Pattern attr2 = Pattern.compile("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                // The check uses the parent folder's name, so qualified folders such as values-v21
                // or layout-land match too.
                String dir = f.getParent().getFileName().toString();
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                String patched = text;
                if (dir.startsWith("values")) {
                    patched = id.matcher(patched).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    patched = attr.matcher(patched).replaceAll("<attr name=\"$1\"");
                    patched = attr2.matcher(patched).replaceAll("<attr name=\"$1\"");
                } else if (dir.startsWith("layout") || dir.startsWith("xml")) {
                    // Each @id/ reference in a layout or xml file becomes @+id/, so aapt creates
                    // the id even when it is referenced before it is defined.
                    patched = patched.replace("=\"@id/", "=\"@+id/");
                }
                // Only files whose text actually changed are rewritten.
                if (!patched.equals(text)) Files.write(f, patched.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static void aapt(String[] a) throws Exception {
        Path aarDir = Paths.get(a[1]);
        // -m makes package folders under the -J directory. The app's res comes first, and each AAR
        // res is appended after it.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", a[2], "-S", a[3]));
        TreeSet<String> packages = new TreeSet<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path aar : aars(aarDir)) {
            Path d = Paths.get(aar + ".d");
            Path res = d.resolve("res");
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.list(res)) {
                // A res folder with no entries at all is not passed to aapt.
                if (!s.findAny().isPresent()) continue;
            }
            cmd.add("-S");
            cmd.add(res.toString());
            // The first package attribute in the AAR manifest names the R class to generate. A
            // missing manifest makes readAllBytes throw.
            Matcher m = pkg.matcher(new String(Files.readAllBytes(d.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
            if (m.find()) packages.add(m.group(1));
        }
        // Libraries whose R the app's own code reads for a few ids.
        packages.add("com.taobao.accs");
        packages.add("com.umeng.umzid");
        // The TreeSet removes duplicates and sorts, so the join gives a list like a.b:c.d. The
        // app's own package is dropped because --custom-package already writes its R class.
        packages.remove(a[6]);
        Files.createDirectories(Paths.get(a[4]));
        // a[7] is the framework APK, a[6] the app package, a[4] GEN_DIR and a[5] OUT_APK.
        cmd.addAll(Arrays.asList("-I", a[7], "--custom-package", a[6], "--extra-packages", String.join(":", packages),
                "-J", a[4], "-F", a[5]));
        // inheritIO sends aapt's output to the build log, and a nonzero exit code fails the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }
}
