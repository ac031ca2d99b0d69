#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes where javac and
# surefire see them, and runs Debian's aapt over src/main/res and every AAR's res: R classes for the app and
# each library into target/generated-sources/r, and the resource apk Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

unpack() { # aar, folder for its classes
  local d="$T/aar/x/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  done
  return 0
}

RES_ARGS=()
PACKAGES=()
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
  d="$T/aar/x/$(basename "$aar" .aar)"
  if [ -d "$d/res" ]; then
    # aapt v1 does not read some aapt2-era syntax: patch the unpacked copy.
    find "$d/res" -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
    for f in $(grep -rhoE '<dimen name="[^"]*">[0-9.]+%</dimen>' "$d/res" | cut -d'"' -f2); do
      grep -rlZ "@dimen/$f\\b" "$d/res" | xargs -0 -r sed -i "s/@dimen\/$f\\b/@fraction\/$f/g"
    done
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")/<attr \1/g' \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="\1" type="fraction">\2<\/item>/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.cardview.R is in src/main/java with fixed ids; generating it again would be a duplicate class.
    if [ "$pkg" != "androidx.cardview" ]; then
      PACKAGES+=("$pkg")
      mkdir -p "$T/generated-sources/r/${pkg//.//}"  # aapt v1 does not make the folders of an extra package
    fi
  fi
done
# Test-scope AARs (Robolectric's androidx.test:monitor) go beside the test classes.
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
