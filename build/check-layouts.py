#!/usr/bin/env python3
"""Check that each layout the code inflates holds the views the code finds in it.

Run after a build: it reads the generated R under target/generated-sources, and for the class
hierarchy the compiled classes in target/classes and the jars the pom names (AARs from
target/aars, the rest from the local Maven repository).

    build/check-layouts.py [--unresolved] [--verbose] [--skip L1,L2...] [LAYOUT ...]

With LAYOUT names (menuitem or menuitem.xml) it reports only the findings in those layouts and
fails only on them; --skip leaves the named layouts out. --unresolved also lists the lookups it
could tie to no layout, --verbose the ones that pass. Exit status 0 when nothing is flagged.

Lookups. In src/main/java and stubs/ (less pending.txt's files), each call of findViewById /
requireViewById (Java or Kotlin, with or without a receiver; ViewCompat's with the view first),
and each fragment transaction's add/replace into a container id. The id is an R.id name, a
numeric literal (mapped through the generated R), or a field of an id holder class (ViewIds.x,
IdRes.x, PersonalViewIds.x...: a field or Kotlin val assigned one of those in its declaration
or in a static block), followed through imports, the same package, static imports, outer and super
classes, local variables, and a method's parameter (what the calls in its class pass; for a
constructor also this(...), its subclasses' super(...) and every new C(...)).

What the code expects of the view it finds:
- its class: a Java cast "(T) x.findViewById(id)", Kotlin "findViewById<T>(id)", "... as T" or
  "as? T", Java ".<T>findViewById", else the declared type of the local, field or val that the
  call is assigned to. The layout's view must be of that class or a subclass (ViewStub for a
  stub); a fragment container must be a ViewGroup.
- its parent: when the receiver holds a view found by "x.findViewById(P)" (the receiver is a
  local assigned so in the same method, else a field assigned so in the class, or a variable
  assigned such a variable), the view must sit inside P - inside each P, where the id of P comes
  from several calls; when it holds what a ViewStub P inflates ("stub.inflate()"), inside the
  layout of that stub.
- the root of a layout that an inflate returns (attached to no parent): the class the code casts
  the inflate's result to, as for a lookup.
- its layout params: for "(T.LayoutParams) v.getLayoutParams()" or "v.layoutParams as
  T.LayoutParams", v holding a found view, the LayoutParams class of the view's parent (the first
  <class>$LayoutParams up the parent's class chain) must be T.LayoutParams or a subclass. A
  layout's root is not checked: its params come from where it is inflated.
- its size: it does not stay 0 x 0. A dimension is zero when it is 0dp (or a dimen of 0) with no
  layout_weight in a LinearLayout and no ConstraintLayout parent (a weight on a child of a
  <merge> root counts: its parent is the LinearLayout that the code merges it into). A view that
  is wrap_content in a dimension (with no minWidth / minHeight) is zero when it has nothing of
  its own to wrap: a ViewGroup with no children in the layout (unless it is the app's own and
  adds them itself), a RecyclerView or ViewPager2 (they measure their items, which arrive later
  and, offline, never), an ImageView with no src (its art comes later, or not at all; a
  background colour has no size). A view whose size the code sets itself (its layout params'
  width or height, new layout params, or setFitsSystemWindows(true), which pads a system bar's
  spacer by the bar) is not checked for size.

Which layouts a lookup is checked against: the first rule that applies.
1. The receiver holds an inflated view: it is (or is assigned from, as above) "inflate(L, ...)",
   "View.inflate(c, L, ...)", a helper "...inflate...(..., L, ...)" or "create...View...(..., L,
   ...)" (where L names a layout itself), or "x.setContentView(L)"; L is a layout (R.layout, a
   layout holder field, a numeric id, a layout alias in values), a variable holding layouts, or
   a method returning them (getLayoutId() with its overrides in the subclasses). Every such
   layout must hold the view - one of them, where a parameter gave them.
2. The receiver holds a found view (the parent rule above): the layouts of that lookup.
3. The class, or a subclass, is constructed with an inflated view, as a view holder is ("new
   Holder(inflater.inflate(L, ...))", or a variable holding one): every such layout must hold
   the view; or with a found view ("new Holder(root.findViewById(P))"): as rule 2, inside P.
4. The receiver is a parameter of a constructor of a class that nothing builds with new, this()
   or super() and the code names as C.class (it builds it by reflection and hands the view in):
   unresolved. The receiver is
   another fragment's view ("f.getView()", "f.view", "f.requireView()"): the layouts of f's
   class (its declared type, or the T of an "f is T" / "f instanceof T" before the lookup in the
   method), as in rule 5; where that is no class of the build, unresolved.
5. Else, unless the receiver is a field that is only ever assigned a method's parameter or a
   Kotlin class's constructor parameter (a view that another class hands in: unresolved), the
   layouts that the class names (R.layout, layout holder fields, numeric layout ids, inflate,
   setContentView and super(...) arguments), with
   those of its inner, outer and super classes (a superclass's only where it names them itself,
   not through a parameter); where they name none, those its subclasses name. One of them must
   hold the view. More than 8 such layouts tie it to none.
A view whose id the code gives itself (setId) and no layout holds is made at run time: its
lookups are not checked. A lookup whose view the code then tests for a class of its own that no layout holds ("v = ...
findViewById(id); if (v instanceof T)", Kotlin "is T") looks for a view the code makes at run
time: unresolved. A lookup where the code gives another view when it finds none
("if (v == null) { v = other; }", Kotlin "?: other") is optional: no layout need hold it.
A layout stands for each of its files (layout/, layout-port/...): where every layout must hold
a view, so must each of its files; where one must, one file will do.
A layout holds what its <include>s (with the include's id and size), <merge>s and ViewStub
layouts (under the stub's inflatedId) hold, and the layout that a view's app attribute names
("app:...="@layout/x"", a lazy layout that inflates it into itself later) inside that view. A lookup that no rule ties to a layout, whose id is
not an id of R (a name looked up at run time, an id the code generates) or whose class is not in
the build, is unresolved: listed with --unresolved, it does not fail the check.
"""
import os
import re
import struct
import sys
import xml.etree.ElementTree as ET
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC_DIRS = [os.path.join(BASE, 'src/main/java'), os.path.join(BASE, 'stubs')]
RES = os.path.join(BASE, 'src/main/res')
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
TARGET = os.path.join(BASE, 'target')
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'
M2 = os.environ.get('M2_REPO') or os.path.expanduser('~/.m2/repository')


# ---------------------------------------------------------------- classes

class Classes:
    """Superclass and interfaces of compiled classes: target/classes, then the pom's jars."""

    def __init__(self):
        self.dirs = [os.path.join(TARGET, 'classes')]
        self.jars = []
        self.index = {}
        self.cache = {}
        for path in self.jar_paths():
            try:
                z = zipfile.ZipFile(path)
            except (OSError, zipfile.BadZipFile):
                continue
            self.jars.append(z)
            for n in z.namelist():
                if n.endswith('.class'):
                    self.index.setdefault(n[:-6], z)

    @staticmethod
    def jar_paths():
        with open(os.path.join(BASE, 'pom.xml'), encoding='utf-8') as f:
            pom = f.read()
        props = dict(re.findall(r'<([\w.]+)>([^<]*)</\1>', pom.split('<dependencies>')[0]))
        for dep in re.findall(r'<dependency>(.*?)</dependency>', pom, re.S):
            def tag(name):
                m = re.search(r'<%s>([^<]*)</%s>' % (name, name), dep)
                return re.sub(r'\$\{([^}]+)\}', lambda p: props.get(p.group(1), ''), m.group(1)) if m else None
            g, a, v = tag('groupId'), tag('artifactId'), tag('version')
            if not v or tag('scope') == 'test':
                continue
            if tag('type') == 'aar':
                yield os.path.join(TARGET, 'aars', '%s-%s-%s' % (g, a, v), 'classes.jar')
            else:
                yield os.path.join(M2, g.replace('.', '/'), a, v, '%s-%s.jar' % (a, v))

    def read(self, name):
        """(super, interfaces) of a binary name a/b/C$D, or None when the class is not at hand."""
        if name in self.cache:
            return self.cache[name]
        data = None
        for d in self.dirs:
            p = os.path.join(d, name + '.class')
            if os.path.isfile(p):
                with open(p, 'rb') as f:
                    data = f.read()
                break
        if data is None and name in self.index:
            data = self.index[name].read(name + '.class')
        info = parse_class(data) if data else None
        self.cache[name] = info
        return info

    def exists(self, fqn):
        return self.read(binary(fqn)) is not None

    def supers(self, fqn):
        """The class and all its superclasses and interfaces, as dotted names."""
        out = []
        todo = [binary(fqn)]
        while todo:
            n = todo.pop(0)
            if n in out:
                continue
            out.append(n)
            info = self.read(n)
            if info:
                todo.extend([s for s in [info[0]] + info[1] if s])
        return [n.replace('/', '.') for n in out]

    def is_sub(self, fqn, of):
        return dotted(of) in [dotted(s) for s in self.supers(fqn)]

    def params_class(self, parent):
        """The LayoutParams class that a ViewGroup of class parent gives its children."""
        n = binary(parent)
        while n:
            if self.read(n + '$LayoutParams'):
                return (n + '$LayoutParams').replace('/', '.')
            info = self.read(n)
            n = info[0] if info else None
        return None


def binary(fqn):
    return fqn.replace('.', '/')


def dotted(name):
    return name.replace('/', '.').replace('$', '.')


def parse_class(data):
    """Superclass and interfaces from a class file's constant pool."""
    count = struct.unpack('>H', data[8:10])[0]
    pos = 10
    utf, cls = {}, {}
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            ln = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            utf[i] = data[pos + 3:pos + 3 + ln].decode('utf-8', 'replace')
            pos += 3 + ln
        elif tag == 7:
            cls[i] = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            pos += 3
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            pos += 5
        elif tag in (5, 6):
            pos += 9
            i += 1
        elif tag == 8 or tag == 16 or tag == 19 or tag == 20:
            pos += 3
        elif tag == 15:
            pos += 4
        else:
            raise ValueError('constant pool tag %d' % tag)
        i += 1
    sup = struct.unpack('>H', data[pos + 4:pos + 6])[0]
    n = struct.unpack('>H', data[pos + 6:pos + 8])[0]
    ifs = [utf[cls[struct.unpack('>H', data[pos + 8 + 2 * k:pos + 10 + 2 * k])[0]]] for k in range(n)]
    return (utf[cls[sup]] if sup else None, ifs)


# ---------------------------------------------------------------- R and resources

def read_r():
    """(type, name) -> value and value -> (type, name) from the app's generated R."""
    with open(MANIFEST, encoding='utf-8') as f:
        pkg = re.search(r'package\s*=\s*"([^"]+)"', f.read()).group(1)
    path = os.path.join(TARGET, 'generated-sources', pkg.replace('.', '/'), 'R.java')
    by_name, by_value = {}, {}
    rtype = None
    with open(path, encoding='utf-8') as f:
        for line in f:
            m = re.match(r'\s*public static final class (\w+)', line)
            if m:
                rtype = m.group(1)
                continue
            m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
            if m and rtype != 'styleable':
                v = int(m.group(2), 16)
                by_name[(rtype, m.group(1))] = v
                by_value.setdefault(v, (rtype, m.group(1)))
    return by_name, by_value


def read_dimens():
    dimens = {}
    vdir = os.path.join(RES, 'values')
    for name in sorted(os.listdir(vdir)):
        if name.endswith('.xml'):
            for el in ET.parse(os.path.join(vdir, name)).getroot():
                if el.tag == 'dimen' or (el.tag == 'item' and el.get('type') == 'dimen'):
                    dimens[el.get('name')] = (el.text or '').strip()
    return dimens


class Node:
    """A view of a layout, with <include>s, <merge>s and ViewStub layouts expanded."""

    def __init__(self, tag, attrs, layout, parent=None):
        self.tag = tag
        self.attrs = attrs
        self.layout = layout
        self.parent = parent
        self.children = []
        self.stub = None

    @property
    def id(self):
        v = self.attrs.get('id', '')
        m = re.match(r'@\+?(android:)?id/(\w+)', v)
        return ('android:' if m.group(1) else '') + m.group(2) if m else None

    def walk(self):
        yield self
        for c in self.children:
            yield from c.walk()

    def where(self):
        return '%s <%s%s>' % (self.layout, self.tag.split('.')[-1],
                              (' id=' + self.id) if self.id else '')


class Layouts:
    def __init__(self):
        self.dir = os.path.join(RES, 'layout')
        self.raw = {}
        self.trees = {}
        self.alias = {}
        self.variant = {}
        # layout/ and its qualified forms (layout-port/...): name, and name@port for a variant
        for d in sorted(os.listdir(RES)):
            m = re.match(r'^layout(?:-(.+))?$', d)
            if not m:
                continue
            for name in os.listdir(os.path.join(RES, d)):
                if name.endswith('.xml'):
                    key = name[:-4] + ('@' + m.group(1) if m.group(1) else '')
                    self.raw[key] = ET.parse(os.path.join(RES, d, name)).getroot()
                    self.variant.setdefault(name[:-4], []).append(key)
        vdir = os.path.join(RES, 'values')
        for name in sorted(os.listdir(vdir)):
            if name.endswith('.xml'):
                for el in ET.parse(os.path.join(vdir, name)).getroot():
                    if el.get('type') == 'layout' and (el.text or '').startswith('@layout/'):
                        self.alias[el.get('name')] = el.text.strip()[8:]

    def file(self, name):
        """The layout file that a layout name stands for (following aliases), or None."""
        seen = set()
        while name in self.alias and name not in seen:
            seen.add(name)
            name = self.alias[name]
        return name if name in self.variant else None

    def variants(self, name):
        """The files of a layout: layout/name.xml first, then its qualified forms."""
        return sorted(self.variant.get(name, []), key=lambda k: ('@' in k, k))

    def tree(self, name, stack=()):
        """The expanded root Node of a layout (a merge root keeps its tag 'merge')."""
        if name in self.trees and not stack:
            return self.trees[name]
        root = self.build(self.raw[name], name, None, stack + (name,))
        if not stack:
            self.trees[name] = root
        return root

    def build(self, el, layout, parent, stack):
        attrs = {k.replace(ANDROID_NS, ''): v for k, v in el.attrib.items()}
        tag = el.get('class') if el.tag == 'view' else el.tag
        node = Node(tag, attrs, layout, parent)
        for child in el:
            if child.tag in ('requestFocus', 'tag'):
                continue
            if child.tag == 'include':
                inc = self.included(child.get('layout'), stack)
                if inc is None:
                    continue
                if inc.tag == 'merge':
                    for c in inc.children:
                        c.parent = node
                        node.children.append(c)
                else:
                    over = {k.replace(ANDROID_NS, ''): v for k, v in child.attrib.items() if k != 'layout'}
                    if 'layout_width' not in over or 'layout_height' not in over:
                        over = {k: v for k, v in over.items() if not k.startswith('layout_')}
                    inc.attrs.update(over)
                    inc.parent = node
                    node.children.append(inc)
                continue
            c = self.build(child, layout, node, stack)
            node.children.append(c)
            if c.tag == 'ViewStub':
                inc = self.included(c.attrs.get('layout'), stack)
                if inc is not None and inc.tag != 'merge':
                    if c.attrs.get('inflatedId'):
                        inc.attrs['id'] = c.attrs['inflatedId']
                    for k in ('layout_width', 'layout_height'):
                        if k in c.attrs:
                            inc.attrs[k] = c.attrs[k]
                    inc.parent = node
                    inc.stub = c
                    node.children.append(inc)
                elif inc is not None:
                    for k in inc.children:
                        k.parent = node
                        k.stub = c
                        node.children.append(k)
        for k, v in el.attrib.items():
            if k.startswith('{http://schemas.android.com/apk/res-auto}') and v.startswith('@layout/'):
                # a view of the app's own that inflates the layout its attribute names into itself
                inc = self.included(v, stack)
                for c in (inc.children if inc is not None and inc.tag == 'merge' else [inc] if inc is not None else []):
                    c.parent = node
                    node.children.append(c)
        return node

    def included(self, ref, stack):
        m = re.match(r'@layout/(\w+)', ref or '')
        name = self.file(m.group(1)) if m else None
        if not name or name in stack:
            return None
        return self.tree(name, stack)


# ---------------------------------------------------------------- sources

def strip(text):
    """Blanks comments, strings and char literals (keeping their quotes and the line breaks)."""
    out = []
    i, n = 0, len(text)
    while i < n:
        c = text[i]
        if c == '/' and text.startswith('//', i):
            j = text.find('\n', i)
            j = n if j < 0 else j
        elif c == '/' and text.startswith('/*', i):
            j = text.find('*/', i + 2)
            j = n if j < 0 else j + 2
        elif c == '"' and text.startswith('"""', i):
            j = text.find('"""', i + 3)
            j = n if j < 0 else j + 3
        elif c in '"\'':
            j = i + 1
            while j < n and text[j] != c and text[j] != '\n':
                j += 2 if text[j] == '\\' else 1
            j += 1
        else:
            out.append(c)
            i += 1
            continue
        seg = text[i:j]
        if c in '"\'':
            out.append(seg[0] + re.sub(r'[^\n]', ' ', seg[1:-1]) + seg[-1] if len(seg) > 1 else seg)
        else:
            out.append(re.sub(r'[^\n]', ' ', seg))
        i = j
    return ''.join(out)


def match_close(text, i, o='(', c=')'):
    """Index just after the bracket that closes the one at i."""
    depth = 0
    for j in range(i, len(text)):
        if text[j] == o:
            depth += 1
        elif text[j] == c:
            depth -= 1
            if depth == 0:
                return j + 1
    return len(text)


DECL = re.compile(r'(?<![\w.:])(class|interface|object|enum|record)\s+(\w+)')
KEYWORDS = {'return', 'else', 'throw', 'in', 'is', 'as', 'new', 'this', 'super', 'null', 'true',
            'false', 'if', 'when', 'case', 'val', 'var', 'final', 'int', 'it'}


class Cls:
    def __init__(self, src, name, binary, start, end, header, outer):
        self.src = src
        self.name = name
        self.binary = binary
        self.start = start
        self.end = end
        self.header = header
        self.outer = outer
        self.supers = []
        self.subs = []
        self.inner = []

    def __repr__(self):
        return self.binary.replace('/', '.')


class Src:
    def __init__(self, path, rel):
        self.path = path
        self.rel = rel
        self.kotlin = path.endswith('.kt')
        with open(path, encoding='utf-8', errors='replace') as f:
            self.text = strip(f.read())
        m = re.search(r'(?m)^\s*package\s+([\w.]+)', self.text)
        self.package = m.group(1) if m else ''
        self.imports = {}
        self.wild = []
        self.static = []
        for m in re.finditer(r'(?m)^\s*import\s+(static\s+)?([\w.]+)(\.\*)?(?:\s+as\s+(\w+))?\s*;?\s*$', self.text):
            if m.group(1):
                self.static.append(m.group(2) + (m.group(3) or ''))
            elif m.group(3):
                self.wild.append(m.group(2))
            else:
                self.imports[m.group(4) or m.group(2).split('.')[-1]] = m.group(2)
                if self.kotlin:
                    self.static.append(m.group(2))
        self.blocks()
        self.classes = []
        self.find_classes()

    def line(self, pos):
        return self.text.count('\n', 0, pos) + 1

    def blocks(self):
        """Brace pairs: opens sorted, with each one's close and parent pair."""
        self.opens, self.closes, self.parent = [], [], []
        stack = []
        for i, c in enumerate(self.text):
            if c == '{':
                self.opens.append(i)
                self.closes.append(None)
                self.parent.append(stack[-1] if stack else -1)
                stack.append(len(self.opens) - 1)
            elif c == '}' and stack:
                self.closes[stack.pop()] = i
        for k, c in enumerate(self.closes):
            if c is None:
                self.closes[k] = len(self.text)

    def block_at(self, pos):
        """Index of the innermost brace pair holding pos, or -1."""
        import bisect
        k = bisect.bisect_right(self.opens, pos) - 1
        while k >= 0 and not (self.opens[k] < pos <= self.closes[k]):
            k = self.parent[k]
        return k

    def find_classes(self):
        body_of = {}
        for m in DECL.finditer(self.text):
            if m.group(1) == 'object' and re.search(r'companion\s+$', self.text[max(0, m.start() - 20):m.start()]):
                continue
            j = m.end()
            depth = 0
            body = None
            while j < len(self.text):
                c = self.text[j]
                if c in '(<[':
                    depth += 1
                elif c in ')>]':
                    depth -= 1
                elif depth <= 0 and c == '{':
                    body = j
                    break
                elif depth <= 0 and c in ';=':
                    break
                elif depth <= 0 and c == '\n' and self.kotlin:
                    rest = self.text[j:j + 200].lstrip()
                    if not re.match(r'(:|,|where\b|\{|[A-Z]\w*[\s(<,{]|\)|implements|extends)', rest) \
                            and not re.search(r'[:,(]\s*$', self.text[m.end():j]):
                        break
                j += 1
            if body is None:
                start = end = m.end()
            else:
                start, end = body, match_close(self.text, body, '{', '}')
            header = self.text[m.end():start]
            outer = None
            for c in self.classes:
                if c.start < m.start() < c.end and (outer is None or c.start > outer.start):
                    outer = c
            binary = (outer.binary + '$' if outer else
                      (self.package.replace('.', '/') + '/' if self.package else '')) + m.group(2)
            cls = Cls(self, m.group(2), binary, start, end, header, outer)
            if outer:
                outer.inner.append(cls)
            self.classes.append(cls)
            if body is not None:
                body_of[self.block_at(body + 1)] = cls
        self.body_of = body_of

    def class_at(self, pos):
        best = None
        for c in self.classes:
            if c.start < pos < c.end and (best is None or c.start > best.start):
                best = c
        return best

    def member_block(self, pos):
        """The brace pair of the method (or init block) holding pos; -1 at class level."""
        k = self.block_at(pos)
        while k >= 0 and self.parent[k] >= 0 and self.parent[k] not in self.body_of:
            k = self.parent[k]
        if k in self.body_of:
            return -1
        if k >= 0 and self.parent[k] < 0:
            return k
        return k


RREF = re.compile(r'(?<![\w.])((?:[a-z_]\w*\.)*)R\.(id|layout)\.(\w+)')
LIT = re.compile(r'(?<![\w.])(0[xX]7[fF][0-9a-fA-F]{6}|21[34]\d{7})(?![\w.])')
NAME = re.compile(r'(?<![\w.])((?:[A-Za-z_]\w*\.)*[A-Za-z_]\w*)(\s*\(\s*\))?')
CAST_TYPE = r'[A-Z][\w]*(?:\.[A-Z]\w*)*|(?:[a-z]\w*\.)+[A-Z]\w*(?:\.[A-Z]\w*)*'


class Project:
    def __init__(self, classes, by_name, by_value):
        self.classes = classes
        self.by_name = by_name
        self.by_value = by_value
        self.srcs = []
        self.cls = {}
        pending = set()
        if os.path.isfile(os.path.join(BASE, 'pending.txt')):
            with open(os.path.join(BASE, 'pending.txt'), encoding='utf-8') as f:
                pending = {l.strip() for l in f if l.strip()}
        for d in SRC_DIRS:
            for root, _, files in os.walk(d):
                for name in sorted(files):
                    if name.endswith(('.java', '.kt')) and name not in ('R.java', 'R.kt'):
                        p = os.path.join(root, name)
                        if os.path.relpath(p, d) in pending:
                            continue
                        s = Src(p, os.path.relpath(p, BASE))
                        self.srcs.append(s)
                        for c in s.classes:
                            self.cls.setdefault(c.binary, c)
        self.by_simple = {}
        for c in self.cls.values():
            self.by_simple.setdefault(c.name, []).append(c)
        for c in self.cls.values():
            for s in self.super_names(c):
                b = self.resolve_type(s, c.src, c.outer or c, own=False)
                if b and b in self.cls and self.cls[b] is not c:
                    c.supers.append(self.cls[b])
                    self.cls[b].subs.append(c)
        self.assigns = {}
        self.param_hits = 0

    @staticmethod
    def super_names(c):
        h = re.sub(r'<[^<>]*(<[^<>]*>[^<>]*)*>', '', c.header)
        if c.src.kotlin:
            h = re.sub(r'\([^()]*(\([^()]*\)[^()]*)*\)', '', h, count=1) if h.lstrip().startswith('(') or \
                re.match(r'\s*(private|internal|public|protected)?\s*(@\w+\s*)*constructor', h) else h
            m = re.search(r':\s*(.*)$', h, re.S)
            if not m:
                return []
            parts = re.sub(r'\([^()]*(\([^()]*\)[^()]*)*\)', '', m.group(1))
            parts = re.sub(r'\bwhere\b.*', '', parts, flags=re.S)
            return [p.strip().split(' by ')[0].strip() for p in parts.split(',') if p.strip()]
        out = []
        for kw in ('extends', 'implements'):
            m = re.search(r'\b%s\s+([\w.\s,]+)' % kw, h)
            if m:
                out += [p.strip() for p in re.split(r',|\bimplements\b', m.group(1)) if p.strip()]
        return out

    # ---- names

    def known(self, b):
        return b in self.cls or self.classes.read(b) is not None

    def resolve_type(self, name, src, cls, own=True):
        """Binary name of a type as written in cls of src, or None."""
        name = re.sub(r'<.*', '', name).strip().rstrip('?!').strip()
        if not name:
            return None
        parts = name.split('.')
        if parts[0][:1].islower():
            for k in range(len(parts), 0, -1):
                b = '/'.join(parts[:k]) + ''.join('$' + p for p in parts[k:])
                if self.known(b):
                    return b
            return None
        head = self.resolve_simple(parts[0], src, cls, own)
        if head is None:
            return None
        b = head + ''.join('$' + p for p in parts[1:])
        return b if self.known(b) else None

    def resolve_simple(self, name, src, cls, own=True):
        c = cls
        while c is not None:
            if own and c.name == name:
                return c.binary
            for k in self.all_supers(c, True):
                b = k + '$' + name
                if self.known(b):
                    return b
            c = c.outer
        if name in src.imports:
            b = self.resolve_type(src.imports[name], src, None) if '.' in src.imports[name] else None
            if b:
                return b
        pkg = src.package.replace('.', '/')
        for b in [(pkg + '/' if pkg else '') + name] + [w.replace('.', '/') + '/' + name for w in src.wild] + \
                ['java/lang/' + name, 'kotlin/' + name]:
            if self.known(b):
                return b
        for w in src.wild:
            b = self.resolve_type(w + '.' + name, src, None)
            if b:
                return b
        return None

    def all_supers(self, c, with_self=False):
        """Binary names of c (if asked) and its super types, source and compiled."""
        out = [c.binary] if with_self else []
        seen = set()
        todo = list(c.supers)
        for s in self.super_names(c):
            b = self.resolve_type(s, c.src, c.outer, own=False) if c.outer else self.resolve_type(s, c.src, None)
            if b and b not in self.cls:
                out += [x.replace('.', '/') for x in self.classes.supers(b.replace('/', '.'))]
        while todo:
            k = todo.pop()
            if k.binary in seen:
                continue
            seen.add(k.binary)
            out.append(k.binary)
            todo += k.supers
            for s in self.super_names(k):
                b = self.resolve_type(s, k.src, k.outer, own=False) if k.outer else self.resolve_type(s, k.src, None)
                if b and b not in self.cls:
                    out += [x.replace('.', '/') for x in self.classes.supers(b.replace('/', '.'))]
        return out

    # ---- assignments and declarations

    def assignments(self, src):
        """(pos of the name, name, rhs start, rhs end) of each "name = rhs" in a file."""
        if src.path in self.assigns:
            return self.assigns[src.path]
        out = []
        pat = r'(?<![\w.])(?:this\s*\.\s*)?(\w+)[ \t]*(?::[ \t]*[\w.<>?, ]+?[ \t]*)?=(?![=>])' if src.kotlin else \
            r'(?<![\w.])(?:this\s*\.\s*)?(\w+)\s*=(?![=>])'
        for m in re.finditer(pat, src.text):
            if m.group(1) in KEYWORDS or m.group(1)[0].isdigit():
                continue
            before = src.text[max(0, m.start() - 2):m.start()]
            if before.rstrip().endswith(('!', '<', '>')):
                continue
            s = m.end()
            out.append((m.start(1), m.group(1), s, statement_end(src, s)))
        self.assigns[src.path] = out
        return out

    def assigned(self, name, src, pos, last=False):
        """The right-hand sides (src, start, end) assigned to name as seen from pos: in the same
        method if it is assigned there (with last, only the last assignment before pos), else in
        the class (a field), its outer and super classes."""
        blk = src.member_block(pos)
        later = set()
        if blk >= 0:
            lo, hi = src.opens[blk], src.closes[blk]
            local = [a for a in self.assignments(src) if a[1] == name and lo < a[0] < hi]
            if local and all(a[0] > pos for a in local) and not self.is_parameter(name, src, pos) \
                    and not self.declared_in(name, src, lo, pos) and self.declared_in(name, src, pos, hi):
                # a local declared only after pos (a loop's "View itemView = ...") is not yet in
                # scope there: the name at pos is the field
                later = {a[0] for a in local}
                local = None
            if local:
                before = [a for a in local if a[0] < pos]
                return [(src, a[2], a[3]) for a in (before[-1:] if before and last else local)]
            if local is not None and (self.declared_in(name, src, lo, hi) or self.is_parameter(name, src, pos)):
                return []
        c = src.class_at(pos)
        out = []
        seen = set()
        while c is not None and not out:
            for k in [c] + [self.cls[b] for b in self.all_supers(c) if b in self.cls]:
                if k.binary in seen:
                    continue
                seen.add(k.binary)
                out += [(k.src, a[2], a[3]) for a in self.assignments(k.src)
                        if a[1] == name and k.start < a[0] < k.end and k.src.class_at(a[0]) is k
                        and a[0] not in later]
            c = c.outer
        if not out:
            out += [(src, a[2], a[3]) for a in self.assignments(src)
                    if a[1] == name and src.class_at(a[0]) is None and src.member_block(a[0]) < 0]
        return out

    @staticmethod
    def signature(src, k):
        """(method name, parameter list text) of the method whose body is brace pair k, or None."""
        head = src.text[max(0, src.opens[k] - 600):src.opens[k]]
        m = re.search(r'(?<![\w.])(\w+)\s*\(([^()]*(?:\([^()]*\)[^()]*)*)\)\s*(?::\s*[\w.<>?]+\s*)?'
                      r'(?:throws\s+[\w., ]+)?$', head)
        if m and m.group(1) not in ('if', 'for', 'while', 'switch', 'catch', 'synchronized', 'when', 'with',
                                    'apply', 'let', 'run', 'also'):
            return m.group(1), m.group(2), src.opens[k] - len(head) + m.start()
        return None

    def is_parameter(self, name, src, pos):
        k = src.block_at(pos)
        while k >= 0:
            sig = self.signature(src, k)
            if sig and re.search(r'(^|[\s,(])%s(\s*:|\s*$|\s*,)' % re.escape(name), re.sub(r'<[^<>]*>', '', sig[1])):
                return True
            blk = src.text[max(0, src.opens[k] - 200):src.opens[k] + 1]
            if src.kotlin and re.search(r'\{\s*$', blk) and re.match(r'\{\s*(\w+\s*,\s*)*%s\s*(,|->)' % re.escape(name), src.text[src.opens[k]:src.opens[k] + 200]):
                return True
            k = src.parent[k]
        return False

    @staticmethod
    def declared_in(name, src, lo, hi):
        part = src.text[lo:hi]
        if src.kotlin:
            return re.search(r'(?<![\w.])%s\s*:\s*[A-Z]' % name, part) is not None
        return re.search(r'(?<![\w.])[A-Z][\w.]*(?:<[^;(){}=]*?>)?(?:\[\])?\s+%s\s*[,)=;:]' % name, part) is not None

    def var_type(self, name, src, pos):
        """The declared type of a local, parameter or field as written, or None."""
        if src.kotlin:
            pat = re.compile(r'(?<![\w.])%s\s*:\s*([A-Z][\w.]*)(?:<[^=\n{}]*?>)?\??' % re.escape(name))
        else:
            pat = re.compile(r'(?<![\w.])([A-Z][\w.]*)(?:<[^;(){}=]*?>)?(?:\[\])?\s+%s\s*[,)=;:]' % re.escape(name))
        blk = src.member_block(pos)
        if blk >= 0:
            lo, hi = src.opens[blk], src.closes[blk]
            # the method's parameters stand before its brace
            plo = src.text.rfind('(', 0, lo)
            plo = src.text.rfind('\n', 0, plo) if plo >= 0 else lo
            for m in pat.finditer(src.text, max(plo, 0), hi):
                if m.start() < pos or lo >= m.start():
                    return src, m.group(1), m.start()
        c = src.class_at(pos)
        while c is not None:
            for k in [c] + [self.cls[b] for b in self.all_supers(c) if b in self.cls]:
                hs = k.start - len(k.header)
                for m in pat.finditer(k.src.text, hs, k.end):
                    if m.start() < k.start or (k.src.class_at(m.start()) is k and k.src.member_block(m.start()) < 0):
                        return k.src, m.group(1), m.start()
            c = c.outer
        return None


    # ---- resources

    def resources(self, src, s, e, want, seen=None):
        """Names of the resources of type want ('id' or 'layout') that text[s:e] can give."""
        seen = set() if seen is None else seen
        key = (src.path, s, e, want)
        if key in seen:
            return set()
        seen.add(key)
        text = src.text[s:e]
        out = set()
        spans = []
        for m in RREF.finditer(text):
            spans.append((m.start(), m.end()))
            if m.group(1).startswith('android.'):
                if want == 'id' and m.group(2) == 'id':
                    out.add('android:' + m.group(3))
                continue
            if m.group(2) == want:
                out.add(m.group(3))
        for m in LIT.finditer(text):
            t = self.by_value.get(int(m.group(1), 0))
            if t and t[0] == want:
                out.add(t[1])
        for m in NAME.finditer(text):
            if any(a <= m.start() < b for a, b in spans):
                continue
            name = m.group(1)
            after = text[m.end():m.end() + 1]
            if name in KEYWORDS or name.split('.')[0] in ('R', 'android') or (after == '(' and not m.group(2)):
                continue
            if text[m.end():].lstrip().startswith(('.', '::')):
                continue
            if m.group(2):
                out |= self.returned(name, src, s + m.start(), want, seen)
            elif '.' in name:
                out |= self.constant(name, src, s + m.start(), want, seen)
            else:
                found = self.assigned(name, src, s + m.start())
                for rs, a, b in found:
                    out |= self.resources(rs, a, b, want, seen)
                if not found:
                    out |= self.parameter(name, src, s + m.start(), want, seen)
                if not out:
                    out |= self.static_import(name, src, want, seen)
        return out

    def parameter(self, name, src, pos, want, seen):
        """A method's parameter: what the calls of the method in its class pass for it."""
        self.param_hits += 1
        text = src.text
        k = src.block_at(pos)
        while k >= 0:
            head = text[max(0, src.opens[k] - 600):src.opens[k]]
            m = re.search(r'(?<![\w.])(\w+)\s*\(([^()]*(?:\([^()]*\)[^()]*)*)\)\s*(?::\s*[\w.<>?]+\s*)?'
                          r'(?:throws\s+[\w., ]+)?$', head)
            if m and m.group(1) not in ('if', 'for', 'while', 'switch', 'catch', 'synchronized', 'when', 'with',
                                        'apply', 'let', 'run', 'also'):
                params = [p.strip() for p in re.sub(r'<[^<>]*>', '', m.group(2)).split(',')]
                idx = [i for i, p in enumerate(params) if re.search(r'(^|\s)%s(\s*:|$)' % re.escape(name), p)]
                if not idx:
                    return set()
                c = src.class_at(pos)
                out = set()
                if c is None:
                    return out
                decl = src.opens[k] - len(head) + m.start()
                calls = []
                for call in re.finditer(r'(?<![\w])%s\s*\(' % re.escape(m.group(1)), text[c.start:c.end]):
                    if c.start + call.start() != decl:
                        calls.append((src, c.start + call.end() - 1))
                if m.group(1) == c.name and not src.kotlin:
                    # a constructor: this(...) in the class, super(...) in its subclasses, new C(...)
                    for call in re.finditer(r'(?<![\w.])this\s*\(', text[c.start:c.end]):
                        calls.append((src, c.start + call.end() - 1))
                    for sub in c.subs:
                        for call in re.finditer(r'(?<![\w.])super\s*\(', sub.src.text[sub.start:sub.end]):
                            calls.append((sub.src, sub.start + call.end() - 1))
                    for s2, at, written in self.news().get(c.name, []):
                        if self.resolve_type(written, s2, s2.class_at(at)) == c.binary:
                            calls.append((s2, at))
                for s2, at in calls:
                    args, _ = args_of(s2.text, at)
                    if len(args) == len(params):
                        a, b = args[idx[0]]
                        out |= self.resources(s2, a, b, want, seen)
                return out
            k = src.parent[k]
        return set()

    def news(self):
        """Simple class name -> (src, position of '(') of each "new Name(" in the tree."""
        if not hasattr(self, '_news'):
            self._news = {}
            for src in self.srcs:
                if not src.kotlin:
                    for m in re.finditer(r'(?<![\w.])new\s+((?:[\w.]+\.)?(\w+))\s*(?:<[^<>()]*>)?\s*\(', src.text):
                        self._news.setdefault(m.group(2), []).append((src, m.end() - 1, m.group(1)))
        return self._news

    def constant(self, name, src, pos, want, seen):
        """Q.f: the resources assigned to field f of class Q."""
        q, f = name.rsplit('.', 1)
        if q in ('this',):
            return set()
        b = self.resolve_type(q, src, src.class_at(pos))
        k = self.cls.get(b) if b else None
        if k is None:
            if q.split('.')[0][:1].islower() or q == 'Companion' or b:
                return set()
            cands = [c for c in self.by_simple.get(q.split('.')[-1], [])]
            k = cands[0] if len(cands) == 1 else None
            if k is None:
                return set()
        out = set()
        for kk in [k] + [self.cls[x] for x in self.all_supers(k) if x in self.cls]:
            for a in self.assignments(kk.src):
                if a[1] == f and kk.start - len(kk.header) < a[0] < kk.end:
                    out |= self.resources(kk.src, a[2], a[3], want, seen)
            if out:
                break
        return out

    def static_import(self, name, src, want, seen):
        out = set()
        for imp in src.static:
            if imp.endswith('.' + name) or imp.endswith('.*'):
                q = imp[:-2] if imp.endswith('.*') else imp[:-len(name) - 1]
                b = self.resolve_type(q, src, None)
                k = self.cls.get(b) if b else None
                if k is not None:
                    out |= self.constant(k.name + '.' + name, k.src, k.start + 1, want, seen)
                elif src.kotlin and not imp.endswith('.*'):
                    for s2 in self.srcs:
                        if s2.kotlin and s2.package == q:
                            for a in self.assignments(s2):
                                if a[1] == name and s2.class_at(a[0]) is None:
                                    out |= self.resources(s2, a[2], a[3], want, seen)
        return out

    def returned(self, name, src, pos, want, seen):
        """m(): the resources the method m returns, in the class, its outer, super and
        sub classes (an override answers for the instances of its class)."""
        m_ = name.rsplit('.', 1)
        if len(m_) == 2 and m_[0] != 'this':
            return set()
        meth = m_[-1]
        c = src.class_at(pos)
        classes = []
        while c is not None:
            classes += [c] + [self.cls[x] for x in self.all_supers(c) if x in self.cls] + self.all_subs(c)
            c = c.outer
        out = set()
        done = set()
        for k in classes:
            if k.binary in done:
                continue
            done.add(k.binary)
            for m in re.finditer(r'(?<![\w.])%s\s*\(\s*\)\s*(?::\s*\w+\??\s*)?(\{|=)' % re.escape(meth), k.src.text[k.start:k.end]):
                at = k.start + m.start()
                if k.src.class_at(at) is not k:
                    continue
                if m.group(1) == '=':
                    out |= self.resources(k.src, k.start + m.end(), statement_end(k.src, k.start + m.end()), want, seen)
                else:
                    b0 = k.start + m.end() - 1
                    b1 = match_close(k.src.text, b0, '{', '}')
                    for r in re.finditer(r'\breturn\b', k.src.text[b0:b1]):
                        rs = b0 + r.end()
                        out |= self.resources(k.src, rs, statement_end(k.src, rs), want, seen)
        return out

    def all_subs(self, c):
        out, todo = [], list(c.subs)
        while todo:
            k = todo.pop()
            if k not in out:
                out.append(k)
                todo += k.subs
        return out


# ---------------------------------------------------------------- lookups

class Found(list):
    """Layouts found for an expression; loose when a parameter gave them."""
    loose = False


class Lookup:
    def __init__(self, src, pos, kind):
        self.src = src
        self.pos = pos
        self.kind = kind
        self.cls = src.class_at(pos)
        self.recv = ''
        self.recv_start = pos
        self.ids = set()
        self.cast = None
        self.end = pos
        self.matched = []

    def where(self):
        return '%s:%d' % (self.src.rel, self.src.line(self.pos))


def args_of(text, open_at):
    """The top-level arguments (start, end) of the call whose '(' is at open_at."""
    close = match_close(text, open_at) - 1
    out, depth, s = [], 0, open_at + 1
    for j in range(open_at + 1, close):
        c = text[j]
        if c in '([{<' and not (c == '<' and text[j - 1:j + 1] in ('<=',)):
            depth += c != '<'
        elif c in ')]}':
            depth -= 1
        elif c == ',' and depth == 0:
            out.append((s, j))
            s = j + 1
    if text[s:close].strip():
        out.append((s, close))
    return out, close + 1


def receiver_before(text, i):
    """Start of the receiver expression that ends just before the '.' at text[i] (or '?.')."""
    j = i
    while j > 0 and text[j - 1] in ' \t\n':
        j -= 1
    while j > 0:
        c = text[j - 1]
        if c.isalnum() or c in '_.$!?':
            j -= 1
        elif c in ' \t\n' and text[j] == '.':
            j -= 1
        elif c == ')' or c == ']':
            o = {')': '(', ']': '['}[c]
            depth = 0
            k = j - 1
            while k >= 0:
                if text[k] == c:
                    depth += 1
                elif text[k] == o:
                    depth -= 1
                    if depth == 0:
                        break
                k -= 1
            if k > 0 and (text[k - 1].isalnum() or text[k - 1] in '_>?!'):
                j = k
            elif text[j:j + 1].isalpha() or text[j:j + 1] == '_':
                break   # a cast: it applies to the whole chain
            else:
                j = k   # a parenthesised expression
                break
        else:
            break
    return j

FIND = re.compile(r'\b(findViewById|requireViewById)\b')
TYPE_RE = r'((?:[a-z]\w*\.)*[A-Z]\w*(?:\.[A-Z]\w*)*)'


def argument_type(P, src, start, end):
    """The declared parameter type, when text[start:end] is a whole argument of a call of a
    method of the class (or its outer or super classes) declared with that many parameters."""
    text = src.text
    before = text[:start].rstrip()
    after = text[end:].lstrip()
    if not before.endswith(('(', ',')) or not after.startswith((',', ')')):
        return None
    depth, k = 0, len(before) - 1
    while k >= 0:
        c = text[k]
        if c in ')]}':
            depth += 1
        elif c in '([{':
            if depth == 0:
                break
            depth -= 1
        k -= 1
    if k < 0 or text[k] != '(':
        return None
    m = re.search(r'(?<![\w])(\w+)\s*$', text[:k])
    if not m or m.group(1) in KEYWORDS or m.group(1) in ('if', 'while', 'for', 'switch', 'synchronized'):
        return None
    args, _ = args_of(text, k)
    idx = [i for i, (a, b) in enumerate(args) if a <= start < b]
    if not idx:
        return None
    c = src.class_at(start)
    seen = set()
    while c is not None:
        for x in [c] + [P.cls[b] for b in P.all_supers(c) if b in P.cls]:
            if x.binary in seen:
                continue
            seen.add(x.binary)
            for d in re.finditer(r'(?<![\w.])%s\s*\(' % re.escape(m.group(1)), x.src.text[x.start:x.end]):
                at = x.start + d.end() - 1
                if at == k:
                    continue
                pargs, close = args_of(x.src.text, at)
                tail = x.src.text[close:close + 120]
                if len(pargs) != len(args) or not re.match(r'\s*(:\s*[\w.<>?]+\s*)?(throws\s+[\w., ]+)?\{', tail):
                    continue
                p = x.src.text[pargs[idx[0]][0]:pargs[idx[0]][1]].strip()
                p = re.sub(r'@\w+(\([^)]*\))?\s*', '', p).replace('final ', '')
                t = re.match(r'\w+\s*:\s*' + TYPE_RE, p) if x.src.kotlin else re.match(TYPE_RE + r'(?:<[^>]*>)?\s+\w+$', p)
                if t:
                    return t.group(1)
        c = c.outer
    return None


def expected_type(P, src, start, close, cast=None):
    """The type the code expects of the call text[start:close] (a cast, an "as", the declared type
    of what it is assigned to), and where the expression with its cast starts."""
    text = src.text
    # a Java cast before, a Kotlin "as T" after
    cm = re.search(r'\(\s*' + TYPE_RE + r'\s*\)\s*\(?\s*$', text[:start])
    if cm and cm.group(0).rstrip().endswith('(') and not text[close:].lstrip().startswith(')'):
        cm = None
    if cm and not cm.group(0).rstrip().endswith('(') and re.match(r'\s*(\.|\?\.)', text[close:]):
        cm = None
    if cm and not re.search(r'\w\s*$', text[:cm.start()]):
        cast = cast or cm.group(1)
        start = cm.start()
    am = re.match(r'\s*\)?\s*as\??\s+' + TYPE_RE, text[close:])
    if am:
        cast = am.group(1)
    # the type of what it is assigned to
    if not cast and not re.match(r'\s*(\?\.|\.|!!\.|\?:)', text[close:]):
        head = text[max(0, start - 300):start]
        dm = None
        if src.kotlin:
            dm = re.search(r'(?:val|var)\s+(\w+)\s*:\s*' + TYPE_RE + r'\s*\??\s*=\s*$', head)
            if dm:
                return dm.group(2), start
            if re.search(r'(val|var)\s+\w+\s*=\s*$', head):
                return None, start
        else:
            dm = re.search(r'(?<![\w.])' + TYPE_RE + r'(?:<[^;=(){}]*>)?\s+(\w+)\s*=\s*$', head)
            if dm and dm.group(1) not in ('return',):
                return dm.group(1), start
        dm = re.search(r'(?<![\w.])(?:this\.)?(\w+)\s*=\s*$', head)
        if dm:
            t = P.var_type(dm.group(1), src, start - (len(head) - dm.start(1)))
            if t:
                # resolved where it is declared (a superclass's field has its own imports)
                b = P.resolve_type(t[1], t[0], t[0].class_at(t[2]))
                cast = b.replace('/', '.').replace('$', '.') if b else t[1]
    return cast, start


def find_lookups(P):
    out = []
    for src in P.srcs:
        text = src.text
        if 'ViewById' not in text and 'ransaction' not in text:
            continue
        for m in FIND.finditer(text):
            i = m.start()
            before = text[:i]
            stripped = before.rstrip()
            j = m.end()
            gen = re.match(r'\s*<\s*' + TYPE_RE + r'\s*\??\s*>', text[j:])
            if gen:
                j += gen.end()
            if not text[j:].lstrip().startswith('('):
                continue
            if stripped.endswith('::'):
                continue
            w = re.search(r'(\w+)\s*$', stripped)
            if not stripped.endswith('.') and w and w.group(1) not in KEYWORDS and stripped[-1:].isalnum() or \
                    re.search(r'\bfun\s+(<[^>]*>\s*)?(\w+\.)?$', stripped) or stripped.endswith('>') and \
                    re.search(r'<\s*T[^<>]*>\s*(\w+\s+)?$', stripped) and not stripped.endswith('.<T>'):
                continue
            lk = Lookup(src, i, 'find')
            op = text.index('(', j)
            args, close = args_of(text, op)
            lk.end = close
            if stripped.endswith('.') or stripped.endswith('>') and re.search(r'\.\s*<[^<>]*>$', stripped):
                dot = stripped.rfind('.') if stripped.endswith('.') else re.search(r'\.\s*<[^<>]*>$', stripped).start()
                while dot > 0 and text[dot - 1] in '?!':
                    dot -= 1
                lk.recv_start = receiver_before(text, dot)
                lk.recv = text[lk.recv_start:dot].strip()
                jg = re.search(r'\.\s*<\s*' + TYPE_RE + r'\s*>$', stripped)
                if jg:
                    lk.cast = jg.group(1)
            if len(args) == 2 and lk.recv.split('.')[-1] in ('ViewCompat', 'ActivityCompat'):
                lk.recv, lk.recv_start = text[args[0][0]:args[0][1]].strip(), lk.recv_start
                args = args[1:]
            if len(args) != 1:
                continue
            lk.id_span = args[0]
            if gen:
                lk.cast = gen.group(1)
            lk.cast, start = expected_type(P, src, lk.recv_start, close, lk.cast)
            tm = re.search(r'(?<![\w.])(?:this\.)?(\w+)\s*(?::\s*[\w.<>?]+\s*)?=\s*$', text[max(0, start - 200):start])
            lk.target = tm.group(1) if tm and tm.group(1) not in KEYWORDS else None
            if not lk.cast:
                lk.cast = argument_type(P, src, start, close)
            lk.cast_ctx = src
            lk.cast_at = start
            out.append(lk)
        # fragment containers
        for m in re.finditer(r'\.\s*(replace|add)\s*\(', text):
            if 'ransaction' not in text[max(0, m.start() - 400):m.start()]:
                continue
            args, close = args_of(text, m.end() - 1)
            if len(args) < 2:
                continue
            ids = P.resources(src, args[0][0], args[0][1], 'id')
            if not ids:
                continue
            lk = Lookup(src, m.start() + 1, 'container')
            lk.id_span = args[0]
            lk.cast = 'android.view.ViewGroup'
            lk.end = close
            out.append(lk)
    return out


def statement_end(src, s):
    text = src.text
    depth = 0
    j = s
    n = len(text)
    while j < n:
        c = text[j]
        if c in '([{':
            depth += 1
        elif c in ')]}':
            depth -= 1
            if depth < 0:
                return j
        elif depth == 0 and c == ';':
            return j
        elif depth == 0 and c == ',' and src.kotlin:
            return j
        elif depth == 0 and c == '\n' and src.kotlin:
            prev = text[s:j].rstrip()
            nxt = text[j:j + 80].lstrip()
            if prev and not prev.endswith(('=', '(', ',', '.', '?', ':', '+', '-', '*', '/', '&&', '||', '->')) \
                    and not nxt.startswith(('.', '?.', '?:', 'as ', 'as?', '&&', '||', '+', ':')):
                return j
        j += 1
    return j


# ---------------------------------------------------------------- layouts of a lookup

MAX_ANY = 8   # more layouts than this in rule 5 tie the lookup to none


class Checker:
    def __init__(self, P, layouts, dimens):
        self.P = P
        self.layouts = layouts
        self.dimens = dimens
        self.lookups = find_lookups(P)
        self.at = {(lk.src.path, lk.pos): lk for lk in self.lookups}
        self.by_src = {}
        for lk in self.lookups:
            self.by_src.setdefault(lk.src.path, []).append(lk)
        self.assoc_cache = {}
        self.named_cache = {}
        self.given_found = {}
        self.given = self.holders()

    def layout_files(self, names):
        out = []
        for n in names:
            f = self.layouts.file(n)
            if f and f not in out:
                out.append(f)
        return out

    INFLATE = re.compile(r'(?<![\w])(?:(View)\s*\.\s*)?(\w*[Ii]nflate\w*|setContentView|create\w*View\w*)\s*\(')

    def inflated(self, src, s, e):
        """Layouts of the inflate call in text[s:e] (LayoutInflater's or View's inflate, a helper
        named ...inflate..., create...View... or setContentView, given a layout), or None."""
        text = src.text
        for m in self.INFLATE.finditer(text[s:e]):
            args, _ = args_of(text, s + m.end() - 1)
            if m.group(2) == 'inflate' or m.group(2) == 'setContentView':
                k = 1 if m.group(1) and len(args) >= 2 else 0
                pick = [k] if len(args) > k else []
            else:
                # a helper: the argument that names a layout itself (R.layout.x, a holder field,
                # a number), not a variable
                pick = [i for i, (a, b) in enumerate(args) if re.match(
                    r'^\s*(?:[\w.]*R\.layout\.\w+|[A-Z]\w*(?:\.[A-Z]\w*)*\.\w+|0x7f\w+|21[34]\d{7})\s*$', text[a:b])]
                if (m.group(2).lower().startswith('inflate') or m.group(2).endswith('nflate')) and args:
                    pick = pick or [0]
            for k in pick:
                hits = self.P.param_hits
                names = self.P.resources(src, args[k][0], args[k][1], 'layout')
                if not names and len(pick) > 1:
                    continue
                out = Found(self.layout_files(names))
                # through a parameter: each call passes one of them, so one of them must hold it
                out.loose = self.P.param_hits != hits
                return out
        return None

    def lookup_in(self, src, s, e):
        for lk in self.by_src.get(src.path, []):
            if s <= lk.pos < e and lk.kind == 'find':
                return lk
        return None

    def bound(self, expr, src, pos, depth=0):
        """What a receiver expression holds: ('layouts', [..]), ('found', lookup), ('stub', lookup)
        or None. A variable assigned another variable holds what that one holds."""
        expr = expr.strip()
        m = re.match(r'^(?:this\s*\.\s*)?(\w+)(?:!!)?$', expr)
        if expr == 'this':
            return None
        if not m:
            # an inflate or a lookup in the receiver itself
            s = src.text.find(expr, max(0, pos - len(expr) - 400))
            if s >= 0:
                lay = self.inflated(src, s, s + len(expr))
                if lay:
                    return ('layouts', lay)
                lk = self.lookup_in(src, s, s + len(expr))
                if lk:
                    return ('found', lk)
            return None
        name = m.group(1)
        out = []
        for rs, a, b in self.P.assigned(name, src, pos, last=True):
            rhs = rs.text[a:b]
            if re.search(r'\.\s*inflate\s*\(\s*\)', rhs):
                lk = self.lookup_in(rs, a, b)
                sv = re.match(r'^\s*(?:this\.)?(\w+)\s*[?!]*\.\s*inflate\s*\(\s*\)', rhs)
                if lk is None and sv and depth < 4:
                    # a ViewStub variable: what it holds is the stub's lookup
                    sb = self.bound(sv.group(1), rs, a, depth + 1)
                    lk = sb[1] if sb and sb[0] == 'found' else None
                out.append(('stub', lk) if lk else None)
                continue
            lay = self.inflated(rs, a, b)
            if lay:
                out.append(('layouts', lay))
                continue
            alias = re.match(r'^\s*(?:this\.)?(\w+)(?:!!)?\s*$', rhs)
            if alias and alias.group(1) != name and alias.group(1) not in KEYWORDS and depth < 4:
                out.append(self.bound(alias.group(1), rs, a, depth + 1))
                continue
            lk = self.lookup_in(rs, a, b)
            out.append(('found', lk) if lk and re.match(r'[\s(]*(\(\s*[\w.]+\s*\))?[\s(]*(?:this\.)?[\w.()?!]*\s*[.?]*(find|require)ViewById', rhs) else None)
        if not out:
            c = src.class_at(pos)
            if c is not None:
                for mm in re.finditer(r'(?<![\w.])%s\s*[?!]*\.\s*setContentView\s*\(' % re.escape(name), src.text[c.start:c.end]):
                    lay = self.inflated(src, c.start + mm.start(), c.end)
                    if lay:
                        out.append(('layouts', lay))
        if not out or None in out:
            return None
        if all(o[0] == 'layouts' for o in out):
            lays = Found(sorted(set(sum([o[1] for o in out], []))))
            lays.loose = any(getattr(o[1], 'loose', False) for o in out)
            return ('layouts', lays)
        if len(out) == 1 or all(o == out[0] for o in out):
            return out[0]
        return None

    def holders(self):
        """Class binary -> layouts of the inflated views its constructor is given."""
        given = {}
        P = self.P
        for src in P.srcs:
            text = src.text
            if 'inflate' not in text:
                continue
            pat = r'(?<![\w.])new\s+([A-Z][\w.]*)\s*(?:<[^<>()]*>)?\s*\(' if not src.kotlin else \
                r'(?<![\w.])([A-Z][\w.]*)\s*\('
            for m in re.finditer(pat, text):
                args, _ = args_of(text, m.end() - 1)
                lays = []
                for a, b in args:
                    arg = text[a:b]
                    if re.match(r'^\s*[\w.()?!]*\s*[.?]*\s*(find|require)ViewById', arg):
                        lk = self.lookup_in(src, a, b)
                        bt = P.resolve_type(m.group(1), src, src.class_at(m.start()))
                        if lk and bt in P.cls:
                            self.given_found.setdefault(bt, []).append(lk)
                        continue
                    lay = self.inflated(src, a, b) if 'inflate' in arg else None
                    if lay is None and re.match(r'^\s*(this\.)?\w+(!!)?\s*$', arg):
                        bd = self.bound(arg, src, a)
                        lay = bd[1] if bd and bd[0] == 'layouts' else None
                    if lay:
                        lays += lay
                if not lays:
                    continue
                b = P.resolve_type(m.group(1), src, src.class_at(m.start()))
                if b in P.cls:
                    given.setdefault(b, set()).update(lays)
        return given

    def named(self, c, strict=False):
        """Layouts that class c names in its own body; with strict, not those that only a
        method's or constructor's parameter brings (what its callers pass)."""
        key = (c.binary, strict)
        if key in self.named_cache:
            return self.named_cache[key]
        src = c.src
        text = src.text
        out = set()
        inner = [(k.start, k.end) for k in c.inner]
        def own(p):
            return not any(a < p < b for a, b in inner)
        def add(names):
            hits = self.P.param_hits
            names = set(names)
            if not (strict and self.P.param_hits != hits):
                out.update(names)
        for m in RREF.finditer(text, c.start, c.end):
            if m.group(2) == 'layout' and not m.group(1).startswith('android.') and own(m.start()):
                out.add(m.group(3))
        for m in LIT.finditer(text, c.start, c.end):
            t = self.P.by_value.get(int(m.group(1), 0))
            if t and t[0] == 'layout' and own(m.start()):
                out.add(t[1])
        for m in re.finditer(r'(?<![\w.])([A-Z]\w*(?:\.[A-Z]\w*)*)\.(\w+)(?![\w(])', text[c.start:c.end]):
            p = c.start + m.start()
            if own(p) and m.group(1) != 'R':
                k = m.group(1)
                if re.search(r'[Ll]ayout|Res|Ids?$', k):
                    out.update(self.P.constant(m.group(0), src, p, 'layout', set()))
        for m in re.finditer(r'(?<![\w])super\s*\(', text[c.start:c.end]):
            p = c.start + m.start()
            if own(p):
                args, _ = args_of(text, c.start + m.end() - 1)
                for a, b in args:
                    hits = self.P.param_hits
                    names = self.P.resources(src, a, b, 'layout')
                    if not (strict and self.P.param_hits != hits):
                        out.update(names)
        for m in self.INFLATE.finditer(text[c.start:c.end]):
            p = c.start + m.start()
            if own(p):
                lays = self.inflated(src, p, c.end) or []
                if not (strict and getattr(lays, 'loose', False)):
                    out.update(lays)
        out = set(self.layout_files(out))
        self.named_cache[key] = out
        return out

    def candidates(self, c):
        """The layouts named by the class, its inner and outer classes and its superclasses; when
        they name none, those its subclasses name."""
        own, subs = set(), set()
        k = c
        while k is not None:
            for x in [k] + k.inner:
                own |= self.named(x)
            for x in [self.P.cls[b] for b in self.P.all_supers(k) if b in self.P.cls]:
                own |= self.named(x, strict=True)
            if not own:
                for x in self.P.all_subs(k):
                    subs |= self.named(x)
            k = k.outer
        return sorted(own or subs)

    def given_to(self, c):
        out = set()
        # the class and its subclasses: instances of this class
        for x in [c] + self.P.all_subs(c):
            out |= self.given.get(x.binary, set())
        return sorted(out)

    def assoc(self, lk, depth=0):
        """(mode, layouts, within): mode 'all' (every layout must hold the view) or 'any'; within
        the ids of the views it must sit inside. None when nothing ties it to a layout."""
        key = (lk.src.path, lk.pos)
        if key in self.assoc_cache:
            return self.assoc_cache[key]
        self.assoc_cache[key] = None
        res = None
        b = self.bound(lk.recv, lk.src, lk.recv_start) if lk.recv and depth < 8 else None
        if b and b[0] == 'layouts':
            res = ('any' if getattr(b[1], 'loose', False) else 'all', b[1], [], 'inflated')
        elif b and b[1] is not None and b[0] in ('found', 'stub'):
            inner = self.assoc(b[1], depth + 1)
            if inner:
                grp = tuple(sorted(self.ids(b[1])))
                if b[0] == 'stub':
                    # inside what the stub inflates
                    grp = tuple('@stub:' + i for i in grp)
                within = inner[2] + ([grp] if grp else [])
                res = (inner[0], inner[1], within, 'inside')
        elif self.reflected(lk):
            res = None
        elif self.fragment_view(lk) is not False:
            c = self.fragment_view(lk)
            cand = self.candidates(c) if c is not None else []
            if 0 < len(cand) <= MAX_ANY:
                res = ('any', cand, [], 'class')
        elif lk.cls is not None:
            g = self.given_to(lk.cls)
            found = self.given_found.get(lk.cls.binary, [])
            inner = self.assoc(found[0], depth + 1) if found and depth < 8 else None
            if g:
                res = ('all', g, [], 'given')
            elif inner:
                ids = tuple(sorted(set().union(*[self.ids(f) for f in found])))
                res = (inner[0], inner[1], inner[2] + ([ids] if ids else []), 'given')
            elif not self.from_outside(lk):
                cand = self.candidates(lk.cls)
                if 0 < len(cand) <= MAX_ANY:
                    res = ('any', cand, [], 'class')
        self.assoc_cache[key] = res
        return res

    def reflected(self, lk):
        """The receiver is a parameter of a Java constructor of a class that the project never
        builds with new, this(...) or a subclass's super(...) and names as C.class (it builds it
        by reflection): a view the reflecting code hands in."""
        name = lk.recv.strip()
        c, src = lk.cls, lk.src
        if c is None or src.kotlin or not re.match(r'^\w+$', name) or not self.P.is_parameter(name, src, lk.recv_start):
            return False
        k = src.member_block(lk.recv_start)
        sig = self.P.signature(src, k) if k >= 0 else None
        if not sig or sig[0] != c.name:
            return False
        if c.subs or re.search(r'(?<![\w.])this\s*\(', src.text[c.start:c.end]):
            return False
        if not hasattr(self, '_class_refs'):
            self._class_refs = set()
            for s2 in self.P.srcs:
                self._class_refs |= set(re.findall(r'(?<![\w])([A-Z]\w*)\.class\b', s2.text))
        if c.name not in self._class_refs:
            return False
        return not any(self.P.resolve_type(w, s2, s2.class_at(at)) == c.binary for s2, at, w in self.P.news().get(c.name, []))

    def fragment_view(self, lk):
        """For a receiver "f.getView()" / "f.view" / "f.requireView()" (another fragment's view):
        the class of f (its declared type, or the class an "f is T" / "f instanceof T" before the
        lookup in the same method names), None when it is not a class of the build; False for any
        other receiver."""
        m = re.match(r'^(\w+)\s*[?!]*\.\s*(?:getView\(\s*\)|view|requireView\(\s*\))\s*[?!]*$', lk.recv.strip())
        if not m or m.group(1) == 'this':
            return False
        name, src, pos = m.group(1), lk.src, lk.recv_start
        blk = src.member_block(pos)
        lo = src.opens[blk] if blk >= 0 else 0
        tests = list(re.finditer(r'(?<![\w.])%s\s+(?:is|instanceof)\s+([A-Z][\w.]*)' % re.escape(name), src.text[lo:pos]))
        t = tests[-1].group(1) if tests else None
        if t is None:
            v = self.P.var_type(name, src, pos)
            t = v[1] if v else None
        b = self.P.resolve_type(t, src, src.class_at(pos)) if t else None
        return self.P.cls.get(b) if b else None

    def made_ids(self):
        """Ids the code gives views it makes itself (setId(id) / "view.id = ...") and that no
        layout holds."""
        if not hasattr(self, '_made'):
            self._made = set()
            for src in self.P.srcs:
                for m in re.finditer(r'(?:\bsetId\s*\(|\.id\s*=(?!=))', src.text):
                    if m.group(0).startswith('.'):
                        e = statement_end(src, m.end())
                        self._made |= self.P.resources(src, m.end(), e, 'id')
                    else:
                        args, _ = args_of(src.text, m.end() - 1)
                        if len(args) == 1:
                            self._made |= self.P.resources(src, args[0][0], args[0][1], 'id')
            # ...and that no layout holds
            for name in self.layouts.raw:
                self._made -= {n.id for n in self.layouts.tree(name).walk()}
        return self._made

    def from_outside(self, lk):
        """A receiver field that is only ever assigned a method's parameter: a view that another
        class hands in, whose layout the class does not tell."""
        m = re.match(r'^(?:this\s*\.\s*)?(\w+)$', lk.recv.strip())
        if not m or self.P.is_parameter(m.group(1), lk.src, lk.recv_start):
            return False
        rhs = self.P.assigned(m.group(1), lk.src, lk.recv_start, last=True)
        if not rhs:
            return False
        for rs, a, b in rhs:
            v = re.match(r'^\s*(?:\(\s*[\w.]+\s*\)\s*)?(\w+)\s*$', rs.text[a:b])
            if not v or not (self.P.is_parameter(v.group(1), rs, a) or self.primary_parameter(v.group(1), rs, a)):
                return False
        return True

    @staticmethod
    def primary_parameter(name, src, pos):
        """A Kotlin class's primary constructor parameter ("class C(x: T) : ...")."""
        c = src.class_at(pos)
        if c is None or not src.kotlin:
            return False
        m = re.match(r'\s*(?:<[^()]*>)?\s*(?:[\w@]+\s+)*?(?:constructor\s*)?\(([^)]*)\)', c.header)
        return bool(m and re.search(r'(^|[\s,(])%s\s*:' % re.escape(name), m.group(1)))

    def ids(self, lk):
        if not hasattr(lk, '_ids'):
            lk._ids = self.P.resources(lk.src, lk.id_span[0], lk.id_span[1], 'id')
        return lk._ids

    # ---- the checks

    def node_class(self, node):
        tag = node.tag
        if '.' in tag:
            parts = tag.split('.')
            for k in range(len(parts), 0, -1):
                b = '/'.join(parts[:k]) + ''.join('$' + p for p in parts[k:])
                if self.P.classes.read(b):
                    return b
            return None
        for pre in ('android/widget/', 'android/webkit/', 'android/app/', 'android/view/'):
            if self.P.classes.read(pre + tag):
                return pre + tag
        return None

    def dim(self, node, key):
        """'zero', 'ok' or 'wrap' for one dimension of a node."""
        v = node.attrs.get(key, '')
        if v in ('match_parent', 'fill_parent'):
            return 'ok'
        if v == 'wrap_content' or v == '':
            return 'wrap'
        if v.startswith('@dimen/'):
            v = self.dimens.get(v[7:], '1dp')
        m = re.match(r'^(-?[\d.]+)\s*(dp|dip|px|sp|pt|mm|in)?$', v)
        if m and float(m.group(1)) == 0:
            parent = self.node_class(node.parent) if node.parent is not None else None
            sup = self.P.classes.supers(parent.replace('/', '.')) if parent else []
            if 'androidx.constraintlayout.widget.ConstraintLayout' in sup:
                return 'ok'
            weight = float(node.attrs.get('layout_weight', '0') or 0) > 0
            if weight and ('android.widget.LinearLayout' in sup or (node.parent is not None and node.parent.tag == 'merge')):
                return 'ok'
            return 'zero'
        return 'ok'

    EMPTY_WRAP = ('androidx.viewpager2.widget.ViewPager2', 'androidx.recyclerview.widget.RecyclerView')

    def zero_size(self, node, cls):
        """Why the node is 0 x 0 on screen, or None."""
        dims = [self.dim(node, 'layout_width'), self.dim(node, 'layout_height')]
        if 'zero' in dims:
            return 'a size of 0 (%s x %s)' % (node.attrs.get('layout_width'), node.attrs.get('layout_height'))
        for k, key in enumerate(('minWidth', 'minHeight')):
            if dims[k] == 'wrap' and self.dim(node, key) == 'ok' and node.attrs.get(key):
                dims[k] = 'ok'
        if 'wrap' not in dims or cls is None:
            return None
        sup = self.P.classes.supers(cls.replace('/', '.'))
        what = None
        if any(s in sup for s in self.EMPTY_WRAP):
            what = cls.split('/')[-1]
        elif 'android.widget.ImageView' in sup and not node.attrs.get('src'):
            what = 'an ImageView with no image'
        elif 'android.view.ViewGroup' in sup and not node.children and 'android.widget.AdapterView' not in sup \
                and not self.fills_itself(cls):
            what = 'a ViewGroup with no children'
        if what:
            return 'wrap_content on %s (%s x %s)' % (what, node.attrs.get('layout_width', '-'),
                                                      node.attrs.get('layout_height', '-'))
        return None

    def sized_by_code(self, lk):
        """The code sets the found view's size itself: "v.layoutParams.height = ...",
        "lp = v.getLayoutParams(); lp.width = ...", "v.setLayoutParams(...)", or has the window's
        insets pad it ("v.setFitsSystemWindows(true)", a system bar's spacer)."""
        v = getattr(lk, 'target', None)
        c = lk.cls
        if not v or c is None:
            return False
        body = lk.src.text[c.start:c.end]
        n = re.escape(v)
        if re.search(r'(?<![\w])%s\s*[?!]*\.\s*(?:setLayoutParams\s*\(|layoutParams\s*=(?!=)|setFitsSystemWindows\s*\(\s*true|'
                     r'(?:layoutParams|getLayoutParams\(\s*\))\s*[?!]*\.\s*(?:height|width)\s*=(?!=))' % n, body):
            return True
        for m in re.finditer(r'(\w+)\s*=\s*(?:\([\w.\s]+\)\s*)?%s\s*[?!]*\.\s*(?:layoutParams|getLayoutParams\(\s*\))' % n, body):
            if re.search(r'(?<![\w])%s\s*[?!]*\.\s*(?:height|width)\s*=(?!=)' % re.escape(m.group(1)), body):
                return True
        return False

    def fills_itself(self, cls):
        """A ViewGroup of the app's own whose code adds its own children (addView or an
        inflate into it)."""
        c = self.P.cls.get(cls)
        if c is None:
            return False
        for k in [c] + [self.P.cls[b] for b in self.P.all_supers(c) if b in self.P.cls]:
            if re.search(r'(?<![\w.])(?:this\s*\.\s*)?addView\s*\(|inflate\s*\([^;]*\bthis\b', k.src.text[k.start:k.end]):
                return True
        return False

    def check_node(self, node, want, lk=None):
        """Problems of one matching node against the expected class (binary or None)."""
        probs = []
        cls = self.node_class(node)
        if want and want != 'android/view/View':
            if cls is None:
                return None, ['unresolved: class %s not in the build' % node.tag]
            if not self.P.classes.is_sub(cls.replace('/', '.'), want.replace('/', '.')):
                probs.append('is a %s, the code casts it to %s' % (node.tag.split('.')[-1], dotted(want).split('.')[-1]))
        z = self.zero_size(node, cls)
        if z and not (lk is not None and self.sized_by_code(lk)):
            probs.append(z)
        return cls, probs

    def check(self, lk):
        """(status, layouts, message): status 'ok', 'bad', 'unresolved' or 'framework'."""
        if not hasattr(lk, '_result'):
            lk._result = self.check_once(lk)
        return lk._result

    def check_once(self, lk):
        ids = self.ids(lk)
        if not ids:
            return 'unresolved', [], 'id %s not resolved' % lk.src.text[lk.id_span[0]:lk.id_span[1]].strip()
        if all(i.startswith('android:') for i in ids) and not any(
                n.id in ids for lay in self.layouts.raw for n in [] ):
            return 'framework', [], ''
        if ids <= self.made_ids():
            return 'unresolved', [], 'a view the code makes (setId %s)' % ', '.join(sorted(ids))
        made = self.made_class(lk)
        if made:
            return 'unresolved', [], 'a view the code makes (%s)' % made
        a = self.assoc(lk)
        if a is None:
            return 'unresolved', [], 'no layout for %s' % ', '.join(sorted(ids))
        mode, lays, within, how = a
        want = None
        if lk.cast:
            want = self.P.resolve_type(lk.cast, lk.src, lk.cls) if lk.kind == 'find' else 'android/view/ViewGroup'
            if want is None:
                return 'unresolved', lays, 'type %s not resolved' % lk.cast
        results = {}
        for lay in [v for l in lays for v in self.layouts.variants(l)]:
            root = self.layouts.tree(lay)
            nodes = [n for n in root.walk() if n.id in ids]
            # findViewById answers the first match in document order under the view it searches
            first = {}
            outside = []
            if within:
                scopes = [n for n in root.walk() if n.id in within[-1] or
                          n.stub is not None and '@stub:%s' % n.stub.id in within[-1]]
                for grp in within[:-1]:
                    scopes = [n for n in scopes if self.under(n, grp)]
                for pid in within[-1]:
                    if pid.startswith('@stub:'):
                        pn = [n for n in scopes if n.stub is not None and n.stub.id == pid[6:]]
                        hit = next((n for p in pn for n in p.walk() if n.id in ids), None)
                    else:
                        pn = [n for n in scopes if n.id == pid]
                        hit = next((n for n in pn[0].walk() if n.id in ids), None) if pn else None
                    if hit is None:
                        outside.append(pid)
                    else:
                        first[id(hit)] = hit
            else:
                for i in ids:
                    hit = next((n for n in nodes if n.id == i), None)
                    if hit is not None:
                        first[id(hit)] = hit
            inside = list(first.values())
            if not nodes:
                results[lay] = ['has no view %s' % '/'.join(sorted(ids))]
            elif not inside or outside:
                where = '/'.join(outside or within[-1])
                where = where.replace('@stub:', 'the layout of stub ')
                results[lay] = ['%s is not inside %s' % ('/'.join(sorted(ids)), where)]
            else:
                lk.matched += inside
                probs = []
                for n in inside:
                    probs += [p for p in self.check_node(n, want, lk)[1] if p not in probs]
                results[lay] = probs
        if mode == 'all':
            bad = {l: p for l, p in results.items() if p}
        else:
            if any(not p for p in results.values()):
                bad = {}
            else:
                found = {l: p for l, p in results.items() if not p[0].startswith('has no view')}
                bad = found or {'/'.join(lays): ['none of its layouts has a view %s' % '/'.join(sorted(ids))]}
        if not bad:
            return 'ok', lays, ''
        if all(p[0].startswith(('has no view', 'none of its layouts has')) for p in bad.values()) and self.optional(lk):
            return 'ok', lays, ''
        if all(p[0].startswith('unresolved') for p in bad.values()):
            return 'unresolved', sorted(bad), '; '.join('%s: %s' % (l, p[0]) for l, p in sorted(bad.items()))
        msgs = ['%s: %s' % (l, ', '.join(p)) for l, p in sorted(bad.items())]
        return 'bad', sorted(bad), '; '.join(msgs)

    def made_class(self, lk):
        """The class T of "v instanceof T" / "v is T" right after "v = ...findViewById(id)" when
        no layout has a view of T: the code looks for a view it makes itself at run time."""
        v, text = getattr(lk, 'target', None), lk.src.text
        if not v:
            return None
        m = re.search(r'^[^;{}]*[;\n][^;]*?(?<![\w.])%s\s+(?:instanceof|is)\s+([A-Z][\w.]*)' % re.escape(v),
                      text[lk.end:lk.end + 300])
        if not m:
            return None
        b = self.P.resolve_type(m.group(1), lk.src, lk.cls)
        if b is None or b not in self.P.cls:
            return None
        name = dotted(b)
        if not hasattr(self, '_tags'):
            self._tags = {n.tag for lay in self.layouts.raw for n in self.layouts.tree(lay).walk()}
        return None if name in self._tags or name.split('.')[-1] in self._tags else name.split('.')[-1]

    @staticmethod
    def optional(lk):
        """The code gives another view where the lookup finds none: "v = ...findViewById(id);
        if (v == null) { v = other; }" (Java), or "... ?: other" (Kotlin)."""
        v, text = getattr(lk, 'target', None), lk.src.text
        if lk.src.kotlin:
            return re.match(r'[\s)]*\?:\s*(?!return\b|throw\b|null\b|continue\b|break\b)\w', text[lk.end:lk.end + 80]) is not None
        if not v:
            return False
        return re.search(r'^\W*if\s*\(\s*%s\s*==\s*null\s*\)\s*\{?\s*%s\s*=(?!=)' % (re.escape(v), re.escape(v)),
                         text[lk.end:lk.end + 200]) is not None

    @staticmethod
    def under(node, ids):
        p = node.parent
        if node.stub is not None and '@stub:%s' % node.stub.id in ids:
            return True
        while p is not None:
            if p.id in ids or p.stub is not None and '@stub:%s' % p.stub.id in ids:
                return True
            p = p.parent
        return False

    def check_roots(self):
        """Each inflate whose result the code casts (and that attaches it to no root, so that it
        returns the layout's root): the root of each layout must be of that class."""
        out = []
        for src in self.P.srcs:
            text = src.text
            for m in re.finditer(r'(?<![\w])(?:(View)\s*\.\s*)?inflate\s*\(', text):
                args, close = args_of(text, m.end() - 1)
                view = bool(m.group(1))
                if len(args) < (2 if view else 1):
                    continue
                arg = lambda i: text[args[i][0]:args[i][1]].strip() if i < len(args) else None
                root = arg(2) if view else arg(1)
                attach = arg(2) if not view and len(args) > 2 else None
                if root not in (None, 'null') and (attach is None or attach == 'true'):
                    continue
                if view:
                    start = m.start()
                else:
                    dot = text.rfind('.', 0, m.start() + 1)
                    start = receiver_before(text, dot) if text[dot + 1:m.start()].strip() == '' else m.start()
                cast, _ = expected_type(self.P, src, start, close)
                if not cast:
                    continue
                want = self.P.resolve_type(cast, src, src.class_at(m.start()))
                k = 1 if view else 0
                lays = self.layout_files(self.P.resources(src, args[k][0], args[k][1], 'layout'))
                where = '%s:%d' % (src.rel, src.line(m.start()))
                for lay in [v for l in lays for v in self.layouts.variants(l)]:
                    node = self.layouts.tree(lay)
                    if node.tag == 'merge' or want in (None, 'android/view/View'):
                        continue
                    cls = self.node_class(node)
                    if cls is None:
                        out.append(('unresolved', where, [lay], 'inflate as %s: root class %s not in the build' % (cast, node.tag)))
                    elif not self.P.classes.is_sub(cls.replace('/', '.'), want.replace('/', '.')):
                        out.append(('bad', where, [lay], 'inflate as %s: %s: the root is a %s' % (
                            cast.split('.')[-1], lay, node.tag.split('.')[-1])))
                    else:
                        out.append(('ok', where, [lay], 'inflate as %s' % cast.split('.')[-1]))
        return out

    def params_casts(self):
        """(src, pos, receiver, type) for each cast of a view's layout params."""
        for src in self.P.srcs:
            text = src.text
            if 'ayoutParams' not in text:
                continue
            if not src.kotlin:
                for m in re.finditer(r'\(\s*' + TYPE_RE + r'\s*\)\s*([\w.()]+?)\s*\.\s*getLayoutParams\s*\(\s*\)', text):
                    if m.group(1).endswith('LayoutParams'):
                        dot = m.start(2) + len(m.group(2))
                        yield src, m.start(), text[receiver_before(text, dot):dot].strip(), m.group(1)
            else:
                for m in re.finditer(r'[?!]*\.\s*(?:layoutParams|getLayoutParams\(\))\s*\)?\s*as\??\s+' + TYPE_RE, text):
                    if m.group(1).endswith('LayoutParams'):
                        s = receiver_before(text, m.start())
                        yield src, m.start(), text[s:m.start()].strip(), m.group(1)

    def check_params(self):
        out = []
        for src, pos, recv, typ in self.params_casts():
            recv = re.sub(r'^\((.*)\)$', r'\1', recv.strip())
            b = self.bound(recv, src, pos)
            if b is None and re.match(r'^[\w.]+\.(\w+)$', recv) and not recv.startswith('this.'):
                name = recv.split('.')[-1]
                for c in src.classes:
                    b = self.bound(name, src, c.start + 1)
                    if b:
                        break
            if b is None or b[0] != 'found' or b[1] is None:
                continue
            lk = b[1]
            self.check(lk)
            if not lk.matched:
                continue
            want = self.P.resolve_type(typ, src, src.class_at(pos))
            if want is None:
                out.append(('unresolved', src, pos, [], 'type %s not resolved' % typ))
                continue
            for n in lk.matched:
                if n.parent is None or n.parent.tag == 'merge':
                    continue
                pc = self.node_class(n.parent)
                lp = self.P.classes.params_class(pc.replace('/', '.')) if pc else None
                if lp is None:
                    out.append(('unresolved', src, pos, [n.layout], 'parent class %s not in the build' % n.parent.tag))
                elif not self.P.classes.is_sub(lp, want.replace('/', '.')):
                    out.append(('bad', src, pos, [n.layout], '%s: %s sits in a %s, the code casts its params to %s' % (
                        n.layout, n.id, n.parent.tag.split('.')[-1], dotted(want).split('.')[-1] if '$' not in want
                        else '.'.join(want.split('/')[-1].split('$')))))
        return out


def main(argv):
    verbose = '--verbose' in argv
    show_unresolved = '--unresolved' in argv
    skip = set()
    names = []
    it = iter(argv)
    for a in it:
        if a == '--skip':
            skip |= {x[:-4] if x.endswith('.xml') else x for x in next(it, '').split(',') if x}
        elif not a.startswith('--'):
            names.append(a[:-4] if a.endswith('.xml') else a)
    only = set(names)
    by_name, by_value = read_r()
    P = Project(Classes(), by_name, by_value)
    C = Checker(P, Layouts(), read_dimens())
    unknown = only - set(C.layouts.raw)
    if unknown:
        print('no such layouts: ' + ', '.join(sorted(unknown)))
        return 2
    findings = []
    for lk in C.lookups:
        status, lays, msg = C.check(lk)
        what = '%s %s' % ('container' if lk.kind == 'container' else 'findViewById',
                          '/'.join(sorted(C.ids(lk))) or lk.src.text[lk.id_span[0]:lk.id_span[1]].strip())
        if lk.cast:
            what += ' as ' + lk.cast.split('.')[-1]
        findings.append((status, lk.where(), lays, '%s: %s' % (what, msg) if msg else what))
    findings += C.check_roots()
    for status, src, pos, lays, msg in C.check_params():
        findings.append((status, '%s:%d' % (src.rel, src.line(pos)), lays, 'layout params: ' + msg))
    if only or skip:
        def keep(f):
            lays = {x.split('@')[0] for l in f[2] for x in l.split('/')}
            return (not only or lays & only) and not (lays and lays <= skip)
        findings = [f for f in findings if keep(f)]
    findings = sorted(set((f[0], f[1], tuple(f[2]), f[3]) for f in findings))
    checked = {l for f in findings if f[0] in ('ok', 'bad') for ls in f[2] for l in ls.split('/')}
    bad = [f for f in findings if f[0] == 'bad']
    unresolved = [f for f in findings if f[0] == 'unresolved']
    for f in bad:
        print('%s: %s' % (f[1], f[3]))
    if show_unresolved:
        for f in unresolved:
            print('%s: unresolved: %s' % (f[1], f[3]))
    if verbose:
        for f in findings:
            if f[0] == 'ok':
                print('%s: ok: %s in %s' % (f[1], f[3], ', '.join(f[2])))
    flagged = sorted({l for f in bad for ls in f[2] for l in ls.split('/')} - (skip if not only else set()))
    print('%d lookups tied to %d layouts: %d ok, %d flagged in %d layouts, %d unresolved' % (
        sum(1 for f in findings if f[0] != 'framework'), len(checked), sum(1 for f in findings if f[0] == 'ok'),
        len(bad), len(flagged), len(unresolved)))
    if bad:
        print('flagged layouts: ' + ' '.join(flagged))
    return 1 if bad else 0


if __name__ == '__main__':
    sys.exit(main(sys.argv[1:]))
