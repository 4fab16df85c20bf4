#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes (on
# both class paths, as Maven puts no AAR there), and runs aapt over the app's and the libraries'
# resources: R.java for the app and every library package, and the resource apk that Robolectric
# loads.
set -euo pipefail
cd "$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aars/*.aar; do unzip -q -o "$a" -d "$T/aar/$(basename "$a" .aar)"; done
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
    # exit code 11: a jar with nothing outside META-INF
    [ -f "$j" ] && { unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
done

# material's resources first: they clash with the others' otherwise
RES=(-S src/main/res)
for d in $T/aar/*material-*/res $T/aar/*/res; do
    [ -d "$d" ] && [ -n "$(ls -A "$d")" ] || continue
    case " ${RES[*]} " in *" $d "*) continue;; esac
    RES+=(-S "$d")
done
PACKAGES=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/*/AndroidManifest.xml | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I $FRAMEWORK \
    --extra-packages "$PACKAGES" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.tcc.android.dimarzio
PROPS
