#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links their resources with src/main/res into
# target/resources.ap_, the resource APK that Robolectric loads. Run by Maven (generate-sources).
set -euo pipefail
cd "$(dirname "$0")"
out=target
rm -rf "$out/flat" "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/flat" "$out/aar" "$out/classes" "$out/generated-sources/r"
links=()
packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$out/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
    links+=(-R "$out/flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o "$out/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${links[@]}" -R "$out/flat/app.zip" \
  -A src/main/assets \
  -o "$out/resources.ap_" --java "$out/generated-sources/r" --extra-packages "$extra"
# The committed src/main/java/tele/cine/tv/R.java is the app's R.
rm -f "$out/generated-sources/r/tele/cine/tv/R.java"
