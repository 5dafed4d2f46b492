#!/usr/bin/env bash
# Android build step that Maven has no plugin for (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that Maven resolved (their classes onto the class path, their assets and res
# beside the app's), runs aapt once to make R and the resource apk, writes each library's own R
# class with the final ids, and the test_config.properties that points Robolectric at the apk.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
rm -rf $t/aars $t/assets $t/rtxt $t/generated-sources/r
mkdir -p $t/aars $t/assets $t/rtxt/libs $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
main_aars=$(tr ':' '\n' < $t/aars-main.txt)
res_dirs=()
for aar in $(tr ':' '\n' < $t/aars-test.txt); do
  dir=$t/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=$t/test-classes
  if grep -qxF "$aar" <<< "$main_aars"; then out=$t/classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
done
for aar in $main_aars; do
  dir=$t/aars/$(basename "$aar" .aar)
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." $t/assets/; fi
  if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then cat "$dir/R.txt" >> "$t/rtxt/libs/$pkg"; fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. $t/assets/; fi

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_dirs[@]}" -A $t/assets -I "$framework_res" \
  -J $t/generated-sources/r -F $t/resources.ap_ --output-text-symbols $t/rtxt

# A library's code reads its own R class: its symbols, with the ids aapt gave them.
for list in $t/rtxt/libs/*; do
  pkg=$(basename "$list")
  if [ "$pkg" = com.prinenex.onlyjokes ]; then continue; fi
  dir=$t/generated-sources/r/${pkg//.//}
  mkdir -p "$dir"
  sort -u -k2,2 -k3,3 "$list" | awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $4; for (i = 5; i <= NF; i++) v = v " " $i; ids[k] = v; next }
    !(($2 " " $3) in ids) { next }
    {
      if ($2 != type) { if (type != "") print "  }"; type = $2; print "  public static final class " type " {" }
      print "    public static final " $1 " " $3 " = " (($1 == "int[]") ? "new int[]" : "") ids[$2 " " $3] ";"
    }
    BEGIN { print "package " pkg ";\npublic final class R {" }
    END { if (type != "") print "  }"; print "}" }
  ' $t/rtxt/R.txt - > "$dir/R.java"
done

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$t/assets
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.prinenex.onlyjokes
PROPS
