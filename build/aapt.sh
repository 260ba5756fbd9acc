#!/bin/sh
# Makes R and the resource apk that Robolectric loads, from the app's resources and those of its AARs.
# usage: aapt.sh <aar dir> <basedir> <framework-res.apk> <R dir> <apk>
# Debian's aapt (v1) reads neither <id> tags in values nor attributes newer than its framework
# (android:lStar), nor a format given again to an android attribute, so the AARs' resources are copied with
# those rewritten or dropped.
set -e
cd "$1"
S=""; P=""
for a in *.aar; do
  d=x/$a
  rm -rf $d/res; mkdir -p $d
  (cd $d; unzip -q -o ../../$a 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; /<attr name="android:lStar"/d; s# android:lStar="[^"]*"##g' {} +
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
mkdir -p "$4"
aapt package -f -m --auto-add-overlay --extra-packages org.alvivik.mobile.authenticator:kr.or.alvivik.fido.api$P \
  -M "$2/src/main/AndroidManifest.xml" -S "$2/src/main/res" $S -A "$2/src/main/assets" -I "$3" -J "$4" -F "$5"
