#!/usr/bin/env python3
"""Finds which files of src/main/java and stubs/ compile: builds everything, moves each file that has
errors out of the build, and repeats until the rest compiles.
  python3 .ci/fixpoint.py [BUILD_DIR] [--write-pom]
BUILD_DIR (default target-fixpoint) keeps this run apart from other builds; the list of files out of
the build is left in BUILD_DIR/out.txt (errors of the first pass in first.log), and --write-pom copies it into build.sources.out of pom.xml."""
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
args = [a for a in sys.argv[1:] if not a.startswith('--')]
build = os.path.abspath(args[0] if args else os.path.join(root, 'target-fixpoint'))
os.makedirs(build, exist_ok=True)
out_file = os.path.join(build, 'out.txt')
out = set()
for n in range(1, 40):
    open(out_file, 'w').write('\n'.join(sorted(out)) + '\n')
    r = subprocess.run(['mvn', '-B', 'compile', '-Dbuild.dir=' + build, '-Dsources.out.file=' + out_file],
                       cwd=root, capture_output=True, text=True)
    log = r.stdout + r.stderr
    open(os.path.join(build, 'last.log'), 'w').write(log)
    if n == 1:
        open(os.path.join(build, 'first.log'), 'w').write(log)
    bad = set()
    for line in log.split('\n'):
        if line.startswith('[ERROR]') or line.startswith('e: ') or line.startswith('[ERROR] e: '):
            m = re.search(r'/src-in/([^\s:\[]+\.(?:java|kt))', line)
            if m:
                bad.add(m.group(1))
    print('pass %d: %d out, %d more with errors' % (n, len(out), len(bad - out)), flush=True)
    if r.returncode == 0 or not bad - out:
        break
    out |= bad
open(out_file, 'w').write('\n'.join(sorted(out)) + '\n')
if r.returncode != 0:
    sys.exit('the build fails without a file to blame: see ' + os.path.join(build, 'last.log'))
if '--write-pom' in sys.argv:
    pom = os.path.join(root, 'pom.xml')
    text = open(pom).read()
    body = '\n' + ''.join('      %s\n' % f for f in sorted(out)) + '    '
    text = re.sub(r'<build.sources.out>.*?</build.sources.out>',
                  lambda m: '<build.sources.out>' + body + '</build.sources.out>', text, flags=re.S)
    open(pom, 'w').write(text)
print('%d files out of the build (%s)' % (len(out), out_file))
