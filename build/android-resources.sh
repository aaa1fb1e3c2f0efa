#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies left in target/aars:
# their classes.jar into target/classes (target/test-classes for test scope). Then Debian's aapt
# makes R (for the app and for every AAR's package, whose code reads its own R) and the resource
# APK that Robolectric loads, from the app's resources first and then every AAR's.
set -e
target="$(pwd)/target"
res="-S src/main/res"
packages=""
rm -rf "$target/aar"
for scope in compile test; do
  classes="$target/classes"
  [ "$scope" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    if [ "$scope" = compile ]; then
      [ -d "$dir/res" ] && res="$res -S $dir/res"
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
  done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml $res -A src/main/assets \
  -J "$target/generated-sources/r" --extra-packages "${packages#:}" -F "$target/resources.ap_"
