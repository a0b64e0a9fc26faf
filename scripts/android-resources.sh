#!/bin/bash
# Unpacks the AAR dependencies (copied to target/aar by maven-dependency-plugin) into target/classes
# and generates R and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T="${1:-target}"
mkdir -p "$T"/classes "$T"/aar-x "$T"/generated-sources/r
RES=() PKGS=()
for aar in "$T"/aar/*.aar; do
  d="$T"/aar-x/$(basename "$aar" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T"/classes
  done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T"/generated-sources/r -F "$T"/resources.ap_
