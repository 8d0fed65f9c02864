"""Rewrites an AAR's res/ folder in place so that Debian's aapt 1 (API 29 framework) can read it.

aapt2-only syntax: <id/> tags, <macro>, format on android: attrs, percentage dimens, repeated attrs in a styleable,
'@id/' that declares an id in layouts and menus; attributes, values and -v30+ folders that API 29 lacks are dropped."""
import os
import re
import shutil
import sys

NEW_ATTRS = ["lStar"]


def sanitize(res):
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    files = []
    for root, _, names in os.walk(res):
        for n in names:
            if n.endswith(".xml"):
                files.append(os.path.join(root, n))
    for p in files:
        text = open(p, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2)
    for p in files:
        text = open(p, encoding="utf-8").read()
        orig = text
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        for a in NEW_ATTRS:
            text = re.sub(r'<attr name="android:%s"\s*/>\s*' % a, "", text)
            text = re.sub(r'<item name="android:%s">[^<]*</item>\s*' % a, "", text)
            text = re.sub(r'\s+android:%s="[^"]*"' % a, "", text)

        def dedupe(m):
            seen = set()
            out = []
            for line in m.group(0).split("\n"):
                k = re.search(r'<attr name="([^"]+)"', line)
                if k and "format" not in line and k.group(1) in seen:
                    continue
                if k:
                    seen.add(k.group(1))
                out.append(line)
            return "\n".join(out)

        text = re.sub(r"<declare-styleable[\s\S]*?</declare-styleable>", dedupe, text)
        folder = os.path.basename(os.path.dirname(p))
        if folder.startswith("layout") or folder.startswith("menu"):
            text = text.replace('"@id/', '"@+id/')
        if text != orig:
            open(p, "w", encoding="utf-8").write(text)


if __name__ == "__main__":
    sanitize(sys.argv[1])
