#!/usr/bin/env bash
# Development aid: lists the Kotlin compiler's errors without kapt (whose own message is unhelpful).
# usage: tools/kotlin-errors.sh
cd "$(dirname "$0")/.." && mvn -o -q -B "$@" generate-sources org.jetbrains.kotlin:kotlin-maven-plugin:2.0.21:compile@compile 2>&1 | grep -E "ERROR|error:" | sed "s|$PWD/||"
