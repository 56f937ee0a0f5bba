#!/bin/bash
# Builds the native-lib stand-in: bash build.sh OUTDIR  ->  OUTDIR/libnative-lib.so
set -e
OUT=${1:?usage: build.sh OUTDIR}
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$OUT/libnative-lib.so" "$(dirname "$0")/native-lib.c" -lpthread
