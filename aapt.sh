#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin): unpacks the AARs that Maven copied to target/aar and
# target/aar-test, puts their classes into target/classes and target/test-classes, and makes the R
# classes and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
res=() packages=()
for aar in aar/*.aar aar-test/*.aar; do
    [[ $aar == aar-test/* && -f aar/${aar#aar-test/} ]] && continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    classes=classes; [[ $aar == aar-test/* ]] && classes=test-classes
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [[ $aar == aar/* && -d $dir/res ]]; then
        # aapt (v1) rejects <id name="x"/>
        [ ! -f "$dir/res/values/values.xml" ] || sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' "$dir/res/values/values.xml"
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
