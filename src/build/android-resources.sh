#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (pom.xml). Writes only under target/:
#  1. unpacks each AAR Maven resolved (lists from dependency:build-classpath) into target/aar/NAME,
#     and its classes.jar (+ libs/*.jar) into target/classes, or target/test-classes for test-only AARs;
#  2. patches the AARs' res for Debian's aapt 10, which predates aapt2 syntax and knows API 29 only;
#  3. runs aapt once over the app's res and every AAR's res: R.java for the app and each AAR package
#     (target/generated-sources/r) and the binary resources target/resources.ap_;
#  4. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
base=$1; pkg=$2; fw=${3:-/usr/share/android-framework-res/framework-res.apk}
t=$base/target; aars=$t/aar; gen=$t/generated-sources/r; shim=$t/aapt-shim
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "Debian's aapt and framework-res.apk are missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
fi
# AAR set changed (or first run): start the class dirs afresh, so no class of an old version lingers
cmp -s "$t/aars-test.txt" "$t/aars.stamp" 2>/dev/null || rm -rf "$t/classes" "$t/test-classes"
rm -rf "$aars" "$gen" "$shim"; mkdir -p "$aars" "$gen" "$shim/res/values" "$t/classes" "$t/test-classes/com/android/tools"

res=(); pkgs=(); assets=()
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
tr ':' '\n' < "$t/aars-main.txt" > "$t/aars-main.lst"
while IFS= read -r aar; do                        # all AARs (main + test-only), in Maven's class path order
  case $aar in *.aar) ;; *) continue ;; esac
  d=$aars/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  if grep -qxF "$aar" "$t/aars-main.lst"; then out=$t/classes; else out=$t/test-classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  if [ "$out" = "$t/classes" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -d "$d/assets" ] && assets+=(-A "$d/assets")   # e.g. pdfbox-android's fonts/cmaps, read via AssetManager
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done < <(tr ':' '\n' < "$t/aars-test.txt")
pkgs+=(com.kwad.sdk)   # PdfAddSignActivity reads the ad SDK's com.kwad.sdk.R.color.purple_500: the app's colour

# aapt 10 knows API 29: drop res dirs qualified for API 30+ (material 1.9.0: color-v31, values-v31 = dynamic colors)
find "$aars" -path '*/res/*' -type d -regextype posix-extended -regex '.*-v([3-9][0-9]|[1-9][0-9]{2,})' -prune -exec rm -rf {} +
# aapt2-only syntax -> aapt: inline <macro>s, <id name/> -> <item type="id"/>, <dimen>N%</dimen> -> <item type="dimen">,
# no format= on android: attrs in declare-styleable, @id/ -> @+id/ outside values (aapt needs no forward refs then)
find "$aars" -path '*/res/values*' -name '*.xml' -exec perl -0777 -ne \
  'print "$1\t$2\n" while m{<macro name="([^"]+)">\s*(.*?)\s*</macro>}sg' {} + > "$t/aapt-macros.tsv"
find "$aars" -path '*/res/*' -name '*.xml' -print0 | MACROS=$t/aapt-macros.tsv xargs -0 -r perl -0777 -i -pe '
  BEGIN { local $/ = "\n"; open my $h, "<", $ENV{MACROS} or die; while (<$h>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
  s{\s*<macro name="[^"]+">.*?</macro>}{}sg;
  s{\@macro/([\w.]+)}{$m{$1} // die "unknown macro $1 in $ARGV\n"}ge;
  s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<dimen name="([^"]+)">\s*([\d.]+%)\s*</dimen>}{<item type="dimen" name="$1">$2</item>}g;
  s{(<attr\s[^>]*name="android:[^"]*"[^>]*>)}{(my $x = $1) =~ s/\s+format="[^"]*"//; $x}ge;
  s{"\@id/}{"\@+id/}g unless $ARGV =~ m{/values[^/]*/};'

# androidx.core >= 1.7 declares android:lStar (API 31) in its ColorStateListItem styleable, which its code reads.
# A one-attribute "android" package with the real public id (android.R.attr.lStar = 0x01010647), passed with
# a second -I beside framework-res.apk, lets aapt 10 compile it; the runtime (Robolectric, SDK 35) has the same id.
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$shim/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$shim/res/values/attrs.xml"
aapt package -f -x -M "$shim/AndroidManifest.xml" -S "$shim/res" -F "$shim/android-shim.apk"

set +e   # aapt warns once per lookup that the shim's attr table is bigger than framework-res's: drop those lines
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  "${assets[@]}" -I "$fw" -I "$shim/android-shim.apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$t/resources.ap_" 2>&1 | grep -v '^ResourceType W .*\(inconsistent\|beyond type entryCount\)'
rc=${PIPESTATUS[0]}; set -e
[ "$rc" -eq 0 ] || { echo "aapt failed with exit code $rc" >&2; exit "$rc"; }

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
cp "$t/aars-test.txt" "$t/aars.stamp"
echo "android-resources: R for $pkg + ${#pkgs[@]} AAR packages, $(( ${#res[@]} / 2 )) AAR res dirs, $(( ${#assets[@]} / 2 )) asset dirs -> $t/resources.ap_"
