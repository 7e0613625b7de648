import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.*;
import java.util.Set;
import java.util.stream.*;

/**
 * Build tool, run by Maven before Aars.java unpacks the AARs, with jetifier-processor on the class path.
 *
 *   DIR...   rewrite every AAR under each DIR in place from android.support to AndroidX (for libraries
 *            that are published un-jetified, such as SmartRefreshLayout 2).
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (String dir : args) {
            try (Stream<Path> s = Files.walk(Paths.get(dir))) {
                for (Path aar : s.filter(f -> f.toString().endsWith(".aar")).collect(Collectors.toList())) {
                    Path out = Paths.get(aar + ".jetified");
                    p.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
                    Files.move(out, aar, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
