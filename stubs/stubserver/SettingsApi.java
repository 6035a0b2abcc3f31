package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Part of the stand-in API server (see ApiServer): feedback and bug reports. It keeps the feedback
 * that users post (public or private), their comments, who follows which feedback and which
 * comments each feedback's owner has not seen yet, and serves the feedback lists, one feedback, its
 * comments, comment posting, following, the owner's unread and read comments and their count. Bug
 * reports posted to http://bugs.example/upload_bug are kept with the names of the entries of their
 * zip; a body that is no zip, or an empty one, is refused. It also keeps each user's push token
 * (/api/device/token), the photos that the avatar photo upload sends (/upload), and answers the
 * device permission-settings advice (/api/attach/client/setting).
 */
public final class SettingsApi implements ApiServer.Module {

    /** One posted feedback. */
    public static final class Feedback {
        public final long id;
        public final String userId;
        public final String nickname;
        public final String avatarUrl;
        public final String mobile;
        public final String content;
        public final String picUrl;
        public final boolean isPublic;
        public final String time;
        public final List<Comment> comments = new CopyOnWriteArrayList<>();
        public final Set<String> followers = ConcurrentHashMap.newKeySet();

        Feedback(long id, String userId, String nickname, String avatarUrl, String mobile, String content,
                 String picUrl, boolean isPublic) {
            this.id = id;
            this.userId = userId;
            this.nickname = nickname;
            this.avatarUrl = avatarUrl;
            this.mobile = mobile;
            this.content = content;
            this.picUrl = picUrl;
            this.isPublic = isPublic;
            this.time = now();
        }

        /** The wire keys of the app's FeedbackResult. */
        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("user_id", userId);
            json.put("avatar_url", avatarUrl);
            json.put("nickname", nickname);
            json.put("mobile", mobile);
            json.put("is_top", false);
            json.put("is_public", isPublic);
            json.put("content", content);
            json.put("pic_url", picUrl);
            json.put("system_time", time);
            json.put("comment_num", comments.size());
            json.put("status", 0);
            return json;
        }
    }

    /** One comment on a feedback; unread until the feedback's owner has seen it. */
    public static final class Comment {
        public final long id;
        public final Feedback feedback;
        public final String userId;
        public final String nickname;
        public final String avatarUrl;
        public final String content;
        public final String toUserId;
        public final String time;
        public volatile boolean read;

        Comment(long id, Feedback feedback, String userId, String nickname, String avatarUrl, String content,
                String toUserId) {
            this.id = id;
            this.feedback = feedback;
            this.userId = userId;
            this.nickname = nickname;
            this.avatarUrl = avatarUrl;
            this.content = content;
            this.toUserId = toUserId;
            this.time = now();
            // the owner's own comments need no notice
            this.read = userId.equals(feedback.userId);
        }

        /** The wire keys of the app's FeedbackComment. */
        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("feedback_id", feedback.id);
            json.put("user_id", userId);
            json.put("avatar_url", avatarUrl);
            json.put("nickname", nickname);
            json.put("content", content);
            json.put("system_time", time);
            return json;
        }
    }

    /** One bug report as it arrived. */
    public static final class BugReport {
        public final String desc;
        public final byte[] zip;
        public final List<String> entries;

        BugReport(String desc, byte[] zip, List<String> entries) {
            this.desc = desc;
            this.zip = zip;
            this.entries = entries;
        }
    }

    private static SettingsApi instance;

    /** uid to the push provider code and the device token that its device uploaded last. */
    public final Map<String, String[]> pushTokens = new ConcurrentHashMap<>();

    /** Newest first. */
    public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    public final List<BugReport> bugReports = new CopyOnWriteArrayList<>();
    public final List<byte[]> avatarPhotos = new CopyOnWriteArrayList<>();

    public SettingsApi() {
        instance = this;
    }

    /** The module of the running server. */
    public static SettingsApi get() {
        return instance;
    }

    public Feedback feedback(long id) {
        for (Feedback feedback : feedbacks) {
            if (feedback.id == id) {
                return feedback;
            }
        }
        return null;
    }

    /** Posts a feedback as the given user would (for a test's other user). */
    public Feedback post(String userId, String nickname, String content, boolean isPublic) {
        Feedback feedback = new Feedback(server.nextId(), userId, nickname, "", "", content, "", isPublic);
        feedbacks.add(0, feedback);
        return feedback;
    }

    /** Comments on a feedback as the given user would. */
    public Comment comment(Feedback feedback, String userId, String nickname, String content) {
        Comment comment = new Comment(server.nextId(), feedback, userId, nickname, "", content, "");
        feedback.comments.add(comment);
        return comment;
    }

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.route("POST", "/api/feedback/upload", request -> {
            String userId = request.param("user_id");
            String content = request.param("content");
            if (isEmpty(userId) || isEmpty(content)) {
                return result(4001);
            }
            Feedback feedback = new Feedback(server.nextId(), userId, value(request.param("nickname")),
                    value(request.param("avatar_url")), value(request.param("phone")), content,
                    value(request.param("pic_url")), !"1".equals(request.param("is_public")));
            feedbacks.add(0, feedback);
            return result(2000);
        });
        server.route("GET", "/api/feedback/list", request -> {
            List<Feedback> all = new ArrayList<>();
            for (Feedback feedback : feedbacks) {
                if (feedback.isPublic) {
                    all.add(feedback);
                }
            }
            return feedbackPage(all, request);
        });
        server.route("GET", "/api/feedback/mine", request -> {
            String userId = request.param("user_id");
            List<Feedback> mine = new ArrayList<>();
            for (Feedback feedback : feedbacks) {
                if (feedback.userId.equals(userId)) {
                    mine.add(feedback);
                }
            }
            return feedbackPage(mine, request);
        });
        server.route("GET", "/api/feedback/get", request -> {
            Feedback feedback = feedback(parseLong(request.param("entity_id")));
            if (feedback == null) {
                return result(4004);
            }
            Map<String, Object> json = result(2000);
            json.put("feedback", feedback.toJson());
            return json;
        });
        server.route("GET", "/api/feedback/comments", request -> {
            Feedback feedback = feedback(parseLong(request.param("entity_id")));
            if (feedback == null) {
                return result(4004);
            }
            List<Map<String, Object>> page = new ArrayList<>();
            boolean owner = feedback.userId.equals(server.uid(request));
            for (Comment comment : page(feedback.comments, request)) {
                page.add(comment.toJson());
                // the owner sees the comments on the feedback's own page
                if (owner) {
                    comment.read = true;
                }
            }
            Map<String, Object> json = result(2000);
            json.put("comments", page);
            return json;
        });
        server.route("GET", "/api/feedback/comments/unread", request -> commentsOf(request, false));
        server.route("GET", "/api/feedback/comments/read", request -> commentsOf(request, true));
        server.route("GET", "/api/feedback/comments/number", request -> {
            Map<String, Object> json = result(2000);
            json.put("number", noticesOf(request.param("user_id"), false).size());
            return json;
        });
        server.route("POST", "/api/feedback/notice/remove", request -> {
            for (Comment comment : noticesOf(request.param("user_id"), false)) {
                comment.read = true;
            }
            return result(2000);
        });
        server.route("POST", "/api/feedback/follow/check", request -> {
            Feedback feedback = feedback(parseLong(request.param("entity_id")));
            if (feedback == null) {
                return result(4004);
            }
            Map<String, Object> json = result(2000);
            json.put("is_follow", feedback.followers.contains(request.param("user_id")) ? 1 : 0);
            return json;
        });
        // Following again stops following: the app turns its follow state over on each success.
        server.route("POST", "/api/feedback/follow", request -> {
            Feedback feedback = feedback(parseLong(request.param("entity_id")));
            String userId = request.param("user_id");
            if (feedback == null || isEmpty(userId)) {
                return result(4004);
            }
            if (!feedback.followers.add(userId)) {
                feedback.followers.remove(userId);
            }
            return result(2000);
        });
        server.route("POST", "/api/feedback/comment/add", request -> {
            Feedback feedback = feedback(parseLong(request.param("entity_id")));
            String userId = request.param("user_id");
            String content = request.param("content");
            if (feedback == null || isEmpty(userId) || isEmpty(content)) {
                return result(4004);
            }
            feedback.comments.add(new Comment(server.nextId(), feedback, userId, value(request.param("nickname")),
                    value(request.param("avatar_url")), content, value(request.param("toUserId"))));
            Map<String, Object> json = result(2000);
            json.put("comment_num", feedback.comments.size());
            return json;
        });
        server.route("POST", "/api/device/token", request -> {
            Users.User user = server.users.of(request);
            String token = request.param("device_token");
            if (user == null || isEmpty(token)) {
                return result(user == null ? 401 : 4001);
            }
            pushTokens.put(user.uid, new String[]{request.param("provider"), token});
            return result(2000);
        });
        // The device's permission settings advice, asked for when the camera or microphone fails:
        // the kind of advice and its details for this brand and model.
        server.route("GET", "/api/attach/client/setting", request -> {
            Map<String, Object> extras = new LinkedHashMap<>();
            extras.put("brand", value(request.param("brand")));
            extras.put("model", value(request.param("model")));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("type", "permission_dialog");
            json.put("extras", extras);
            return json;
        });
        // The avatar photo server (HttpUrls.URL_UPLOOD_AVATAR_PHOTO, reached through the proxy):
        // keeps the photo or zip and answers with its URL as text.
        server.route("POST", "/upload", request -> {
            byte[] photo = request.files.get("file");
            if (photo == null) {
                return new ApiServer.Response(400, "text/plain", new byte[0]);
            }
            avatarPhotos.add(photo);
            return server.storeFile(photo).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        server.route("POST", "/upload_bug", request -> {
            byte[] zip = request.files.get("bugfile");
            List<String> entries = zip == null ? null : entries(zip);
            if (entries == null || entries.isEmpty()) {
                return result(4002);
            }
            bugReports.add(new BugReport(request.param("desc"), zip, entries));
            return result(2000);
        });
    }

    /** Comments on the user's feedback by others, unread or read, each with its feedback. */
    private Map<String, Object> commentsOf(ApiServer.Request request, boolean read) {
        List<Map<String, Object>> comments = new ArrayList<>();
        List<Map<String, Object>> feedbackOfComments = new ArrayList<>();
        for (Comment comment : page(noticesOf(request.param("user_id"), read), request)) {
            comments.add(comment.toJson());
            feedbackOfComments.add(comment.feedback.toJson());
        }
        Map<String, Object> json = result(2000);
        json.put("comments", comments);
        json.put("feedbacks", feedbackOfComments);
        return json;
    }

    /** Newest first. */
    private List<Comment> noticesOf(String userId, boolean read) {
        List<Comment> notices = new ArrayList<>();
        for (Feedback feedback : feedbacks) {
            if (!feedback.userId.equals(userId)) {
                continue;
            }
            for (Comment comment : feedback.comments) {
                if (!comment.userId.equals(userId) && comment.read == read) {
                    notices.add(comment);
                }
            }
        }
        notices.sort((a, b) -> Long.compare(b.id, a.id));
        return notices;
    }

    private Map<String, Object> feedbackPage(List<Feedback> all, ApiServer.Request request) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Feedback feedback : page(all, request)) {
            page.add(feedback.toJson());
        }
        Map<String, Object> json = result(2000);
        json.put("feedbacks", page);
        return json;
    }

    /** The page (from 1) of pageSize items that the request asks for. */
    private static <T> List<T> page(List<T> all, ApiServer.Request request) {
        int page = Math.max(1, (int) parseLong(request.param("page")));
        int size = Math.max(1, (int) parseLong(request.param("pageSize")));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The names of the zip's entries, or null when the data is no zip. */
    private static List<String> entries(byte[] zip) {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        } catch (IOException e) {
            return null;
        }
        return names;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    private static Map<String, Object> result(int code) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("result_code", code);
        return json;
    }
}
