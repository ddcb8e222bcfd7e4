// Replacement for the IPTV service at http://player.tvservice.example/my_app/..., which can't be
// had here: a small HTTP server on loopback that computes its answers from the data files in
// stubs/server/data (accounts.txt, playlist.m3u, schedule.txt). The app keeps its URLs and reaches
// it through the JVM's http.proxyHost/http.proxyPort.
// Start it alone from the project's root: java stubs/server/tvservice/TvService.java [port]
package tvservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class TvService {

    /** One playlist entry. */
    static final class Channel {
        String name, url, tvgId, group, logo, timeshift;
    }

    /** One programme of a channel on one day. */
    static final class Programme {
        String title;
        OffsetDateTime start, stop;
    }

    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM");

    private final Map<String, String> accounts = new HashMap<>();
    private final List<Channel> channels = new ArrayList<>();
    private final Map<String, List<String[]>> schedules = new HashMap<>();
    private HttpServer server;

    public TvService(Path dataDir) throws IOException {
        for (String line : lines(dataDir.resolve("accounts.txt"))) {
            String[] account = line.split("\\s+");
            accounts.put(account[0], account[1]);
        }
        Channel channel = null;
        for (String line : lines(dataDir.resolve("playlist.m3u"))) {
            if (line.startsWith("#EXTINF")) {
                channel = new Channel();
                Map<String, String> attributes = new HashMap<>();
                Matcher m = ATTRIBUTE.matcher(line);
                while (m.find()) {
                    attributes.put(m.group(1), m.group(2));
                }
                channel.name = line.substring(line.lastIndexOf(',') + 1).trim();
                channel.tvgId = attributes.get("tvg-id");
                channel.logo = attributes.get("tvg-logo");
                channel.group = attributes.get("group-title");
                channel.timeshift = attributes.getOrDefault("timeshift", "0");
            } else if (channel != null && !line.startsWith("#")) {
                channel.url = line;
                channels.add(channel);
                channel = null;
            }
        }
        for (String line : lines(dataDir.resolve("schedule.txt"))) {
            String[] entry = line.split(" ", 3);
            schedules.computeIfAbsent(entry[0], k -> new ArrayList<>()).add(new String[]{entry[1], entry[2]});
        }
    }

    /** The file's lines, without blank lines and # comments. */
    private static List<String> lines(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && (!line.startsWith("#") || line.startsWith("#EXT"))) {
                out.add(line);
            }
        }
        return out;
    }

    /** Listens on loopback at the port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // a proxy's request line holds the whole URL; its path is what tells the calls apart
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Channel logoOf = null;
        for (Channel c : channels) {
            if (URI.create(c.logo).getPath().equals(path)) {
                logoOf = c;
            }
        }
        try {
            if (path.equals("/my_app/m3u_parse/m3u-parser-simple.php")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        playlist(query.get("l"), query.get("p")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/my_app/get_epg.php") && query.containsKey("epg_now")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        epgNow(offset(query.get("timezone")), Instant.now()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/my_app/get_epg.php") && query.containsKey("epg_channel")) {
                send(exchange, 200, "application/json; charset=utf-8", epgChannel(query.get("epg_channel"),
                        offset(query.get("timezone")), Instant.now()).getBytes(StandardCharsets.UTF_8));
            } else if (logoOf != null) {
                send(exchange, 200, "image/png", logo(logoOf.tvgId));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    /** The caller's offset, as "+01:00", "+0100" or "Z", or with its '+' decoded to a space. */
    static ZoneOffset offset(String timezone) {
        String tz = timezone == null ? "" : timezone.trim();
        if (tz.isEmpty() || tz.equals("Z")) {
            return ZoneOffset.UTC;
        }
        return ZoneOffset.of(Character.isDigit(tz.charAt(0)) ? "+" + tz : tz);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The channels for a known login with its password; anything else gets none. */
    String playlist(String login, String password) {
        StringBuilder json = new StringBuilder("{\"iptv\":[");
        if (login != null && password != null && password.equals(accounts.get(login))) {
            for (int i = 0; i < channels.size(); i++) {
                Channel c = channels.get(i);
                json.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1)
                        .append(",\"tvtitle\":").append(quote(c.name))
                        .append(",\"tvmedia\":").append(quote(c.url))
                        .append(",\"tvid\":").append(quote(c.tvgId))
                        .append(",\"tvgroup\":").append(quote(c.group))
                        .append(",\"tvlogo\":").append(quote(c.logo))
                        .append(",\"timeshift\":").append(quote(c.timeshift)).append('}');
            }
        }
        return json.append("]}").toString();
    }

    /** Each channel's programmes that are running or still to come within a day, in time order. */
    String epgNow(ZoneOffset offset, Instant now) {
        StringBuilder json = new StringBuilder("{\"epg\":[");
        int id = 0;
        for (Channel c : channels) {
            for (Programme p : programmes(c.tvgId, offset, now, -1, 1)) {
                if (p.stop.toInstant().isAfter(now) && p.start.toInstant().isBefore(now.plusSeconds(86400))) {
                    json.append(id == 0 ? "" : ",").append("{\"id\":").append(++id)
                            .append(",\"channel\":").append(quote(c.tvgId))
                            .append(",\"title\":").append(quote(p.title))
                            .append(",\"start\":").append(quote(p.start.format(DATE_TIME)))
                            .append(",\"stop\":").append(quote(p.stop.format(DATE_TIME))).append('}');
                }
            }
        }
        return json.append("]}").toString();
    }

    /**
     * One channel's guide from two days back to tomorrow. archive is 1 for a programme that has
     * begun and started within the channel's timeshift, in days.
     */
    String epgChannel(String tvgId, ZoneOffset offset, Instant now) {
        Channel channel = null;
        for (Channel c : channels) {
            if (c.tvgId.equals(tvgId)) {
                channel = c;
            }
        }
        StringBuilder json = new StringBuilder("{\"epg\":[");
        if (channel != null) {
            Instant archiveFrom = now.minusSeconds(86400L * Integer.parseInt(channel.timeshift));
            int id = 0;
            for (Programme p : programmes(tvgId, offset, now, -2, 1)) {
                Instant start = p.start.toInstant();
                boolean archive = !start.isAfter(now) && start.isAfter(archiveFrom);
                json.append(id == 0 ? "" : ",").append("{\"id\":").append(++id)
                        .append(",\"channel\":").append(quote(tvgId))
                        .append(",\"title\":").append(quote(p.title))
                        .append(",\"start_f\":").append(quote(p.start.format(TIME)))
                        .append(",\"stop_f\":").append(quote(p.stop.format(TIME)))
                        .append(",\"unix_start\":").append(start.getEpochSecond())
                        .append(",\"duration\":").append(p.stop.toEpochSecond() - start.getEpochSecond())
                        .append(",\"date\":").append(quote(p.start.format(DATE)))
                        .append(",\"start\":").append(quote(p.start.format(DATE_TIME)))
                        .append(",\"stop\":").append(quote(p.stop.format(DATE_TIME)))
                        .append(",\"archive\":").append(archive ? 1 : 0).append('}');
            }
        }
        return json.append("]}").toString();
    }

    /** The channel's daily schedule laid on the days from today+firstDay to today+lastDay. */
    List<Programme> programmes(String tvgId, ZoneOffset offset, Instant now, int firstDay, int lastDay) {
        List<String[]> day = schedules.getOrDefault(tvgId, new ArrayList<>());
        List<Programme> out = new ArrayList<>();
        LocalDate today = now.atOffset(offset).toLocalDate();
        for (int d = firstDay; d <= lastDay; d++) {
            LocalDate date = today.plusDays(d);
            for (int i = 0; i < day.size(); i++) {
                Programme p = new Programme();
                p.title = day.get(i)[1];
                p.start = OffsetDateTime.of(date, LocalTime.parse(day.get(i)[0]), offset);
                p.stop = i + 1 < day.size()
                        ? OffsetDateTime.of(date, LocalTime.parse(day.get(i + 1)[0]), offset)
                        : OffsetDateTime.of(date.plusDays(1), LocalTime.parse(day.get(0)[0]), offset);
                out.add(p);
            }
        }
        return out;
    }

    /** A plain square in a colour of the channel's own. */
    static byte[] logo(String tvgId) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((tvgId.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = new TvService(Paths.get("stubs/server/data")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("IPTV service replacement on 127.0.0.1:" + port
                + "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }
}
