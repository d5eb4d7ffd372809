#!/usr/bin/env bash
# Does for the Maven build what the Android Gradle plugin would: unpacks the AARs that
# maven-dependency-plugin copied to target/aars (test ones to target/test-aars), links the app's
# and the libraries' resources with Debian's aapt into R classes and target/resources.ap_ (read by
# Robolectric), and builds the native prayer-time library for this machine.
# Usage: android-build.sh JAVA_HOME   (run from the project directory)
set -euo pipefail
JDK=$1
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/native

# material-dialogs 0.8.6.2 and its progress bar name android.support.*: rewrite them to AndroidX
[ -x $T/npm/node_modules/.bin/jetifier-standalone ] || npm install -s --prefix $T/npm jetifier@2.0.0 >/dev/null
for a in com.afollestad.material-dialogs.core me.zhanghai.android.materialprogressbar.library; do
    $T/npm/node_modules/.bin/jetifier-standalone -i $T/aars/$a.aar -o $T/aars/$a.x.aar >/dev/null
    mv $T/aars/$a.x.aar $T/aars/$a.aar
done

RES=() PKGS=()
for f in $T/aars/*.aar $T/test-aars/*.aar; do
    n=$(basename $f .aar)
    out=$T/classes
    if [[ $f == $T/test-aars/* ]]; then
        [ -f $T/aars/$n.aar ] && continue
        out=$T/test-classes
    fi
    d=$T/aar/$n
    unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
        [ -f $j ] && unzip -qo $j -d $out
    done
    if [ -d $d/res ] && [ -n "$(ls $d/res)" ] && [ $out = $T/classes ]; then
        # aapt 1 reads only what aapt2 and API 29 allow
        rm -rf $d/res/*-v3[0-9]*
        for p in $(grep -rhoE '<dimen name="[^"]*">[0-9.]+%' $d/res | cut -d'"' -f2); do
            find $d/res -name '*.xml' -exec sed -i "s#@dimen/$p\\b#@fraction/$p#g" {} +
        done
        find $d/res -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"( /|/)>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
            -e 's#<dimen name="([^"]*)">([0-9.]+)%</dimen>#<item name="\1" type="fraction">\2%</item>#g' \
            -e 's#"@id/#"@+id/#g' {} +
        RES+=(-S $d/res)
        PKGS+=($(sed -nE 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o $T/native/libPrayerTime.so src/main/c/PrayerTime.c -lm

# Robolectric finds the linked resources and the manifest through this file
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belbebex.Quran
EOF
