#!/usr/bin/env bash
# Prepares the Android side of the Maven build (called by maven-antrun in generate-sources):
#  1. copies src/main/java, less the files named in tools/left-out.txt, to target/build-src (the build's source folder);
#  2. unpacks the AAR dependencies: their classes go to target/classes, their res/ are made readable by aapt 1;
#  3. makes R with Debian's aapt from src/main/res and the AARs' res, linked against Debian's framework-res.apk,
#     and writes Robolectric's test_config.properties.
set -euo pipefail
T=$1
APP_PKG=jp.solveren.melrotia
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
ANDROID_JAR=/usr/share/android-framework-res/framework-res.apk

python3 tools/copy-sources.py src/main/java tools/left-out.txt "$T/build-src"

mkdir -p "$T/aar" "$T/classes/META-INF" "$T/generated-sources/r" "$T/classes/com/android/tools"
sflags=(); pkgs=()
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -d "$d/res" ] && python3 tools/aapt1-sanitize.py "$d/res"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    { unzip -q -o "$j" -x 'META-INF/*' -d "$T/classes" 2>/dev/null || [ $? -eq 11 ]; }
    for km in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null); do
      unzip -p "$j" "$km" > "$T/classes/META-INF/${n}__$(basename "$km")"
    done
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sflags+=(-S "$d/res")
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -S "$RES" "${sflags[@]}" -I "$ANDROID_JAR" \
  ${extra:+--extra-packages "$extra"} -J "$T/generated-sources/r" -F "$T/resources.ap_"
# aapt 1 can't link android:lStar (API 31), so the sanitized AARs declare it as an app attr; the libraries' code still
# reads <Styleable>_android_lStar: alias each to the index of the app attr.
python3 - "$T/generated-sources/r" <<'PY'
import os, re, sys
for root, _, names in os.walk(sys.argv[1]):
    for n in names:
        if n == "R.java":
            p = os.path.join(root, n)
            s = open(p, encoding="utf-8").read()
            add = "".join("        public static final int %s_android_lStar = %s;\n" % (m.group(1), m.group(2))
                          for m in re.finditer(r"public static final int (\w+)_lStar = (\d+);", s)
                          if not m.group(1).endswith("_android") and "int %s_android_lStar " % m.group(1) not in s)
            if add:
                i = s.index("public static final class styleable {") + len("public static final class styleable {\n")
                open(p, "w", encoding="utf-8").write(s[:i] + add + s[i:])
PY
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$(realpath $MANIFEST)" \
  "$(realpath $T/resources.ap_)" "$APP_PKG" > "$T/classes/com/android/tools/test_config.properties"
