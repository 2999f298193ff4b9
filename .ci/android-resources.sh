#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt), makes R.java and the
# resource APK with Debian's aapt, and writes the config Robolectric reads. Run by Maven at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" src/main/assets
unpack() { # aar, classes dir
    local d="$T/aar/$(basename "$1" .aar)"
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qq -o "$j" -d "$2" -x "META-INF/*" 2>/dev/null || true
    done
    return 0
}
for f in "$T"/aars/*.aar; do unpack "$f" "$T/classes"; done
for f in "$T"/test-aars/*.aar; do unpack "$f" "$T/test-classes"; done
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
res=() pkgs=()
for d in "$T"/aar/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zallevik.photo.video.storymaker
PROPS
