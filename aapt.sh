#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes, and has
# Debian's aapt make R (for the app and each AAR's package) and target/res.apk, which Robolectric reads.
set -e
cd target
mkdir -p classes gen
res=() pkgs=()
for aar in aars/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf ../../"$aar")
  [ -f "$dir/classes.jar" ] && (cd classes && jar xf ../"$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d classes $(find gen -name R.java)
