#!/bin/bash
# Called by the pom in generate-sources, after dependency:build-classpath wrote the AAR lists.
# Unpacks the AARs, puts their classes on the class path (target/classes, target/test-classes),
# runs aapt over app + AAR resources -> target/generated-sources/r (R.java) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
N=0 RES=() PKGS=() ASSETS=()
if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
unpack() {   # $1 = file listing AARs (':'-separated), $2 = where their classes go
  [ -s "$1" ] || return 0
  for aar in $(tr ':' ' ' < "$1"); do
    d=$T/aar/$((++N))-$(basename "$aar" .aar)   # numbered: two AARs here are both runtime-1.1.1
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
    if [ "$2" = $T/classes ]; then
      if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
      # like Gradle: an R class for each library with symbols, holding the merged ids
      if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
    fi
  done
}
unpack $T/aar-main.txt $T/classes
unpack $T/aar-test.txt $T/test-classes

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  "${ASSETS[@]}" -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
