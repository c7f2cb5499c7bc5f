#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin wrote the test classpath to target/classpath.txt
# (':'-separated, in Maven's dependency order: a library comes before the libraries it uses). For each .aar on it:
#  1. unzip it to target/aar/<name>/ and its classes.jar into target/classes (Maven puts no .aar on a classpath),
#  2. compile app + library resources with Debian's aapt into target/lovewords.ap_ (Robolectric reads it, see
#     src/test/resources/com/android/tools/test_config.properties) and write R.java for the app and for every
#     library package (--extra-packages), all with the same merged ids.
#  3. rewrite android.support references of pre-androidx libraries to androidx (tools/Jetify.java).
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
OUT=target/generated-sources/r
rm -rf "$OUT" target/aar && mkdir -p "$OUT" target/aar target/classes
mapfile -t cp < <(tr : '\n' < target/classpath.txt)
res=() pkgs=() asm=()
for f in "${cp[@]}"; do
  case "$f" in
    */org/ow2/asm/*) asm+=("$f"); continue ;;
    *.aar) ;;
    *) continue ;;
  esac
  d=target/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/classes; fi
  if [ -d "$d/res" ]; then
    # aapt v1 lacks the <id name="x"/> shorthand (aapt2 has it): "Found tag id where item is expected".
    # androidx.core >= 1.7 declares android:lStar (API 31), unknown to the API 29 framework-res: "unable to find
    # attribute android:lStar". A local attr named android_lStar keeps the R field ColorStateListItem_android_lStar.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FW" -J "$OUT" -F target/lovewords.ap_ --extra-packages "$extra"
java -cp "$(IFS=:; echo "${asm[*]}")" tools/Jetify.java target/classes
