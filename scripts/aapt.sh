#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res/ for aapt), then compiles the
# app's resources with Debian's aapt into R.java and a resource APK that Robolectric reads.
# Argument: the build folder (default target); AAR_DIR: where the AARs are (default its aar/).
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
mkdir -p "$T" && T=$(cd "$T" && pwd)
AAR="${AAR_DIR:-$T/aar}"
mkdir -p "$T"/classes "$T"/generated-sources/r "$T"/aar-x
res_args=()
pkgs="app.velvoria.hookup.basic:app.velvoria.hookup.lib:app.velvoria.hookup.browse:app.velvoria.hookup.message:app.velvoria.hookup.moments:app.velvoria.hookup.payment:app.velvoria.hookup.spark"
for aar in "$AAR"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T"/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" </dev/null
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T"/classes </dev/null
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T"/classes </dev/null; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  # androidx.core's resources clash with support-compat 28: its package stays, its res/ does not.
  case "$name" in androidx.core.core-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$T"/generated-sources/r -F "$T"/resources.ap_ </dev/null
mkdir -p "$T"/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T"/classes/com/android/tools/test_config.properties
