#!/bin/sh
# Run by Maven (exec-maven-plugin) at generate-sources, after the AARs are copied to target/aar.
# Unpacks each AAR, puts its classes.jar (and libs/*.jar) on the class paths, compiles the app's
# resources with every AAR's resources through Debian's aapt, and tells Robolectric where they are.
set -e
T=$(pwd)/target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res="-S src/main/res"
pkgs=""
unpack() { # aar, classes folder; leaves the unpacked folder in d
  d="$T/aar-unpacked/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  true
}
for a in "$T"/aar/main/*.aar; do
  unpack "$a" "$T/classes"
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
for a in "$T"/aar/test/*.aar; do
  unpack "$a" "$T/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --extra-packages "${pkgs#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dallavan.homedesigns
PROPS
