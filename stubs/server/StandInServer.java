// Stand-in for the remote servers the app reads (its configuration, the IP-geolocation lookup and
// the recitation audio), which can't be had here. JDK only (com.sun.net.httpserver), on this machine.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves GET /config.json (the file config.json of its folder), GET /json (the caller's address
 * looked up in addresses.txt of its folder: "address, countryCode, lat, lon" a line) and
 * GET /audio/CCCVVV.mp3 (a short silent recording for a valid chapter and verse, 404 otherwise).
 * Run by hand: java -cp target/classes server.StandInServer [port] [folder]
 */
public final class StandInServer {
    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DIR = "stubs/server";

    /** Verse count of each of the 114 chapters. */
    static final int[] VERSES = {7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99,
            128, 111, 110, 98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83,
            182, 88, 75, 85, 54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24,
            13, 14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42, 29, 19,
            36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11, 11, 8, 3, 9, 5, 4, 7, 3,
            6, 3, 5, 4, 5, 6};

    /** Frames of the placeholder recording: 28 frames of 1152 samples at 32 kHz, about one second. */
    static final int FRAMES = 28;
    /** MPEG-1 Layer III frame size at 32 kbit/s and 32 kHz: 144 * 32000 / 32000 bytes. */
    static final int FRAME_SIZE = 144;

    static final Pattern AUDIO = Pattern.compile("/audio/(\\d{3})(\\d{3})\\.mp3");

    public final File dir;
    private final HttpServer http;

    /** Binds the loopback address on the given port (0 picks a free one); files come from dir. */
    public StandInServer(int port, File dir) throws IOException {
        this.dir = dir;
        // Loopback only, so other machines can't reach it, unlike the remote servers.
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The port bound. */
    public int getPort() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher audio = AUDIO.matcher(path);
        if (path.equals("/config.json")) {
            send(exchange, 200, "application/json", Files.readAllBytes(new File(dir, "config.json").toPath()));
        } else if (path.equals("/json")) {
            String json = locate(exchange.getRemoteAddress().getAddress().getHostAddress());
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (audio.matches() && isVerse(Integer.parseInt(audio.group(1)), Integer.parseInt(audio.group(2)))) {
            // Every valid verse gets the same silent recording, never a recitation.
            send(exchange, 200, "audio/mpeg", silence());
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The address table's answer for an address, or a failure for an address it doesn't hold. */
    String locate(String address) throws IOException {
        for (String line : Files.readAllLines(new File(dir, "addresses.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split(",");
            if (fields.length == 4 && fields[0].trim().equals(address)) {
                return "{\"status\":\"success\",\"countryCode\":\"" + fields[1].trim() + "\",\"lat\":" + fields[2].trim()
                        + ",\"lon\":" + fields[3].trim() + "}";
            }
        }
        // Any address missing from the table fails, wherever it is.
        return "{\"status\":\"fail\",\"message\":\"unknown address\",\"query\":\"" + address + "\"}";
    }

    static boolean isVerse(int chapter, int verse) {
        return chapter >= 1 && chapter <= VERSES.length && verse >= 1 && verse <= VERSES[chapter - 1];
    }

    /**
     * Silent MPEG-1 Layer III frames: header FF FB 18 C0 (32 kbit/s, 32 kHz, mono, no CRC) and
     * all-zero side information and data, so every granule decodes to silence.
     */
    static byte[] silence() {
        byte[] mp3 = new byte[FRAMES * FRAME_SIZE];
        for (int i = 0; i < mp3.length; i += FRAME_SIZE) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x18;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server by hand: [port] [folder], by default 8089 and stubs/server. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DIR);
        StandInServer server = new StandInServer(port, dir);
        server.start();
        System.out.println("Stand-in server on http://localhost:" + server.getPort() + " serving " + dir.getAbsolutePath());
    }
}
