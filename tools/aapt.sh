#!/usr/bin/env bash
# Makes R.java (app and library packages) and the resource table Robolectric loads, with Debian's
# aapt v1. Run by app/pom.xml at generate-sources, from app/. Library resources come from the AARs
# that deps/ unpacked; the three fixes below are what aapt v1 needs to read them.
set -euo pipefail
top=$(cd .. && pwd)
out=$PWD/target
aars=$top/deps/target/aar
rm -rf "$out/libres" "$out/generated-sources/r"
mkdir -p "$out/libres" "$out/generated-sources/r"

# The manifest with the build's placeholders filled in.
sed 's/\${applicationId}/com.belvetia.firedown.pro/g' "$top/src/main/AndroidManifest.xml" > "$out/AndroidManifest.xml"

args=() packages=()
for lib in "$aars"/*/; do
  name=$(basename "$lib")
  [ -d "$lib/res" ] || continue
  cp -r "$lib/res" "$out/libres/$name"
  res=$out/libres/$name
  # folders for API 30 and up use attributes that API 29's framework lacks
  find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g' \
    -e 's#(<attr[^>]*name="android:[^"]*")([^>]*) format="[^"]*"#\1\2#g' {} +
  find "$res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  args+=(-S "$res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done

assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-sources/r" -M "$out/AndroidManifest.xml" \
  -S "$top/src/main/res" "${args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"

# Robolectric reads the table and manifest from here.
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$out/AndroidManifest.xml
android_custom_package=com.belvetia.firedown.pro
PROPS
