#!/bin/sh
# Builds the stand-in native library of stubs/native (libffmpeg-ext, on Debian's FFmpeg) into $1 (the
# tests' java.library.path), with the JNI headers of the JDK at $2, and links Debian's libavformat,
# libavcodec, libavutil and libswresample (libav*-dev, libswresample-dev) there, which
# cn.calnovo.ffmpeg.audio.FFmpeg loads by name. The Maven build runs it (exec-maven-plugin in pom.xml).
set -e
cd "$(dirname "$0")"
mkdir -p "$1"
gcc -shared -fPIC -I"$2/include" -I"$2/include/linux" -o "$1/libffmpeg-ext.so" ffmpeg-ext.c -lavformat -lavcodec -lavutil -lswresample
for name in avformat avcodec avutil swresample; do
  ln -sf "$(gcc -print-file-name=lib$name.so)" "$1/lib$name.so"
done
