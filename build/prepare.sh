#!/usr/bin/env bash
# Unpacks the AARs, generates R with Debian's aapt and writes Robolectric's test config.
# Called by the pom (antrun) with the build directory as $1.
set -euo pipefail
T="$1"
ROOT="$(pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aar-res" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=(-S "$ROOT/src/main/res")
extra=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  out="$T/classes"
  case "$name" in monitor-*) out="$T/test-classes" ;; esac
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects some newer resource syntax: rewrite a copy
      cp -r "$dir/res" "$T/aar-res/$name"
      find "$T/aar-res/$name" -maxdepth 1 -type d -regex '.*-v\([3-9][0-9]\|[1-9][0-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
      find "$T/aar-res/$name" -path '*/values*/*.xml' -exec perl -0pi -e '
        s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<id name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        s{<attr\b([^>]*)>}{my $a = $1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>"}ge;
        s{<dimen name="([^"]*)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
      ' {} +
      find "$T/aar-res/$name" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    fi
  fi
  case "$name" in monitor-*) continue ;; esac
  if [ -d "$T/aar-res/$name" ]; then res_args+=(-S "$T/aar-res/$name"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(perl -0ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
    extra+=("$pkg")
  fi
done
# The Stripe SDK is a stand-in in stubs/ (no AAR), but the code reads resources through its R class,
# which in an Android build holds the resources of Stripe's dependencies too: generate it the same way.
extra+=(com.stripe.android)
assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
extra_joined=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra_joined" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.selbenia.feelqueen
PROPS
