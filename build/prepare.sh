#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, fetches Cordova's Android framework source, and has aapt make R and the resource
# package (target/resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"

# 1. AARs: classes.jar (and libs/*.jar) into target/classes, res/ kept for aapt.
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    touch "$dir/.done"
  fi
done

# 2. Cordova's Android framework (Java source), from the npm package.
if [ ! -d "$T/cordova/package/framework/src" ]; then
  mkdir -p "$T/cordova"
  (cd "$T/cordova" && npm pack --silent cordova-android@9.1.0 >/dev/null && tar xzf cordova-android-9.1.0.tgz)
fi

# 3. R for the app and for each AAR package, and the resource package.
sargs=(-S src/main/res)
pkgs=()
for dir in "$T"/aar/*/; do
  [ -d "$dir/res" ] && sargs+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -d "$dir/res" ] && pkgs+=("$p")
  fi
done
pkgs+=(com.just.library)
extra=$(IFS=:; echo "${pkgs[*]}")
aargs=()
[ -d src/main/assets ] && aargs+=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${sargs[@]}" "${aargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the project holds its own com.prirenix.it.app.view.Manifest
find "$T/generated-sources/r" -name Manifest.java -delete

# 4. The manifest Robolectric reads in tests: without the receivers, which Robolectric would create
#    before the application's onCreate (Android creates them when a broadcast comes, after it); the
#    tests register them from the real manifest once the application is up.
perl -0pe 's#<receiver\b[^>]*/>##g; s#<receiver\b.*?</receiver>##gs' src/main/AndroidManifest.xml > "$T/test-manifest.xml"
