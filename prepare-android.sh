#!/bin/bash
# Run by Maven in target/: unpacks the AARs (main ones into classes/, test ones into test-classes/),
# builds R and resources.ap_ with aapt, and makes the stand-in servers' certificate and trust store.
# Arguments: the project folder and the framework-res.apk to link against.
set -e
base=$1
rm -rf aar; mkdir -p aar classes test-classes generated-sources/r
S=''; P=''
for a in aars/*.aar test-aars/*.aar; do
  n=$(basename "$a" .aar)
  [ -d "aar/$n" ] && continue
  mkdir "aar/$n"; unzip -qo "$a" -d "aar/$n"
  out=classes; [ -f "aars/$n.aar" ] || out=test-classes
  for j in "aar/$n/classes.jar" aar/$n/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'
  done
  [ $out = classes ] && [ -d "aar/$n/res" ] || continue
  # AAPT2 writes ids as <id name="x"/>, which the old aapt does not read.
  find "aar/$n/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  S="$S -S aar/$n/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$2" \
  -S "$base/src/main/res" $S --extra-packages "${P#:}" -J generated-sources/r -F resources.ap_
if [ ! -f trust.p12 ]; then
  keytool -genkeypair -alias standin -keyalg RSA -validity 3650 -dname CN=standin \
    -ext SAN=dns:api.soundcloud.com,dns:api-v2.soundcloud.com,dns:api.jamendo.com \
    -keystore standin.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias standin -keystore standin.p12 -storepass changeit -file standin.cer
  keytool -importcert -noprompt -alias standin -file standin.cer -keystore trust.p12 -storepass changeit
fi
