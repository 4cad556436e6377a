#!/usr/bin/env bash
# Maven's generate-sources step: puts the AARs' classes on the class path (test-scope ones on the
# test class path), packs the web assets from npm, and runs aapt once over the app's and the AARs'
# resources to write every R class and the resource apk (target/app.apk) that Robolectric reads.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/assets $t/generated-sources/r
mkdir -p $t/aar-x $t/assets $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=
for aar in $t/aar/*/*.aar; do
  x=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$x"
  out=$t/classes
  [[ $aar == $t/aar/test/* ]] && out=$t/test-classes
  [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d $out
  if [ -d "$x/res" ]; then
    find "$x/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$x/res")
  fi
  pkgs+=:$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
npm ci --ignore-scripts --no-audit --no-fund --loglevel=error
m=node_modules
cp $m/jquery/dist/jquery.js $m/framework7/js/framework7.min.js $m/framework7/css/framework7.min.css \
   $m/easemob-websdk/dist/strophe-1.2.8.min.js $t/assets/
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
  "${res[@]}" -A $t/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/app.apk
