#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and makes R
# and target/resources.ap_ from src/main/res and the AARs' res with Debian's aapt.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=()
pkgs=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# Robolectric's own AARs (androidx.test) go on the test class path only.
mkdir -p $T/test-classes
for a in $T/test-aars/*.aar; do
    if [ ! -f "$T/aars/$(basename "$a")" ]; then
        unzip -qo "$a" classes.jar -d $T/aar/test
        unzip -qo $T/aar/test/classes.jar -d $T/test-classes
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
