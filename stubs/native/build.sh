#!/bin/sh
# Builds the stand-in native libraries of stubs/native into $1 (the tests' java.library.path), with
# the JNI headers of the JDK at $2. The Maven build runs it (exec-maven-plugin in pom.xml).
set -e
cd "$(dirname "$0")"
mkdir -p "$1"
for name in avformat avcodec avutil swresample; do
  gcc -shared -fPIC -o "$1/lib$name.so" ffmpeg-lib.c
done
gcc -shared -fPIC -I"$2/include" -I"$2/include/linux" -o "$1/libffmpeg-ext.so" ffmpeg-ext.c
