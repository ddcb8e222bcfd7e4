#!/bin/bash
# Called by Maven in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar (compile scope) and target/aar-test (test scope). It puts the AARs' classes on the
# class paths (target/classes, target/test-classes), links the app's and the AARs' resources with
# aapt into target/resources.ap_, writes R.java for the app and for each AAR's package, and writes
# Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
T=$PWD/target
unaar() { # unaar AAR CLASS_DIR: unzip the AAR beside itself, its jars into CLASS_DIR
  d=${1%.aar}; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; true
}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for a in "$T"/aar/*.aar; do
  unaar "$a" "$T/classes"; d=${a%.aar}
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "$T"/aar-test/*.aar; do unaar "$a" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.glanzplay
PROPS
