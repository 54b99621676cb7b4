/*
 * Stand-in for the app's API server, which can't be had here: a small working server over the data
 * files beside it (videos.tsv, categories.tsv, languages.tsv and files/). Every call is a form POST
 * to /<name>, answered with {"status":"true","data":[...]}, or status "false" and empty data when
 * nothing matches; a GET of /files/<name> serves that file, or 404. Likes are counted in memory.
 * Run it alone with: java stubs/server/ApiServer.java [folder] [port]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {

    private final Path folder;
    private final List<Map<String, String>> videos, categories, languages;
    private final HttpServer server;

    public ApiServer(Path folder, int port) throws IOException {
        this.folder = folder;
        videos = read("videos.tsv");
        categories = read("categories.tsv");
        languages = read("languages.tsv");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/server");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        new ApiServer(folder, port);
        System.out.println("API server stand-in on http://localhost:" + port + "/");
    }

    public void stop() {
        server.stop(0);
    }

    private List<Map<String, String>> read(String name) throws IOException {
        List<String> lines = Files.readAllLines(folder.resolve(name), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], cells[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String fileUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        if (exchange.getRequestMethod().equals("GET") && name.startsWith("files/")) {
            Path file = folder.resolve("files").resolve(Paths.get(name).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        List<Map<String, String>> data;
        synchronized (this) {
            data = answer(name, form, fileUrl);
        }
        if (data == null) {
            send(exchange, 404, "{\"status\":\"false\",\"data\":[]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder json = new StringBuilder("{\"status\":\"" + !data.isEmpty() + "\",\"data\":[");
        for (int i = 0; i < data.size(); i++) {
            json.append(i > 0 ? "," : "").append("{");
            int j = 0;
            for (Map.Entry<String, String> field : data.get(i).entrySet()) {
                json.append(j++ > 0 ? "," : "").append(quote(field.getKey())).append(":").append(quote(field.getValue()));
            }
            json.append("}");
        }
        send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The rows a call answers with, or null for an unknown call.
     */
    private List<Map<String, String>> answer(String name, Map<String, String> form, String fileUrl) {
        String categoryId = form.getOrDefault("category_id", "");
        switch (name) {
            case "popular":
                return videoRows(v -> true, Comparator.comparingInt((Map<String, String> v) -> Integer.parseInt(v.get("likes"))).reversed(), fileUrl);
            case "latest":
                // A higher id is a newer upload.
                return videoRows(v -> true, Comparator.comparingInt((Map<String, String> v) -> Integer.parseInt(v.get("id"))).reversed(), fileUrl);
            case "related":
            case "category_videos":
                return videoRows(v -> v.get("category_id").equals(categoryId), null, fileUrl);
            case "language_videos":
                return videoRows(v -> v.get("language_id").equals(form.getOrDefault("language_id", "")), null, fileUrl);
            case "search":
                String query = form.getOrDefault("search_string", "").toLowerCase();
                return videoRows(v -> v.get("name").toLowerCase().contains(query), null, fileUrl);
            case "like":
                Predicate<Map<String, String>> liked = v -> v.get("id").equals(form.get("video_id"));
                for (Map<String, String> video : videos) {
                    if (liked.test(video)) {
                        video.put("likes", String.valueOf(Integer.parseInt(video.get("likes")) + 1));
                    }
                }
                return videoRows(liked, null, fileUrl);
            case "categories":
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> category : categories) {
                    Map<String, String> row = new LinkedHashMap<>(category);
                    row.put("image", fileUrl + category.get("image"));
                    rows.add(row);
                }
                return rows;
            case "languages":
                return languages;
            default:
                return null;
        }
    }

    private List<Map<String, String>> videoRows(Predicate<Map<String, String>> filter, Comparator<Map<String, String>> order, String fileUrl) {
        List<Map<String, String>> rows = videos.stream().filter(filter).collect(Collectors.toList());
        if (order != null) {
            rows.sort(order);
        }
        List<Map<String, String>> answer = new ArrayList<>();
        for (Map<String, String> video : rows) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", video.get("id"));
            row.put("name", video.get("name"));
            row.put("video", fileUrl + video.get("file"));
            row.put("thumb", fileUrl + video.get("thumb"));
            row.put("category_id", video.get("category_id"));
            answer.add(row);
        }
        return answer;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{' ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
