#!/usr/bin/env bash
# Development aid: compiles and runs tests only, against the main classes of the last full build.
# usage: tools/test-only.sh -Dtest=SomeTest
cd "$(dirname "$0")/.." && mvn -o -q -B build-helper:add-test-source@add-stub-server \
  org.jetbrains.kotlin:kotlin-maven-plugin:2.0.21:test-compile@test-compile \
  compiler:testCompile@java-test-compile surefire:test "$@"
