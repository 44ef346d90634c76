// Build step run by Maven (antrun, generate-sources): puts the libraries' AARs on the class path
// and compiles the Android resources with Debian's aapt, as the Android Gradle plugin would.
//   args: <basedir> <target dir> <app package> <framework-res.apk>
// - each AAR in target/aars (target/test-aars) that still names android.support.* is rewritten
//   to androidx by Google's jetifier;
// - its classes.jar and libs/*.jar are unpacked into target/classes (target/test-classes);
// - its res/ and assets/ go to target/aar-res/<name>/, with `<id name=".."/>` rewritten for aapt v1;
// - aapt writes R for the app and every library package and the resource apk target/resources.ap_;
// - Robolectric finds both through com/android/tools/test_config.properties on the test class path.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * All methods are static and share target, which main assigns before anything else. unpack, jetify
 * and lStarApk resolve their output folders against target, so none of them may run before main
 * sets it.
 */
public class AndroidPrep {
    static Path base, target;

    /**
     * Steps run in a fixed order: unpacking fills the res, assets and package lists that the aapt
     * command needs, and the test config is written only after aapt has produced the apk it names.
     * Any failing step throws, which ends main with an exception.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String pkg = args[2], framework = args[3];
        List<String> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>(), packages = new ArrayList<>();
        unpack(target.resolve("aars"), target.resolve("classes"), resDirs, assetDirs, packages);
        // Test-only AARs get their classes unpacked but give no resources or packages to aapt,
        // since the lists passed are null.
        unpack(target.resolve("test-aars"), target.resolve("test-classes"), null, null, null);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // The app's own manifest and res folder come first. Every library res folder follows as a
        // further -S, and --auto-add-overlay lets those later folders add resources the first one
        // lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) cmd.addAll(List.of("-S", r));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        for (String a : assetDirs) cmd.addAll(List.of("-A", a));
        // Both the framework apk and the small lStar apk are -I includes, so library resources
        // that use android:lStar resolve. --extra-packages joins the library packages with ':',
        // e.g. androidx.core:androidx.appcompat, so an R class is written for each of them as
        // well.
        cmd.addAll(List.of("-I", framework, "-I", lStarApk(framework).toString(),
                "--extra-packages", String.join(":", packages)));
        // The R folder is created first, so the -J path exists before aapt writes into it.
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        cmd.addAll(List.of("-J", r.toString(), "-F", apk.toString()));
        run(cmd);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // A properties file of three keys, rewritten on every run, pointing at the app manifest in
        // src/main and the apk just built.
        Files.write(config, ("android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + pkg + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Jetifies, then unpacks every AAR of dir once; collects res and assets folders and packages. */
    static void unpack(Path dir, Path classes, List<String> resDirs, List<String> assetDirs,
                       List<String> packages) throws Exception {
        // A missing folder, e.g. when there are no test AARs, is not an error: nothing is unpacked
        // and the lists stay unchanged.
        if (!Files.isDirectory(dir)) return;
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.aar")) {
            s.forEach(aars::add);
        }
        // Sorted so that the -S and -A order and the package list are the same on every build,
        // whatever order the folder listing returns.
        Collections.sort(aars);
        for (Path aar : aars) {
            // The file name without .aar names the library's folder, e.g. core-1.9.0.aar unpacks
            // to target/aar-res/core-1.9.0.
            String name = aar.getFileName().toString().replace(".aar", "");
            Path out = target.resolve("aar-res").resolve(name);
            // The .done marker is created only after a full extraction. A run that stopped midway
            // leaves no marker, so the next run deletes the partial folder and extracts again.
            // While the marker is present, the AAR is not read or jetified again.
            if (!Files.exists(out.resolve(".done"))) {
                Path source = needsJetifier(aar) ? jetify(aar) : aar;
                deleteTree(out);
                Files.createDirectories(out);
                extract(source, out, classes);
                Files.createFile(out.resolve(".done"));
            }
            // Test AARs stop here. For the main AARs the lists are filled from the unpacked
            // folder, whether it was just extracted or kept from an earlier run.
            if (resDirs == null) continue;
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            if (Files.isDirectory(out.resolve("assets"))) assetDirs.add(out.resolve("assets").toString());
            // The first package attribute of the library manifest is taken, and a package already
            // in the list is not added twice.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                    new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
            if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        }
    }

    /**
     * An AAR needs rewriting when some entry of its classes.jar contains the bytes
     * android/support/ and no entry lies under androidx/. ISO-8859-1 maps each byte to one char,
     * so the string search matches the raw bytes of class files.
     */
    static boolean needsJetifier(Path aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry jar = zip.getEntry("classes.jar");
            if (jar == null) return false;  // androidx itself keeps its android.support.* AIDL names
            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                boolean support = false;
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    // One androidx/ entry settles it, so the scan ends at once. Otherwise every
                    // entry is read, since a support reference can be in any class.
                    if (e.getName().startsWith("androidx/")) return false;
                    support |= new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/");
                }
                return support;
            }
        }
    }

    /**
     * Writes the rewritten AAR to target/jetified under the same file name and returns that path.
     * The old copy is deleted first, so the output is made fresh. The AAR in target/aars is left
     * as it is, and unpack extracts from the returned copy.
     */
    static Path jetify(Path aar) throws IOException {
        Path out = target.resolve("jetified").resolve(aar.getFileName());
        Files.createDirectories(out.getParent());
        Files.deleteIfExists(out);
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null);
        p.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    /**
     * Reads the AAR once as a stream. Jars go into the class folder, and resources, assets and the
     * manifest go under out, keeping their paths; any other entry is read and dropped.
     */
    static void extract(Path aar, Path out, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                byte[] data = in.readAllBytes();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzipJar(data, classes);
                } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml")) {
                    // Only values XML is rewritten. A self-closing <id name="x"/> with nothing but
                    // a name becomes <item type="id" name="x"/>; ids with other attributes stay as
                    // they are.
                    if (n.startsWith("res/values") && n.endsWith(".xml")) {
                        data = new String(data, StandardCharsets.UTF_8)
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    Path f = out.resolve(n);
                    Files.createDirectories(f.getParent());
                    Files.write(f, data);
                }
            }
        }
    }

    /**
     * Writes every file of a jar held in memory into the class folder, keeping its path. A class
     * already there from an earlier jar is overwritten, so with equal names the jar unpacked last
     * wins. META-INF entries are skipped, so no jar manifest or signature file ends up among the
     * classes.
     */
    static void unzipJar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path f = classes.resolve(e.getName());
                Files.createDirectories(f.getParent());
                Files.write(f, in.readAllBytes());
            }
        }
    }

    /** framework-res of API 29 lacks android:lStar (API 31), which androidx.core 1.9 declares. */
    static Path lStarApk(String framework) throws Exception {
        // The apk is built once and reused while target/lstar/lstar.apk exists; the source files
        // are written only when it is missing.
        Path dir = target.resolve("lstar"), apk = dir.resolve("lstar.apk");
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        // The manifest declares package android, so the attribute is an android: attribute that
        // library resources can reference, with the public id given below.
        Files.write(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n"
                        .getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("res/values/public.xml"), ("<resources>\n<attr name=\"lStar\" format=\"float\"/>\n"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n")
                .getBytes(StandardCharsets.UTF_8));
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** Runs cmd, passing on its output but the warnings the lStar apk's late attribute id causes. */
    static void run(List<String> cmd) throws Exception {
        // Standard error is merged into standard output, so one reader drains both, and the whole
        // output is read before waitFor; the process cannot block on a full pipe. Lines starting
        // with ResourceType W are dropped and all others printed.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            out.lines().filter(l -> !l.startsWith("ResourceType W")).forEach(System.out::println);
        }
        // A non-zero exit code throws with the full command line, which stops main.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    /**
     * Deletes a folder with everything it holds. A path sorts after its parent, so the reverse
     * order removes files and subfolders before the folders that contain them. A missing path is a
     * no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var walk = Files.walk(p)) {
            walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
