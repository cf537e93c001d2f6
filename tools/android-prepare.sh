#!/usr/bin/env bash
# Build step run by Maven at initialize: unpacks the AARs that maven-dependency-plugin copied into
# target/aars (their classes onto the class paths, their res/ to aapt), links every resource with
# aapt into R classes and the resource APK Robolectric reads, and writes BuildConfig.
# Argument: the image server's base URL.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PACKAGE=com.lanberia.app.wallpaper.nezuko
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar
res_args=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    # aapt (v1) rejects <id name="x"/> and a format on a framework attribute.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[a-z|]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[a-z|]*"/<attr name="\1"/g'
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets --extra-packages "$extra" -I $FRAMEWORK -F $T/resources.ap_

mkdir -p $T/generated-sources/r/com/lanberia/app/wallpaper/nezuko
cat > $T/generated-sources/r/com/lanberia/app/wallpaper/nezuko/BuildConfig.java <<EOF
package $APP_PACKAGE;

public final class BuildConfig {
    public static final String APPLICATION_ID = "$APP_PACKAGE";
    public static final String IMAGE_SERVER_URL = "$1";
}
EOF
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
