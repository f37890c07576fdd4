#!/bin/sh
# Unpacks the AAR libraries copied to target/aar, puts their classes on the class path
# (target/classes), makes R and the resource apk with aapt, and tells Robolectric where they are.
# Usage: prepare.sh <project dir> <framework-res.apk>
set -e
base="$1"
frameworkRes="$2"
target="$base/target"
mkdir -p "$target/classes" "$target/gen" "$target/unpacked"

resDirs=""
assetDirs=""
packages=""
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            # unzip exits 11 when nothing matched the exclusion
            unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resDirs="$resDirs -S $dir/res"
    fi
    if [ -d "$dir/assets" ]; then
        assetDirs="$assetDirs -A $dir/assets"
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$pkg"
    fi
done

aapt package -f -m --auto-add-overlay -J "$target/gen" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resDirs $assetDirs \
    --extra-packages "$packages" -I "$frameworkRes" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.wellefen.free
EOF
