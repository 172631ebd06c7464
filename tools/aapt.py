#!/usr/bin/env python3
"""Build step (run by Maven at generate-resources): puts each AAR's classes on the class path,
merges the app's res/ with every AAR's res/ and has Debian's aapt build the resources (.ap_) and
the libraries' R classes. The app's own R.java is committed and keeps its ids (res/values/public.xml).
Usage: aapt.py BASEDIR FRAMEWORK_RES_APK"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, framework = sys.argv[1], sys.argv[2]
t = os.path.join(base, 'target')
res_root = os.path.join(t, 'aar-res')
shutil.rmtree(res_root, ignore_errors=True)


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for jar in [n for n in z.namelist() if n == 'classes.jar' or re.match(r'libs/.*\.jar$', n)]:
            path = z.extract(jar, os.path.join(t, 'aar-jars', os.path.basename(aar)))
            with zipfile.ZipFile(path) as j:
                j.extractall(dest, [n for n in j.namelist() if not n.startswith('META-INF')])


main = sorted(glob.glob(os.path.join(t, 'aars', 'main', '*.aar')))
names = {os.path.basename(a) for a in main}
for aar in glob.glob(os.path.join(t, 'aars', 'test', '*.aar')):
    if os.path.basename(aar) not in names:
        unpack_classes(aar, os.path.join(t, 'test-classes'))

res_dirs, packages = [os.path.join(base, 'src', 'main', 'res')], []
for aar in main:
    unpack_classes(aar, os.path.join(t, 'classes'))
    dest = os.path.join(res_root, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest, [n for n in z.namelist() if n.startswith('res/')])
        if os.path.isdir(os.path.join(dest, 'res')):
            res_dirs.append(os.path.join(dest, 'res'))
            packages.append(re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode())

# aapt v1 reads neither <id name=".."/> nor format= on android: attrs in a styleable; library
# layouts may use @id/x before any @+id/x, so every id is declared up front.
ids = set()
for d in res_dirs:
    for f in glob.glob(os.path.join(d, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        ids.update(re.findall(r'@\+id/([\w.]+)', text))
        if os.path.basename(os.path.dirname(f)).startswith('values') and d != res_dirs[0]:
            new = re.sub(r'<id name=', '<item type="id" name=', text)
            new = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            if new != text:
                open(f, 'w', encoding='utf-8').write(new)
ids_dir = os.path.join(res_root, 'ids', 'values')
os.makedirs(ids_dir)
with open(os.path.join(ids_dir, 'ids.xml'), 'w') as f:
    f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))
res_dirs.append(os.path.dirname(ids_dir))

gen = os.path.join(t, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), '-I', framework, '-J', gen,
       '--custom-package', packages[0], '--extra-packages', ':'.join(packages[1:]),
       '-F', os.path.join(t, 'resources.ap_')]
for d in res_dirs:
    cmd += ['-S', d]
sys.exit(subprocess.call(cmd))
