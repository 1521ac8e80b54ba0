/* Stand-in for FFmpeg's libavformat, libavcodec, libavutil and libswresample (build.sh makes each of
   them from this file): cn.calnovo.ffmpeg.audio.FFmpeg loads them by name before libffmpeg-ext, and
   nothing calls into them, since there is no FFmpeg on this machine. */
