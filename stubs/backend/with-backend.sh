#!/usr/bin/env bash
# Starts the stand-in salon backend (SalonBackend.java) on 127.0.0.1:443, runs the command given,
# and stops the backend when the command ends. The app's JVM reaches it through the hosts file
# beside this script and target/backend/salon.p12 as trust store (see pom.xml).
set -eu
cd "$(dirname "$0")/../.."
out=target/backend
mkdir -p "$out"
if [ ! -f "$out/salon.p12" ]; then
  keytool -genkeypair -alias salon -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
    -ext SAN=dns:backend.example,dns:api.example -storetype PKCS12 -keystore "$out/salon.p12" \
    -storepass salonpass -keypass salonpass >/dev/null 2>&1
fi
[ -f "$out/json.jar" ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy -Dartifact=org.json:json:20260814 \
  -DoutputDirectory="$out" -Dmdep.stripVersion=true
java -cp "$out/json.jar" stubs/backend/SalonBackend.java stubs/backend/salon-data.json \
  "$out/salon.p12" salonpass stubs/backend/pictures &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 1 150); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  kill -0 $backend 2>/dev/null || { echo "the backend did not start" >&2; exit 1; }
  sleep 0.2
done
"$@"
