/* Stand-in for libffmpeg-ext, the native side of cn.calnovo.ffmpeg.audio.FFmpeg. There is no FFmpeg
   on this machine, so extractAudioFromTS decodes nothing: it leaves an empty PCM track (no
   accompaniment) at the target path, reports 100% and returns 0, or -1 when that file can't be
   written. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_cn_calnovo_ffmpeg_audio_FFmpeg_extractAudioFromTS(JNIEnv *env, jobject ffmpeg,
        jstring source, jstring target, jint sampleRate, jint channels, jint format, jint audioIndex,
        jint cutDuration) {
    const char *path = (*env)->GetStringUTFChars(env, target, NULL);
    FILE *file = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, target, path);
    if (file == NULL) return -1;
    fclose(file);
    jmethodID progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ffmpeg), "nativeExtractProgress", "(F)V");
    (*env)->CallVoidMethod(env, ffmpeg, progress, 1.0f);
    return 0;
}
