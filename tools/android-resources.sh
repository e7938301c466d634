#!/usr/bin/env bash
# Unpacks each AAR's classes into target/classes and runs Debian's aapt over the app's and the AARs'
# resources: R for the app and every AAR package, and the resource package Robolectric reads.
set -euo pipefail
aars=$1; target=$2; root=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked; classes=$target/classes
mkdir -p "$work" "$classes" "$target/generated-sources/r"
res=(); assets=(); pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
rm -f "$target/generated-sources/r/com/mobile/app/wifiApp/Manifest.java"  # the app keeps its own Manifest class
