#!/usr/bin/env bash
# Explode the AARs that maven-dependency-plugin copied, put their classes on the class path,
# and compile app + library resources with Debian's aapt (v1) into R.java files and a resource APK.
#
# usage: android-resources.sh <build-dir> <manifest> <app-res-dir>
# needs: aapt and /usr/share/android-framework-res/framework-res.apk
#        (apt-get install -y aapt android-framework-res), unzip
set -euo pipefail

BUILD=$1 MANIFEST=$2 APP_RES=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "ERROR: $tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "ERROR: $FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

EXPLODED=$BUILD/aar
GEN=$BUILD/generated-sources/aapt
rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$BUILD/classes" "$BUILD/test-classes"

res_args=()
packages=()
# aar-files/main: compile-scope AARs -> target/classes; aar-files/test: test-only AARs -> target/test-classes
for scope in main test; do
  dest=$BUILD/classes; [ "$scope" = test ] && dest=$BUILD/test-classes
  for aar in "$BUILD/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$EXPLODED/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    # only AARs with resources need an R class; their res/ dirs go to aapt as overlays
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra_args=()
if [ ${#packages[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
fi

# -S order = priority: app res first, then libraries; --auto-add-overlay lets later dirs add new resources
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$APP_RES" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$BUILD/resources.ap_" \
  "${extra_args[@]}"

echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $BUILD/resources.ap_"
