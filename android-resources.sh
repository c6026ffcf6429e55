#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the libraries that dependency:copy put in target/aar into
# target/classes, compiles the app's and the libraries' resources with Debian's aapt into target/app.ap_,
# compiles the R classes that library code reads, and points Robolectric at the result.
set -euo pipefail
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/r" "$t/assets" "$t/test-classes/com/android/tools"
rm -rf "$t/r"/*
res=() packages=()
for jar in "$t"/aar/*.jar; do unzip -qo "$jar" -d "$t/classes"; done
for aar in "$t"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"; done
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  [ -d "$dir/res" ] || continue
  # aapt 1 knows the framework of API 29: what it cannot read is removed or rewritten.
  find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  res_dir=$dir/res find "$dir/res" -name '*.xml' -exec perl -0pi -e '
    BEGIN { for (glob "$ENV{res_dir}/values/*.xml") { open my $f, "<", $_; my $xml = do { local $/; <$f> };
      $macro{$1} = $2 while $xml =~ /<macro name="([^"]+)">([^<]*)</g } }
    s/^.*android:lStar.*\n//mg;
    s/^\s*<macro name=.*\n//mg; s/\@macro\/([\w.]+)/$macro{$1}/g;
    s/<id name=/<item type="id" name=/g; s/\@id\//\@+id\//g if $ARGV =~ m{/layout};
    s/<attr format="[^"]*" name="android:/<attr name="android:/g;
    s/<dimen (name="[^"]*")>([^<]*%)<\/dimen>/<item type="dimen" $1>$2<\/item>/g;' {} +
  res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/r" -F "$t/app.ap_"
# The app's R and androidx.fragment's R are committed; the others are compiled where library code reads them.
read_by_libraries=$(grep -rhoaE '(androidx|com/google)[a-z0-9/]*/R\$' "$t/classes" | sort -u | sed 's/R\$$/R.java/')
r_files=()
for r in $read_by_libraries; do
  case $r in androidx/fragment/*|com/example/*) continue;; esac
  [ -f "$t/r/$r" ] || continue
  perl -pi -e 's/^(\s*public static int ColorStateListItem_)lStar( = \w+;)$/$&\n$1android_lStar$2/' "$t/r/$r"
  r_files+=("$t/r/$r")
done
javac -nowarn -encoding UTF-8 -d "$t/classes" "${r_files[@]}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$t/assets
android_custom_package=com.example.simpleai
EOF
