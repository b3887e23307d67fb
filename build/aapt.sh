#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class paths) and compiles src/main/res with aapt
# into the resource APK and R classes that the code and Robolectric read.
set -e
out="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
res=(-S "$base/src/main/res"); pkgs=()
for scope in main test; do
    classes="$out/classes"; [ "$scope" = test ] && classes="$out/test-classes"
    mkdir -p "$classes"
    for aar in "$out"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aar-unpacked/$scope/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
            done
        fi
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
            [ -n "$pkg" ] && pkgs+=("$pkg")
        fi
    done
done
mkdir -p "$out/generated-sources/aapt"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/aapt" ${extra:+--extra-packages "$extra"} -F "$out/kyzh.ap_"
