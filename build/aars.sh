#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that copy-dependencies left in
# target/aars onto the class path, then makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
t=target

unpack() { # $1: main or test, $2: the classes folder that gets the AARs' classes
    mkdir -p "$2"
    for aar in "$t/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="$t/aar/$1/$(basename "$aar" .aar)"
        rm -rf "$d"
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack main "$t/classes"
unpack test "$t/test-classes"

res=()
packages=()
for d in "$t"/aar/main/*/; do
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
