#!/usr/bin/env bash
# Unpacks the AARs copied to target/aars, compiles resources with aapt, writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD; T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S src/main/res); PKGS=()
for aar in "$T"/aars/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -E 's/.*<manifest[^>]*package="([^"]*)".*/\1/')")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I "$FW" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.Fenrario.group.ManPhotoEditor
P
