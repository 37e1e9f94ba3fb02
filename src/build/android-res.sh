#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin:copy-dependencies put under
# target/aar/{main,test}-files, puts their classes on the Maven class path
# (main AARs -> target/classes, test-only AARs -> target/test-classes) and
# runs Debian's aapt to generate R.java (app + every AAR package) and
# target/resources.ap_ (loaded by Robolectric through test_config.properties).
#
# Usage: android-res.sh <project.basedir> <project.build.directory> <java.home>
set -euo pipefail
base=$1
out=$2
jar="$3/bin/jar"
[ -x "$jar" ] || jar=jar
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

app_pkg=$(grep -o 'package="[^"]*"' "$base/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
res_args=()
pkgs=()

# $1 = files dir, $2 = unpack dir, $3 = classes dir
unpack_all() {
  local files=$1 dest=$2 classes=$3 aar name d pkg
  mkdir -p "$classes"
  rm -rf "$dest"
  for aar in "$files"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d="$dest/$name"
    mkdir -p "$d"
    (cd "$d" && "$jar" xf "$aar")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && "$jar" xf "$j")
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    if [ "$4" = main ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
      # Only libraries that have resource symbols need their own R class.
      if [ -s "$d/R.txt" ]; then
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        case " ${pkgs[*]} $app_pkg " in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
      fi
    fi
  done
}

unpack_all "$out/aar/main-files" "$out/aar/main" "$out/classes" main
unpack_all "$out/aar/test-files" "$out/aar/test" "$out/test-classes" test

mkdir -p "$out/generated-sources/r"
cmd=(aapt package -f -m --auto-add-overlay
  -M "$base/src/main/AndroidManifest.xml"
  -I "$framework"
  -S "$base/src/main/res" "${res_args[@]}")
[ -d "$base/src/main/assets" ] && cmd+=(-A "$base/src/main/assets")
[ ${#pkgs[@]} -gt 0 ] && cmd+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
cmd+=(-J "$out/generated-sources/r" -F "$out/resources.ap_")
printf '%q ' "${cmd[@]}" > "$out/aapt-command.txt"; echo >> "$out/aapt-command.txt"
"${cmd[@]}"
