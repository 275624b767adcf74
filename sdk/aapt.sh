#!/bin/sh
# Makes R for the SDK and for each AAR package it uses, and the resource APK that Robolectric loads.
# Usage: aapt.sh <aar dir> <build dir> <framework-res.apk>
# The AARs' resources are copied first and fitted to Debian's aapt and framework-res.apk: it reads no short
# <id name=".."/> form and knows no android:lStar.
set -e
aars=$1 out=$2 framework=$3
src=$(cd "$(dirname "$0")/src/main" && pwd)
rm -rf "$out/aar-res" "$out/generated-sources/r"
mkdir -p "$out/aar-res" "$out/generated-sources/r"
overlays="" packages=""
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$out/aar-res/$name"
  find "$out/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i \
    -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"\/>/d' {} +
  overlays="$overlays -S $out/aar-res/$name"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -M "$src/AndroidManifest.xml" -S "$src/res" \
  $overlays -I "$framework" -J "$out/generated-sources/r" -F "$out/signedcall-res.apk"
