#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
# 1. explodes every AAR listed by maven-dependency-plugin (target/aar/main.txt, all.txt)
# 2. puts classes.jar (+ libs/*.jar) of main AARs into target/classes and of test-only AARs
#    into target/test-classes, so kotlinc, javac and surefire see them
# 3. runs aapt (Debian's aapt 1) over src/main/res + every AAR's res (patched by fix-aar-res.pl):
#    R.java + R.txt for the app and the packaged resource table target/aar/resources.ap_;
#    then gen-lib-r.pl writes each library's R class (its R.txt symbols, final ids)
# 4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
# 5. writes nl.nl112.android.BuildConfig with the flavor the build is made for (app.flavor)
set -euo pipefail
BASE=$1; T=$2; AAPT=${3:-aapt}; FW=${4:-/usr/share/android-framework-res/framework-res.apk}
FLAVOR=${5:-FreePush}
A=$T/aar; X=$A/exploded; GEN=$T/generated-sources/r
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$GEN"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

tr ':' '\n' < "$A/main.txt" | grep . > "$A/main.lst" || true
tr ':' '\n' < "$A/all.txt" | grep . > "$A/all.lst" || true
grep -vxF -f "$A/main.lst" "$A/all.lst" > "$A/test.lst" || true

# explode one AAR into $X/<group>-<artifact>-<version> (idempotent), print the directory
explode() {
  local aar=$1 d
  d=$X/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -d "$d/res" ] && perl "$BASE/tools/fix-aar-res.pl" "$d/res"
    touch "$d/.done"
  fi
  echo "$d"
}
# copy an AAR's classes into a class directory (META-INF/*.kotlin_module and services are kept)
classes_into() {
  local d=$1 out=$2 j
  # once per class directory: a marker in the exploded AAR remembers it
  [ -f "$d/.classes-$(basename "$out")" ] && [ -d "$out/META-INF" ] && return 0
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  rm -rf "$out/META-INF/MANIFEST.MF" "$out/META-INF/versions" "$out/module-info.class"
  touch "$d/.classes-$(basename "$out")"
  return 0
}

RES_ARGS=(); PKGS=()
while read -r aar; do
  d=$(explode "$aar")
  classes_into "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p=$d/R.txt")
  fi
done < "$A/main.lst"
while read -r aar; do
  d=$(explode "$aar")
  classes_into "$d" "$T/test-classes"
done < "$A/test.lst"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
# public framework resources of API 30-35 (android:lStar, @android:color/system_*...) that the
# API 29 framework-res.apk lacks, with their real ids: linked against, never packaged
if [ ! -f "$A/framework-extras.apk" ]; then
  "$AAPT" package -x -f -M "$BASE/tools/framework-extras/AndroidManifest.xml" \
    -S "$BASE/tools/framework-extras/res" -F "$A/framework-extras.apk"
fi
EXTRA_FW=(-I "$A/framework-extras.apk")

rm -rf "$GEN" "$A/resources.ap_"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" "${EXTRA_FW[@]}" \
  -J "$GEN" --output-text-symbols "$A" -F "$A/resources.ap_" > "$A/aapt.log" 2>&1 || { grep -B1 -A2 -i "error" "$A/aapt.log" | head -80 >&2; echo "aapt failed, see $A/aapt.log" >&2; exit 1; }
[ -f "$A/resources.ap_" ] && [ -f "$GEN/${APP_PKG//.//}/R.java" ] || { echo "aapt failed" >&2; exit 1; }
# library R classes: each library's own symbols (its R.txt) with the final ids
LIB_R=(); for pr in "${PKGS[@]}"; do [ "${pr%%=*}" != "$APP_PKG" ] && LIB_R+=("$pr"); done
perl "$BASE/tools/gen-lib-r.pl" "$A/R.txt" "$GEN" "${LIB_R[@]}" 

mkdir -p "$GEN/nl/nl112/android"
cat > "$GEN/nl/nl112/android/BuildConfig.java" <<EOF
package nl.nl112.android;

public final class BuildConfig {
  public static final String FLAVOR = "$FLAVOR";
}
EOF

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prepare: $(wc -l < "$A/main.lst") main AARs, $(wc -l < "$A/test.lst") test AARs, ${#PKGS[@]} R packages"
