#!/bin/bash
# Unpacks the classes of each AAR that Maven copied into target/aars onto the class path
# (target/classes) and runs aapt once for R and the resource table that Robolectric loads.
set -e
cd target
mkdir -p classes generated-sources/r
res=()
packages=()
for aar in aars/*.aar; do
    dir=aars/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir "$dir" && unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
