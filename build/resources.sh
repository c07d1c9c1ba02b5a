#!/bin/sh
# Resource step, run by Maven at generate-sources after the AARs are copied to target/aar and
# target/aar-test: unpacks each AAR, puts its classes into target/classes (target/test-classes for
# the tests' AARs), packages src/main/res with the AARs' res/ into target/resources.ap_ with
# Debian's aapt, writes the AARs' R classes, and tells Robolectric where the manifest and the
# resource apk are.
set -e
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res="-S src/main/res"
pkgs=""
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ]; then
    # aapt reads an id declared as <id name="x"/> only in the form <item type="id" name="x"/>.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
    res="$res -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
# Robolectric's own AARs (androidx.test) are for the tests alone.
for aar in "$T"/aar-test/*.aar; do
  unzip -qo "$aar" classes.jar -d "$T/aar-x/test"
  unzip -qo "$T/aar-x/test/classes.jar" -d "$T/test-classes"
done
aapt package -f --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
  -m -J "$T/generated-sources/r" --extra-packages "${pkgs#:}"
# The first commit's own R classes of these packages are compiled in their place.
rm -r "$T/generated-sources/r/com/ralveria/orthopedic" "$T/generated-sources/r/androidx/fragment" \
  "$T/generated-sources/r/com/google/android/play/corecommon"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
