// Maven puts no AAR on a class path: take classes.jar (and res/, the manifest's package) out of
// each AAR the build resolves, and put classes.jar on the class path in the AAR's place.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def out = new File(project.build.directory, 'aars')
def resDirs = []
def packages = []
project.artifacts.each { a ->
    if (a.type != 'aar' || a.file == null || !a.file.name.endsWith('.aar')) return
    def dir = new File(out, "${a.groupId}-${a.artifactId}-${a.version}")
    def done = new File(dir, '.extracted')
    if (!done.exists()) {
        dir.deleteDir()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.isDirectory()) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { os -> os << zip.getInputStream(e) }
        }
        zip.close()
        // Debian's aapt (aapt1) reads no <id> tag and no format on an android: attr
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileMatch(~/values.*/) { vd ->
            vd.eachFileMatch(~/.*\.xml/) { x ->
                x.text = x.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                        .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
            }
        }
        // aapt1 takes no forward reference to an id that is declared later: declare it there
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileMatch(~/(layout|xml|menu|anim|animator|transition).*/) { ld ->
            ld.eachFileMatch(~/.*\.xml/) { x -> x.text = x.text.replace('"@id/', '"@+id/') }
        }
        done.text = ''
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.listFiles().length > 0) {
        resDirs << res.absolutePath
        def m = new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/
        if (m.find()) packages << m.group(1)
    }
    def jar = new File(dir, 'classes.jar')
    if (jar.exists()) {
        def handler = new DefaultArtifactHandler('aar')
        handler.extension = 'jar'
        handler.language = 'java'
        handler.addedToClasspath = true
        a.artifactHandler = handler
        a.file = jar
    }
}
project.properties.setProperty('aar.res', resDirs.join(File.pathSeparator))
project.properties.setProperty('aar.packages', packages.unique().join(':'))
