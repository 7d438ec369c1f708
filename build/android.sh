#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that maven-dependency-plugin copied to target/aar, jetifies the ones built on
# the old support library, puts their classes on the class path (target/classes) and compiles every resource
# (the app's src/main/res and src/main/assets, the stand-ins' and each library's) with Debian's aapt into R classes and resources.ap_.
# Usage: build/android.sh BASEDIR TARGET JETIFIER_CLASSPATH
set -euo pipefail
base=$1 target=$2 jetcp=$3
aars=$target/aar unpacked=$target/aar-unpacked
jetify="core-0.9.6.0 caldroid-3.0.1 android-maps-extensions-2.4.0"
if [[ ! -f $unpacked/.done || $base/pom.xml -nt $unpacked/.done ]]; then
  rm -rf "$unpacked" && mkdir -p "$unpacked" "$target/classes" "$target/aar-test-classes"
  for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    if [[ " $jetify " == *" $name "* ]]; then
      java -cp "$jetcp" "$base/build/Jetify.java" "$aar" "$target/$name-jetified.aar"
      aar=$target/$name-jetified.aar
    fi
    mkdir -p "$unpacked/$name"
    unzip -qo "$aar" -d "$unpacked/$name" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
    classes=$target/classes
    case $name in monitor-*|espresso-idling-resource-*) classes=$target/aar-test-classes ;; esac
    for jar in "$unpacked/$name"/classes.jar "$unpacked/$name"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
  done
  touch "$unpacked/.done"
fi
res=(-S "$base/src/main/res")
[[ -d $base/stubs/res ]] && res+=(-S "$base/stubs/res")
packages=()
for dir in "$unpacked"/*/; do
  [[ -d $dir/res ]] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [[ -n $pkg ]] && packages+=("$pkg")
done
[[ -d $base/stubs/res ]] && packages+=(com.longtailvideo.jwplayer)
mkdir -p "$target/generated-sources/r"
rm -f "$target/resources.ap_"
status=0
aapt package -f -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A "$base/src/main/assets" -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 || status=$?
grep -v -e 'nothing matches overlay file' -e 'for flavor watch-v20' "$target/aapt.log" || true
exit $status
