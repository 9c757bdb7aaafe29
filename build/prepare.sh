#!/usr/bin/env bash
# generate-sources step of the Maven build: puts the classes of the library AARs on the class
# path, makes R and the resource package with aapt, and builds the native libraries.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes.jar into target/classes (without their R classes), res/ kept for aapt.
res_args=()
packages=com.pribelio.common
mkdir -p "$target/classes" "$target/test-libs"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    # exit code 11: the jar holds no file that the exclusions name
    unzip -qq -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' '*/R.class' '*/R$*.class' 2>/dev/null || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages:$pkg"
  fi
done
for aar in "$target"/test-aars/*.aar; do
  unzip -q -o -p "$aar" classes.jar > "$target/test-libs/$(basename "$aar" .aar | sed 's/-[0-9.]*$//').jar"
done

# 2. R classes and the resource package that Robolectric loads.
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$packages" -I "$framework" -J "$gen" -F "$target/resources.ap_"

# 3. The native packet library, for the machine it runs on, and the backend stand-in's own one.
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
  "$base"/src/main/c/*.c -o "$target/native/libpacket-jni.so"
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
  "$base"/stubs/c/*.c -o "$target/native/libbackend-jni.so"

# 4. The backend stand-in's HTTPS key (stubs/src/backend), self-signed for the app's host names;
# tests trust it through javax.net.ssl.trustStore.
keystore="$target/stubs-keystore.p12"
if [ ! -f "$keystore" ]; then
  rm -f "$keystore"
  hosts=api.medapp.example,apm.medapp.example,metrics.example,conn.medapp.example,beta.api.medapp.example,beta.apm.medapp.example
  hosts=$hosts,beta.conn.medapp.example,dev.api.medapp.example,dev.apm.medapp.example,dev.conn.medapp.example,localhost
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.medapp.example" \
    -ext "SAN=dns:${hosts//,/,dns:},ip:127.0.0.1" -keystore "$keystore" -storetype PKCS12 \
    -storepass changeit -keypass changeit -noprompt
fi
