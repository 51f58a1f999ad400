#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt (v1): R for the app and for the libraries
# whose code reads R, and the resource package that Robolectric reads.
# Run by Maven at generate-sources: resources.sh <target dir>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/tmp"

res_args=() packages=()
# The hand-kept R classes of these packages (src/main/java/androidx) keep their own ids.
kept='^(androidx\.lifecycle\.runtime|androidx\.lifecycle\.viewmodel\.savedstate)$'
tr ':' '\n' < "$target/aars-all.txt" | while read -r aar; do [ -n "$aar" ] && echo "$aar"; done > "$aars/all"
tr ':' '\n' < "$target/aars-main.txt" > "$aars/main"
while read -r aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    unzip -q -o "$aar" -d "$dir"
    # Test-scope AARs (those Robolectric brings) go to the test class path only.
    if grep -qxF "$aar" "$aars/main"; then out=$target/classes; else out=$target/test-classes; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ -d "$dir/res" ] || continue
    # aapt v1 rewrites: <id name=x/> as an id item, percentage dimens as fractions, no format
    # on android: attrs, and every id of the library's R.txt declared.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    if [ -s "$dir/R.txt" ]; then
        mkdir -p "$dir/res/values"
        { echo '<resources>'
          awk '$2 == "id" { printf "<item type=\"id\" name=\"%s\"/>\n", $3 }' "$dir/R.txt"
          echo '</resources>'; } > "$dir/res/values/aar-ids.xml"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [[ $pkg =~ $kept ]] || echo "$pkg" >> "$aars/packages"
    fi
    echo "$dir/res" >> "$aars/res"
done < "$aars/all"

while read -r dir; do res_args+=(-S "$dir"); done < "$aars/res"
packages=$(sort -u "$aars/packages" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cw.soccerfamily
PROPS
