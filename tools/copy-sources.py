"""Copies a source tree, less the files that a list names, to the build's source folder (hard links, no stale files).

Usage: copy-sources.py SRC LIST DEST. LIST has one path (relative to SRC) per line; '#' starts a comment."""
import os
import shutil
import sys

src, listing, dest = sys.argv[1:4]
left_out = set()
with open(listing, encoding="utf-8") as f:
    for line in f:
        path = line.split("#", 1)[0].strip()
        if path:
            left_out.add(path)
missing = [p for p in left_out if not os.path.isfile(os.path.join(src, p))]
if missing:
    sys.exit("left-out list names files that don't exist: " + ", ".join(sorted(missing)[:20]))
shutil.rmtree(dest, ignore_errors=True)
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel in left_out:
            continue
        target = os.path.join(dest, rel)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        try:
            os.link(os.path.join(src, rel), target)
        except OSError:
            shutil.copy2(os.path.join(src, rel), target)
