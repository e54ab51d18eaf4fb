#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path,
# res for aapt), then compiles all resources in one aapt run: R.java for the app
# and for each library package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
RES=() PKGS=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aars/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  case "$name" in
    monitor-*|espresso-idling-resource-*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ "$out" = "$T/classes" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_
