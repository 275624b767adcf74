#!/usr/bin/env bash
# Starts the example app (under Robolectric) against the stand-in server from stubs/.
# The server is started if it is not running, and stopped when the last example run ends.
# Usage: bash example/run.sh --cuid bob --wait answer | bash example/run.sh --cuid alice --call bob --context "Order 42"
set -uo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
run=stubs/server/run
mkdir -p "$run/examples"

(
  flock 9
  bash stubs/start-server.sh >/dev/null 9>&- || exit 1
  touch "$run/examples/$$"
  if [ ! -f sdk/target/example.cp ] || [ -n "$(find sdk/src example stubs/java sdk/pom.xml -newer sdk/target/example.cp -type f 2>/dev/null | head -1)" ]; then
    mvn -B -ntp -q test-compile >&2 && mvn -B -ntp -q -pl sdk dependency:build-classpath -Dmdep.includeScope=test \
      -Dmdep.outputFile="$root/sdk/target/example.cp" >&2 || exit 1
  fi
) 9>"$run/example.lock" || { echo "example: build or server start failed" >&2; exit 1; }

java -cp "sdk/target/test-classes:sdk/target/classes:$(cat sdk/target/example.cp)" \
  -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
  -Djavax.net.ssl.trustStore="$root/$run/truststore.jks" -Djavax.net.ssl.trustStorePassword=changeit \
  -Dclevertap.eventsHost=localhost -Dclevertap.scDomain=localhost \
  com.clevertap.android.example.ExampleApp "$@" 2> "$run/example-$$.log"
status=$?

(
  flock 9
  rm -f "$run/examples/$$"
  for p in "$run"/examples/*; do [ -e "$p" ] && ! kill -0 "$(basename "$p")" 2>/dev/null && rm -f "$p"; done
  [ -z "$(ls -A "$run/examples")" ] && bash stubs/start-server.sh stop >/dev/null 9>&-
) 9>"$run/example.lock"
exit $status
