#!/bin/bash
# Run by exec-maven-plugin in generate-sources: unpacks the support-library AARs into target/classes
# (test-only ones into target/test-classes), runs Debian's aapt over the app's and the AARs'
# resources (R classes, target/resources.ap_ with the assets) and writes Robolectric's test_config.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
EX=$T/aar/exploded
STAMP=$T/aar/.prepared
# Nothing changed since the last run: keep R.java as it is, so nothing is recompiled.
if [ -f $STAMP ] && [ -d $T/classes/android/support ] && [ -f $T/resources.ap_ ] \
   && [ -z "$(find pom.xml "$0" src/main/AndroidManifest.xml src/main/res src/main/assets \
                   $T/aar/main $T/aar/all -newer $STAMP 2>/dev/null | head -1)" ]; then
  exit 0
fi
mkdir -p $EX $T/classes $T/test-classes $T/generated-sources/r \
         $T/generated-test-resources/robolectric/com/android/tools

extract() { # $1 = aar, $2 = class output dir
  local d=$EX/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # exit 11 = "excluded filename not matched" (a jar without META-INF): not an error
    unzip -qq -o "$j" -x 'META-INF/*' -d "$2" 2> >(grep -v 'excluded filename not matched' >&2) \
      || [ $? -eq 11 ]
  done
}

SARGS=(); PKGS=()
for aar in $T/aar/main/*.aar; do
  extract "$aar" $T/classes
  d=$EX/$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && SARGS+=(-S "$d/res")
done
for aar in $T/aar/all/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || extract "$aar" $T/test-classes
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx epic.mobile.tracker | paste -sd: -)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${SARGS[@]}" -A src/main/assets \
  -I $FW --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_

B=$(pwd)
cat > $T/generated-test-resources/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=epic.mobile.tracker
PROPS
touch $STAMP
