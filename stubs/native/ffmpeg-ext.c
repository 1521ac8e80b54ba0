/* Stand-in for libffmpeg-ext, the native side of cn.calnovo.ffmpeg.audio.FFmpeg, handing on to
   Debian's FFmpeg (libavformat, libavcodec, libavutil, libswresample; build.sh links them into the
   library path). extractAudioFromTS decodes the audio track audioIndex of a file or URL (counted
   among its audio streams, as the player counts them), up to cutDuration ms (0: all), into raw PCM
   of the target rate, channel count and android.media.AudioFormat encoding at the target path. It
   reports progress as a fraction and returns 0, or a negative FFmpeg error code (-1: the target
   can't be written). The resampler converts interleaved PCM between rates, channel counts and
   sample formats (AVSampleFormat, 1 = 16 bit), (rate, channels, format) in and out. */
#include <jni.h>
#include <stdio.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>

static SwrContext *resampler;
static int resamplerIn, resamplerOut;

static SwrContext *swr(int inRate, AVChannelLayout *inLayout, int inFormat, int outRate, int outChannels, int outFormat) {
    SwrContext *swr = NULL;
    AVChannelLayout outLayout;
    av_channel_layout_default(&outLayout, outChannels);
    if (swr_alloc_set_opts2(&swr, &outLayout, outFormat, outRate, inLayout, inFormat, inRate, 0, NULL) < 0 || swr_init(swr) < 0) swr_free(&swr);
    return swr;
}

/* Converts count input samples (NULL: what the resampler still holds) into a new buffer; returns its byte length. */
static int convert(SwrContext *swr, const uint8_t **in, int count, int frameBytes, uint8_t **out) {
    int room = swr_get_out_samples(swr, count);
    *out = av_malloc(room * frameBytes + 1);
    int done = swr_convert(swr, out, room, in, count);
    return done > 0 ? done * frameBytes : 0;
}

/* Writes a decoded frame (NULL: the resampler's rest) converted, up to room samples; returns the samples written. */
static int64_t put(SwrContext *swr, AVFrame *frame, FILE *file, int frameBytes, int64_t room) {
    uint8_t *out;
    int bytes = convert(swr, frame ? (const uint8_t **) frame->extended_data : NULL, frame ? frame->nb_samples : 0, frameBytes, &out);
    if (bytes / frameBytes > room) bytes = room * frameBytes;
    fwrite(out, 1, bytes, file);
    av_free(out);
    return bytes / frameBytes;
}

JNIEXPORT jint JNICALL Java_cn_calnovo_ffmpeg_audio_FFmpeg_extractAudioFromTS(JNIEnv *env, jobject ffmpeg,
        jstring source, jstring target, jint sampleRate, jint channels, jint format, jint audioIndex,
        jint cutDuration) {
    jmethodID progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ffmpeg), "nativeExtractProgress", "(F)V");
    enum AVSampleFormat sampleFormat = format == 3 ? AV_SAMPLE_FMT_U8 : format == 4 ? AV_SAMPLE_FMT_FLT : AV_SAMPLE_FMT_S16;
    int frameBytes = av_get_bytes_per_sample(sampleFormat) * channels, stream = -1, ret, percent = -1;
    AVFormatContext *input = NULL;
    AVCodecContext *decoder = NULL;
    SwrContext *converter = NULL;
    AVPacket *packet = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    FILE *file = NULL;
    const char *url = (*env)->GetStringUTFChars(env, source, NULL);
    avformat_network_init();
    ret = avformat_open_input(&input, url, NULL, NULL);
    (*env)->ReleaseStringUTFChars(env, source, url);
    if (ret < 0 || (ret = avformat_find_stream_info(input, NULL)) < 0) goto end;
    for (int i = 0, n = 0; i < input->nb_streams && stream < 0; i++) {
        if (input->streams[i]->codecpar->codec_type == AVMEDIA_TYPE_AUDIO && n++ == audioIndex) stream = i;
    }
    const AVCodec *codec = stream < 0 ? NULL : avcodec_find_decoder(input->streams[stream]->codecpar->codec_id);
    ret = AVERROR_STREAM_NOT_FOUND;
    if (codec == NULL || (decoder = avcodec_alloc_context3(codec)) == NULL) goto end;
    if ((ret = avcodec_parameters_to_context(decoder, input->streams[stream]->codecpar)) < 0 || (ret = avcodec_open2(decoder, codec, NULL)) < 0) goto end;
    ret = AVERROR(EINVAL);
    if ((converter = swr(decoder->sample_rate, &decoder->ch_layout, decoder->sample_fmt, sampleRate, channels, sampleFormat)) == NULL) goto end;
    const char *path = (*env)->GetStringUTFChars(env, target, NULL);
    file = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, target, path);
    ret = -1;
    if (file == NULL) goto end;

    // the samples to write, and those to count progress by (the source's duration when it is cut nowhere)
    int64_t limit = cutDuration > 0 ? (int64_t) cutDuration * sampleRate / 1000 : INT64_MAX, written = 0;
    int64_t total = cutDuration > 0 ? limit : input->duration * sampleRate / AV_TIME_BASE;
    int reading = 1;
    while (reading && written < limit) {
        reading = av_read_frame(input, packet) >= 0;
        // at the end the decoder gives what it holds (NULL packet), then the resampler
        if (!reading || packet->stream_index == stream) avcodec_send_packet(decoder, reading ? packet : NULL);
        av_packet_unref(packet);
        while (written < limit && avcodec_receive_frame(decoder, frame) >= 0) written += put(converter, frame, file, frameBytes, limit - written);
        if (!reading && written < limit) written += put(converter, NULL, file, frameBytes, limit - written);
        if (total > 0 && written < total && written * 100 / total > percent) {
            percent = written * 100 / total;
            (*env)->CallVoidMethod(env, ffmpeg, progress, percent / 100.0f);
        }
    }
    ret = fclose(file) == 0 ? 0 : -1;
    file = NULL;
    (*env)->CallVoidMethod(env, ffmpeg, progress, 1.0f);
end:
    if (file != NULL) fclose(file);
    swr_free(&converter);
    avcodec_free_context(&decoder);
    avformat_close_input(&input);
    av_frame_free(&frame);
    av_packet_free(&packet);
    return ret;
}

JNIEXPORT jint JNICALL Java_cn_calnovo_ffmpeg_audio_FFmpeg_resamplerInit(JNIEnv *env, jclass ffmpeg, jint inRate,
        jint inChannels, jint inFormat, jint outRate, jint outChannels, jint outFormat) {
    AVChannelLayout inLayout;
    av_channel_layout_default(&inLayout, inChannels);
    swr_free(&resampler);
    resampler = swr(inRate, &inLayout, inFormat, outRate, outChannels, outFormat);
    resamplerIn = av_get_bytes_per_sample(inFormat) * inChannels;
    resamplerOut = av_get_bytes_per_sample(outFormat) * outChannels;
    return resampler != NULL && resamplerIn > 0 && resamplerOut > 0 ? 1 : -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_calnovo_ffmpeg_audio_FFmpeg_resamplerProcess(JNIEnv *env, jclass ffmpeg,
        jbyteArray pcm, jint length) {
    if (resampler == NULL) return NULL;
    uint8_t *out;
    jbyte *in = (*env)->GetByteArrayElements(env, pcm, NULL);
    int bytes = convert(resampler, (const uint8_t **) &in, length / resamplerIn, resamplerOut, &out);
    (*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
    jbyteArray result = (*env)->NewByteArray(env, bytes);
    (*env)->SetByteArrayRegion(env, result, 0, bytes, (const jbyte *) out);
    av_free(out);
    return result;
}

JNIEXPORT void JNICALL Java_cn_calnovo_ffmpeg_audio_FFmpeg_resamplerRelease(JNIEnv *env, jclass ffmpeg) {
    swr_free(&resampler);
}
