package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stand-in for the station feed server, which can't be reached from here. It runs in-process on a
 * free loopback port, and the app reaches it through the JVM's http.proxyHost and http.proxyPort,
 * so every URL keeps its host. Under /telugufm/ it serves:
 * <ul>
 * <li>the station list (the folder itself) from stations.json beside this file, which a user can
 * edit, and default.json, the list's first station;</li>
 * <li>images/NAME.png from the images folder beside this file;</li>
 * <li>streams/tone.wav, a 440 Hz tone generated as it is streamed;</li>
 * <li>streams/live.m3u8, an HLS playlist of silent MP3 segments, each led by the ID3 timestamp
 * that packed audio needs.</li>
 * </ul>
 * Anything else answers 404.
 */
public final class FeedServer {

    private static final File HOME = new File("stubs/feedserver");
    private static final File STATIONS = new File(HOME, "stations.json");
    private static final String ROOT = "/telugufm/";
    private static final int SEGMENTS = 30;
    private static final int FRAMES_PER_SEGMENT = 100;
    // One MPEG-1 Layer III frame: 48 kHz, 64 kbit/s, mono, 1152 samples, 192 bytes.
    private static final int FRAME_SIZE = 192;
    private static final double FRAME_SECONDS = 1152 / 48000.0;
    private static final int TONE_RATE = 8000;
    private static final int TONE_SECONDS = 3600;

    private final HttpServer server;

    private FeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    serve(exchange, exchange.getRequestURI().getPath());
                } catch (IOException | JSONException e) {
                    // The client went away, or stations.json is not a list of stations.
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static FeedServer start() throws IOException {
        return new FeedServer();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange, String path) throws IOException, JSONException {
        String name = path.startsWith(ROOT) ? path.substring(ROOT.length()) : null;
        if ("".equals(name)) {
            send(exchange, "application/json", Files.readAllBytes(STATIONS.toPath()));
        } else if ("default.json".equals(name)) {
            String stations = new String(Files.readAllBytes(STATIONS.toPath()), StandardCharsets.UTF_8);
            send(exchange, "application/json",
                    new JSONArray(stations).getJSONObject(0).toString().getBytes(StandardCharsets.UTF_8));
        } else if (name != null && name.matches("images/[\\w-]+\\.png") && new File(HOME, name).isFile()) {
            send(exchange, "image/png", Files.readAllBytes(new File(HOME, name).toPath()));
        } else if ("streams/tone.wav".equals(name)) {
            streamTone(exchange);
        } else if ("streams/live.m3u8".equals(name)) {
            send(exchange, "application/vnd.apple.mpegurl", playlist().getBytes(StandardCharsets.UTF_8));
        } else if (name != null && name.matches("streams/live\\d+\\.mp3")) {
            int index = Integer.parseInt(name.replaceAll("\\D", ""));
            if (index < SEGMENTS) {
                send(exchange, "audio/mpeg", segment(index));
            } else {
                send404(exchange);
            }
        } else {
            send404(exchange);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static void send404(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
    }

    /**
     * 16-bit mono PCM in a WAV header, written a second at a time while the player reads.
     */
    private static void streamTone(HttpExchange exchange) throws IOException {
        int dataSize = TONE_RATE * 2 * TONE_SECONDS;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(TONE_RATE).putInt(TONE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 44L + dataSize);
        OutputStream out = exchange.getResponseBody();
        out.write(header.array());
        ByteBuffer second = ByteBuffer.allocate(TONE_RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < TONE_RATE; i++) {
            second.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / TONE_RATE)));
        }
        for (int s = 0; s < TONE_SECONDS; s++) {
            out.write(second.array());
        }
    }

    private static String playlist() {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < SEGMENTS; i++) {
            playlist.append(String.format("#EXTINF:%.3f,\nlive%d.mp3\n", FRAMES_PER_SEGMENT * FRAME_SECONDS, i));
        }
        return playlist.append("#EXT-X-ENDLIST\n").toString();
    }

    /**
     * An ID3 PRIV frame with the segment's start on the 90 kHz clock, then silent MP3 frames.
     */
    private static byte[] segment(int index) throws IOException {
        byte[] owner = "com.apple.streaming.transportStreamTimestamp\0".getBytes(StandardCharsets.US_ASCII);
        int frameSize = owner.length + 8;
        ByteBuffer id3 = ByteBuffer.allocate(20 + frameSize);
        id3.put("ID3".getBytes(StandardCharsets.US_ASCII)).put((byte) 4).put((byte) 0).put((byte) 0)
                .putInt(10 + frameSize)
                .put("PRIV".getBytes(StandardCharsets.US_ASCII)).putInt(frameSize).putShort((short) 0)
                .put(owner).putLong(Math.round(index * FRAMES_PER_SEGMENT * FRAME_SECONDS * 90000));
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        segment.write(id3.array());
        byte[] frame = new byte[FRAME_SIZE];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x54;
        frame[3] = (byte) 0xC0;
        for (int i = 0; i < FRAMES_PER_SEGMENT; i++) {
            segment.write(frame);
        }
        return segment.toByteArray();
    }
}
