package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in API server (see ApiServer): the games. It keeps the games on offer with
 * their versions, who is in which game (the players-online counts), and each player's best score
 * per game, and serves the game list (each game with the friends who played it), a game's info,
 * the online counts and their updates, the score board of all players, the contacts' board of one
 * game, a player's record, score uploads, and the game packages and pictures on assets.example.
 *
 * A game package is a zip holding one folder named after the game id with a "version" file (the
 * layout the app unpacks into its GAME folder and reads the installed version from) and the game's
 * script. The update package holds the same folder with only what changes between versions.
 */
public final class GameApi implements ApiServer.Module {

    /** One game on offer. */
    public static final class Game {
        public final int appId;
        public final String name;
        public final String desc;
        public volatile String version = "1.0";
        public volatile String minVersion = "1.0";
        public volatile int price;
        public volatile boolean buyed;

        Game(int appId, String name, String desc) {
            this.appId = appId;
            this.name = name;
            this.desc = desc;
        }

        public String downloadUrl() {
            return "http://assets.example/game/" + appId + ".zip";
        }

        public String updateUrl() {
            return "http://assets.example/game/" + appId + "_patch.zip";
        }

        public List<String> images() {
            List<String> images = new ArrayList<>();
            images.add("http://assets.example/game/" + appId + "/shot1.png");
            images.add("http://assets.example/game/" + appId + "/shot2.png");
            return images;
        }

        /** The wire keys of the app's GameInfoResult. */
        Map<String, Object> toJson(int online) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("app_id", appId);
            json.put("name", name);
            json.put("desc", desc);
            json.put("classification", "casual");
            json.put("avatar_url", "http://assets.example/game/" + appId + "/icon.png");
            json.put("desc_image_url", "http://assets.example/game/" + appId + "/banner.png");
            json.put("game_images_url", images());
            json.put("desc_video_url", "http://assets.example/game/" + appId + "/intro.mp4");
            json.put("version", version);
            json.put("min_ver", minVersion);
            json.put("download_url", downloadUrl());
            json.put("update_url", updateUrl());
            json.put("total_size", -1);
            json.put("patch_size", -1);
            json.put("price", price);
            json.put("buyed", buyed);
            json.put("online", String.valueOf(online));
            json.put("media_type", 0);
            return json;
        }
    }

    /** The result code for a request without a valid session, as the other parts answer it. */
    private static final int NOT_LOGGED_IN = 4001;

    /** A 1x1 PNG, served for every game picture. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private static GameApi instance;

    private volatile Map<Integer, Game> games = new LinkedHashMap<>();
    /** game id to the uids in that game now. */
    private final Map<Integer, Set<String>> online = new ConcurrentHashMap<>();
    /** game id to uid to best score. */
    private final Map<Integer, Map<String, Integer>> scores = new ConcurrentHashMap<>();
    /** Every package request, as "<path>", for tests to read. */
    public final List<String> downloads = new java.util.concurrent.CopyOnWriteArrayList<>();

    public GameApi() {
        reset();
        instance = this;
    }

    /** Back to the games on offer at their first versions, nobody in a game and no scores. */
    public synchronized void reset() {
        Map<Integer, Game> offer = new LinkedHashMap<>();
        offer.put(3001, new Game(3001, "Space Hop", "Hop from planet to planet and do not fall into the dark."));
        offer.put(3002, new Game(3002, "Fruit Slash", "Slash the fruit that flies up, miss none and mind the bombs."));
        games = offer;
        online.clear();
        scores.clear();
        downloads.clear();
    }

    /** The module of the running server. */
    public static GameApi get() {
        return instance;
    }

    public Game game(int appId) {
        return games.get(appId);
    }

    /** Publishes a new version of the game: the app finds it on its next check. */
    public void publish(int appId, String version) {
        games.get(appId).version = version;
    }

    public Set<String> online(int appId) {
        return online.computeIfAbsent(appId, id -> ConcurrentHashMap.newKeySet());
    }

    /** Keeps the better of the player's scores for the game. */
    public void score(int appId, String uid, int score) {
        scores.computeIfAbsent(appId, id -> new ConcurrentHashMap<>()).merge(uid, score, Math::max);
    }

    public int score(int appId, String uid) {
        Map<String, Integer> byUid = scores.get(appId);
        Integer score = byUid == null ? null : byUid.get(uid);
        return score == null ? 0 : score;
    }

    private int totalScore(String uid) {
        int total = 0;
        for (Map<String, Integer> byUid : scores.values()) {
            Integer score = byUid.get(uid);
            total += score == null ? 0 : score;
        }
        return total;
    }

    @Override
    public void register(ApiServer server) {
        server.route("GET", "/api/game/list", request -> {
            if (server.users.of(request) == null) {
                return result(NOT_LOGGED_IN);
            }
            List<Object> list = new ArrayList<>();
            List<String> friends = contactsOf(request);
            for (Game game : games.values()) {
                Map<String, Object> info = game.toJson(online(game.appId).size());
                info.put("gameContactItem", players(server, game.appId, friends));
                list.add(info);
            }
            Map<String, Object> json = result(0);
            json.put("game_info", list);
            return json;
        });
        server.route("GET", "/api/game/info", request -> {
            Game game = games.get(Integer.parseInt(request.param("id")));
            return game == null ? result(404) : game.toJson(online(game.appId).size());
        });
        // The counts in the order of the ids asked for.
        server.route("GET", "/api/game/online", request -> {
            List<Object> counts = new ArrayList<>();
            String ids = request.param("app_ids");
            for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
                Map<String, Object> count = new LinkedHashMap<>();
                count.put("id", id);
                count.put("count", String.valueOf(online(Integer.parseInt(id.trim())).size()));
                counts.add(count);
            }
            Map<String, Object> json = result(0);
            json.put("online_count", counts);
            return json;
        });
        server.route("GET", "/api/game/online/update", request -> {
            Users.User user = server.users.of(request);
            if (user == null) {
                return result(NOT_LOGGED_IN);
            }
            Set<String> players = online(Integer.parseInt(request.param("app_id")));
            if ("1".equals(request.param("online"))) {
                players.add(user.uid);
            } else {
                players.remove(user.uid);
            }
            return result(0);
        });
        // All players by their scores over every game, the best first.
        server.route("GET", "/api/game/board", request -> {
            if (server.users.of(request) == null) {
                return result(NOT_LOGGED_IN);
            }
            Set<String> players = ConcurrentHashMap.newKeySet();
            for (Map<String, Integer> byUid : scores.values()) {
                players.addAll(byUid.keySet());
            }
            List<Map<String, Object>> board = new ArrayList<>();
            for (String uid : players) {
                Users.User player = server.users.byUid(uid);
                if (player == null) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", player.uid);
                row.put("nickName", player.nickname);
                row.put("avatarUrl", player.avatarUrl);
                row.put("sex", player.sex);
                row.put("score", totalScore(uid));
                board.add(row);
            }
            bestFirst(board);
            Map<String, Object> json = result(0);
            json.put("board", board);
            return json;
        });
        // The user and the user's contacts by their scores in one game, the best first.
        server.route("GET", "/api/user/board", request -> {
            Users.User user = server.users.of(request);
            if (user == null) {
                return result(NOT_LOGGED_IN);
            }
            int appId = Integer.parseInt(request.param("app_id"));
            List<Map<String, Object>> board = new ArrayList<>();
            board.add(boardRow(user, appId));
            for (String uid : contactsOf(request)) {
                Users.User contact = server.users.byUid(uid);
                if (contact != null && !contact.uid.equals(user.uid)) {
                    board.add(boardRow(contact, appId));
                }
            }
            bestFirst(board);
            Map<String, Object> json = result(0);
            json.put("board", board);
            return json;
        });
        server.route("GET", "/api/game/clean/player", request -> {
            Users.User player = server.users.byUid(request.param("id"));
            List<Object> players = new ArrayList<>();
            if (player != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", player.uid);
                row.put("nickname", player.nickname);
                row.put("avatar_url", player.avatarUrl);
                row.put("score", totalScore(player.uid));
                row.put("rank", rank(player.uid));
                players.add(row);
            }
            return players;
        });
        server.route("POST", "/api/user/update_score", request -> {
            Users.User user = server.users.of(request);
            if (user == null) {
                return result(NOT_LOGGED_IN);
            }
            score(Integer.parseInt(request.param("app_id")), user.uid, Integer.parseInt(request.param("score")));
            return result(0);
        });
        server.route("GET", "/game/", request -> {
            String name = request.path.substring("/game/".length());
            if (name.endsWith(".png")) {
                return PICTURE;
            }
            boolean patch = name.endsWith("_patch.zip");
            Game game = name.endsWith(".zip")
                    ? games.get(Integer.parseInt(name.substring(0, name.indexOf(patch ? "_patch" : ".zip")))) : null;
            if (game == null) {
                return new ApiServer.Response(404, "text/plain", new byte[0]);
            }
            downloads.add(request.path);
            return zip(game, patch);
        });
    }

    /** The friends who have played the game (a score in it), the best first, as the app's GameContactItem. */
    private List<Map<String, Object>> players(ApiServer server, int appId, List<String> friends) {
        List<Map<String, Object>> players = new ArrayList<>();
        Map<String, Integer> byUid = scores.getOrDefault(appId, Map.of());
        for (String uid : friends) {
            Users.User friend = server.users.byUid(uid);
            if (friend != null && byUid.containsKey(uid)) {
                players.add(boardRow(friend, appId));
            }
        }
        bestFirst(players);
        return players;
    }

    /** Sorts board rows by their score, the best first. */
    private static void bestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (Integer) row.get("score")).reversed());
    }

    private Map<String, Object> boardRow(Users.User user, int appId) {
        Map<String, Object> row = user.toJson();
        row.put("score", score(appId, user.uid));
        row.put("total_score", totalScore(user.uid));
        return row;
    }

    private int rank(String uid) {
        int mine = totalScore(uid);
        Set<String> players = ConcurrentHashMap.newKeySet();
        for (Map<String, Integer> byUid : scores.values()) {
            players.addAll(byUid.keySet());
        }
        int rank = 1;
        for (String other : players) {
            if (totalScore(other) > mine) {
                rank++;
            }
        }
        return rank;
    }

    /**
     * The uids in the user's contact list, as the contacts part of this server answers the app's
     * own contacts request with the same session.
     */
    private List<String> contactsOf(ApiServer.Request request) throws IOException {
        List<String> uids = new ArrayList<>();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + System.getProperty("http.proxyPort") + "/api/contacts").openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestProperty("client-session", request.header("client-session"));
        if (connection.getResponseCode() == 200) {
            try (InputStream in = connection.getInputStream()) {
                JSONObject json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONArray people = json == null ? null : json.getJSONArray("person");
                for (int i = 0; people != null && i < people.size(); i++) {
                    uids.add(people.getJSONObject(i).getString("id"));
                }
            }
        }
        connection.disconnect();
        return uids;
    }

    private static byte[] zip(Game game, boolean patch) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String folder = game.appId + "/";
            zip.putNextEntry(new ZipEntry(folder));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(folder + "version"));
            zip.write(game.version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(folder + "src/main.lua"));
            zip.write(("-- " + game.name + " " + game.version + "\nrequire \"game\"\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            if (!patch) {
                zip.putNextEntry(new ZipEntry(folder + "res/icon.png"));
                zip.write(PICTURE);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, Object> result(int code) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("result_code", code);
        return json;
    }
}
