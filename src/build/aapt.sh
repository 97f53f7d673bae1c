#!/bin/bash
# Usage: aapt.sh <basedir> <builddir>
# Links app res + every unpacked AAR's res/ into one resource apk and generates R.java for
# the app package and every AAR package (same ids, like the old ant/Eclipse library build).
set -euo pipefail
BASE=$1; OUT=$2
FW=/usr/share/android-framework-res/framework-res.apk
RES_ARGS=(); PKGS=()
# unpack each copied AAR into target/aar/{main,test}/<name>/ (only when newer)
for scope in main test; do
  for a in "$OUT"/aar-files/$scope/*.aar; do
    [ -e "$a" ] || continue
    [ $scope = test ] && [ -e "$OUT/aar-files/main/$(basename "$a")" ] && continue   # already a main AAR
    d="$OUT/aar/$scope/$(basename "$a" .aar)"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
  done
done
for d in "$OUT"/aar/*/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 quirks: no <id> tag (aapt2 syntax) -> <item type="id">; API-29 framework only -> drop -v30+ dirs and newer android: attrs
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])([-].*)?$' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/android:(lStar|windowSplashScreen[A-Za-z]*)/d' {} +
    RES_ARGS+=(-S "$d/res"); PKGS+=("$pkg")
  fi
done
mkdir -p "$OUT/generated-sources/r"
EXTRA=$(IFS=:; echo "${PKGS[*]}" | tr ':' '\n' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -I "$FW" --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
echo "aapt: ${#PKGS[@]} library res dirs, R for: $EXTRA" | cut -c1-300
