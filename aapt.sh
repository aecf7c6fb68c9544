#!/usr/bin/env bash
# Run by Maven: unpacks the AARs in target/aar, puts their classes in target/classes and makes R
# and target/resources.ap_ with Debian's aapt.
set -e
cd target
rm -rf aars && mkdir -p aars classes generated-sources/r
res=() pkgs=()
for a in aar/*.aar; do
    d=aars/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d classes
    done
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr \(format="[^"]*" \)\?\(name="android:[^"]*"\)\( format="[^"]*"\)\?/<attr \2/g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
