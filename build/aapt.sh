#!/usr/bin/env bash
# Does what Android's Gradle plugin would for this app: unpacks the AARs (their classes.jar into the class path),
# makes R.java for the app and every library package with resources, packages the resource APK
# and tells Robolectric where it and the manifest are.
set -e
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r" "$out/aar-x"
res=()
pkgs=
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
rm -rf "$out/classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=freemusic.mp3music.goplayer
PROPS
