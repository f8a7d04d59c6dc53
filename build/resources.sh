#!/bin/bash
# Resource step of the Maven build (run by exec-maven-plugin in the initialize phase).
# Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes (and libs/*.jar)
# go into target/classes, where javac and the tests find them; its res/ joins the app's res in
# Debian's aapt, which writes the R classes of the app and of every AAR package as sources, and the
# resource apk that Robolectric loads (com/android/tools/test_config.properties points at it).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p src/main/res "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=(androidx.fragment androidx.media androidx.percentlayout com.jaeger.library com.netease.nim.uikit)
# AARs still built against the old support library are rewritten to AndroidX by Jetifier first.
jetify=()
mkdir -p "$T/jetified"
for aar in "$T"/aars/*.aar; do
  unzip -p "$aar" classes.jar > "$T/jetified/classes.jar" 2>/dev/null || continue
  refs=$(unzip -p "$T/jetified/classes.jar" | { grep -ao 'androidx/\|android/support/' || true; } | sort -u | paste -sd' ')
  if [ "$refs" = "android/support/" ]; then
    jetify+=("$aar" "$T/jetified/$(basename "$aar")")
  fi
done
rm -f "$T/jetified/classes.jar"
if [ ${#jetify[@]} -gt 0 ]; then
  java -cp "$(printf '%s:' "$T"/jetifier/*.jar)" build/Jetify.java "${jetify[@]}"
fi
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  if [ -f "$T/jetified/$name.aar" ]; then aar="$T/jetified/$name.aar"; fi
  dir="$T/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
# The app's assets go into the same apk; jar takes the pages' Chinese file names, which aapt refuses.
(cd src/main && jar ufM "../../$T/resources.apk" assets)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=cn.meldetro.activity
PROPS
# The stand-in server's certificate (stubs/standin), made on this machine for every https host name
# that the code names and for the host that the served AMap search jar sends its address lookups to,
# and the trust store that the test JVM is given (pom.xml, surefire argLine).
mkdir -p "$T/standin"
hosts=$( (grep -rhoE 'https://[a-zA-Z0-9.-]+' src/main/java stubs; echo https://dualstack-arestapi.amap.com) | sed 's#https://##' | sort -u | paste -sd,)
if [ "$hosts" != "$(cat "$T/standin/hosts" 2>/dev/null)" ]; then
  rm -f "$T/standin/server.p12" "$T/standin/trust.p12"
  san=$(echo "$hosts" | sed 's/\([^,]*\)/dns:\1/g')
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
    -ext "SAN=$san" -keystore "$T/standin/server.p12" -storetype PKCS12 -storepass standin -keypass standin
  keytool -exportcert -alias standin -keystore "$T/standin/server.p12" -storepass standin -file "$T/standin/server.crt"
  keytool -importcert -noprompt -alias standin -file "$T/standin/server.crt" -keystore "$T/standin/trust.p12" \
    -storetype PKCS12 -storepass standin
  echo "$hosts" > "$T/standin/hosts"
fi
