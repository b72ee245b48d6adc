#!/bin/bash
# What the Android Gradle plugin would do, for Maven: run by exec-maven-plugin (generate-sources) from the
# project dir. $1 = file listing the AARs Maven resolved (written by dependency:build-classpath, ':'-separated).
#  - unpack every AAR's classes.jar and libs/*.jar into target/classes (on the compile and test class path)
#  - aapt: merge src/main/res with the res/ of every AAR that has some, write R.java for the manifest's
#    package, the module packages and every such AAR's package, and the resource APK Robolectric loads
#  - write com/android/tools/test_config.properties, which points Robolectric at the APK and the manifest
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk     # apt-get install aapt android-framework-res
EXTRA=cn.sylarel.android.im                               # our own R packages besides the manifest's
for m in account main marketservice opportunity order promotion purchaser store; do
  EXTRA+=:cn.sylarel.xinangou.app.$m
done
PROPS=$T/test-classes/com/android/tools/test_config.properties

# up to date? (Maven rewrites $1 only when the dependency list changes)
if [ -f $PROPS ] && [ -f $T/classes/.aars-unpacked ] && [ -z "$(find "$1" "$0" pom.xml src/main/AndroidManifest.xml \
     src/main/res $(ls -d src/main/assets 2>/dev/null) -newer $PROPS)" ]; then exit 0; fi

rm -rf $T/aar $T/generated-sources/r $T/merged-assets
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/merged-assets "$(dirname $PROPS)"
RES=(-S src/main/res)                                     # first -S wins: the app overrides libraries
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
n=0
for aar in $(tr ':' ' ' < "$1"); do
  n=$((n+1)); d=$T/aar/$n-$(basename "$aar" .aar)          # numbered: two AARs are named runtime-1.1.1
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    RES+=(-S "$d/res")
    EXTRA+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/merged-assets/
done
touch $T/classes/.aars-unpacked
# no AAR here declares an activity/service/provider/receiver/permission: the app manifest is the merged one
cp src/main/AndroidManifest.xml $T/AndroidManifest.xml

aapt package -f -m --auto-add-overlay \
  -M $T/AndroidManifest.xml -I $FW "${RES[@]}" -A $T/merged-assets \
  -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_

cat > $PROPS <<P
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=cn.sylarel.xinangou
P
