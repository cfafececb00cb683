#!/bin/bash
# Unzips the AAR dependencies onto the class path and makes R classes and the
# resource table with Debian's aapt (run by Maven in generate-sources).
set -e
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=com.kaopiz.kprogresshud:com.jalriza.component_base:com.jalriza.component_home:com.jalriza.component_main:com.jalriza.component_me:com.jalriza.component_message:com.jalriza.component_orders:com.jalriza.bottomsheetlibrary:com.dravovia.me:com.lzy.imagepicker:com.jzxiang.pickerview
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d $T/classes >/dev/null 2>&1 || [ $? = 11 ]; fi
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  "${RES[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ --extra-packages "$PKGS"
# the library's own R.java is a first-commit file with fixed ids (res/values/public.xml)
rm -rf $T/generated-sources/r/com/yt
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jalriza.engineer
P
