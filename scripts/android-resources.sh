#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res for aapt) and builds the app's
# resources with Debian's aapt: the resource apk Robolectric loads and the R classes of the libraries.
# Usage: android-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
mkdir -p "$aar" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # aar file, class directory
  local name dir
  name=$(basename "$1" .aar)
  dir=$aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    # two forms Debian's aapt (API 29) rejects
    if [ -d "$dir/res/values" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; done
  return 0
}

res_args=(-S "$base/src/main/res")
packages=()
for f in "$target"/aars/main/*.aar; do
  [ -f "$f" ] || continue
  unpack "$f" "$target/classes"
  dir=$aar/$(basename "$f" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$target"/aars/test/*.aar; do
  [ -f "$f" ] && unpack "$f" "$target/test-classes"
done

gen=$target/generated-sources/r-all
rm -rf "$gen" "$target/generated-sources/r"
mkdir -p "$gen" "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" ${extra:+--extra-packages "$extra"} -J "$gen" -F "$target/resources.ap_"

# The app's own R is committed in src/main/java; only the libraries' R classes are compiled from here.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
(cd "$gen" && find . -name R.java) | while read -r r; do
  [ "$(dirname "$r")" = "./${app//.//}" ] && continue
  mkdir -p "$target/generated-sources/r/$(dirname "$r")"
  cp "$gen/$r" "$target/generated-sources/r/$r"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app
PROPS
