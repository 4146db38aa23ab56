#!/bin/sh
# Run by Maven (antrun) before compiling: puts each AAR's classes into target/classes and has aapt
# make res.apk and the R classes of the app's two packages and of each AAR.
set -e
cd target; rm -rf aar gen; mkdir -p aar gen classes
for f in $(sed -n 's/^[^=]*:aar=//p' deps.properties); do
  d=aar/$(basename "$f" .aar); unzip -qo "$f" -d $d; unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res $S --auto-add-overlay \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F res.apk \
  --extra-packages com.normebex.generic.cheatsheet$P
javac -nowarn -d classes $(find gen -name R.java)
