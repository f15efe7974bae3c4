package server;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Part of the server replacement (see ApiServer): moments. It keeps the moments (text, photos,
 * author, time), their likes (a like of a liked moment takes it back) and comments, and for each
 * member the notifications of likes and comments on their moments (counted unseen on the main
 * screen until the notifications are listed). Photos of a moment come as a multipart upload and
 * are kept with their size in the served files (ApiServer.putFile).
 */
public class Moments {
    private static final Map<ApiServer, Moments> DATA = new ConcurrentHashMap<ApiServer, Moments>();
    /** The moment type of a post with photos (the app pages through its photos). */
    public static final String TYPE_PHOTOS = "2";
    static final String NOTIFICATION_LIKE = "21";
    static final String NOTIFICATION_COMMENT = "22";

    /** One moment. */
    public static class Moment {
        public String id;
        public String authorId;
        public String type = TYPE_PHOTOS;
        public String title = "posted a moment";
        public String text = "";
        public long time;
        public final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
        /** Ids of the members who like it, newest first. */
        public final List<String> likes = new ArrayList<String>();
        /** Newest first. */
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    public static class Comment {
        public String id;
        public String authorId;
        public String text;
        public boolean deleted;
    }

    public static class Notice {
        public String id;
        public String type;
        public String fromId;
        public String momentId;
        public String commentId = "";
        public boolean seen;
    }

    private final ApiServer server;
    public final List<Moment> moments = new ArrayList<Moment>();
    public final Map<String, List<Notice>> notices = new ConcurrentHashMap<String, List<Notice>>();
    private int nextId = 1;
    private long clock = 0;

    private Moments(ApiServer server) {
        this.server = server;
    }

    public static Moments of(ApiServer server) {
        return DATA.get(server);
    }

    /** Forgets every moment and notification. */
    public synchronized void clear() {
        moments.clear();
        notices.clear();
    }

    /** A moment of author with the text and photo addresses, as if published now. */
    public synchronized Moment publish(Account author, String text, String... photoUrls) {
        Moment moment = new Moment();
        moment.id = "m" + (nextId++);
        moment.authorId = author.id;
        moment.text = text == null ? "" : text;
        moment.time = System.currentTimeMillis() + (clock++);
        for (String url : photoUrls) {
            Map<String, Object> photo = new LinkedHashMap<String, Object>();
            photo.put("picture", url);
            photo.put("icon", url);
            photo.put("ix", 600);
            photo.put("iy", 400);
            moment.photos.add(photo);
        }
        moments.add(moment);
        return moment;
    }

    public synchronized Moment find(String id) {
        for (Moment moment : moments) {
            if (moment.id.equals(id)) {
                return moment;
            }
        }
        return null;
    }

    /** from likes the moment (or takes the like back); a like tells the author. */
    public synchronized boolean toggleLike(Account from, Moment moment) {
        if (moment.likes.remove(from.id)) {
            return false;
        }
        moment.likes.add(0, from.id);
        notify(from, moment, NOTIFICATION_LIKE, "");
        return true;
    }

    public synchronized Comment comment(Account from, Moment moment, String text) {
        Comment comment = new Comment();
        comment.id = "c" + (nextId++);
        comment.authorId = from.id;
        comment.text = text;
        moment.comments.add(0, comment);
        notify(from, moment, NOTIFICATION_COMMENT, comment.id);
        return comment;
    }

    private void notify(Account from, Moment moment, String type, String commentId) {
        Account author = server.accounts.get(moment.authorId);
        if (author == null || author.id.equals(from.id)) {
            return;
        }
        Notice notice = new Notice();
        notice.id = "n" + (nextId++);
        notice.type = type;
        notice.fromId = from.id;
        notice.momentId = moment.id;
        notice.commentId = commentId;
        list(notices, author.id).add(0, notice);
        MainScreen.of(server).momentNotice(from, author);
    }

    /**
     * An endpoint on the moment that the request names (activity_id), under the store's lock;
     * a moment that is gone answers 132.
     */
    abstract static class OnMoment implements ApiServer.Endpoint {
        private final Moments data;

        OnMoment(Moments data) {
            this.data = data;
        }

        @Override
        public Object answer(ApiServer.Request request) {
            synchronized (data) {
                Moment moment = data.find(request.get("activity_id"));
                if (moment == null) {
                    return ApiServer.error("132", "This moment has been deleted.");
                }
                return answer(request, moment);
            }
        }

        abstract Object answer(ApiServer.Request request, Moment moment);
    }

    static void register(final ApiServer server) {
        final Moments data = new Moments(server);
        DATA.put(server, data);
        server.sessionEndpoint("moments", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    return data.feed(request);
                }
            }
        });
        server.sessionEndpoint("activity_details", new OnMoment(data) {
            @Override
            Object answer(ApiServer.Request request, Moment moment) {
                Map<String, Object> answer = ApiServer.ok();
                List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
                res.add(data.item(moment, request.account));
                answer.put("res", res);
                String commentId = request.get("comment_id");
                if (!commentId.isEmpty()) {
                    String status = "0";
                    for (Comment comment : moment.comments) {
                        if (comment.id.equals(commentId) && !comment.deleted) {
                            status = "1";
                        }
                    }
                    answer.put("activity_comment_status", "{\"" + commentId + "\":\"" + status + "\"}");
                }
                return answer;
            }
        });
        server.sessionEndpoint("moment_comments", new OnMoment(data) {
            @Override
            Object answer(ApiServer.Request request, Moment moment) {
                int offset = Account.toInt(request.get("offset"));
                long limit = request.get("limit").isEmpty() ? Integer.MAX_VALUE : Long.parseLong(request.get("limit"));
                List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
                for (int i = offset; i < moment.comments.size() && res.size() < limit; i++) {
                    Comment comment = moment.comments.get(i);
                    Account author = server.accounts.get(comment.authorId);
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("id", comment.id);
                    row.put("activity_id", moment.id);
                    row.put("text", comment.text);
                    row.put("user_item", data.userItem(author));
                    row.put("hide_profile", 0);
                    row.put("like_cnt", "0");
                    row.put("liked", "0");
                    res.add(row);
                }
                Map<String, Object> answer = ApiServer.ok();
                answer.put("res", res);
                return answer;
            }
        });
        server.sessionEndpoint("post_moment_comment", new OnMoment(data) {
            @Override
            Object answer(ApiServer.Request request, Moment moment) {
                String text = request.get("text");
                if (text.isEmpty()) {
                    return ApiServer.error("101", "Please write a comment.");
                }
                Comment comment = data.comment(request.account, moment, text);
                Map<String, Object> answer = ApiServer.ok();
                answer.put("comment_id", comment.id);
                return answer;
            }
        });
        server.sessionEndpoint("activity_like", new OnMoment(data) {
            @Override
            Object answer(ApiServer.Request request, Moment moment) {
                Map<String, Object> answer = ApiServer.ok();
                answer.put("liked", data.toggleLike(request.account, moment) ? "1" : "0");
                return answer;
            }
        });
        server.sessionEndpoint("delete_moment", new OnMoment(data) {
            @Override
            Object answer(ApiServer.Request request, Moment moment) {
                if (!moment.authorId.equals(request.account.id)) {
                    return ApiServer.error("403", "You can only delete your own moments.");
                }
                data.moments.remove(moment);
                for (List<Notice> list : data.notices.values()) {
                    Iterator<Notice> it = list.iterator();
                    while (it.hasNext()) {
                        if (it.next().momentId.equals(moment.id)) {
                            it.remove();
                        }
                    }
                }
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("publish_moment", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    String text = request.get("text");
                    byte[] photo = request.file("photo");
                    if (text.isEmpty() && photo == null) {
                        return ApiServer.error("101", "Please add a photo or a text.");
                    }
                    Moment moment = data.publish(request.account, text);
                    if (photo != null) {
                        Map<String, Object> picture = new LinkedHashMap<String, Object>();
                        String url = server.putFile(moment.id + "-1.jpg", photo);
                        picture.put("picture", url);
                        picture.put("icon", url);
                        int[] size = imageSize(photo);
                        picture.put("ix", size[0]);
                        picture.put("iy", size[1]);
                        moment.photos.add(picture);
                    }
                    Map<String, Object> answer = ApiServer.ok();
                    answer.put("activity_id", moment.id);
                    return answer;
                }
            }
        });
        server.sessionEndpoint("moment_notifications", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
                    for (Notice notice : list(data.notices, request.account.id)) {
                        Moment moment = data.find(notice.momentId);
                        Map<String, Object> row = new LinkedHashMap<String, Object>();
                        row.put("notification_id", notice.id);
                        row.put("notification_type", notice.type);
                        row.put("usr_id", notice.fromId);
                        row.put("seen", notice.seen ? "1" : "0");
                        row.put("user_item", data.userItem(server.accounts.get(notice.fromId)));
                        Map<String, Object> activity = new LinkedHashMap<String, Object>();
                        activity.put("activity_id", notice.momentId);
                        activity.put("activity_comment_id", notice.commentId);
                        activity.put("activity_title", moment == null ? "" : moment.title);
                        activity.put("activity_desc", moment == null ? "" : moment.text);
                        activity.put("new_images", moment == null ? new ArrayList<Object>() : moment.photos);
                        row.put("activity_data", activity);
                        Map<String, Object> blog = new LinkedHashMap<String, Object>();
                        blog.put("topic_id", "");
                        row.put("blog_data", blog);
                        res.add(row);
                        notice.seen = true;
                    }
                    List<String> unseen = MainScreen.of(server).unseenMomentNotices.get(request.account.id);
                    if (unseen != null) {
                        unseen.clear();
                    }
                    Map<String, Object> answer = ApiServer.ok();
                    answer.put("res", res);
                    return answer;
                }
            }
        });
    }

    /** A page of moments: the viewer's own and those of the chosen genders, in the sort order. */
    private Map<String, Object> feed(ApiServer.Request request) {
        String profileId = request.get("activity_profile_id");
        Set<String> types = split(request.get("activity_type"));
        Set<String> genders = split(request.get("gender"));
        List<Moment> shown = new ArrayList<Moment>();
        for (Moment moment : moments) {
            Account author = server.accounts.get(moment.authorId);
            if (author == null) {
                continue;
            }
            if (!profileId.isEmpty()) {
                if (!moment.authorId.equals(profileId) || (!types.isEmpty() && !types.contains(moment.type))) {
                    continue;
                }
            } else if (!author.id.equals(request.account.id) && !genders.isEmpty()
                    && !genders.contains(author.fields.get("gender"))) {
                continue;
            }
            shown.add(moment);
        }
        final String sortBy = request.get("sort_by");
        Collections.sort(shown, new Comparator<Moment>() {
            @Override
            public int compare(Moment a, Moment b) {
                int order = 0;
                if ("most_liked".equals(sortBy)) {
                    order = b.likes.size() - a.likes.size();
                } else if ("most_commented".equals(sortBy)) {
                    order = b.comments.size() - a.comments.size();
                }
                return order != 0 ? order : Long.compare(b.time, a.time);
            }
        });
        int offset = Account.toInt(request.get("offset"));
        int limit = request.get("limit").isEmpty() ? 20 : Account.toInt(request.get("limit"));
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (int i = offset; i < shown.size() && res.size() < limit; i++) {
            res.add(item(shown.get(i), request.account));
        }
        Map<String, Object> answer = ApiServer.ok();
        answer.put("res", res);
        return answer;
    }

    /** A moment as the app reads it, seen by viewer (liked, commented). */
    Map<String, Object> item(Moment moment, Account viewer) {
        Account author = server.accounts.get(moment.authorId);
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("activity_id", moment.id);
        item.put("usr_id", moment.authorId);
        item.put("username", author == null ? "" : author.username);
        item.put("gender", author == null ? "" : author.fields.get("gender"));
        item.put("age", author == null ? "" : author.fields.get("age"));
        item.put("country", author == null ? "" : author.fields.get("r_country_name"));
        item.put("state", author == null ? "" : author.fields.get("r_state"));
        item.put("city", author == null ? "" : author.fields.get("r_city"));
        item.put("picture", author == null || author.pictures.isEmpty() ? null : author.pictures.get(0));
        item.put("hide_profile", 0);
        item.put("activity_type", moment.type);
        item.put("activity_title", moment.title);
        item.put("activity_desc", moment.text);
        item.put("new_images", moment.photos);
        item.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(moment.time)));
        item.put("liked", moment.likes.contains(viewer.id) ? "1" : "0");
        item.put("like_cnt", String.valueOf(moment.likes.size()));
        item.put("comment_cnt", String.valueOf(moment.comments.size()));
        boolean commented = false;
        for (Comment comment : moment.comments) {
            commented |= comment.authorId.equals(viewer.id);
        }
        item.put("commented", commented);
        List<Map<String, Object>> likeList = new ArrayList<Map<String, Object>>();
        for (String likerId : moment.likes) {
            Map<String, Object> like = new LinkedHashMap<String, Object>();
            like.put("activity_id", moment.id);
            like.put("usr_id", likerId);
            like.put("user_item", userItem(server.accounts.get(likerId)));
            likeList.add(like);
        }
        item.put("like_list", likeList);
        return item;
    }

    Map<String, Object> userItem(Account account) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        if (account == null) {
            return user;
        }
        user.put("usr_id", account.id);
        user.put("username", account.username);
        user.put("gender", account.fields.get("gender"));
        user.put("age", account.fields.get("age"));
        user.put("country", account.fields.get("r_country_name"));
        user.put("state", account.fields.get("r_state"));
        user.put("city", account.fields.get("r_city"));
        user.put("picture", account.pictures.isEmpty() ? null : account.pictures.get(0));
        user.put("is_profile_hidden", 0);
        user.put("isGuest", account.golden ? "0" : "1");
        return user;
    }

    private static int[] imageSize(byte[] bytes) {
        try {
            java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                return new int[]{image.getWidth(), image.getHeight()};
            }
        } catch (Exception e) {
            // not an image the JDK reads: size unknown
        }
        return new int[]{0, 0};
    }

    private static Set<String> split(String list) {
        Set<String> set = new LinkedHashSet<String>();
        for (String part : Arrays.asList(list.split(","))) {
            if (!part.trim().isEmpty()) {
                set.add(part.trim());
            }
        }
        return set;
    }

    static <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<T>());
            map.put(key, list);
        }
        return list;
    }
}
