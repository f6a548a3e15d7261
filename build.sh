#!/bin/sh
# Unpacks the Android libraries (AARs) that Maven cannot put on a classpath, then runs Maven
# with the given arguments (for example: ./build.sh test).
set -e
cd "$(dirname "$0")"
mvn -q dependency:copy@aars
for f in target/aar/*.aar; do d=${f%.aar}; rm -rf "$d"; mkdir -p "$d/res"; unzip -q -o "$f" -d "$d"; done
mkdir -p target/generated-sources/r
exec mvn -q "$@"
