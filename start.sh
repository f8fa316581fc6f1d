#!/usr/bin/env bash
# Starts the stand-in server (stubs/server) as a process, then the app's launcher activity
# under Robolectric, and prints what the first screen shows.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
mvn -B -q exec:java@start > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 60); do
  grep -q "listening" target/stub-server.log 2>/dev/null && break; sleep 1
done
mvn -B -q surefire:test -Dtest='LaunchTest#warehouseTabOpensLoginWhenLoggedOut' -Dlaunch.print=true -Dstub.external=true -DfailIfNoTests=false
