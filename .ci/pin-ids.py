#!/usr/bin/env python3
"""Regenerate res/values/public.xml (and ids.xml) so every resource that the first commit's
R.java, R.2.java, R.3.java and R.4.java name keeps its id. Run from anywhere after a res/ change."""
import glob, os, re, subprocess, tempfile
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
RDIR = 'src/main/java/com/galvedex/yanyu/'
# drawables the code shows by number ("drawable://2130838257") that no R file names
NUMERIC = {'icon_like': 0x7f020184, 'shenghuoxiaofei': 0x7f0202f1, 'sheyingpaike': 0x7f0202f4, 'nvxingqinzi': 0x7f02026e,
           'shizhengluntan': 0x7f0202f6, 'shijueluntan': 0x7f0202f5, 'laoyoutiandi': 0x7f02020a}
def classes(src):  # (type, body) for each inner class of an R file
    parts = re.split(r'static final class (\w+) \{', src)
    return zip(parts[1::2], parts[2::2])
fixed = {('drawable', n): i for n, i in NUMERIC.items()}
for f in ['R.java', 'R.2.java', 'R.3.java', 'R.4.java']:
    src = open(RDIR + f, encoding='utf-8').read()
    for typ, body in classes(src):
        if typ != 'styleable':
            for n, v in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body):
                fixed[(typ, n)] = int(v, 0)
            continue
        arrays = {n: [int(x) for x in re.findall(r'\d+', v)] for n, v in re.findall(r'int\[\] (\w+) = \{(.*?)\}', body, re.S)}
        for n, v in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body):
            s = max((a for a in arrays if n.startswith(a + '_')), key=len)
            attr = n[len(s) + 1:]
            if not attr.startswith('android_'):
                fixed[('attr', attr)] = arrays[s][int(v, 0)]
# names as written in XML (styles use dots where R has underscores)
xmlname = {}
for f in glob.glob('res/values*/*.xml'):
    for n in re.findall(r'<style name="([^"]+)"', open(f, encoding='utf-8').read()):
        xmlname[('style', n.replace('.', '_'))] = n
def write(name, lines):
    open('res/values/' + name, 'w', encoding='utf-8').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ''.join(l + '\n' for l in lines) + '</resources>\n')
write('public.xml', []); write('ids.xml', [])
def aapt():  # {(type, name): id} of the R that aapt makes from res/ now
    with tempfile.TemporaryDirectory() as tmp:
        subprocess.run(cmd + ['-J', tmp] + (['-A', 'assets'] if os.path.isdir('assets') else []), check=True)
        return {(t, n): int(v, 0) for t, body in classes(open(glob.glob(tmp + '/**/R.java', recursive=True)[0]).read())
                for n, v in re.findall(r'int (\w+)=(0x[0-9a-f]+);', body)}
cmd = ['aapt', 'package', '-f', '-m', '-M', 'AndroidManifest.xml', '-S', 'res', '-I', '/usr/share/android-framework-res/framework-res.apk']
made = aapt()
pins = sorted((i, t, xmlname.get((t, n), n)) for (t, n), i in fixed.items() if (t, n) in made)
write('ids.xml', ['<item type="id" name="%s"/>' % n for i, t, n in pins if t == 'id'])
write('public.xml', ['<public type="%s" name="%s" id="0x%08x"/>' % (t, n, i) for i, t, n in pins])
got = aapt()
bad = [k for k in fixed if k in made and got[k] != fixed[k]]
clash = len(got) - len(set(got.values()))
print('pinned %d of %d fixed ids; %d wrong, %d clashing' % (len(pins), len(fixed), len(bad), clash))
