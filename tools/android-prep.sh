#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin in generate-sources):
#  1. unpacks every AAR that maven-dependency-plugin copied to <build>/aar/{main,test}-aars,
#     and puts its classes.jar (+ libs/*.jar) into <build>/classes or <build>/test-classes;
#  2. runs Debian's aapt (v1) on src/main/res + every AAR's res: R.java for the app and
#     each AAR package, and a resource apk;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources.
# Usage: android-prep.sh <basedir> <builddir> <app-package> [extra-packages a:b:c]
#   extra packages get an R class too (the app's own former library modules).
set -euo pipefail
BASE=$1; BUILD=$2; PKG=$3; OWN_EXTRA=${4:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

xzip() { # xzip <zip> <destdir> [entries...]
  local z=$1 d=$2; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -qo "$z" "$@" -d "$d" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  else (cd "$d" && jar xf "$(realpath "$z")" "$@"); rm -rf "$d/META-INF"; fi
}

for kind in main test; do
  list=$BUILD/aar/$kind-aars.txt; dst=$BUILD/aar/$kind
  [ $kind = main ] && classes=$BUILD/classes || classes=$BUILD/test-classes
  rm -rf "$dst"; mkdir -p "$dst" "$classes"
  [ -s "$list" ] || continue
  { tr ':' '\n' < "$list"; echo; } | while read -r a; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); xzip "$a" "$dst/$n"
    for j in "$dst/$n/classes.jar" "$dst/$n"/libs/*.jar; do
      if [ -f "$j" ]; then xzip "$j" "$classes"; fi
    done
  done
done

# resource clashes that AGP's merger resolves by overlay but aapt v1 rejects:
# typekit declares attr "font" as string, androidx.core as reference -> keep core's
for f in "$BUILD"/aar/main/typekit-*/res/values/values.xml; do
  if [ -f "$f" ]; then sed -i 's|<attr format="string" name="font"/>|<attr name="font"/>|' "$f"; fi
done

# assets: src/main/assets as it is, but a folder named *.zip or *.acv becomes that zip of its files
ASSETS=$BUILD/assets
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
if [ -d "$BASE/src/main/assets" ]; then
  cp -r "$BASE/src/main/assets/." "$ASSETS/"
  find "$ASSETS" -depth -type d \( -name '*.zip' -o -name '*.acv' \) | while read -r z; do
    (cd "$z" && python3 -m zipfile -c "$z.tmp" $(ls -A)) && rm -rf "$z" && mv "$z.tmp" "$z"
  done
fi

GEN=$BUILD/generated-sources/r
OUT=$BUILD/res-apk
CFG=$BUILD/generated-test-resources/robolectric/com/android/tools
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT" "$CFG"
S=(-S "$BASE/src/main/res")
EXTRA=()
for d in "$BUILD"/aar/main/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ]; then S+=(-S "${d%/}/res"); fi
  # R classes only for packages whose code can reference R (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -n "$p" ]; then EXTRA+=("$p"); fi
done
if [ -n "$OWN_EXTRA" ]; then IFS=: read -ra OWN <<< "$OWN_EXTRA"; EXTRA+=("${OWN[@]}"); fi
# skip packages whose R.java is already among the sources (it would be a duplicate class)
KEEP=()
for p in "${EXTRA[@]}"; do
  if [ -f "$BASE/src/main/java/${p//.//}/R.java" ]; then echo "android-prep: keeping src R for $p"; else KEEP+=("$p"); fi
done
EXTRA=("${KEEP[@]}")
EXTRA_ARG=$(printf '%s\n' "${EXTRA[@]}" | sort -u | grep -vx "$PKG" | paste -sd: - || true)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${S[@]}" \
  -I "$FW" -J "$GEN" ${EXTRA_ARG:+--extra-packages "$EXTRA_ARG"} -A "$ASSETS" \
  -F "$OUT/resources.ap_"
# debug hook: overlay fake R classes (e.g. from a stub generator) on the generated ones
if [ -n "${ANDROID_PREP_R_OVERRIDE:-}" ]; then cp -r "$ANDROID_PREP_R_OVERRIDE"/. "$GEN"/; fi
cat > "$CFG/test_config.properties" <<EOP
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
android_merged_assets=$ASSETS
EOP
echo "android-prep: R for $PKG + ${#EXTRA[@]} AAR packages from $(( ${#S[@]} / 2 )) res dirs"
