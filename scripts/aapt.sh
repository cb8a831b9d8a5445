#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, makes R for the app and
# every library with one aapt run, and writes the resource apk and test_config.properties that
# Robolectric reads.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
# ColorPicker in stubs/ reads its own R
res=() packages=(com.pes.androidmaterialcolorpickerdialog)
for f in $t/aars/test/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    if [ -e "$t/aars/main/$(basename "$f")" ]; then
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
        [ -d "$d/res" ] && res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    else
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/test-classes
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S stubs/res "${res[@]}" --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
PROPS
# The icon packs the tests install
for p in src/test/iconpacks/*/; do
    assets=()
    [ -d "$p/assets" ] && assets=(-A "$p/assets")
    aapt package -f -M "$p/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
        -S "$p/res" "${assets[@]}" -F "$t/test-classes/$(basename "$p").apk"
done
