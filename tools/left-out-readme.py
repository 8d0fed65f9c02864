"""Rewrites the README's list of files left out of the build from tools/left-out.txt, grouped by reason.

Each line of tools/left-out.txt is `path  # reason`; the README section between the two markers is replaced."""
import collections
import re

START = "<!-- left-out:start -->"
END = "<!-- left-out:end -->"

groups = collections.OrderedDict()
for line in open("tools/left-out.txt", encoding="utf-8"):
    if not line.strip() or line.startswith("#"):
        continue
    path, _, reason = line.partition("#")
    groups.setdefault(reason.strip() or "no reason given", []).append(path.strip())

out = [START, "", f"{sum(len(v) for v in groups.values())} files, by reason:", ""]
for reason, paths in sorted(groups.items(), key=lambda kv: (-len(kv[1]), kv[0])):
    out.append(f"- {reason} ({len(paths)}): " + ", ".join(f"`{p}`" for p in sorted(paths)))
out += ["", END]
readme = open("README.md", encoding="utf-8").read()
readme = re.sub(re.escape(START) + r"[\s\S]*?" + re.escape(END), "\n".join(out), readme)
open("README.md", "w", encoding="utf-8").write(readme)
