#!/usr/bin/env python3
"""Build step run by Maven (generate-sources).

1. Unpacks each AAR that Maven copied to target/aar: classes.jar into target/classes, res/ and the
   manifest into target/aar/<name>/.
2. Writes target/generated-res/values/public.xml, which pins every resource that src/main/res
   defines to the id that R.java gives it, and ids.xml, which defines every id of R.java.
3. Runs aapt: target/resources.ap_ and the R classes of the libraries; the app's own R stays the
   R.java of the sources.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP = os.path.join(ROOT, 'src', 'main')
RES = os.path.join(APP, 'res')
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
AAR = os.path.join(TARGET, 'aar')
CLASSES = os.path.join(TARGET, 'classes')
GEN_RES = os.path.join(TARGET, 'generated-res')
GEN_SRC = os.path.join(TARGET, 'generated-sources', 'aapt')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'me.torrenor.mobilecg'


def unpack_aars():
    libs = []
    for aar in sorted(glob.glob(os.path.join(AAR, '*.aar'))):
        out = aar[:-4]
        with zipfile.ZipFile(aar) as z:
            if not os.path.isdir(out):
                z.extractall(out, [n for n in z.namelist()
                                   if n.startswith('res/') or n in ('classes.jar', 'AndroidManifest.xml')])
            jar = os.path.join(out, 'classes.jar')
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as classes:
                    for name in classes.namelist():
                        if not name.endswith('/') and not os.path.exists(os.path.join(CLASSES, name)):
                            classes.extract(name, CLASSES)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read())
            libs.append((res, package.group(1)))
    return libs


def r_ids():
    """type -> {name: id} of R.java, styleables left out."""
    ids, kind = {}, None
    for line in open(os.path.join(APP, 'java', *PACKAGE.split('.'), 'R.java')):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and kind != 'styleable':
            ids.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)
    return ids


VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer',
               'bool': 'bool', 'style': 'style', 'array': 'array', 'string-array': 'array',
               'integer-array': 'array', 'plurals': 'plurals', 'attr': 'attr', 'drawable': 'drawable',
               'fraction': 'fraction'}


def defined():
    """(type, name) of each resource that the app's res/ defines."""
    found = set()
    for folder in glob.glob(os.path.join(RES, '*')):
        kind = os.path.basename(folder).split('-')[0]
        for f in glob.glob(os.path.join(folder, '*')):
            name = os.path.basename(f).split('.')[0]
            if kind != 'values':
                found.add((kind, name))
                continue
            for el in ET.parse(f).getroot():
                tag = el.tag
                if tag == 'declare-styleable':
                    found.update(('attr', a.get('name')) for a in el if not a.get('name').startswith('android:'))
                elif tag == 'item':
                    found.add((el.get('type'), el.get('name')))
                elif tag in VALUE_TYPES:
                    found.add((VALUE_TYPES[tag], el.get('name')))
    return found


def write_values(ids):
    values = os.path.join(GEN_RES, 'values')
    os.makedirs(values, exist_ok=True)
    have = defined()
    with open(os.path.join(values, 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(ids.get('id', {})):
            f.write('    <item type="id" name="%s"/>\n' % name)
        f.write('</resources>\n')
    with open(os.path.join(values, 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind in sorted(ids):
            for name, value in sorted(ids[kind].items()):
                if kind == 'id' or (kind, name) in have:
                    f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
        f.write('</resources>\n')


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(os.path.join(TARGET, 'empty-sourcepath'), exist_ok=True)
    libs = unpack_aars()
    write_values(r_ids())
    shutil.rmtree(GEN_SRC, ignore_errors=True)
    os.makedirs(GEN_SRC)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', os.path.join(APP, 'AndroidManifest.xml'),
           '-S', RES, '-S', GEN_RES]
    if os.path.isdir(os.path.join(APP, 'assets')):
        cmd += ['-A', os.path.join(APP, 'assets')]
    for res, _ in libs:
        cmd += ['-S', res]
    cmd += ['--extra-packages', ':'.join(sorted({p for _, p in libs})),
            '-I', FRAMEWORK, '-F', os.path.join(TARGET, 'resources.ap_'), '-m', '-J', GEN_SRC]
    subprocess.run(cmd, check=True)
    # The app's R and Manifest are the R.java and Manifest.java of the sources (R with the ids that
    # public.xml pinned).
    shutil.rmtree(os.path.join(GEN_SRC, *PACKAGE.split('.')))


if __name__ == '__main__':
    sys.exit(main())
