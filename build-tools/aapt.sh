#!/usr/bin/env bash
# 构建步骤：解开 AAR/apklib，把其中的 jar 放到 classes，打 PullToRefresh 补丁，用 aapt 生成 R 和资源包。
# 用法: aapt.sh <basedir> <builddir>
set -euo pipefail
base=$1; out=$2
un=$out/aars/unpacked
rm -rf "$un" "$out/generated-sources/r" "$out/generated-sources/ptr"
mkdir -p "$un" "$out/generated-sources/r" "$out/generated-sources/ptr" "$out/classes" "$out/test-classes"
resdirs=(); pkgs=()
for scope in main test; do
  dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
  for a in "$out"/aars/$scope/*; do
    [ -e "$a" ] || continue
    d=$un/$(basename "$a"); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; }
    done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      resdirs+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$d/src" ]; then
      cp -r "$d"/src/. "$out/generated-sources/ptr/"
    fi
  done
done
# PullToRefresh：补上应用所用的两个成员
(cd "$out/generated-sources/ptr" && patch -s -p1 < "$base/stubs/pulltorefresh.patch")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  -S "$base/src/main/res" "${resdirs[@]}" --extra-packages "$extra"
