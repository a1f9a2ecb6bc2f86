#!/usr/bin/env bash
# Maven calls this in generate-sources: unpacks the Android libraries (AARs) that
# dependency:copy-dependencies put in $OUT/aars, puts their classes on the class path, and has
# aapt build R (for the app and each library with resources) and the resource package that
# Robolectric loads. Usage: android-res.sh <project dir> <build dir>
set -e
BASE=$1; OUT=$2
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"
unpack() { # aar dir -> unpacked dir; classes into $2
  local aar=$1 dest=$2 d
  d="$OUT/aar/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*'; done
    if [ -d "$d/res" ]; then
      # aapt v1 rejects three constructs of newer AARs: rewrite them in the unpacked copy only
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -name '*.xml' ! -path '*values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
}
for a in "$OUT"/aars/*.aar; do [ -f "$a" ] && unpack "$a" "$OUT/classes"; done
for a in "$OUT"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$OUT/test-classes"; done
args=(); pkgs=com.aldalia:com.aldalia.newmargorder:com.airbnb.lottie  # the last: CollectionSummaryActivity names its R
for a in "$OUT"/aars/*.aar; do
  d="$OUT/aar/$(basename "$a" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${args[@]}" "${assets[@]}" --extra-packages "$pkgs" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
# the certificate of the stand-in server (tests trust it; the hosts are in stubs/hosts)
if [ ! -f "$OUT/standin.jks" ] && [ -f "$BASE/stubs/hosts" ]; then
  san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' "$BASE/stubs/hosts")
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "san=${san%,}" -keystore "$OUT/standin.jks" -storepass changeit -keypass changeit -storetype JKS >/dev/null 2>&1
fi
