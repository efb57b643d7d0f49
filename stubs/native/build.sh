#!/bin/sh
# Builds the stand-in for the native game side (dpsbridge.c) into target/native/libdpsbridge.so.
# Run from the project root: sh stubs/native/build.sh
set -e
cd "$(dirname "$0")/../.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o target/native/libdpsbridge.so stubs/native/dpsbridge.c
echo "built target/native/libdpsbridge.so"
