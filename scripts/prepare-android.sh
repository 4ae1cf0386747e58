#!/usr/bin/env bash
# Run by Maven (pom.xml, phase initialize) after the AARs are copied into target/aar-files:
# fetches cordova-android from npm, puts each AAR's classes on the class path (target/classes),
# makes R for the app and the AARs with Debian's aapt, and tells Robolectric where the resources are.
set -euo pipefail
cordova_version=$1
root=$(pwd)
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

# Cordova: its framework sources are compiled with the app, its cordova.js goes into the assets.
if [ ! -d "$target/cordova/package" ]; then
  mkdir -p "$target/cordova"
  (cd "$target/cordova" && npm pack --silent "cordova-android@$cordova_version" >/dev/null && tar xzf cordova-android-*.tgz)
fi
rm -rf "$target/assets"
mkdir -p "$target/assets"
cp -r src/main/assets/. "$target/assets/"
cp "$target/cordova/package/templates/project/assets/www/cordova.js" "$target/assets/www/"

# AARs: classes (and the jars they carry) onto the class path, resources and packages for aapt.
mkdir -p "$target/classes" "$target/aars"
res_args=()
packages=()
for file in "$target"/aar-files/*.aar; do
  aar=$target/aars/$(basename "$file" .aar)
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for jar in "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # This aapt knows no <id name="x"/> tag.
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$aar/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

gen=$target/generated-sources/r
mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$extra" -I "$framework" -A "$target/assets" \
  -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.US03.VMSMobile
EOF
