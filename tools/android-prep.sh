#!/usr/bin/env bash
# Prepares Android bits for a plain Maven build (no Gradle, no Android SDK):
#  1. unpacks every AAR that Maven resolved (lists written by maven-dependency-plugin:build-classpath)
#  2. merges their classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only AARs)
#  3. runs aapt v1 over app res + every AAR res (overlays) -> R.java for app + library packages, resources.ap_
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
#  5. links src/main/java, less the files the pom leaves out (arguments after the first), into target/main-src
set -euo pipefail
BASEDIR=$(cd "${1:-.}" && pwd)
shift || true
T="$BASEDIR/target"
rm -rf "$T/main-src"
mkdir -p "$T/main-src"
(cd "$BASEDIR/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's#^\./##' | sort > "$T/main-src.all"
printf '%s\n' "$@" | sed '/^[[:space:]]*$/d;s/^[[:space:]]*//;s/[[:space:]]*$//' | sort > "$T/main-src.excluded"
while read -r f; do
  [ -n "$(grep -Fxe "$f" "$T/main-src.excluded" || true)" ] && continue
  for e in $(grep '/$' "$T/main-src.excluded" || true); do case "$f" in "$e"*) continue 2;; esac; done
  mkdir -p "$T/main-src/$(dirname "$f")"
  ln -s "$BASEDIR/src/main/java/$f" "$T/main-src/$f"
done < "$T/main-src.all"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aars" "$T/generated-sources/aapt"
mkdir -p "$T/aars" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools"

# AAR res/ is written by AGP for aapt2; rewrite the two aapt2-only forms that aapt v1 rejects:
#  <id name="x"/>                       -> <item type="id" name="x"/>
#  <attr format="f" name="android:y"/>  -> <attr name="android:y"/>   (format on a framework attr inside a styleable)
#  "@id/x" in layouts etc.            -> "@+id/x"
sanitize_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  # aapt2 accepts a forward reference "@id/x" before "@+id/x" in the same file, aapt v1 does not
  find "$1" -mindepth 2 -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN < <(read_list "$T/aar-main.txt")
mapfile -t ALL  < <(read_list "$T/aar-all.txt")
declare -A IS_MAIN=()
for a in "${MAIN[@]}"; do IS_MAIN["$a"]=1; done

RES_ARGS=()
PKGS=()
for aar in "${ALL[@]}"; do
  name=$(basename "$aar" .aar)
  d="$T/aars/$name"
  unzip -q -o "$aar" -d "$d"
  if [ -n "${IS_MAIN[$aar]:-}" ]; then dest="$T/classes"; else dest="$T/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  [ -n "${IS_MAIN[$aar]:-}" ] || continue
  [ -d "$d/res" ] && sanitize_res "$d/res"
  # maven order = nearest first, so -S order gives the app, then direct deps, precedence (first wins in aapt v1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class" "$T/test-classes/META-INF/MANIFEST.MF" "$T/test-classes/module-info.class"
EXTRA=$(printf '%s\n' "${PKGS[@]}" com.peltatec.commonwidget | sort -u | paste -sd: -)

ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: ${#ALL[@]} AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages"
