#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources: unpacks the AARs that maven-dependency-plugin
# copied (target/aar for the app, target/aar-test for Robolectric's own), puts their classes on
# the class path and generates R with Debian's aapt from the app's and the libraries' resources.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aars"
packages=()
resources=()
unpack() { # aar, output folder
    local dir="$T/aars/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        resources+=(-S "$dir/res")
    fi
}
for aar in "$T"/aar/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar-test/*.aar; do
    [ -e "$T/aar/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/sudditv.ap_"
