#!/bin/bash
# Unpacks the AAR dependencies onto the class path and makes R and the resource APK with aapt.
# Usage: resources.sh <project dir> <build dir>
set -e
base="$1"; out="$2"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/aar-res" "$out/generated-sources/r"
res_args=(); packages=()
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$out/aar-res/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$out"/test-aar/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$out/aar/$(basename "$aar")" ] && continue
  tmp=$(mktemp -d); unzip -qo "$aar" classes.jar -d "$tmp" 2>/dev/null || true
  [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -d "$out/test-classes" -x 'META-INF/*'
  rm -rf "$tmp"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -I "$framework" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
