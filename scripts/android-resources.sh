#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml) for the Android libraries:
# unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes into target/classes,
# runs Debian's aapt once over the app's and the libraries' resources (the app's R with final ids, each library's R,
# and the resource package target/kasirpintar.ap_), and writes com/android/tools/test_config.properties,
# which tells Robolectric where that package and the manifest are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
target=$base/target
unpacked=$target/aar-unpacked
generated=$target/generated-sources/r
classes=$target/classes
rm -rf "$unpacked" "$generated"
mkdir -p "$unpacked" "$generated" "$classes/com/android/tools"

resources=()
packages=()
for aar in "$target"/aar/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  # Amplitude's only resources are its event explorer's screens, which the app never opens and aapt can't compile.
  case $dir in *com.amplitude.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" "${assets[@]}" \
  -I "$framework" -J "$generated" -F "$target/kasirpintar.ap_" --extra-packages "$extra"

cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/kasirpintar.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=org.lanvobex.kasirpintar
PROPS
