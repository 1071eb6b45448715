/*
 * STAND-IN for the app's native FFmpeg stream downloader (the libraries behind
 * com.belvetia.firedown.ffmpegutils.FFmpegDownloader), which are not to be had here. Not part of
 * the app: a Robolectric shadow of the class's library loading and native methods that does the
 * work with the FFmpeg served on Maven Central (org.bytedeco:ffmpeg, loaded through
 * ShadowFFmpegMetaDataReader): it opens the input with the headers and demuxer options the class
 * hands on, keeps the main video and audio streams (with "map", the video of the chosen width and
 * height; with "vn", no video), copies them into the container the output's extension names, or
 * encodes the audio with the codec "acodec" names, and tells the class's own callbacks the start,
 * the progress (bytes written, media time in ms) and the end; a stop ends the download there.
 * Registered for every test in src/test/resources/robolectric.properties.
 */
package stubs;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swresample.*;

import com.belvetia.firedown.ffmpegutils.FFmpegDownloader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVAudioFifo;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.javacpp.IntPointer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FFmpegDownloader.class)
public class ShadowFFmpegDownloader {
    @RealObject
    private FFmpegDownloader downloader;

    private volatile boolean stopped;

    @Implementation
    protected static void __staticInitializer__() {
        FFmpegDownloader.loaded = ShadowFFmpegMetaDataReader.load();
    }

    @Implementation
    protected int initDownloader() {
        return 0;
    }

    /** A running download ends and frees its own work. */
    @Implementation
    protected void deallocDownloader() {
        stopped = true;
    }

    @Implementation
    protected void stopDownloader() {
        stopped = true;
    }

    /** Downloads path into options' "output": 0 when done or stopped, -2 when not found, else FFmpeg's error. */
    @Implementation
    protected int startDownloader(Map<String, String> headers, Map<String, String> options, String type, String path,
                                  int numThreads, int connectionTimeout) {
        Map<String, String> demuxer = new HashMap<>(options);
        String output = demuxer.remove("output");
        boolean noVideo = "1".equals(demuxer.remove("vn"));
        String audioCodec = demuxer.remove("acodec");
        boolean mapped = "1".equals(demuxer.remove("map"));
        int width = number(demuxer.remove("map_video"));
        int height = number(demuxer.remove("map_audio"));
        if (headers != null) {
            demuxer.putAll(headers);
        }
        if (connectionTimeout > 0) {
            demuxer.putIfAbsent("timeout", String.valueOf(connectionTimeout * 1000000L));
        }
        AVFormatContext[] input = new AVFormatContext[1];
        int status = ShadowFFmpegMetaDataReader.open(path, demuxer, input);
        if (status < 0) {
            return status == AVERROR_HTTP_NOT_FOUND || status == AVERROR_ENOENT() ? -2 : status;
        }
        try {
            int video = noVideo ? -1 : videoStream(input[0], mapped, width, height);
            int audio = av_find_best_stream(input[0], AVMEDIA_TYPE_AUDIO, -1, video, (AVCodec) null, 0);
            return copy(input[0], output, video, audio, audioCodec);
        } finally {
            avformat_close_input(input[0]);
        }
    }

    private static int number(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int videoStream(AVFormatContext input, boolean mapped, int width, int height) {
        for (int i = 0; mapped && i < input.nb_streams(); i++) {
            AVCodecParameters stream = input.streams(i).codecpar();
            if (stream.codec_type() == AVMEDIA_TYPE_VIDEO && stream.width() == width && stream.height() == height) {
                return i;
            }
        }
        return av_find_best_stream(input, AVMEDIA_TYPE_VIDEO, -1, -1, (AVCodec) null, 0);
    }

    private int copy(AVFormatContext input, String output, int video, int audio, String audioCodec) {
        AVFormatContext out = new AVFormatContext(null);
        int status = avformat_alloc_output_context2(out, null, (String) null, output);
        if (status < 0) {
            return status;
        }
        int[] target = new int[input.nb_streams()];
        Arrays.fill(target, -1);
        AudioEncoder encoder = null;
        AVPacket packet = av_packet_alloc();
        try {
            for (int index : new int[]{video, audio}) {
                if (index < 0) {
                    continue;
                }
                AVStream source = input.streams(index);
                AVStream stream = avformat_new_stream(out, null);
                if (index == audio && audioCodec != null) {
                    encoder = new AudioEncoder(out, stream);
                    status = encoder.open(source, audioCodec);
                } else {
                    status = avcodec_parameters_copy(stream.codecpar(), source.codecpar());
                    stream.codecpar().codec_tag(0);
                    stream.time_base(source.time_base());
                }
                if (status < 0) {
                    return status;
                }
                target[index] = stream.index();
            }
            if (out.nb_streams() == 0) {
                return AVERROR_STREAM_NOT_FOUND;
            }
            for (int i = 0; i < target.length; i++) {
                // a playlist's other renditions are not fetched
                input.streams(i).discard(target[i] < 0 ? AVDISCARD_ALL : AVDISCARD_DEFAULT);
            }
            AVIOContext io = new AVIOContext(null);
            if ((status = avio_open(io, output, AVIO_FLAG_WRITE)) < 0) {
                return status;
            }
            out.pb(io);
            if ((status = avformat_write_header(out, (AVDictionary) null)) < 0) {
                return status;
            }
            call("downloadStarted");
            // the output starts at 0, as FFmpeg's own tool shifts it
            long start = input.start_time() == AV_NOPTS_VALUE ? 0 : input.start_time();
            AVRational millis = av_make_q(1, 1000);
            long told = 0;
            while (!stopped && (status = av_read_frame(input, packet)) >= 0) {
                int index = packet.stream_index();
                if (target[index] >= 0) {
                    AVRational base = input.streams(index).time_base();
                    long offset = av_rescale_q(start, av_make_q(1, AV_TIME_BASE), base);
                    long time = packet.pts() == AV_NOPTS_VALUE ? -1 : av_rescale_q(packet.pts() - offset, base, millis);
                    if (index == audio && encoder != null) {
                        status = encoder.decode(packet);
                    } else {
                        packet.pts(packet.pts() == AV_NOPTS_VALUE ? AV_NOPTS_VALUE : packet.pts() - offset);
                        packet.dts(packet.dts() == AV_NOPTS_VALUE ? AV_NOPTS_VALUE : packet.dts() - offset);
                        av_packet_rescale_ts(packet, base, out.streams(target[index]).time_base());
                        packet.stream_index(target[index]).pos(-1);
                        status = av_interleaved_write_frame(out, packet);
                    }
                    if (time >= 0 && System.currentTimeMillis() - told > 250) {
                        progress(avio_tell(out.pb()), time);
                        told = System.currentTimeMillis();
                    }
                }
                av_packet_unref(packet);
                if (status < 0) {
                    break;
                }
            }
            if (status == AVERROR_EOF || stopped) {
                status = encoder != null ? encoder.finish() : 0;
            }
            int trailer = av_write_trailer(out);
            call("downloadFinished");
            return status < 0 ? status : trailer;
        } finally {
            if (encoder != null) {
                encoder.free();
            }
            av_packet_free(packet);
            if (out.pb() != null) {
                avio_closep(out.pb());
            }
            avformat_free_context(out);
        }
    }

    private void progress(long bytes, long time) {
        ReflectionHelpers.callInstanceMethod(downloader, "downloadProgress",
                ClassParameter.from(long.class, bytes), ClassParameter.from(long.class, time));
    }

    private void call(String callback) {
        ReflectionHelpers.callInstanceMethod(downloader, callback);
    }

    /** Decodes the input's audio, resamples it for the encoder and writes what it encodes. */
    private static final class AudioEncoder {
        private final AVFormatContext out;
        private final AVStream stream;
        private final SwrContext resampler = swr_alloc();
        private final AVFrame frame = av_frame_alloc();
        private final AVPacket packet = av_packet_alloc();
        private AVCodecContext decoder;
        private AVCodecContext encoder;
        private AVAudioFifo samples;
        private long written;

        AudioEncoder(AVFormatContext out, AVStream stream) {
            this.out = out;
            this.stream = stream;
        }

        int open(AVStream source, String codecName) {
            AVCodec decoding = avcodec_find_decoder(source.codecpar().codec_id());
            AVCodec encoding = avcodec_find_encoder_by_name(codecName);
            if (decoding == null || encoding == null) {
                return AVERROR_ENCODER_NOT_FOUND;
            }
            decoder = avcodec_alloc_context3(decoding);
            avcodec_parameters_to_context(decoder, source.codecpar());
            decoder.pkt_timebase(source.time_base());
            int status = avcodec_open2(decoder, decoding, (AVDictionary) null);
            if (status < 0) {
                return status;
            }
            int rate = decoder.sample_rate();
            IntPointer rates = encoding.supported_samplerates();
            boolean supported = rates == null || rates.isNull();
            for (int i = 0; !supported && rates.get(i) != 0; i++) {
                supported = rates.get(i) == rate;
            }
            encoder = avcodec_alloc_context3(encoding);
            encoder.sample_rate(supported ? rate : rates.get(0));
            encoder.sample_fmt(encoding.sample_fmts().get(0));
            encoder.time_base(av_make_q(1, encoder.sample_rate()));
            av_channel_layout_default(encoder.ch_layout(), Math.min(2, decoder.ch_layout().nb_channels()));
            if ((out.oformat().flags() & AVFMT_GLOBALHEADER) != 0) {
                encoder.flags(encoder.flags() | AV_CODEC_FLAG_GLOBAL_HEADER);
            }
            if ((status = avcodec_open2(encoder, encoding, (AVDictionary) null)) < 0) {
                return status;
            }
            samples = av_audio_fifo_alloc(encoder.sample_fmt(), encoder.ch_layout().nb_channels(), 1);
            stream.time_base(encoder.time_base());
            return avcodec_parameters_from_context(stream.codecpar(), encoder);
        }

        /** Decodes the packet (a damaged one is passed over) and encodes the whole frames it gives. */
        int decode(AVPacket input) {
            if (avcodec_send_packet(decoder, input) < 0) {
                return 0;
            }
            while (avcodec_receive_frame(decoder, frame) >= 0) {
                AVFrame converted = av_frame_alloc();
                converted.format(encoder.sample_fmt()).sample_rate(encoder.sample_rate());
                av_channel_layout_copy(converted.ch_layout(), encoder.ch_layout());
                int status = swr_convert_frame(resampler, converted, frame);
                if (status >= 0) {
                    av_audio_fifo_write(samples, converted.extended_data(), converted.nb_samples());
                    status = encode(false);
                }
                av_frame_free(converted);
                av_frame_unref(frame);
                if (status < 0) {
                    return status;
                }
            }
            return 0;
        }

        /** The decoder's last frames, the samples left and the encoder's last packets. */
        int finish() {
            int status = decode(null);
            return status < 0 ? status : encode(true);
        }

        private int encode(boolean end) {
            int size = encoder.frame_size() > 0 ? encoder.frame_size() : 1;
            while (av_audio_fifo_size(samples) >= size || (end && av_audio_fifo_size(samples) > 0)) {
                int count = Math.min(size, av_audio_fifo_size(samples));
                AVFrame chunk = av_frame_alloc();
                chunk.nb_samples(count).format(encoder.sample_fmt()).sample_rate(encoder.sample_rate());
                av_channel_layout_copy(chunk.ch_layout(), encoder.ch_layout());
                int status = av_frame_get_buffer(chunk, 0);
                if (status >= 0) {
                    av_audio_fifo_read(samples, chunk.extended_data(), count);
                    chunk.pts(written);
                    written += count;
                    status = send(chunk);
                }
                av_frame_free(chunk);
                if (status < 0) {
                    return status;
                }
            }
            return end ? send(null) : 0;
        }

        private int send(AVFrame chunk) {
            int status = avcodec_send_frame(encoder, chunk);
            while (status >= 0 && (status = avcodec_receive_packet(encoder, packet)) >= 0) {
                av_packet_rescale_ts(packet, encoder.time_base(), stream.time_base());
                packet.stream_index(stream.index());
                status = av_interleaved_write_frame(out, packet);
            }
            return status == AVERROR_EAGAIN() || status == AVERROR_EOF ? 0 : status;
        }

        void free() {
            if (decoder != null) {
                avcodec_free_context(decoder);
            }
            if (encoder != null) {
                avcodec_free_context(encoder);
            }
            swr_free(resampler);
            if (samples != null) {
                av_audio_fifo_free(samples);
            }
            av_frame_free(frame);
            av_packet_free(packet);
        }
    }
}
