/*
 * Generates test media with FFmpeg through its Java bindings, serves it over a local HTTP server,
 * and probes what a download produced. make encodes the same second of synthetic video and audio
 * twice: once into an MP4 file, and once through the HLS muxer into a playlist with TS segments.
 * For each output, encode sets up an output context with one MPEG-4 and one AAC encoder, writes
 * all video frames and flushes, then writes all audio frames and flushes. write sends each frame
 * and moves every packet the encoder returns into the muxer, rescaled to the stream's time base.
 * check turns any negative FFmpeg status into an IOException carrying its message.
 */
package app.media;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.javacpp.FloatPointer;
import org.bytedeco.javacpp.PointerPointer;

/**
 * Media made for a run with the served FFmpeg (org.bytedeco:ffmpeg): one second of moving
 * pictures (MPEG-4, 160x120, 25 a second) and a 440 Hz tone (AAC), as an MP4 file and as an HLS
 * stream (a playlist and its MPEG-TS segments), served on a local server and requested as a page
 * does; and a probe of what a download wrote.
 */
public final class TestMedia {
    public static final int WIDTH = 160;
    public static final int HEIGHT = 120;
    /**
     * Pictures per second and also the total picture count, so the video lasts one second at a
     * time base of 1/25.
     */
    public static final int PICTURES = 25;

    private TestMedia() {
    }

    /** A new folder holding clip.mp4, stream.m3u8 and the stream's segments stream0.ts, stream1.ts, .... */
    public static File make() throws IOException {
        // Limits FFmpeg's console output to errors.
        av_log_set_level(AV_LOG_ERROR);
        File folder = Files.createTempDirectory("media").toFile();
        // A null format name lets FFmpeg choose the muxer from the .mp4 extension.
        encode(new File(folder, "clip.mp4").getPath(), null, null);
        AVDictionary hls = new AVDictionary(null);
        av_dict_set(hls, "hls_time", "0.4", 0);
        // A list size of 0 keeps every segment in the playlist rather than a sliding window.
        av_dict_set(hls, "hls_list_size", "0", 0);
        av_dict_set(hls, "hls_playlist_type", "vod", 0);
        // %d is numbered by the muxer, giving stream0.ts, stream1.ts, and so on.
        av_dict_set(hls, "hls_segment_filename", new File(folder, "stream%d.ts").getPath(), 0);
        encode(new File(folder, "stream.m3u8").getPath(), "hls", hls);
        av_dict_free(hls);
        return folder;
    }

    private static void encode(String path, String format, AVDictionary options) throws IOException {
        AVFormatContext out = new AVFormatContext(null);
        check(avformat_alloc_output_context2(out, null, format, path));
        // Only the MP4 output (format null) asks the encoders for global headers, which that
        // container stores once. The HLS output's TS segments do not request them.
        boolean globalHeader = format == null;
        AVCodecContext video = encoder(AV_CODEC_ID_MPEG4, globalHeader);
        video.width(WIDTH).height(HEIGHT).pix_fmt(AV_PIX_FMT_YUV420P).time_base(av_make_q(1, PICTURES)).gop_size(10);
        AVCodecContext audio = encoder(AV_CODEC_ID_AAC, globalHeader);
        // The AAC encoder takes planar float samples, at 64 kbit/s here.
        audio.sample_rate(44100).sample_fmt(AV_SAMPLE_FMT_FLTP).time_base(av_make_q(1, 44100)).bit_rate(64000);
        av_channel_layout_default(audio.ch_layout(), 1);
        // Both streams must exist, with their encoders opened, before the header is written.
        AVStream[] streams = {stream(out, video), stream(out, audio)};
        // The HLS muxer opens its own playlist and segment files. Only a muxer without that flag,
        // such as MP4, needs an AVIOContext opened here.
        if ((out.oformat().flags() & AVFMT_NOFILE) == 0) {
            AVIOContext io = new AVIOContext(null);
            check(avio_open(io, path, AVIO_FLAG_WRITE));
            out.pb(io);
        }
        check(avformat_write_header(out, options));
        AVFrame picture = av_frame_alloc();
        picture.format(AV_PIX_FMT_YUV420P).width(WIDTH).height(HEIGHT);
        check(av_frame_get_buffer(picture, 0));
        byte[] row = new byte[WIDTH];
        for (int i = 0; i < PICTURES; i++) {
            // The encoder may still hold the previous picture's buffer, so the frame is made
            // writable before it is overwritten.
            check(av_frame_make_writable(picture));
            for (int plane = 0; plane < 3; plane++) {
                int rows = plane == 0 ? HEIGHT : HEIGHT / 2;
                for (int y = 0; y < rows; y++) {
                    for (int x = 0; x < row.length; x++) {
                        // Luma is a diagonal gradient shifted by 8 per picture, so the image
                        // visibly moves; the byte cast wraps values over 255. Chroma is a flat
                        // value per plane that rises by 1 per picture.
                        row[x] = (byte) (plane == 0 ? x + y + i * 8 : 128 + plane * 20 + i);
                    }
                    // Rows are placed by linesize because planes may be padded. The chroma planes
                    // are half width and half height for 4:2:0.
                    picture.data(plane).position((long) y * picture.linesize(plane)).put(row, 0, plane == 0 ? WIDTH : WIDTH / 2);
                }
            }
            // pts(i) returns the frame itself, stamping picture i at i/25 s.
            write(out, video, streams[0], picture.pts(i));
        }
        // A null frame flushes the video encoder so its buffered packets are written before any
        // audio.
        write(out, video, streams[0], null);
        AVFrame tone = av_frame_alloc();
        // One frame holds exactly the number of samples the AAC encoder takes per frame.
        float[] samples = new float[audio.frame_size()];
        // Frames continue until 44,100 samples, one second, are covered. With 1,024-sample frames
        // that is 44 frames, so the last one runs slightly past a second.
        for (int start = 0; start < 44100; start += samples.length) {
            tone.nb_samples(samples.length).format(AV_SAMPLE_FMT_FLTP).sample_rate(44100);
            av_channel_layout_default(tone.ch_layout(), 1);
            check(av_frame_get_buffer(tone, 0));
            for (int s = 0; s < samples.length; s++) {
                // A half-amplitude 440 Hz sine. The phase comes from the absolute sample index, so
                // the tone is continuous across frame boundaries.
                samples[s] = (float) (0.5 * Math.sin(2 * Math.PI * 440 * (start + s) / 44100));
            }
            // Mono planar audio has a single plane, plane 0.
            new FloatPointer(tone.data(0)).put(samples);
            write(out, audio, streams[1], tone.pts(start));
            av_frame_unref(tone);
        }
        write(out, audio, streams[1], null);
        // The trailer completes the file, such as the MP4 index or the playlist's end for a VOD
        // list.
        check(av_write_trailer(out));
        av_frame_free(picture);
        av_frame_free(tone);
        avcodec_free_context(video);
        avcodec_free_context(audio);
        if (out.pb() != null) {
            avio_closep(out.pb());
        }
        avformat_free_context(out);
    }

    private static AVCodecContext encoder(int codec, boolean globalHeader) {
        AVCodecContext context = avcodec_alloc_context3(avcodec_find_encoder(codec));
        if (globalHeader) {
            context.flags(context.flags() | AV_CODEC_FLAG_GLOBAL_HEADER);
        }
        return context;
    }

    private static AVStream stream(AVFormatContext out, AVCodecContext encoder) throws IOException {
        // The encoder is opened before its parameters are copied, so codec extradata such as
        // global headers is already present.
        check(avcodec_open2(encoder, encoder.codec(), (AVDictionary) null));
        AVStream stream = avformat_new_stream(out, null);
        check(avcodec_parameters_from_context(stream.codecpar(), encoder));
        // The muxer may replace this time base when the header is written, which is why write
        // rescales every packet.
        stream.time_base(encoder.time_base());
        return stream;
    }

    /** Encodes the frame (null: the encoder's last packets) and writes its packets. */
    private static void write(AVFormatContext out, AVCodecContext encoder, AVStream stream, AVFrame frame) throws IOException {
        // A null frame puts the encoder into draining mode, so the loop below collects its
        // remaining packets.
        check(avcodec_send_frame(encoder, frame));
        AVPacket packet = av_packet_alloc();
        // Receiving stops at the first negative status, whether the encoder needs more input or
        // has been fully drained.
        while (avcodec_receive_packet(encoder, packet) >= 0) {
            av_packet_rescale_ts(packet, encoder.time_base(), stream.time_base());
            packet.stream_index(stream.index());
            check(av_interleaved_write_frame(out, packet));
        }
        av_packet_free(packet);
    }

    /**
     * What a player finds in the file: "<video codec> <width>x<height>, <pictures decoded>
     * pictures; <audio codec>; <seconds> s", each part there only when the file has it.
     */
    public static String probe(File file) throws IOException {
        AVFormatContext input = new AVFormatContext(null);
        check(avformat_open_input(input, file.getPath(), null, (AVDictionary) null));
        // Reads enough of the file to fill codec parameters and the duration used below.
        check(avformat_find_stream_info(input, (PointerPointer) null));
        StringBuilder found = new StringBuilder();
        int video = av_find_best_stream(input, AVMEDIA_TYPE_VIDEO, -1, -1, (AVCodec) null, 0);
        if (video >= 0) {
            AVCodec codec = avcodec_find_decoder(input.streams(video).codecpar().codec_id());
            AVCodecContext decoder = avcodec_alloc_context3(codec);
            avcodec_parameters_to_context(decoder, input.streams(video).codecpar());
            check(avcodec_open2(decoder, codec, (AVDictionary) null));
            AVPacket packet = av_packet_alloc();
            AVFrame frame = av_frame_alloc();
            int pictures = 0;
            // Reading continues until av_read_frame fails. One final pass then sends a null packet
            // so the decoder flushes its buffered pictures into the count.
            for (boolean more = true; more; ) {
                more = av_read_frame(input, packet) >= 0;
                if (!more || packet.stream_index() == video) {
                    check(avcodec_send_packet(decoder, more ? packet : null));
                    while (avcodec_receive_frame(decoder, frame) >= 0) {
                        pictures++;
                    }
                }
                av_packet_unref(packet);
            }
            found.append(codec.name().getString()).append(' ').append(decoder.width()).append('x')
                    .append(decoder.height()).append(", ").append(pictures).append(" pictures; ");
            av_frame_free(frame);
            av_packet_free(packet);
            avcodec_free_context(decoder);
        }
        int audio = av_find_best_stream(input, AVMEDIA_TYPE_AUDIO, -1, -1, (AVCodec) null, 0);
        if (audio >= 0) {
            found.append(avcodec_get_name(input.streams(audio).codecpar().codec_id()).getString()).append("; ");
        }
        // Duration is in microseconds. For example, 1,020,000 gives "1.0 s", and Locale.ROOT keeps
        // the decimal point as a dot.
        found.append(String.format(java.util.Locale.ROOT, "%.1f s", input.duration() / 1e6));
        avformat_close_input(input);
        return found.toString();
    }

    /** A local server for the folder's files, each with the type its name gives. */
    public static MockWebServer serve(File folder) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The leading slash is dropped, so a request for /stream0.ts reads
                // folder/stream0.ts. The path is used still encoded.
                File file = new File(folder, request.getRequestUrl().encodedPath().substring(1));
                try {
                    return new MockResponse().setHeader("Content-Type", MimeTypes.getMimeFromUrl(file.getName()))
                            .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    // A missing or unreadable file answers 404.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // The server starts on a free local port, and its URL is obtained from the returned
        // server.
        server.start();
        return server;
    }

    /** A page's request for the address, as the WebView hands it to the browser's client. */
    public static WebResourceRequest pageRequest(String url) {
        // A plain GET for a subresource, not the main frame, with no gesture or headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    private static void check(int status) throws IOException {
        if (status < 0) {
            byte[] text = new byte[128];
            av_strerror(status, text, text.length);
            // av_strerror leaves trailing zero bytes in the buffer, and trim removes them along
            // with the whitespace.
            throw new IOException(new String(text).trim());
        }
    }
}
