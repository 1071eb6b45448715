/*
 * STAND-IN for the app's native FFmpeg probe (the libraries behind
 * com.belvetia.firedown.ffmpegutils.FFmpegMetaDataReader), which are not to be had here. Not part
 * of the app: a Robolectric shadow of the class's library loading and native methods that does
 * the work with the FFmpeg served on Maven Central (org.bytedeco:ffmpeg): it opens the address or
 * file with the given options (the "headers" text among them) and answers its duration, size,
 * tags, streams and a frame as JPEG. The other FFmpeg stand-ins (ShadowFFmpegDownloader,
 * ShadowFFmpegThumbnailer) share its loading, option and frame helpers. Registered for every test
 * in src/test/resources/robolectric.properties.
 */
package stubs;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

import com.belvetia.firedown.ffmpegutils.FFmpegMetaDataReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVDictionaryEntry;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.PointerPointer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FFmpegMetaDataReader.class)
public class ShadowFFmpegMetaDataReader {
    private static Boolean loaded;

    private AVFormatContext input;

    /** Loads the served FFmpeg's natives once; false (and the reason printed) when they can't be. */
    static synchronized boolean load() {
        if (loaded == null) {
            try {
                Loader.load(org.bytedeco.ffmpeg.global.avformat.class);
                Loader.load(org.bytedeco.ffmpeg.global.swscale.class);
                Loader.load(org.bytedeco.ffmpeg.global.swresample.class);
                av_log_set_level(AV_LOG_ERROR);
                loaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
                loaded = false;
            }
        }
        return loaded;
    }

    /** The options as an FFmpeg dictionary (to be freed by the caller). */
    static AVDictionary dictionary(Map<String, String> options) {
        AVDictionary dictionary = new AVDictionary(null);
        if (options != null) {
            for (Map.Entry<String, String> option : options.entrySet()) {
                av_dict_set(dictionary, option.getKey(), option.getValue(), 0);
            }
        }
        return dictionary;
    }

    /** Opens and reads the input's streams: 0, or FFmpeg's negative error (context[0] stays null). */
    static int open(String url, Map<String, String> options, AVFormatContext[] context) {
        AVFormatContext opened = new AVFormatContext(null);
        AVDictionary dictionary = dictionary(options);
        int status = avformat_open_input(opened, url, null, dictionary);
        av_dict_free(dictionary);
        if (status < 0) {
            return status;
        }
        status = avformat_find_stream_info(opened, (PointerPointer) null);
        if (status < 0) {
            avformat_close_input(opened);
            return status;
        }
        context[0] = opened;
        return 0;
    }

    /** The first picture of the input's main video stream (or its cover) as JPEG, or null. */
    static byte[] frameJpeg(AVFormatContext context) {
        int index = av_find_best_stream(context, AVMEDIA_TYPE_VIDEO, -1, -1, (AVCodec) null, 0);
        if (index < 0) {
            return null;
        }
        AVCodecParameters parameters = context.streams(index).codecpar();
        AVCodec codec = avcodec_find_decoder(parameters.codec_id());
        if (codec == null) {
            return null;
        }
        AVCodecContext decoder = avcodec_alloc_context3(codec);
        AVPacket packet = av_packet_alloc();
        AVFrame frame = av_frame_alloc();
        try {
            avcodec_parameters_to_context(decoder, parameters);
            if (avcodec_open2(decoder, codec, (AVDictionary) null) < 0) {
                return null;
            }
            boolean got = false;
            while (!got && av_read_frame(context, packet) >= 0) {
                if (packet.stream_index() == index && avcodec_send_packet(decoder, packet) >= 0) {
                    got = avcodec_receive_frame(decoder, frame) >= 0;
                }
                av_packet_unref(packet);
            }
            if (!got) {
                avcodec_send_packet(decoder, null);
                got = avcodec_receive_frame(decoder, frame) >= 0;
            }
            return got ? jpeg(frame) : null;
        } finally {
            av_frame_free(frame);
            av_packet_free(packet);
            avcodec_free_context(decoder);
        }
    }

    private static byte[] jpeg(AVFrame picture) {
        int width = picture.width();
        int height = picture.height();
        AVCodec codec = avcodec_find_encoder(AV_CODEC_ID_MJPEG);
        AVCodecContext encoder = avcodec_alloc_context3(codec);
        AVFrame converted = av_frame_alloc();
        AVPacket packet = av_packet_alloc();
        SwsContext scaler = sws_getContext(width, height, picture.format(), width, height, AV_PIX_FMT_YUVJ420P,
                SWS_BICUBIC, null, null, (DoublePointer) null);
        try {
            encoder.width(width).height(height).pix_fmt(AV_PIX_FMT_YUVJ420P).time_base(av_make_q(1, 25));
            converted.format(AV_PIX_FMT_YUVJ420P).width(width).height(height);
            if (scaler == null || avcodec_open2(encoder, codec, (AVDictionary) null) < 0
                    || av_frame_get_buffer(converted, 0) < 0) {
                return null;
            }
            sws_scale(scaler, picture.data(), picture.linesize(), 0, height, converted.data(), converted.linesize());
            if (avcodec_send_frame(encoder, converted) < 0 || avcodec_receive_packet(encoder, packet) < 0) {
                return null;
            }
            byte[] bytes = new byte[packet.size()];
            packet.data().get(bytes);
            return bytes;
        } finally {
            sws_freeContext(scaler);
            av_packet_free(packet);
            av_frame_free(converted);
            avcodec_free_context(encoder);
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        FFmpegMetaDataReader.loaded = load();
    }

    @Implementation
    protected int initReader() {
        return 0;
    }

    @Implementation
    protected void deallocReader() {
        closeInput();
    }

    @Implementation
    protected int openInput(String url, Map<String, String> options) {
        closeInput();
        AVFormatContext[] context = new AVFormatContext[1];
        int status = open(url, options, context);
        input = context[0];
        return status;
    }

    @Implementation
    protected void closeInput() {
        if (input != null) {
            avformat_close_input(input);
            input = null;
        }
    }

    @Implementation
    protected long getDurationMs() {
        return input == null || input.duration() == AV_NOPTS_VALUE ? 0 : input.duration() / 1000;
    }

    /** The bytes of a file or download; a playlist's own size (HLS, DASH) says nothing of its media. */
    @Implementation
    protected long getInputSize() {
        if (input == null || input.pb() == null || input.iformat().name().getString().matches("hls|dash")) {
            return 0;
        }
        return Math.max(0, avio_size(input.pb()));
    }

    @Implementation
    protected HashMap<String, String> getTags() {
        HashMap<String, String> tags = new HashMap<>();
        if (input != null) {
            for (AVDictionaryEntry tag = av_dict_iterate(input.metadata(), null); tag != null;
                    tag = av_dict_iterate(input.metadata(), tag)) {
                tags.put(tag.key().getString(), tag.value().getString());
            }
        }
        return tags;
    }

    /** Each audio and video stream as "index|codec type|mime|width|height|bitrate". */
    @Implementation
    protected String[] getStreams() {
        List<String> streams = new ArrayList<>();
        for (int i = 0; input != null && i < input.nb_streams(); i++) {
            AVCodecParameters parameters = input.streams(i).codecpar();
            int type = parameters.codec_type();
            if (type == AVMEDIA_TYPE_VIDEO || type == AVMEDIA_TYPE_AUDIO) {
                String kind = av_get_media_type_string(type).getString();
                streams.add(i + "|" + kind + "|" + kind + "/" + avcodec_get_name(parameters.codec_id()).getString()
                        + "|" + parameters.width() + "|" + parameters.height() + "|" + parameters.bit_rate());
            }
        }
        return streams.toArray(new String[0]);
    }

    @Implementation
    protected byte[] getFrameJpeg() {
        return input == null ? null : frameJpeg(input);
    }
}
