// R.java from Debian's aapt: for the app's package, for every package whose code names R, and
// for each AAR's own package; the merged resources are packed into an APK that Robolectric reads.
def base = project.basedir
def target = new File(project.build.directory)
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appPackage = (manifest.text =~ /package\s*=\s*"([^"]+)"/)[0][1]

// packages whose code names R: R unqualified in its own package, or imported as x.y.R
def own = [] as Set
def used = [] as Set
def rUse = ~/(?<![\w.])R\.(id|layout|string|drawable|color|dimen|style|styleable|attr|anim|animator|array|raw|integer|bool|xml|mipmap|font|plurals|interpolator|menu|fraction)\b/
new File(base, 'src/main/java').eachFileRecurse { f ->
    if (!(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
    def text = f.getText('UTF-8')
    def pkg = (text =~ /(?m)^\s*package\s+([\w.]+)/)
    def p = pkg.find() ? pkg.group(1) : ''
    if (f.name == 'R.java' || f.name == 'R.kt') { own << p; return }
    if (!rUse.matcher(text).find()) return
    def imp = (text =~ /(?m)^\s*import\s+([\w.]+)\.R\s*;?\s*$/)
    used << (imp.find() ? imp.group(1) : p)
}
def extra = (used + (project.properties['aar.packages'] ?: '').split(':').findAll { it }) as Set
extra.removeAll(own)
extra.remove(appPackage)
extra.remove('')

def rDir = new File(target, 'generated-sources')
def apk = new File(target, 'resources.apk')
def classes = new File(project.build.outputDirectory)
def resRoots = [new File(base, 'src/main/res')] + (project.properties['aar.res'] ?: '').split(File.pathSeparator).findAll { it }.collect { new File(it) }

// nothing to do when the resources, the assets, the manifest and the packages are as last time
def stamp = new StringBuilder(extra.sort().join(':')).append(manifest.text)
(resRoots + [new File(base, 'src/main/assets')]).each { r -> if (r.isDirectory()) r.eachFileRecurse { f -> stamp << f.path << f.length() << f.lastModified() } }
def hash = java.security.MessageDigest.getInstance('SHA-256').digest(stamp.toString().getBytes('UTF-8')).encodeHex().toString()
def hashFile = new File(target, 'resources.hash')
if (hashFile.exists() && hashFile.text == hash && apk.exists() && new File(classes, appPackage.replace('.', '/') + '/R.class').exists()) return

rDir.deleteDir()
rDir.mkdirs()
def cmd = [project.properties['aapt'], 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', project.properties['framework.res'], '-J', rDir.path, '-F', apk.path]
resRoots.each { cmd += ['-S', it.path] }
if (new File(base, 'src/main/assets').isDirectory()) cmd += ['-A', new File(base, 'src/main/assets').path]
if (extra) cmd += ['--extra-packages', extra.sort().join(':')]
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)

// R classes compiled once here, into the output directory that the main compile reads
def rFiles = []
rDir.eachFileRecurse { if (it.name == 'R.java') rFiles << it.path }
classes.mkdirs()
def javac = javax.tools.ToolProvider.systemJavaCompiler
if (javac.run(null, null, null, *(['-nowarn', '-encoding', 'UTF-8', '-d', classes.path, '-J-Xmx2g'].findAll { !it.startsWith('-J') } + rFiles)) != 0)
    throw new RuntimeException('javac failed on the R classes')
hashFile.text = hash

def cfg = new File(target, 'generated-test-resources/robolectric/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_merged_assets=${new File(base, 'src/main/assets').absolutePath}
android_custom_package=${appPackage}
"""
