#!/usr/bin/env python3
"""Check that every literal resource id in src/main/java is in the generated R.

Each literal such as 2131296349 (0x7f0a005d) found in the code must appear in the app's
generated R (target/generated-sources/<app package path>/R.java) with exactly that number,
under the name of the field that holds it (or, for a literal with no field of its own, under
any name). Where fields of one name hold different numbers of one type, the resources are named
<field>_<entry in hex>; where several fields hold one number, the resource carries one of their
names. The type is the one aapt gives the literal's type byte (res/values/public.xml pins them).
Int arrays of ids (the styleable arrays) are checked element by element. R.java files written in
the tree (a plugin's own R with its own numbering) are not app literals and are skipped.

It also checks that every R.<type>.<name> the code names (android.R aside) is in R.

Usage: build/check-ids.py [--verbose]   (R_DIR=<dir> reads another generated R)
Exit status 0 when every literal and every R name is found.
"""
import os
import re
import sys

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(BASE, 'src/main/java')
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
RDIR = os.environ.get('R_DIR') or os.path.join(BASE, 'target/generated-sources')

LIT = re.compile(r'(?<![\w.])(-?)(0[xX]7[fF][0-9a-fA-F]{6}|21[34]\d{7})(?![\w.])')
FIELD = re.compile(r'(\w+)\s*(?::\s*[\w\[\]<>?]+\s*)?=\s*$')
ARRAY = re.compile(r'(\w+)\s*(?::\s*[\w\[\]<>?]+\s*)?=\s*(?:new\s+int\s*\[\s*\]\s*)?(?:\{|intArrayOf\s*\()[^;{}]*$', re.S)


def strip_comments(text):
    """Blanks comments, keeping string literals and line numbers."""
    out = []
    i, n = 0, len(text)
    while i < n:
        c = text[i]
        if c == '/' and i + 1 < n and text[i + 1] == '/':
            j = text.find('\n', i)
            j = n if j < 0 else j
            out.append(' ' * (j - i))
            i = j
        elif c == '/' and i + 1 < n and text[i + 1] == '*':
            j = text.find('*/', i + 2)
            j = n if j < 0 else j + 2
            out.append(re.sub(r'[^\n]', ' ', text[i:j]))
            i = j
        elif c == '"':
            if text.startswith('"""', i):
                j = text.find('"""', i + 3)
                j = n if j < 0 else j + 3
            else:
                j = i + 1
                while j < n and text[j] != '"' and text[j] != '\n':
                    j += 2 if text[j] == '\\' else 1
                j += 1
            out.append(re.sub(r'[^\n]', ' ', text[i:j]))
            i = j
        elif c == "'":
            j = i + 1
            while j < n and text[j] != "'" and text[j] != '\n':
                j += 2 if text[j] == '\\' else 1
            j += 1
            out.append(text[i:j])
            i = j
        else:
            out.append(c)
            i += 1
    return ''.join(out)


def literals():
    """Yields (path, line, value, holder, kind) for each literal id in the code.

    kind is 'field' (holder is the field name), 'array' (holder is the array name) or
    'use' (holder is None)."""
    for root, _, files in os.walk(SRC):
        for name in sorted(files):
            if not (name.endswith('.java') or name.endswith('.kt')):
                continue
            if name in ('R.java', 'R.kt'):
                continue
            path = os.path.join(root, name)
            with open(path, encoding='utf-8', errors='replace') as f:
                text = strip_comments(f.read())
            for m in LIT.finditer(text):
                if m.group(1):
                    continue
                v = int(m.group(2), 0)
                t, e = (v >> 16) & 0xff, v & 0xffff
                if not (1 <= t <= 0x20) or e > 0x3fff:
                    continue
                # Kotlin Long or float suffix, or a colour with alpha: not an id
                after = text[m.end():m.end() + 1]
                if after in 'LlFf' and after:
                    continue
                before = text[max(0, m.start() - 400):m.start()]
                fm = FIELD.search(before)
                am = None
                if not fm:
                    wide = text[max(0, m.start() - 30000):m.start()]
                    cut = max(wide.rfind(';'), wide.rfind('}'))
                    am = ARRAY.search(wide[cut + 1:])
                line = text.count('\n', 0, m.start()) + 1
                rel = os.path.relpath(path, SRC)
                if fm:
                    yield rel, line, v, fm.group(1), 'field'
                elif am:
                    yield rel, line, v, am.group(1), 'array'
                else:
                    yield rel, line, v, None, 'use'


def app_r():
    with open(MANIFEST, encoding='utf-8') as f:
        pkg = re.search(r'package\s*=\s*"([^"]+)"', f.read()).group(1)
    path = os.path.join(RDIR, pkg.replace('.', '/'), 'R.java')
    by_value = {}
    with open(path, encoding='utf-8') as f:
        rtype = None
        for line in f:
            m = re.match(r'\s*public static final class (\w+)', line)
            if m:
                rtype = m.group(1)
                continue
            m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
            if m and rtype != 'styleable':
                by_value.setdefault(int(m.group(2), 16), []).append((rtype, m.group(1)))
            m = re.match(r'\s*public static final int(?:\[\])? (\w+)\s*=', line)
            if m:
                NAMES.add((rtype, m.group(1)))
    return path, by_value


NAMES = set()
RREF = re.compile(r'(?<![\w.])((?:[a-z_]\w*\.)*)R\.(id|layout|string|drawable|color|dimen|style|styleable|attr|anim|'
                  r'animator|array|raw|integer|bool|xml|mipmap|font|plurals|interpolator|menu|fraction)\.(\w+)')


def r_names():
    """Yields (path, line, type, name) for each R.type.name the code names, android.R aside."""
    for root, _, files in os.walk(SRC):
        for name in sorted(files):
            if not (name.endswith('.java') or name.endswith('.kt')) or name in ('R.java', 'R.kt'):
                continue
            path = os.path.join(root, name)
            with open(path, encoding='utf-8', errors='replace') as f:
                text = strip_comments(f.read())
            for m in RREF.finditer(text):
                if m.group(1).startswith('android.'):
                    continue
                yield os.path.relpath(path, SRC), text.count('\n', 0, m.start()) + 1, m.group(2), m.group(3)


def main():
    verbose = '--verbose' in sys.argv
    rpath, by_value = app_r()
    bad = 0
    count = 0
    found = list(literals())
    names_of = {}
    for rel, line, v, holder, kind in found:
        if kind == 'field':
            names_of.setdefault(v, set()).update((holder, '%s_%04x' % (holder, v & 0xffff)))
    for rel, line, v, holder, kind in found:
        count += 1
        entries = by_value.get(v, [])
        where = '%s:%d' % (rel, line)
        if not entries:
            print('%s: 0x%08x (%d) %s: not in R' % (where, v, v, holder or '-'))
            bad += 1
            continue
        if kind == 'field':
            # its own name; with the entry number appended where fields of one name hold several
            # numbers; or the name of another field that holds the same number
            named = [(t, n) for t, n in entries if n in names_of[v]]
            if not named:
                print('%s: 0x%08x %s: in R only as %s' % (where, v, holder,
                      ', '.join('%s.%s' % e for e in entries)))
                bad += 1
                continue
            entries = named
        if kind == 'field' and len(set(t for t, n in entries)) != 1:
            print('%s: 0x%08x %s: several types in R' % (where, v, holder))
            bad += 1
            continue
        if verbose:
            print('%s: 0x%08x %s ok as %s' % (where, v, holder or '-',
                  ', '.join('%s.%s' % e for e in entries)))
    print('%d literal ids, %d not matched (R: %s)' % (count, bad, os.path.relpath(rpath, BASE)))
    # every R name the code uses is in R (the R of every package carries the same names)
    missing = 0
    refs = 0
    for rel, line, t, n in r_names():
        refs += 1
        if (t, n) not in NAMES:
            print('%s:%d: R.%s.%s: not in R' % (rel, line, t, n))
            missing += 1
    print('%d R names used, %d not in R' % (refs, missing))
    return 1 if bad or missing else 0


if __name__ == '__main__':
    sys.exit(main())
