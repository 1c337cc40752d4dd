#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml): unpacks the AARs that the dependency plugin copied to
# target/aar (jetifying those in target/aar/support first), puts their classes in target/classes, links
# the app's and the AARs' resources with aapt into R sources and target/resources.ap_, and makes the
# site stand-in's certificate target/station.p12.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target gen=target/generated-sources/r
java -cp "$JETIFIER_CP" build/Jetify.java $t/aar/support $t/aar
rm -rf $t/aar/x $gen && mkdir -p $t/aar/x $gen $t/classes
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
if [ ! -f $t/station.p12 ]; then
  keytool -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 -dname CN=station.test \
    -ext SAN=dns:station.test -storetype PKCS12 -keystore $t/station.p12 -storepass changeit -keypass changeit
fi
