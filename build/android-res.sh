#!/usr/bin/env bash
# Android AAR + resource step for a plain Maven build; exec-maven-plugin runs it at generate-sources.
#   $1 = project basedir   $2 = project.build.directory   $3 = app package (package= of the manifest)
# Reads  : target/android/aars-main.txt, aars-all.txt  (':'-separated .aar paths, written at initialize
#          by dependency:build-classpath; main = compile+runtime scope, all = also test scope)
# Writes : target/classes/**             classes of every main AAR (classes.jar + libs/*.jar)
#          target/test-classes/**        classes of test-only AARs (androidx.test:monitor, ...)
#          target/generated-sources/r    R.java for the app package and every library package with resources
#          target/android/resources.ap_  linked resources: binary manifest, resources.arsc, res/, assets/
#          target/test-classes/com/android/tools/test_config.properties   (read by Robolectric)
set -euo pipefail

BASE=$1; OUT=$2; APP_PKG=$3
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
AND=$OUT/android
GEN=$OUT/generated-sources/r

# --- tools: Debian's aapt + framework-res.apk (Android 10, API 29) and unzip; installed when missing ------
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null 2>&1; then
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
  echo "[android-res] apt-get install aapt android-framework-res unzip" >&2
  $SUDO apt-get update -q >&2
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q aapt android-framework-res unzip >&2
fi

rm -rf "$AND/aar" "$AND/assets" "$GEN"
mkdir -p "$AND/aar" "$AND/assets" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN_AARS < <(split "$AND/aars-main.txt")
mapfile -t ALL_AARS  < <(split "$AND/aars-all.txt")
declare -A IS_MAIN=()
for a in "${MAIN_AARS[@]}"; do IS_MAIN[$a]=1; done

[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$AND/assets/"

RES_DIRS=(); PKGS=(); LIB_MANIFESTS=()
for aar in "${ALL_AARS[@]}"; do            # resolution order = overlay priority order
  v=$(dirname "$aar"); a=$(dirname "$v"); g=$(dirname "$a")
  dir=$AND/aar/$(basename "$g")__$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"

  # classes -> class path (main AARs with the app's classes, test-only AARs with the test classes)
  if [ -n "${IS_MAIN[$aar]:-}" ]; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null
  done
  [ -n "${IS_MAIN[$aar]:-}" ] || continue
  LIB_MANIFESTS+=("$dir/AndroidManifest.xml")

  # resources: AARs ship aapt2-era XML; rewrite the forms Debian's aapt (v1) rejects
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id( [^>]*)/>#<item type="id"\1/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    RES_DIRS+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$AND/assets/"

  # an R class for every main library that has resources or an R.txt with symbols
  if [ -s "$dir/R.txt" ] || [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  fi
done
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)")

# manifest: app manifest + the libraries' permissions and components (see MergeManifests.java)
JAVA=java; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/java" ] && JAVA=$JAVA_HOME/bin/java
"$JAVA" "$BASE/build/MergeManifests.java" "$AND/AndroidManifest.xml" "$MANIFEST" "${LIB_MANIFESTS[@]}"

APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
ASSETS=();  [ -n "$(ls -A "$AND/assets")" ] && ASSETS=(-A "$AND/assets")

# app res first (highest priority), then the libraries; --auto-add-overlay lets later -S dirs add resources
aapt package -f -m --auto-add-overlay \
  -M "$AND/AndroidManifest.xml" \
  "${APP_RES[@]}" "${RES_DIRS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  "${EXTRA[@]}" \
  -F "$AND/resources.ap_"

# Robolectric 4.18.1 reads exactly these three keys (DefaultManifestFactory); assets travel inside the .ap_
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$AND/resources.ap_
android_merged_manifest=$AND/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
echo "[android-res] ${#ALL_AARS[@]} AARs unpacked, $(( ${#RES_DIRS[@]} / 2 )) library res dirs linked, R.java for $APP_PKG + $(printf '%s\n' "${PKGS[@]}" | sort -u | wc -l) library packages" >&2
