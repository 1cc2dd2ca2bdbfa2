#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into the class path), links their res
# with the app's and the stand-ins' res through Debian's aapt to make every R class and the resources
# apk, and writes Robolectric's test_config.properties.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/aar-res $T/classes $T/test-classes/com/android/tools $T/generated-sources/r src/main/assets
PKGS=()
RES=()
for aar in $T/aars/*.aar $T/aars-test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" "$T/aar-res/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # test-scoped AARs (androidx.test:monitor, which Robolectric needs) go on the test class path only
    case $aar in $T/aars-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $out -x "META-INF/*" 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      case $(basename "$jar") in r-classes.jar) continue ;; esac
      unzip -qq -o "$jar" -d $out -x "META-INF/*" 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      cp -r "$dir/res" "$T/aar-res/$name"
      # three edits aapt 10 needs: <id name=../>, format= on android: attrs in styleables, @id/ in layouts
      find "$T/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' {} +
      find "$T/aar-res/$name" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  [ -d "$T/aar-res/$name" ] && RES+=(-S "$T/aar-res/$name")
done
# packages whose R the project's own code and the stand-ins read
PKGS+=(com.evvetra.system com.taltavel com.talnono com.luck.picture.lib com.kunminx.linkage
       com.hyphenate.helpdesk com.i12320.uikit)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v '^com.evvetra.system.app.activity$' | sort -u | paste -sd: -)
STUBRES=()
[ -d stubs/res ] && STUBRES=(-S stubs/res)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${STUBRES[@]}" "${RES[@]}" \
  --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -A src/main/assets -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evvetra.system.app.activity
PROPS
