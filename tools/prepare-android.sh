#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX and SDK AARs, makes R with
# Debian's aapt, tells Robolectric where the manifest and resources are, and builds the
# stand-in of the game's native library with gcc.
# Usage: tools/prepare-android.sh <JDK home>
set -euo pipefail
java_home=$1
top=$(pwd)
target=$top/target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/native" \
         "$target/test-classes/com/android/tools"

res_args=(-S "$top/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt 1 knows neither <id name=".."/> nor a format on an android: attr in a styleable.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g' \
            -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
        res_args+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenrilix.wordturds
EOF

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libgame.so" "$top/stubs/native/game.c"
