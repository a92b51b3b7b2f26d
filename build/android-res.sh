#!/bin/bash
# Unpacks the AARs Maven copied into target/aar-main and target/aar-all, puts their classes on the
# class path, and runs Debian's aapt once: R for the app and every main AAR package, and the
# resource APK that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
shopt -s nullglob
base=$1
framework=$2
cd "$base"
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt and $framework are needed: apt-get install aapt android-framework-res" >&2
  exit 1
fi
pkgs=()
res_args=()
for aar in target/aar-all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aars/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  out=target/classes
  [ -f "target/aar-main/$name.aar" ] || out=target/test-classes
  mkdir -p "$out"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    unzip -q -o "$j" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = target/classes ] || continue
  pkgs+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')")
  if [ -n "$(find "$dir/res" -type f -print -quit 2>/dev/null)" ]; then
    res_args+=(-S "$dir/res")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F target/resources.ap_
# The app's permissions class is its own file, src/main/java/com/minelio/mami/Manifest.java.
rm -f target/generated-sources/r/com/minelio/mami/Manifest.java
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.minelio.mami
PROPS
