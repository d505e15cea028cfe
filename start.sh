#!/usr/bin/env bash
# The app's start: MainActivity under Robolectric, then the commands read from standard input
# (see README). -Dbluetooth=off as first argument starts with Bluetooth switched off.
set -e
cd "$(dirname "$0")"
mkdir -p /sdcard
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.belrevo.translate.Start
