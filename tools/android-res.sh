#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and makes the R classes:
# the app's R (com.selmelio, and the same ids for the other app packages that use R unqualified)
# and one R per library package, from its R.txt, with the app's values.
# Usage: android-res.sh TARGET_DIR MANIFEST RES_DIR [FRAMEWORK_APK]
set -euo pipefail
T=$(cd "$1" && pwd); MANIFEST=$(realpath "$2"); APPRES=$(realpath "$3")
FRAMEWORK=${4:-/usr/share/android-framework-res/framework-res.apk}
AARS=$T/aars; OUT=$T/aar; GEN=$T/generated-sources/r; CLASSES=$T/classes
APP_PACKAGES="com.norvalia com.solritra.easebuzzdmr com.solritra.instantpayoutdmr"
unz() { local z=$1 d=$2; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -q -o "$z" "$@" -d "$d" || [ $? -eq 11 ]; else (cd "$d" && jar xf "$z" "$@"); fi; }
rm -rf "$OUT" "$GEN"; mkdir -p "$OUT" "$GEN" "$CLASSES"
res_args=(-S "$APPRES"); pkgs=(); rtxts=()
for aar in "$AARS"/*.aar; do
  d=$OUT/$(basename "$aar" .aar); unz "$aar" "$d"
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$CLASSES"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$CLASSES"; done
  if [ -d "$d/res" ]; then   # aapt2-only syntax -> aapt1
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); rtxts+=("$d/R.txt"); fi
done
rm -rf "$CLASSES/META-INF"
assets=(); [ -d "$(dirname "$APPRES")/assets" ] && assets=(-A "$(dirname "$APPRES")/assets")
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$GEN" -F "$T/resources.ap_" --output-text-symbols "$T"
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
for p in $APP_PACKAGES; do
  dir=$GEN/${p//.//}; mkdir -p "$dir"
  sed "s/^package $app;/package $p;/" "$GEN/${app//.//}/R.java" > "$dir/R.java"
done
for i in "${!pkgs[@]}"; do
  p=${pkgs[$i]}; dir=$GEN/${p//.//}; mkdir -p "$dir"
  awk -v pkg="$p" 'FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; typ[k]=$1; next }
    { k=$2" "$3; if (!(k in val) || seen[k]++) next; body[$2]=body[$2] "    public static final " typ[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (c in body) printf "  public static final class %s {\n%s  }\n", c, body[c]; print "}" }' \
    "$T/R.txt" "${rtxts[$i]}" > "$dir/R.java"
done
