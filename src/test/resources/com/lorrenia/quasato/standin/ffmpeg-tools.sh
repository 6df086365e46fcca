#!/bin/sh
# Stand-in for the device's ffmpeg tool (libffmpeg_tools.so: an executable the app ships among its native libraries
# and runs through `sh -c`, FFmpegUtils), which this host lacks. The test host (AppHost) installs it in the app's
# native library folder, where FFmpegUtils looks first. It does a stream copy only, as AudioMuxer asks when it joins
# the video and its audio (`-i VIDEO -i AUDIO -c copy OUT`): OUT is written as the inputs' bytes one after another.
# Re-encoding, filters, formats and probing without an output it doesn't do: it says so and exits 1, as an ffmpeg
# built without them would fail.
copy=; other=; overwrite=; prev=; before=; last=
for a in "$@"; do
  case "$prev" in
    -c|-codec|-c:v|-c:a|-vcodec|-acodec) if [ "$a" = copy ]; then copy=1; else other="$prev $a"; fi ;;
    -i) [ -f "$a" ] || { echo "$a: No such file or directory" >&2; exit 1; } ;;
  esac
  case "$a" in
    -y) overwrite=1 ;;
    -filter_complex|-vf|-af|-b:v|-b:a|-f) other="$a" ;;
  esac
  before=$prev; prev=$a; last=$a
done
if [ -z "$last" ] || [ "$before" = -i ]; then
  echo "At least one output file must be specified" >&2; exit 1
fi
if [ -n "$other" ] || [ -z "$copy" ]; then
  echo "stand-in: only a stream copy (-c copy) is done, not: ${other:-an encode}" >&2; exit 1
fi
if [ -e "$last" ] && [ -z "$overwrite" ]; then
  echo "File '$last' already exists. Exiting." >&2; exit 1
fi
: > "$last" || exit 1
prev=
for a in "$@"; do
  [ "$prev" = -i ] && { cat "$a" >> "$last" || exit 1; }
  prev=$a
done
echo "Output #0, mp4, to '$last': stream copy of the inputs" >&2
exit 0
