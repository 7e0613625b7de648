import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Build tool: Sources SRC DEST LIST copies the files under SRC to DEST, less those that LIST names
 * (paths relative to SRC, one a line; blank lines and lines starting with # are skipped), and
 * removes from DEST what is no longer to be compiled. Unchanged files keep their time stamps.
 */
public class Sources {
    public static void main(String[] args) throws IOException {
        Path src = Paths.get(args[0]), dest = Paths.get(args[1]);
        Set<String> skip = Files.readAllLines(Paths.get(args[2])).stream().map(String::trim)
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toSet());
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(f).toString();
                if (skip.contains(rel)) continue;
                Path t = dest.resolve(rel);
                wanted.add(t);
                if (Files.exists(t) && Files.size(t) == Files.size(f)
                        && Files.getLastModifiedTime(t).equals(Files.getLastModifiedTime(f))) continue;
                Files.createDirectories(t.getParent());
                Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        if (!Files.exists(dest)) Files.createDirectories(dest);
        try (Stream<Path> s = Files.walk(dest)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                if (!wanted.contains(f)) Files.delete(f);
            }
        }
    }
}
