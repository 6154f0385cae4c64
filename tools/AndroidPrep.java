/*
 * Prepares an Android app for a plain JVM build: it copies the app sources, unpacks library AARs,
 * merges manifests, rewrites resource copies so aapt v1 accepts them, runs aapt, and writes R
 * classes and a test configuration. main drives a single pass and stops early when a fingerprint
 * of the inputs matches the stamp from the last full run. The methods share static state: opt
 * holds the arguments, base/build/androidDir the paths, framework the names aapt links against,
 * and macros, attrFormats, removedStyleableAttrs and droppedAttrs are filled while resources are
 * read or rewritten. Order matters: collectMacros must see every res tree before sanitizeRes
 * rewrites any of them, and restoreStyleableAttrs reads what sanitizeRes recorded.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build-time Android step for a Maven build (run by exec-maven-plugin in generate-sources, with
 * the JDK's single-file source launcher: java tools/AndroidPrep.java ...).
 *
 * 1. Puts the classes of every AAR on the class path: classes.jar and libs/*.jar of main AARs are
 *    unpacked into target/classes, those of test-only AARs into target/test-classes.
 * 2. Merges the app manifest with the AARs' manifests (components, permissions), fills in package,
 *    minSdk and targetSdk, and the manifest placeholders.
 * 3. Copies every AAR's res/ into target/android/aar/NNN/res, dropping what Debian's aapt v1
 *    (framework API 29) cannot compile, and runs aapt once over app res + all AAR res to produce
 *    target/android/resources.ap_ and R.txt.
 * 4. Writes R.java for the app package (all symbols) and for each AAR package (its own R.txt
 *    symbols, values from the final table) into target/generated-sources/aapt.
 * 5. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
 * 0. Before all that, copies src/main/java into target/app-src (the pom's source directory), less the
 *    files named in left-out.txt (one path relative to src/main/java a line; # starts a comment).
 *
 * Arguments are key=value pairs; see main().
 */
public class AndroidPrep {
    /**
     * Every key=value argument. fillPlaceholders reads its placeholder.NAME entries, and
     * fingerprint hashes the whole map, so a changed argument forces a full run.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * base is the project directory, build the output directory, and androidDir (build/android) is
     * deleted and rebuilt on each full run.
     */
    static Path base, build, androidDir;
    static boolean verbose;

    public static void main(String[] args) throws Exception {
        // Each argument is split at its first '=', so a value may itself contain '='; a repeated
        // key keeps its last value.
        for (String a : args) {
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath();
        // builddir defaults to basedir/target; both are made absolute so later resolve and
        // relativize calls do not depend on the working directory.
        build = Paths.get(opt.getOrDefault("builddir", base.resolve("target").toString())).toAbsolutePath();
        androidDir = build.resolve("android");
        verbose = Boolean.parseBoolean(opt.getOrDefault("verbose", "false"));
        List<Path> mainAars = new ArrayList<>();
        // artifacts fetched as plain files (their POM is unreadable for Maven): see the pom's pomless-artifacts
        List<Path> pomlessJars = new ArrayList<>();
        // Files are sorted by name so the AAR indexes and unpacking order stay the same between
        // runs; AARs found here come before those in the main list.
        Path pomless = build.resolve("android-deps/pomless");
        if (Files.isDirectory(pomless)) try (Stream<Path> s = Files.list(pomless)) {
            for (Path p : s.sorted().collect(Collectors.toList())) {
                if (p.toString().endsWith(".aar")) mainAars.add(p);
                else if (p.toString().endsWith(".jar")) pomlessJars.add(p);
            }
        }
        // A missing or empty list file gives no AARs; relative entries resolve against the build
        // directory.
        mainAars.addAll(readList(build.resolve(opt.getOrDefault("mainAars", "android-deps/aars-main.txt"))));
        List<Path> testAars = readList(build.resolve(opt.getOrDefault("testAars", "android-deps/aars-test.txt")));
        Path manifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = base.resolve(opt.getOrDefault("res", "src/main/res"));
        Path appAssets = base.resolve(opt.getOrDefault("assets", "src/main/assets"));
        Path classesDir = build.resolve("classes"), testClassesDir = build.resolve("test-classes");
        Path genDir = build.resolve("generated-sources/aapt");

        // Runs before the up-to-date check, so app-src is copied afresh on every build, even when
        // the Android step is skipped.
        syncSources(base.resolve("src/main/java"), build.resolve("app-src"), base.resolve(opt.getOrDefault("leftOut", "left-out.txt")));

        // Skip everything when nothing changed since the last run.
        List<Path> allMain = new ArrayList<>(mainAars);
        allMain.addAll(pomlessJars);
        // The pomless jars are hashed together with the main AARs, so adding or replacing one also
        // forces a full run.
        String stamp = fingerprint(allMain, testAars, manifest, appRes, appAssets);
        Path stampFile = androidDir.resolve("stamp");
        // A matching stamp is not enough: each output must still exist, so a clean that removed
        // any of them triggers a full run.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(androidDir.resolve("resources.ap_")) && Files.isDirectory(classesDir) && Files.isDirectory(genDir)
                && Files.exists(testClassesDir.resolve("com/android/tools/test_config.properties"))) {
            log("android resources and AAR classes are up to date");
            return;
        }
        long t0 = System.currentTimeMillis();
        // Removing genDir drops R.java files of packages that are no longer present; the classes
        // directories are kept, and unpacking overwrites files there.
        deleteTree(androidDir);
        deleteTree(genDir);
        Files.createDirectories(androidDir.resolve("aar"));
        Files.createDirectories(genDir);

        // 1. classes + per-AAR res/manifest/R.txt
        List<Lib> libs = new ArrayList<>();
        // n counts through main and then test AARs, so each gets its own directory prefix; with
        // two main AARs and one test AAR the directories start 000-, 001- and 002-. libs keeps
        // that order, which later becomes the -S order.
        int n = 0;
        for (Path aar : mainAars) libs.add(unpackAar(aar, n++, classesDir));
        for (Path aar : testAars) libs.add(unpackAar(aar, n++, testClassesDir));
        // Pomless jars contribute classes only: they get no Lib, so they add no resources,
        // manifest or R class.
        for (Path jar : pomlessJars) try (InputStream in = Files.newInputStream(jar)) { unzipJar(in, classesDir); }
        log("unpacked " + libs.size() + " AARs in " + (System.currentTimeMillis() - t0) + " ms");

        // 2. manifest
        String pkg = opt.get("package");
        Path merged = androidDir.resolve("AndroidManifest.xml");
        pkg = mergeManifest(manifest, libs, merged, pkg);

        // 3. resources
        // aapt validates manifest attributes against API 29 too: give it a copy without the newer ones
        // (android:enableOnBackInvokedCallback, android:dataExtractionRules, ...); Robolectric reads the full one.
        if (framework == null) framework = loadFramework();
        Path aaptManifest = androidDir.resolve("aapt-manifest/AndroidManifest.xml"); // aapt wants this file name
        Files.createDirectories(aaptManifest.getParent());
        // Every android:x attribute that the framework set lacks is removed from the aapt copy and
        // recorded in droppedAttrs for the log.
        Files.writeString(aaptManifest, dropUnknown(Files.readString(merged), XML_ATTR));
        // -J makes aapt write its own R.java into aapt-r, which nothing here reads; the R classes
        // come from the R.txt written by --output-text-symbols into androidDir. --auto-add-overlay
        // lets a resource that exists only in a later -S directory be added.
        List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", aaptManifest.toString(),
                "-I", opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"),
                "-F", androidDir.resolve("resources.ap_").toString(),
                "-J", androidDir.resolve("aapt-r").toString(), "--output-text-symbols", androidDir.toString()));
        Files.createDirectories(androidDir.resolve("aapt-r"));
        // app res first (it overrides the libraries), then the AARs, dependents before dependencies;
        // all of them copies, rewritten for aapt v1
        Path appResCopy = androidDir.resolve("app-res");
        // Resources are rewritten only in copies: the app's res is copied here, and AAR res
        // already lies in the unpacked directories.
        if (Files.isDirectory(appRes)) copyTree(appRes, appResCopy, true);
        // Macros and attr formats are collected from every tree before any tree is sanitized,
        // because a file in one tree may use a macro or attr declared in another. The app copy is
        // read first, so its macro definitions win.
        if (Files.isDirectory(appResCopy)) collectMacros(appResCopy);
        for (Lib l : libs) if (l.res != null) collectMacros(l.res);
        if (Files.isDirectory(appResCopy)) { sanitizeRes(appResCopy); cmd.add("-S"); cmd.add(appResCopy.toString()); }
        for (Lib l : libs) if (l.res != null) { sanitizeRes(l.res); cmd.add("-S"); cmd.add(l.res.toString()); }
        Path assets = androidDir.resolve("assets");
        Files.createDirectories(assets);
        // copyTree with overwrite off keeps the first copy of a file: app assets win over AAR
        // assets, and earlier AARs win over later ones.
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assets, false);
        for (Lib l : libs) if (l.assets != null) copyTree(l.assets, assets, false);
        // The assets directory is always created, so -A is passed only when something was copied
        // into it.
        try (Stream<Path> s = Files.list(assets)) { if (s.findAny().isPresent()) { cmd.add("-A"); cmd.add(assets.toString()); } }
        long t1 = System.currentTimeMillis();
        run(cmd);
        log("aapt took " + (System.currentTimeMillis() - t1) + " ms");

        // 4. R classes
        Symbols all = Symbols.read(androidDir.resolve("R.txt"));
        // Must run before writeR so both the app R class and library R classes get the re-added
        // styleable fields.
        restoreStyleableAttrs(all);
        if (!droppedAttrs.isEmpty()) log("dropped attributes unknown to API 29: android:" + String.join(", android:", droppedAttrs));
        if (!removedStyleableAttrs.isEmpty()) log("re-added to R.styleable with android-all ids: " + removedStyleableAttrs);
        writeR(genDir, pkg, all, null);
        // done keeps one R class per package: a library that shares the app's package or an
        // earlier library's package is skipped, and so is a library without a package or an R.txt.
        Set<String> done = new HashSet<>(List.of(pkg));
        for (Lib l : libs) {
            if (l.pkg == null || !done.add(l.pkg) || l.rTxt == null) continue;
            // A library's R class lists only the names in its own R.txt but takes their values
            // from the final table, because ids change once all resources are linked together.
            writeR(genDir, l.pkg, all, Symbols.read(l.rTxt));
        }

        // 5. Robolectric's build-system API file
        Path cfg = testClassesDir.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // the three keys Robolectric 4.18.1 reads (DefaultManifestFactory); assets are inside the apk
        Files.writeString(cfg, "android_merged_manifest=" + merged + "\n"
                + "android_resource_apk=" + androidDir.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n");
        // Written last, so a run that fails midway leaves no stamp and the next build does the
        // whole step again.
        Files.writeString(stampFile, stamp);
        log("android step done in " + (System.currentTimeMillis() - t0) + " ms (" + libs.size() + " AARs, package " + pkg + ")");
    }

    // ---------------------------------------------------------------- AARs
    static class Lib { String name, pkg; Path dir, res, rTxt, manifest, assets; }

    /**
     * Class jars are unzipped into one shared classes directory, so a class in a later AAR
     * replaces one of the same name from an earlier AAR. Resources, assets, the manifest and R.txt
     * go under the AAR's own directory. Each Lib field stays null when the AAR lacks that part,
     * and callers check for null.
     */
    static Lib unpackAar(Path aar, int index, Path classesDir) throws IOException {
        Lib lib = new Lib();
        // Only a trailing .aar is removed from the file name.
        String file = aar.getFileName().toString().replaceAll("\\.aar$", "");
        lib.name = file;
        // For example, index 3 and core-1.2.0.aar give aar/003-core-1.2.0; the index keeps
        // directories apart when two AAR files share a name.
        lib.dir = androidDir.resolve("aar").resolve(String.format("%03d-%s", index, file));
        // Created even for an AAR without classes, so the directory exists for the up-to-date
        // check and for the compiler.
        Files.createDirectories(classesDir);
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (InputStream in = z.getInputStream(e)) { unzipJar(in, classesDir); }
                } else if (name.startsWith("res/") || name.startsWith("assets/") || name.equals("AndroidManifest.xml") || name.equals("R.txt")) {
                    Path out = lib.dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
        if (Files.isDirectory(lib.dir.resolve("res"))) lib.res = lib.dir.resolve("res");
        if (Files.isDirectory(lib.dir.resolve("assets"))) lib.assets = lib.dir.resolve("assets");
        if (Files.exists(lib.dir.resolve("R.txt"))) lib.rTxt = lib.dir.resolve("R.txt");
        if (Files.exists(lib.dir.resolve("AndroidManifest.xml"))) {
            lib.manifest = lib.dir.resolve("AndroidManifest.xml");
            // The package is taken from the first package="..." in the manifest text, without
            // parsing the XML.
            Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(lib.manifest));
            if (m.find()) lib.pkg = m.group(1);
        }
        return lib;
    }

    /**
     * The ZipInputStream is not closed here; the caller closes the stream it passed in. Jar
     * manifests and signature files are skipped, so only classes and resources from the jars end
     * up in the directory.
     */
    static void unzipJar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.endsWith("module-info.class") || name.equals("META-INF/MANIFEST.MF")
                    || name.matches("META-INF/[^/]*\\.(SF|RSA|DSA)")) continue;
            // An entry whose normalized path would leave dest is skipped.
            Path out = dest.resolve(name).normalize();
            if (!out.startsWith(dest)) continue;
            Files.createDirectories(out.getParent());
            if (name.startsWith("META-INF/") && name.endsWith(".kotlin_module")) {
                // Two libraries may name their Kotlin module alike (androidx core and vico core are
                // both "core_release"); kotlinc reads every META-INF/*.kotlin_module, so each one is
                // kept under a free name, or the hidden one's top-level functions can't be resolved.
                byte[] bytes = zin.readAllBytes();
                String base = name.substring(0, name.length() - ".kotlin_module".length());
                // Keeps the existing name when the file there has the same bytes; otherwise tries
                // base-1, base-2 and so on until a free name or an identical file is found. For
                // example, a second, different META-INF/core_release.kotlin_module is written as
                // core_release-1.kotlin_module.
                for (int i = 1; Files.exists(out) && !Arrays.equals(Files.readAllBytes(out), bytes); i++)
                    out = dest.resolve(base + "-" + i + ".kotlin_module").normalize();
                Files.write(out, bytes);
                continue;
            }
            // Every other entry overwrites a file of the same name written by an earlier jar.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------------------------------------------------------------- manifest
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /** Fills a manifest's placeholders: ${applicationId}, and ${NAME} for each argument placeholder.NAME=VALUE. */
    static String fillPlaceholders(String text, String pkg) {
        // This is plain text replacement before XML parsing, so a placeholder may appear anywhere
        // in the file, and an unknown ${NAME} is left as it is. For example,
        // placeholder.scheme=demo replaces each ${scheme} with demo.
        text = text.replace("${applicationId}", pkg);
        for (Map.Entry<String, String> e : opt.entrySet())
            if (e.getKey().startsWith("placeholder."))
                text = text.replace("${" + e.getKey().substring("placeholder.".length()) + "}", e.getValue());
        return text;
    }

    /**
     * The app manifest sets the package: first its own package attribute, then the package option,
     * failing if neither gives one. Library manifests are merged in libs order, so the app wins
     * over every library and an earlier library wins over a later one for permissions and
     * components. uses-sdk values from the arguments fill only attributes the manifest leaves out.
     */
    static String mergeManifest(Path appManifest, List<Lib> libs, Path out, String pkgOpt) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        String appText = Files.readString(appManifest);
        Matcher pm = Pattern.compile("<manifest\\b[^>]*\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(appText);
        String pkg = pm.find() ? pm.group(1) : pkgOpt;
        if (pkg == null || pkg.isEmpty()) throw new IllegalStateException("no package: set package= or manifest package");
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(
                fillPlaceholders(appText, pkg).getBytes(StandardCharsets.UTF_8)));
        Element root = doc.getDocumentElement();
        root.setAttribute("package", pkg);
        Element usesSdk = first(root, "uses-sdk");
        // A missing uses-sdk is inserted as the first child of <manifest>.
        if (usesSdk == null) { usesSdk = doc.createElement("uses-sdk"); root.insertBefore(usesSdk, root.getFirstChild()); }
        if (opt.containsKey("minSdk") && !usesSdk.hasAttributeNS(ANDROID_NS, "minSdkVersion"))
            usesSdk.setAttributeNS(ANDROID_NS, "android:minSdkVersion", opt.get("minSdk"));
        if (opt.containsKey("targetSdk") && !usesSdk.hasAttributeNS(ANDROID_NS, "targetSdkVersion"))
            usesSdk.setAttributeNS(ANDROID_NS, "android:targetSdkVersion", opt.get("targetSdk"));
        Element app = first(root, "application");
        if (app == null) { app = doc.createElement("application"); root.appendChild(app); }
        // App names are qualified before their keys are recorded, so they match library names,
        // which are qualified with each library's own package.
        qualify(app, pkg);
        // Keys are "tag:android:name", for example
        // "provider:androidx.startup.InitializationProvider", plus "permission:name" for
        // <permission> elements; a key already present means the element is a duplicate.
        Set<String> names = new HashSet<>();
        for (Node c = app.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) names.add(((Element) c).getTagName() + ":" + ((Element) c).getAttributeNS(ANDROID_NS, "name"));
        Set<String> perms = new HashSet<>();
        for (Element p : children(root, "uses-permission")) perms.add(p.getAttributeNS(ANDROID_NS, "name"));
        for (Element p : children(root, "permission")) names.add("permission:" + p.getAttributeNS(ANDROID_NS, "name"));
        // mergeLibraryManifests=false keeps the app manifest alone, still with its package, sdk
        // values and placeholders filled in.
        boolean mergeLibs = Boolean.parseBoolean(opt.getOrDefault("mergeLibraryManifests", "true"));
        for (Lib l : libs) {
            if (!mergeLibs || l.manifest == null) continue;
            String text = fillPlaceholders(Files.readString(l.manifest), pkg);
            Document ld = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            Element lr = ld.getDocumentElement();
            for (Element p : children(lr, "uses-permission")) {
                String name = p.getAttributeNS(ANDROID_NS, "name");
                // Imported permissions are inserted before <application>, so they precede it in
                // the output.
                if (perms.add(name)) root.insertBefore(strip((Element) doc.importNode(p, true)), app);
            }
            for (Element p : children(lr, "permission")) {
                String name = p.getAttributeNS(ANDROID_NS, "name");
                if (names.add("permission:" + name)) root.insertBefore(strip((Element) doc.importNode(p, true)), app);
            }
            Element la = first(lr, "application");
            if (la == null) continue;
            // A library without a package leaves its relative names unqualified.
            qualify(la, l.pkg);
            for (Node c = la.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (!(c instanceof Element)) continue;
                Element e = (Element) c;
                // A library element marked tools:node="remove" is not merged.
                if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) continue;
                String key = e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name");
                // If the app marks a library component remove, its key is already recorded, so the
                // library's copy is merged into the app element here and then dropped with it by
                // removeMarked.
                if (!names.add(key)) {
                    // same component twice (androidx.startup's provider): merge attributes and <meta-data>
                    Element existing = findChild(app, e.getTagName(), e.getAttributeNS(ANDROID_NS, "name"));
                    if (existing != null) {
                        NamedNodeMap attrs = e.getAttributes();
                        for (int i = 0; i < attrs.getLength(); i++) {
                            Attr a = (Attr) attrs.item(i);
                            // Attributes are only added, never replaced, so values already on the
                            // element win.
                            if (ANDROID_NS.equals(a.getNamespaceURI()) && !existing.hasAttributeNS(ANDROID_NS, a.getLocalName()))
                                existing.setAttributeNS(ANDROID_NS, "android:" + a.getLocalName(), a.getValue());
                        }
                    }
                    // A meta-data entry is added only when the element has none of the same name.
                    if (existing != null) for (Element md : children(e, "meta-data")) {
                        if (findChild(existing, "meta-data", md.getAttributeNS(ANDROID_NS, "name")) == null
                                && !"remove".equals(md.getAttributeNS(TOOLS_NS, "node")))
                            existing.appendChild(strip((Element) doc.importNode(md, true)));
                    }
                    continue;
                }
                app.appendChild(strip((Element) doc.importNode(e, true)));
            }
        }
        // removeMarked runs after the merge, so app elements marked remove are dropped together
        // with whatever was merged into them; strip then removes the remaining tools attributes.
        removeMarked(root);
        strip(root);
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        tf.setOutputProperty(OutputKeys.INDENT, "yes");
        Files.createDirectories(out.getParent());
        tf.transform(new DOMSource(doc), new StreamResult(out.toFile()));
        return pkg;
    }

    /** Makes relative class names (".Foo", "Foo") absolute, as the manifest merger does. */
    static void qualify(Element app, String pkg) {
        // Without a package, names are left as they are.
        if (pkg == null) return;
        // The application element's own class attributes are qualified first, then the components
        // directly under it.
        for (String attr : List.of("name", "backupAgent", "manageSpaceActivity")) {
            String v = app.getAttributeNS(ANDROID_NS, attr);
            if (!v.isEmpty()) app.setAttributeNS(ANDROID_NS, "android:" + attr, fq(v, pkg));
        }
        for (Node c = app.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element)) continue;
            Element e = (Element) c;
            String tag = e.getTagName();
            if (List.of("activity", "activity-alias", "service", "receiver", "provider").contains(tag)) {
                String v = e.getAttributeNS(ANDROID_NS, "name");
                if (!v.isEmpty()) e.setAttributeNS(ANDROID_NS, "android:name", fq(v, pkg));
                String t = e.getAttributeNS(ANDROID_NS, "targetActivity");
                if (!t.isEmpty()) e.setAttributeNS(ANDROID_NS, "android:targetActivity", fq(t, pkg));
            }
        }
    }

    static String fq(String n, String pkg) {
        // With package a.b, ".Main" and "Main" both become a.b.Main, while "x.Main" already counts
        // as absolute and is returned unchanged.
        if (n.startsWith(".")) return pkg + n;
        if (!n.contains(".")) return pkg + "." + n;
        return n;
    }

    /** Applies tools:node="remove" (e.g. the app removing a library's androidx.startup initializer). */
    static void removeMarked(Element e) {
        // The next sibling is saved first, because a removed child no longer leads to it; the
        // children of a removed element are not visited.
        for (Node c = e.getFirstChild(); c != null; ) {
            Node next = c.getNextSibling();
            if (c instanceof Element) {
                if ("remove".equals(((Element) c).getAttributeNS(TOOLS_NS, "node"))) e.removeChild(c);
                else removeMarked((Element) c);
            }
            c = next;
        }
    }

    /** Removes tools:* attributes (aapt does not know them). */
    static Element strip(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // The loop runs backwards because removing an attribute renumbers the live NamedNodeMap.
        // The xmlns:tools declaration belongs to the xmlns namespace, so it is matched by name.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().equals("xmlns:tools"))) e.removeAttributeNode(a);
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) strip((Element) c);
        return e;
    }

    /**
     * Returns the first direct child with the tag, or null.
     */
    static Element first(Element p, String tag) { List<Element> l = children(p, tag); return l.isEmpty() ? null : l.get(0); }

    /**
     * Only direct children are returned, compared by tag name without a namespace check.
     */
    static List<Element> children(Element p, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node c = p.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element && ((Element) c).getTagName().equals(tag)) out.add((Element) c);
        return out;
    }

    static Element findChild(Element p, String tag, String name) {
        // An empty name also matches a child without android:name.
        for (Element e : children(p, tag)) if (e.getAttributeNS(ANDROID_NS, "name").equals(name)) return e;
        return null;
    }

    // ---------------------------------------------------------------- aapt v1 compatibility
    /*
     * Debian's aapt is v1 and links against the API 29 framework-res.apk. What it rejects in newer
     * AARs is rewritten here, in the unpacked copies only:
     *  - <macro> definitions (aapt2 text substitution): expanded at each @macro/x use, then dropped;
     *  - <id name="x"/> shorthand: written as <item name="x" type="id"/>;
     *  - <attr format=".." name="android:x"/> in a declare-styleable: format dropped (else "already defined");
     *  - fractions in <dimen>: written as <item type="dimen" format="fraction">;
     *  - forward references @id/x in layouts: written as @+id/x;
     *  - android:x attributes that API 29 does not define (android:lStar, ...): dropped from layouts,
     *    drawables and color lists, and <item name="android:x"> dropped from styles. When such an
     *    attribute is part of a declare-styleable it is dropped for aapt and put back into the
     *    styleable array of the generated R classes with its real id from android-all's android.R.attr,
     *    so library code that reads R.styleable.Foo_android_x still links and reads the right attribute;
     *  - @android:color/x that API 29 does not define (Material You system_* palette in -v31/-v34):
     *    replaced by a grey placeholder, #FF808080.
     */
    static Set<String> framework;                                   // "type/name" known to aapt's framework-res
    /**
     * Styleable name to the android attribute names removed from it; sanitizeRes fills it and
     * restoreStyleableAttrs reads it. A TreeMap keeps the log sorted.
     */
    static final Map<String, Set<String>> removedStyleableAttrs = new TreeMap<>(); // styleable -> android attr names
    /**
     * Every android attribute name dropped by dropUnknown, from resources or from the aapt
     * manifest copy, kept for the log.
     */
    static final Set<String> droppedAttrs = new TreeSet<>();
    /**
     * Groups: 1 the opening tag, 2 the styleable name, 3 the body, 4 the closing tag. The body is
     * matched non-greedily, so each match stops at its own closing tag.
     */
    static final Pattern STYLEABLE = Pattern.compile("(?s)(<declare-styleable\\s+name=\"([^\"]+)\"\\s*>)(.*?)(</declare-styleable>)");
    /**
     * Matches android attrs with no format and an empty body, including the whitespace before
     * them, so removing one leaves no blank line; formats were already stripped before this runs.
     */
    static final Pattern STYLEABLE_ANDROID_ATTR = Pattern.compile("\\s*<attr\\s+name=\"android:([A-Za-z0-9_]+)\"\\s*(/>|>\\s*</attr>)");
    /**
     * A style item named android:x, either self-closing or up to its first </item>, with its
     * leading whitespace.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("(?s)\\s*<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)");
    static final Pattern XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");
    static final Pattern FW_COLOR_REF = Pattern.compile("@android:color/([A-Za-z0-9_]+)");

    /**
     * Macro name to its trimmed body; the first definition seen by collectMacros wins.
     */
    static final Map<String, String> macros = new HashMap<>();
    static final Pattern MACRO_DEF = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /** aapt2's <macro> is compile-time text substitution: record the definitions to expand @macro/x. */
    static void collectMacros(Path res) throws IOException {
        // Only XML files in directories whose names start with values (values, values-v31 and so
        // on) are read.
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList());
        }
        for (Path p : files) {
            String text = Files.readString(p, StandardCharsets.UTF_8);
            Matcher m = MACRO_DEF.matcher(text);
            while (m.find()) macros.putIfAbsent(m.group(1), m.group(2).trim());
            m = ATTR_FORMAT.matcher(text);
            while (m.find()) {
                // The pattern has two branches, one for each attribute order: groups 1 and 2 when
                // format comes first, 3 and 4 when name comes first. For example, format
                // "string|reference" in one library and "string" in another give title the set
                // {reference, string}.
                String name = m.group(2) != null ? m.group(2) : m.group(3);
                String format = m.group(1) != null ? m.group(1) : m.group(4);
                // android: attrs are left out because sanitizeRes drops their formats anyway.
                if (!name.startsWith("android:"))
                    attrFormats.computeIfAbsent(name, k -> new TreeSet<>()).addAll(Arrays.asList(format.split("\\|")));
            }
        }
    }

    /*
     * Two libraries may declare the same attr with different formats (vico views: title is
     * "string|reference", appcompat: "string"). aapt2 accepts that, aapt v1 stops with "already defined
     * with incompatible format": every declaration gets the union of all formats seen.
     */
    static final Map<String, Set<String>> attrFormats = new HashMap<>();
    static final Pattern ATTR_FORMAT = Pattern.compile("<attr\\s+(?:format=\"([^\"]+)\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+format=\"([^\"]+)\")");

    static String unifyAttrFormats(String text) {
        // Each match is rewritten to the name-first form with the union of formats, joined in
        // TreeSet order, such as format="reference|string". Only the part up to the format value
        // is replaced, so the rest of the tag stays. An attr with no collected formats is left
        // unchanged.
        Matcher m = ATTR_FORMAT.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = m.group(2) != null ? m.group(2) : m.group(3);
            Set<String> f = attrFormats.get(name);
            String repl = f == null ? m.group() : "<attr name=\"" + name + "\" format=\"" + String.join("|", f) + "\"";
            m.appendReplacement(sb, Matcher.quoteReplacement(repl));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String expandMacros(String text) {
        // Repeated passes expand macros whose bodies refer to other macros; the limit of 10 ends a
        // cycle. An unknown reference stays as it is.
        for (int depth = 0; depth < 10 && text.contains("@macro/"); depth++) {
            Matcher m = MACRO_REF.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    /**
     * Requires framework to be loaded first.
     */
    static boolean knownAttr(String name) { return framework.contains("attr/" + name); }

    /**
     * Rewrites every XML file under res in place, so it may be given only the unpacked or copied
     * trees. Values files and other files take different rewrites; framework color references are
     * checked in both.
     */
    static void sanitizeRes(Path res) throws IOException {
        if (framework == null) framework = loadFramework();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path p : files) {
            String text = Files.readString(p, StandardCharsets.UTF_8);
            String fixed = expandMacros(text);
            boolean values = p.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Macro definitions are removed only after expandMacros has replaced their uses in
                // this file.
                fixed = fixed.replaceAll("(?s)<macro\\b[^>]*?(/>|>.*?</macro>)", "");
                fixed = fixed.replaceAll("(?s)<overlayable\\b.*?</overlayable>", "");
                fixed = fixed.replaceAll("(?s)<staging-public-group\\b.*?</staging-public-group>", "");
                // Only numeric percentages match, for example <dimen name="w">50%</dimen> becomes
                // an item of format fraction, while 16dp stays a dimen.
                fixed = fixed.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([0-9.]+%p?)\\s*</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                fixed = fixed.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>");
                // Unified before the android: formats are removed below, so android attrs keep
                // their own handling.
                fixed = unifyAttrFormats(fixed);
                fixed = fixed.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                fixed = fixed.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
                // unknown android attrs inside declare-styleable: remove for aapt, remember for R
                Matcher sm = STYLEABLE.matcher(fixed);
                StringBuilder sb = new StringBuilder();
                // Inside each styleable, android attrs unknown to the framework are removed and
                // recorded under the styleable's name; known ones are put back unchanged.
                while (sm.find()) {
                    String styleable = sm.group(2);
                    Matcher am = STYLEABLE_ANDROID_ATTR.matcher(sm.group(3));
                    StringBuilder body = new StringBuilder();
                    while (am.find()) {
                        // quoteReplacement keeps any $ or \ in the matched text literal.
                        if (knownAttr(am.group(1))) { am.appendReplacement(body, Matcher.quoteReplacement(am.group())); continue; }
                        removedStyleableAttrs.computeIfAbsent(styleable, k -> new TreeSet<>()).add(am.group(1));
                        am.appendReplacement(body, "");
                    }
                    am.appendTail(body);
                    sm.appendReplacement(sb, Matcher.quoteReplacement(sm.group(1) + body + sm.group(4)));
                }
                sm.appendTail(sb);
                fixed = sb.toString();
                // Applies to the whole values file, not only to styles.
                fixed = dropUnknown(fixed, STYLE_ITEM);
            } else {
                // Every quoted "@id/ reference outside values files becomes "@+id/, so an id used
                // before the file that declares it no longer fails.
                fixed = fixed.replace("\"@id/", "\"@+id/");
                fixed = dropUnknown(fixed, XML_ATTR);
            }
            Matcher cm = FW_COLOR_REF.matcher(fixed);
            StringBuilder sb = new StringBuilder();
            while (cm.find()) cm.appendReplacement(sb, framework.contains("color/" + cm.group(1)) ? Matcher.quoteReplacement(cm.group()) : "#FF808080");
            cm.appendTail(sb);
            fixed = sb.toString();
            // Only changed files are written back, so the verbose log lists just the rewritten
            // ones.
            if (!fixed.equals(text)) {
                if (verbose) log("  rewrote " + res.relativize(p));
                Files.writeString(p, fixed, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * Works for any pattern whose group 1 is the android attribute name: unknown names are removed
     * and collected in droppedAttrs, known ones are kept.
     */
    static String dropUnknown(String text, Pattern p) {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            boolean keep = knownAttr(m.group(1));
            if (!keep) droppedAttrs.add(m.group(1));
            m.appendReplacement(sb, keep ? Matcher.quoteReplacement(m.group()) : "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** "type/name" of every resource in the framework-res.apk aapt links against ("aapt dump resources"). */
    static Set<String> loadFramework() throws IOException {
        String fw = opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk");
        Set<String> names = new HashSet<>();
        // Keeps only framework ids (0x01 package): a line containing "resource 0x01010000
        // android:attr/textColor" adds "attr/textColor".
        Pattern p = Pattern.compile("resource 0x01[0-9a-f]{6} android:([a-z]+/[A-Za-z0-9_.]+)");
        for (String line : runCapture(List.of(opt.getOrDefault("aapt", "aapt"), "dump", "resources", fw))) {
            Matcher m = p.matcher(line);
            if (m.find()) names.add(m.group(1));
        }
        // Fewer than 1000 names is treated as a failed read, because an almost empty set would
        // mark nearly every framework attribute as unknown and drop it.
        if (names.size() < 1000) throw new IllegalStateException("could not read " + fw + " with aapt dump resources");
        return names;
    }

    /** Public attribute ids of the Android version Robolectric runs (android.R$attr in android-all). */
    static Map<String, Integer> androidAttrIds() throws Exception {
        // Without androidJar the map stays empty, so restoreStyleableAttrs warns about each
        // removed attribute and leaves its field out.
        Map<String, Integer> ids = new HashMap<>();
        String jar = opt.get("androidJar");
        if (jar == null || !Files.exists(Paths.get(jar))) { log("WARNING: androidJar not given; new framework attrs stay out of R.styleable"); return ids; }
        // The class loader has no parent, so android.R$attr comes from the given jar; it is loaded
        // without initialization and each public int field gives one id.
        try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[]{Paths.get(jar).toUri().toURL()}, null)) {
            for (java.lang.reflect.Field f : Class.forName("android.R$attr", false, cl).getFields())
                if (f.getType() == int.class) ids.put(f.getName(), f.getInt(null));
        }
        return ids;
    }

    // ---------------------------------------------------------------- R classes
    static class Symbols {
        // type -> name -> {javaType, value}
        LinkedHashMap<String, LinkedHashMap<String, String[]>> byType = new LinkedHashMap<>();

        /**
         * R.txt lines read "javaType type name value". The split stops at four parts so an array
         * value keeps its spaces: "int[] styleable Foo { 0x7f010000, 0x7f010001 }" gives byType
         * styleable Foo = {"int[]", "{ 0x7f010000, 0x7f010001 }"}. LinkedHashMap keeps file order,
         * which restoreStyleableAttrs relies on.
         */
        static Symbols read(Path rTxt) throws IOException {
            Symbols s = new Symbols();
            for (String line : Files.readAllLines(rTxt)) {
                line = line.trim();
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                s.byType.computeIfAbsent(parts[1], k -> new LinkedHashMap<>()).put(parts[2], new String[]{parts[0], parts[3]});
            }
            return s;
        }
    }

    /** Puts the framework attrs removed for aapt back into their styleable arrays (sorted by id, indexes renumbered). */
    static void restoreStyleableAttrs(Symbols all) throws Exception {
        // Nothing to do when sanitizeRes removed nothing from any styleable.
        if (removedStyleableAttrs.isEmpty()) return;
        Map<String, Integer> ids = androidAttrIds();
        LinkedHashMap<String, String[]> st = all.byType.get("styleable");
        if (st == null) return;
        // group index fields with the array they follow (R.txt lists them right after it)
        Map<String, List<String>> fieldsOf = new HashMap<>();
        String current = null;
        for (Map.Entry<String, String[]> e : st.entrySet()) {
            // An index field belongs to the array before it when its name starts with the array
            // name and "_", for example Foo_bar after Foo.
            if (e.getValue()[0].equals("int[]")) { current = e.getKey(); fieldsOf.put(current, new ArrayList<>()); }
            else if (current != null && e.getKey().startsWith(current + "_")) fieldsOf.get(current).add(e.getKey());
        }
        LinkedHashMap<String, String[]> out = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> e : st.entrySet()) {
            String name = e.getKey();
            Set<String> extra = removedStyleableAttrs.get(name);
            if (!e.getValue()[0].equals("int[]") || extra == null) {
                // Index fields of rewritten arrays were already put right after their array, so
                // their later original entries are skipped here.
                if (!out.containsKey(name)) out.put(name, e.getValue());
                continue;
            }
            // Parses "{ 0x01010001, 0x7f010001 }" into numbers; an empty array gives an empty
            // list.
            String body = e.getValue()[1].replaceAll("[{}\\s]", "");
            List<Long> arr = new ArrayList<>();
            if (!body.isEmpty()) for (String x : body.split(",")) arr.add(Long.decode(x));
            Map<String, Long> fieldId = new LinkedHashMap<>();
            // Each index field is mapped to the id at its old index, so it can be renumbered once
            // the array is sorted.
            for (String f : fieldsOf.get(name)) fieldId.put(f, arr.get(Integer.parseInt(st.get(f)[1].trim())));
            for (String a : extra) {
                Integer id = ids.get(a);
                if (id == null) { log("WARNING: android:" + a + " unknown to android-all; " + name + "_android_" + a + " left out"); continue; }
                // An id already in the array is not added twice, though its Foo_android_x field is
                // still written.
                if (!arr.contains((long) id)) arr.add((long) id);
                fieldId.put(name + "_android_" + a, (long) id);
            }
            // For example, {0x01010001, 0x7f010001} with 0x01010500 added sorts to {0x01010001,
            // 0x01010500, 0x7f010001}: Foo_x moves from index 1 to 2, and Foo_android_y gets index
            // 1.
            arr.sort(Comparator.naturalOrder());
            out.put(name, new String[]{"int[]", arr.stream().map(v -> String.format("0x%08x", v)).collect(Collectors.joining(", ", "{ ", " }"))});
            for (Map.Entry<String, Long> f : fieldId.entrySet()) out.put(f.getKey(), new String[]{"int", String.valueOf(arr.indexOf(f.getValue()))});
        }
        // The rebuilt map replaces the styleable type and keeps its place in byType order.
        all.byType.put("styleable", out);
    }

    /**
     * Writes one R class for a package, with one nested class per type in R.txt order. With only
     * null every symbol is written; otherwise only's names are written with their values from all,
     * and names missing from all are skipped. Types left with no fields are omitted.
     */
    static void writeR(Path genDir, String pkg, Symbols all, Symbols only) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("/* Generated by tools/AndroidPrep.java from aapt's R.txt. */\npackage ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, LinkedHashMap<String, String[]>> t : all.byType.entrySet()) {
            Map<String, String[]> wanted = only == null ? t.getValue() : only.byType.get(t.getKey());
            if (wanted == null) continue;
            StringBuilder body = new StringBuilder();
            for (String name : wanted.keySet()) {
                String[] v = t.getValue().get(name);
                if (v == null) continue;
                if (v[0].equals("int[]")) body.append("    public static final int[] ").append(name).append(" = ").append(v[1]).append(";\n");
                else body.append("    public static final int ").append(name).append(" = ").append(v[1]).append(";\n");
            }
            if (body.length() == 0) continue;
            sb.append("  public static final class ").append(t.getKey()).append(" {\n").append(body).append("  }\n");
        }
        sb.append("}\n");
        // For example, package com.example.app goes to genDir/com/example/app/R.java.
        Path out = genDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    // ---------------------------------------------------------------- utilities
    static List<Path> readList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        // Entries are separated by the platform path separator (":" on Unix), trimmed, and empty
        // ones dropped.
        return Arrays.stream(s.split(Pattern.quote(File.pathSeparator))).map(String::trim).filter(x -> !x.isEmpty())
                .map(Paths::get).collect(Collectors.toList());
    }

    /**
     * Hashes each input's path, size and modification time, not its contents, so touching a file
     * also forces a full run. A "--" line separates main from test AARs, so moving an AAR between
     * the lists changes the hash. Missing files are recorded with "-".
     */
    static String fingerprint(List<Path> a, List<Path> b, Path manifest, Path res, Path assets) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        List<Path> all = new ArrayList<>(a);
        all.add(null);
        all.addAll(b);
        all.add(manifest);
        // Every file and directory under res and assets is listed in sorted order, so an added or
        // removed resource changes the hash.
        for (Path dir : List.of(res, assets)) if (Files.isDirectory(dir)) try (Stream<Path> s = Files.walk(dir)) { s.sorted().forEach(all::add); }
        // The tool's own source is hashed too, so editing this file forces a full run.
        Path self = base.resolve("tools/AndroidPrep.java");
        all.add(self);
        for (Path p : all) {
            String line = p == null ? "--" : p + " " + (Files.exists(p) ? Files.size(p) + " " + Files.getLastModifiedTime(p).toMillis() : "-");
            md.update((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // The options are hashed through a TreeMap, so their order on the command line does not
        // matter.
        md.update(new TreeMap<>(opt).toString().getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(md.digest());
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        if (verbose) log(String.join(" ", cmd));
        // The command is saved before running, so it can be rerun by hand after a failure.
        Files.writeString(androidDir.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so a full pipe cannot stall the
        // process; it is printed only on failure or in verbose mode.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0 || verbose) System.out.print(out);
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc + " (command in " + androidDir.resolve("aapt-command.txt") + ")");
    }

    static List<String> runCapture(List<String> cmd) throws IOException {
        // The exit code is not checked here; loadFramework judges the result by how many names it
        // finds.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            return r.lines().collect(Collectors.toList());
        }
    }

    static void copyTree(Path from, Path to, boolean overwrite) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Files.walk visits a directory before its contents, so the target directory
                // exists before its files are copied; with overwrite off an existing target file
                // is kept.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else if (overwrite || !Files.exists(t)) Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void syncSources(Path from, Path to, Path leftOutList) throws IOException {
        Set<String> leftOut = new HashSet<>();
        // Anything after # on a line is dropped, so "com/x/Foo.kt # reason" leaves out
        // com/x/Foo.kt. Entries are matched against file paths with forward slashes, so the list
        // works on any platform, and a directory entry leaves nothing out.
        if (Files.exists(leftOutList)) for (String line : Files.readAllLines(leftOutList)) {
            String l = line.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) leftOut.add(l);
        }
        // The target is emptied first, so deleted sources and newly listed files leave the build;
        // the plain copy below relies on this.
        deleteTree(to);
        int copied = 0;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                String rel = from.relativize(p).toString().replace(File.separatorChar, '/');
                if (Files.isDirectory(p) || leftOut.contains(rel)) continue;
                Path t = to.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t);
                copied++;
            }
        }
        // The count left out is the number of list entries, whether or not each one names an
        // existing file.
        log("sources: " + copied + " files in the build, " + leftOut.size() + " left out (" + leftOutList.getFileName() + ")");
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each path after its children, so every directory is empty by the
            // time it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    /**
     * Each line is prefixed with [android] so it can be told apart in the build output.
     */
    static void log(String s) { System.out.println("[android] " + s); }
}
