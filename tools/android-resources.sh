#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, and runs Debian's aapt once to make R.java (for the app, the
# SDK and every library with resources) and the resource apk that Robolectric loads.
# Usage: android-resources.sh <project dir> <build dir>
set -euo pipefail
base=$1
target=$2
aars=$target/aars
unpacked=$target/aar-unpacked
ids=$target/aapt-ids/res/values
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$unpacked" "$target/aapt-ids" "$gen"
mkdir -p "$unpacked" "$ids" "$gen" "$target/classes"

packages=(cu.chuoi.huhusdk)
resdirs=()
for aar in "$aars"/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  rm -rf "$target/classes/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=("$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# aapt (v1) rejects three things in newer libraries' resources: <id name="x"/> in values, a format
# on an android: attr inside a declare-styleable, and @id/x used before any @+id/x.
for res in "${resdirs[@]}"; do
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
done
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "$base/src/main/res" "${resdirs[@]}" | sed 's#@id/##' | sort -u |
    sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} >"$ids/ids.xml"

res_args=(-S "$base/src/main/res")
for res in "${resdirs[@]}"; do res_args+=(-S "$res"); done
res_args+=(-S "$target/aapt-ids/res")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"
