// Runs inside Maven (gmavenplus, phase initialize), after dependency resolution.
//  1. unpacks every AAR of the dependency tree (compile + test scope) into target/aars/<g>-<a>-<v>/
//  2. swaps each AAR artifact's file for its classes.jar and marks it "added to class path",
//     so maven-compiler, kotlin-maven-plugin and surefire all see the AAR classes
//  3. runs aapt v1 over src/main/res + every AAR's res/ -> R.java (app + every library package),
//     a resources apk (resources.arsc + compiled xml + assets)
//  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def log = log
def basedir = project.basedir
def target = new File(project.build.directory)
def props = project.properties
def aarRoot = new File(target, 'aars')
def androidOut = new File(target, 'android')
def rDir = new File(target, 'generated-sources/r')
def framework = new File(props['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk')
def aapt = props['android.aapt'] ?: 'aapt'
def appPackage = props['android.package']
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(basedir, 'src/main/res')
def appAssets = new File(basedir, 'src/main/assets')

if (!framework.isFile()) {
    throw new IllegalStateException("Missing ${framework}: run `apt-get install -y aapt android-framework-res`")
}

// bump when fixRes changes, so already-unpacked AARs are redone
def FIX_VERSION = 'fix3:'
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { os -> os << ins } }
        }
    }
}

// aapt v1 does not know some aapt2-era syntax found in newer AARs; rewrite it
def fixRes = { File res ->
    if (!res.isDirectory()) return
    res.eachDir { d ->
        if (!d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def n = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                     .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            // references to framework attrs must not re-declare a format for aapt v1 ("already been defined")
            n = n.replaceAll(/<attr(\s[^>]*?)?\s+format="[^"]*"([^>]*?\sname="android:[^"]+")/, '<attr$1$2')
                 .replaceAll(/<attr(\s[^>]*?\sname="android:[^"]+"[^>]*?)\s+format="[^"]*"/, '<attr$1')
            if (n != t) f.write(n, 'UTF-8')
        }
    }
}

// kotlinc 1.7 (the last with the Android Extensions plugin) cannot parse .kotlin_module files
// written by Kotlin >= 1.9 (e.g. androidx.test:monitor 1.8.0); drop them from the unpacked classes.jar
def maxModuleMinor = (props['kotlin.max.module.minor'] ?: '8') as int
def newKotlinModules = { File jar ->
    def drop = []
    if (!jar.isFile()) return drop
    new ZipFile(jar).withCloseable { zf ->
        zf.entries().each { e ->
            if (e.name.startsWith('META-INF/') && e.name.endsWith('.kotlin_module')) {
                def dis = new DataInputStream(zf.getInputStream(e))
                int n = dis.readInt()
                def v = (0..<n).collect { dis.readInt() }
                if (v.size() >= 2 && (v[0] > 1 || v[1] > maxModuleMinor)) drop << e.name
            }
        }
    }
    drop
}
def copyWithout = { File jar, File dest, List drop ->
    def tmp = new File(dest.path + '.tmp')
    dest.parentFile.mkdirs()
    new ZipFile(jar).withCloseable { zf ->
        new java.util.zip.ZipOutputStream(new FileOutputStream(tmp)).withCloseable { zos ->
            zf.entries().each { e ->
                if (drop.contains(e.name)) return
                zos.putNextEntry(new java.util.zip.ZipEntry(e.name))
                if (!e.directory) zf.getInputStream(e).withCloseable { zos << it }
                zos.closeEntry()
            }
        }
    }
    dest.delete(); tmp.renameTo(dest)
    log.info("android-prep: dropped ${drop} from ${dest}")
}
def stripNewKotlinModules = { File jar ->
    def drop = newKotlinModules(jar)
    if (!drop.isEmpty()) copyWithout(jar, jar, drop)
}

def aars = project.artifacts.findAll { it.type == 'aar' }
if (aars.isEmpty()) {
    log.warn('android-prep: no AAR artifacts found (was dependency resolution done?)')
}
def libResDirs = []
def libManifests = []
def libPackages = [] as LinkedHashSet
def libAssetDirs = []
def extraArtifacts = []
long newestInput = Math.max(manifest.lastModified(), new File(basedir, 'pom.xml').lastModified())

aars.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    def aarFile = a.file
    if (aarFile.name.endsWith('.aar')) {
        if (!stamp.isFile() || stamp.lastModified() < aarFile.lastModified() || stamp.text != FIX_VERSION + aarFile.path) {
            dir.deleteDir(); dir.mkdirs()
            unzip(aarFile, dir)
            fixRes(new File(dir, 'res'))
            stripNewKotlinModules(new File(dir, 'classes.jar'))
            stamp.text = FIX_VERSION + aarFile.path
        }
        newestInput = Math.max(newestInput, stamp.lastModified())
    }
    def classesJar = new File(dir, 'classes.jar')
    if (classesJar.isFile()) {
        a.file = classesJar
        a.artifactHandler = jarHandler
    }
    // jars bundled inside the AAR
    def libsDir = new File(dir, 'libs')
    if (libsDir.isDirectory()) {
        libsDir.listFiles().findAll { it.name.endsWith('.jar') }.sort().each { j ->
            def x = new DefaultArtifact(a.groupId, a.artifactId + '__' + j.name.replace('.jar', ''), a.version,
                    a.scope, 'jar', null, jarHandler)
            x.file = j
            x.resolved = true
            extraArtifacts << x
        }
    }
    def res = new File(dir, 'res')
    def libManifest = new File(dir, 'AndroidManifest.xml')
    if (libManifest.isFile()) libManifests << libManifest
    String pkg = null
    if (libManifest.isFile()) {
        def m = java.util.regex.Pattern.compile('(?s)<manifest[^>]*?\\spackage\\s*=\\s*"([^"]+)"').matcher(libManifest.text)
        if (m.find()) pkg = m.group(1)
    }
    if (res.isDirectory() && res.list().length > 0) {
        libResDirs << res
        if (pkg && pkg != appPackage) libPackages << pkg
    }
    def assets = new File(dir, 'assets')
    if (assets.isDirectory()) libAssetDirs << assets
}
project.artifacts.findAll { it.type == 'jar' && it.file?.name?.endsWith('.jar') && !it.file.path.startsWith(target.path) }.each { a ->
    if (a.artifactId == 'android-all') return   // handled by -Xskip-metadata-version-check
    def drop = newKotlinModules(a.file)
    if (!drop.isEmpty()) {
        def dest = new File(target, "stripped-jars/${a.file.name}")
        if (!dest.isFile() || dest.lastModified() < a.file.lastModified()) copyWithout(a.file, dest, drop)
        a.file = dest
    }
}
if (!extraArtifacts.isEmpty()) {
    def all = new LinkedHashSet(project.artifacts)
    all.addAll(extraArtifacts)
    project.resolvedArtifacts = all
}

// Merged manifest handed to Robolectric: the app's manifest plus the <application> children
// (services + their meta-data, providers, receivers, activities) and permissions of every AAR,
// so that e.g. Firebase's ComponentDiscoveryService registrars are visible to PackageManager.
// aapt is given this merged manifest too: Robolectric reads the manifest inside the resource apk,
// and only then does it start the AARs' providers (FirebaseInitProvider) before Application.onCreate.
def mergedManifest = new File(androidOut, 'AndroidManifest.xml')
androidOut.mkdirs()
def ANDROID_NS = 'http://schemas.android.com/apk/res/android'
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
def appDoc = dbf.newDocumentBuilder().parse(manifest)
def appRoot = appDoc.documentElement
def appApp = appRoot.getElementsByTagName('application').item(0)
def elems = { node -> def l = []; def c = node.childNodes; for (int i = 0; i < c.length; i++) if (c.item(i).nodeType == 1) l << c.item(i); l }
def keyOf = { el, String pkg ->
    def n = el.getAttributeNS(ANDROID_NS, 'name')
    if (n.startsWith('.')) { n = pkg + n; el.setAttributeNS(ANDROID_NS, 'android:name', n) }
    el.localName + '|' + n
}
def appKeys = [:]
elems(appApp).each { appKeys[keyOf(it, appPackage)] = it }
def rootKeys = [:]
elems(appRoot).each { rootKeys[keyOf(it, appPackage)] = it }
libManifests.each { f ->
    def text = f.getText('UTF-8').replace('${applicationId}', appPackage)
    def doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes('UTF-8')))
    def root = doc.documentElement
    def libPkg = root.getAttribute('package')
    elems(root).findAll { it.localName in ['uses-permission', 'permission'] }.each { el ->
        def k = keyOf(el, libPkg)
        if (!rootKeys.containsKey(k)) { def imp = appDoc.importNode(el, true); appRoot.insertBefore(imp, appApp); rootKeys[k] = imp }
    }
    def lapp = root.getElementsByTagName('application').item(0)
    if (lapp == null) return
    elems(lapp).each { el ->
        def k = keyOf(el, libPkg)
        def have = appKeys[k]
        if (have == null) {
            def imp = appDoc.importNode(el, true); appApp.appendChild(imp); appKeys[k] = imp
        } else {
            def childKeys = elems(have).collect { keyOf(it, libPkg) } as Set
            elems(el).each { c -> if (!childKeys.contains(keyOf(c, libPkg))) have.appendChild(appDoc.importNode(c, true)) }
        }
    }
}
def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
tf.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, 'yes')
tf.transform(new javax.xml.transform.dom.DOMSource(appDoc), new javax.xml.transform.stream.StreamResult(mergedManifest))

// ---- aapt ----
def newestIn = { File d -> long t = 0; if (d.exists()) d.eachFileRecurse { f -> t = Math.max(t, f.lastModified()) }; t }
newestInput = [newestInput, newestIn(appRes), newestIn(appAssets)].max()
def resApk = new File(androidOut, 'resources.ap_')
def rStamp = new File(rDir, '.stamp')
if (resApk.isFile() && rStamp.isFile() && rStamp.lastModified() >= newestInput) {
    log.info("android-prep: resources up to date (${aars.size()} AARs, ${libResDirs.size()} with res)")
} else {
    rDir.deleteDir(); rDir.mkdirs()
    androidOut.mkdirs()
    def mergedAssets = new File(androidOut, 'assets')
    mergedAssets.deleteDir(); mergedAssets.mkdirs()
    // library assets first, app assets overwrite them
    (libAssetDirs + (appAssets.isDirectory() ? [appAssets] : [])).each { src ->
        src.eachFileRecurse { f ->
            if (f.isFile()) {
                def rel = src.toPath().relativize(f.toPath()).toString()
                def out = new File(mergedAssets, rel); out.parentFile.mkdirs(); out.bytes = f.bytes
            }
        }
    }
    // aapt v1 fails on @id/x references that precede the @+id/x declaration (aapt2 allows it);
    // declare every @+id used anywhere up front in a generated overlay
    def ids = new TreeSet()
    ((appRes.isDirectory() ? [appRes] : []) + libResDirs).each { r ->
        r.eachFileRecurse { f ->
            if (f.isFile() && f.name.endsWith('.xml')) {
                (f.getText('UTF-8') =~ /@\+id\/([A-Za-z0-9_.]+)/).each { ids << it[1] }
            }
        }
    }
    def idsRes = new File(androidOut, 'generated-ids-res')
    idsRes.deleteDir(); new File(idsRes, 'values').mkdirs()
    new File(idsRes, 'values/aapt1_ids.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ids.collect { "    <item type=\"id\" name=\"${it}\"/>" }.join('\n') + '\n</resources>\n'
    def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', mergedManifest.path, '-I', framework.path, '-J', rDir.path, '-F', resApk.path]
    if (appRes.isDirectory()) cmd += ['-S', appRes.path]
    libResDirs.each { cmd += ['-S', it.path] }
    cmd += ['-S', idsRes.path]
    if (!libPackages.isEmpty()) cmd += ['--extra-packages', libPackages.join(':')]
    if (mergedAssets.list().length > 0) cmd += ['-A', mergedAssets.path]
    log.info("android-prep: aapt over ${libResDirs.size()} AAR res dirs, extra packages: ${libPackages.size()}")
    def pb = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true)
    def proc = pb.start()
    def out = proc.inputStream.text
    int rc = proc.waitFor()
    new File(androidOut, 'aapt.log').text = cmd.join(' ') + '\n' + out
    if (rc != 0) {
        log.error(out)
        throw new IllegalStateException("aapt failed (rc=${rc}), see ${androidOut}/aapt.log")
    }
    rStamp.text = 'ok'
}


project.addCompileSourceRoot(rDir.path)
// stand-ins for outside code that no registry serves; the node server replacement runs beside the tests
project.addCompileSourceRoot(new File(basedir, 'stubs/lib').path)
project.addTestCompileSourceRoot(new File(basedir, 'stubs/server').path)

// Robolectric "build system API": 4.18.1 reads android_merged_manifest, android_resource_apk, android_custom_package
def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """\
android_merged_manifest=${mergedManifest.absolutePath}
android_resource_apk=${resApk.absolutePath}
android_custom_package=${appPackage}
"""
log.info("android-prep: ${aars.size()} AARs on class path, wrote ${testConfig}")
