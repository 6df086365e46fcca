#!/usr/bin/env bash
# Build step (called by the pom in generate-sources):
#  - unpacks the AARs (target/aar-files) and puts the classes of each (classes.jar, libs/*.jar) into target/classes,
#    since Maven puts no AAR on a class path;
#  - compiles src/main/AndroidManifest.xml and src/main/res with the AARs' res/ through Debian's aapt into
#    target/resources.ap_ and writes R.java for the app and for each package whose R the code imports;
#  - writes R2.java (ButterKnife) where the code uses it;
#  - writes com/android/tools/test_config.properties, which Robolectric reads to find the resources.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
classes=$target/classes
rsrc=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. AAR classes, kept in target/aar-classes; target/classes starts from them on every build, so that no class of
#    a file that has left the build stays behind
mkdir -p "$aars"
list=$(ls "$target"/aar-files)
if [ "$(cat "$target/aar-classes/.done" 2>/dev/null)" != "$list" ]; then
  rm -rf "$target/aar-classes" "$aars"
  mkdir -p "$target/aar-classes" "$aars"
  for aar in "$target"/aar-files/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/aar-classes"
    done
  done
  echo "$list" > "$target/aar-classes/.done"
fi
rm -rf "$classes" "$target/kotlin-classes"
cp -a "$target/aar-classes" "$classes"

# 2. resources
res_args=(-S "$base/src/main/res")
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  case "$name" in androidx.*) continue ;; esac
  manifest="$dir/AndroidManifest.xml"
  [ -f "$manifest" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# the project's own R packages that its code imports (the app package itself comes from the manifest)
while read -r pkg; do
  [ -n "$pkg" ] && packages+=("$pkg")
done < "$base/build/r-packages.txt"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$rsrc"
mkdir -p "$rsrc"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$rsrc" -F "$target/resources.ap_" \
  --extra-packages "$extra"

# 3. ButterKnife R2: the same constants under the name R2
while read -r pkg; do
  [ -n "$pkg" ] || continue
  dir="$rsrc/${pkg//.//}"
  sed -e 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done < "$base/build/r2-packages.txt"

# 4. Robolectric's view of the resources
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.lorrenia.quasato
EOF
