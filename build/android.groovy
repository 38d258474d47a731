// Android build step for Maven (run by gmavenplus in generate-sources):
// 1. every resolved AAR is unpacked under target/aars and its classes.jar put on the class path;
//    the pre-AndroidX slidinguppanel classes are remapped to the androidx names;
// 2. aapt v1 links src/main/res with every AAR's res into target/resources.ap_ and writes R for the
//    app and each library package; Robolectric finds them through com/android/tools/test_config.properties;
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def out = new File(project.build.directory)
def aars = new File(out, 'aars')
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.language = 'java'

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.withOutputStream { it << z.getInputStream(e) } }
        }
    }
}

// Old support-library names used by slidinguppanel 3.4.0, mapped to their AndroidX homes.
def supportMap = [
    'android/support/v4/view/'          : 'androidx/core/view/',
    'android/support/v4/widget/'        : 'androidx/core/widget/',
    'android/support/v7/widget/'        : 'androidx/recyclerview/widget/',
]
def remapper = new Remapper() {
    String map(String name) {
        def hit = supportMap.find { k, v -> name.startsWith(k) }
        hit ? hit.value + name.substring(hit.key.length()) : name
    }
}
def remapJar = { File jar ->
    def tmp = new File(jar.path + '.tmp')
    new ZipFile(jar).withCloseable { z ->
        new ZipOutputStream(tmp.newOutputStream()).withCloseable { zo ->
            z.entries().each { ZipEntry e ->
                zo.putNextEntry(new ZipEntry(e.name))
                def bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                    bytes = cw.toByteArray()
                }
                zo.write(bytes)
                zo.closeEntry()
            }
        }
    }
    jar.delete(); tmp.renameTo(jar)
}

def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aars, "${a.groupId}-${a.artifactId}-${a.version}")
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {
        unzip(a.file, dir)
        if (!classes.exists()) { new ZipOutputStream(classes.newOutputStream()).close() }
        if (a.artifactId == 'library' && a.groupId == 'com.sothree.slidinguppanel') { remapJar(classes) }
    }
    a.file = classes
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) {
        resDirs << res
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

// Resources: one aapt call for the app and all libraries, app first.
def rAll = new File(out, 'r-all'); rAll.deleteDir(); rAll.mkdirs()
def apk = new File(out, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path,
           '-I', project.properties['android.framework'], '-J', rAll.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) { throw new RuntimeException('aapt failed:\n' + err) }

// Kotlin sees only the app's R; javac compiles them all.
def appPackage = (manifest.text =~ /package="([^"]+)"/)[0][1]
def rApp = new File(out, 'r-app'); rApp.deleteDir()
def appR = appPackage.replace('.', '/') + '/R.java'
new File(rApp, appR).with { it.parentFile.mkdirs(); it.text = new File(rAll, appR).text }

def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=${appPackage}\n"

// javac compiles the app's sources, the library replacements and every R.
project.compileSourceRoots.clear()
[new File(base, 'src/main/java'), new File(base, 'stubs/android'), rAll].each { project.addCompileSourceRoot(it.path) }
