#!/usr/bin/env bash
# Unpacks the support library's AARs (copied to target/aar by maven-dependency-plugin): their classes
# go to target/classes (test AARs to target/test-classes). Then Debian's aapt makes R and the
# resource package target/resources.ap_ that Robolectric reads.
set -euo pipefail
t=$PWD/target
res=() pkgs=com.brivirel.incalib
for scope in main test; do
    classes=$t/classes
    [ $scope = test ] && classes=$t/test-classes
    mkdir -p "$classes"
    for aar in "$t"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        d=${aar%.aar}
        mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
        if [ $scope = main ] && [ -d "$d/res" ]; then
            res+=(-S "$d/res")
            pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        fi
    done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
