/*
 * GameServerStub: a plain local STAND-IN for the community's game server (NOT the real server).
 * Written only from what GameCanvas2 sends and parses; it answers the same XML on 127.0.0.1 so the
 * community screens can run. State is kept in memory and starts from gameserver-data.txt beside it.
 * Run: java stubs/GameServerStub.java [port] [datafile]   (or -Dport=..., default 8765)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

public class GameServerStub {
    static class Player { String uid, tel, name, province, city, mood, ub; int score; }
    static class Msg { String id, from, to, content, date; int status; }
    static class Cmt { String id, uid, content, date; }
    static class Ach { String id, title, desc; int feint; }
    static class Chal { String id, owner, target; int level, hours; Integer ownerScore, targetScore; }
    static class Bad extends RuntimeException { final String code; Bad(String c, String m) { super(m); code = c; } }

    static final Map<String, Player> players = new LinkedHashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    static final List<String[]> requests = new ArrayList<>();           // {fromUid, toUid}
    static final List<Msg> messages = new ArrayList<>();
    static final List<Cmt> comments = new ArrayList<>();                // newest first
    static final List<Ach> achievements = new ArrayList<>();
    static final Map<String, Map<String, String>> unlocks = new HashMap<>(); // uid -> achId -> date
    static final List<Chal> challenges = new ArrayList<>();             // newest first
    static final List<String[]> movements = new ArrayList<>();          // {uid, text}, newest first
    static final List<String[]> games = new ArrayList<>();
    static final Map<String, String> modules = new LinkedHashMap<>();
    static int nextId = 5000;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8765"));
        String data = args.length > 1 ? args[1] : System.getProperty("data", "stubs/gameserver-data.txt");
        if (!new File(data).exists() && new File("gameserver-data.txt").exists()) data = "gameserver-data.txt";
        load(new File(data));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameServerStub::handle);
        server.start();
        System.out.println("GameServerStub (stand-in, not the real game server) on http://127.0.0.1:" + port + " data " + data);
    }

    static void load(File f) throws Exception {
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] a = line.split("\\|", -1);
            switch (a[0]) {
                case "modules": String[] names = {"leaderboard", "achievement", "challenger", "comment", "friend", "message"};
                    for (int i = 0; i < names.length; i++) modules.put(names[i], a[i + 1]); break;
                case "player": Player p = new Player(); p.uid = a[1]; p.tel = a[2]; p.name = a[3]; p.score = Integer.parseInt(a[4]);
                    p.province = a[5]; p.city = a[6]; p.mood = a[7]; players.put(p.uid, p); break;
                case "friend": befriend(a[1], a[2]); break;
                case "request": requests.add(new String[] {a[1], a[2]}); break;
                case "message": Msg m = new Msg(); m.id = a[1]; m.from = a[2]; m.to = a[3]; m.status = Integer.parseInt(a[4]);
                    m.date = a[5]; m.content = a[6]; messages.add(m); break;
                case "comment": Cmt c = new Cmt(); c.id = a[1]; c.uid = a[2]; c.date = a[3]; c.content = a[4]; comments.add(c); break;
                case "achievement": Ach h = new Ach(); h.id = a[1]; h.title = a[2]; h.desc = a[3]; h.feint = Integer.parseInt(a[4]);
                    achievements.add(h); break;
                case "unlock": unlocks.computeIfAbsent(a[1], k -> new LinkedHashMap<>()).put(a[2], a[3]); break;
                case "challenge": Chal ch = new Chal(); ch.id = a[1]; ch.owner = a[2]; ch.target = a[3]; ch.level = Integer.parseInt(a[4]);
                    ch.hours = Integer.parseInt(a[5]); ch.ownerScore = a[6].equals("-") ? null : Integer.valueOf(a[6]);
                    ch.targetScore = a[7].equals("-") ? null : Integer.valueOf(a[7]); challenges.add(ch); break;
                case "movement": movements.add(new String[] {a[1], a[2]}); break;
                case "game": games.add(Arrays.copyOfRange(a, 1, a.length)); break;
                default: throw new IllegalArgumentException("unknown data line: " + line);
            }
        }
    }

    static void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String body;
        try {
            params(ex.getRequestURI().getRawQuery(), q);
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(in);
            params(in.toString(StandardCharsets.UTF_8), q);
            synchronized (GameServerStub.class) { body = route(ex, path, q); }
        } catch (Bad b) { // receive_messages reads every <message> as an inbox item, so its error text goes in <error>
            String tag = path.endsWith("/receive_messages") ? "error" : "message";
            body = "<status>" + b.code + "</status><" + tag + ">" + esc(b.getMessage()) + "</" + tag + ">";
        } catch (Exception e) {
            body = "<status>1005</status><message>" + esc("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef: " + e) + "</message>";
        }
        String root = path.endsWith("/user_challenger") ? "userChallengerResponse" : "response";
        String status = body.substring(body.indexOf("<status>") + 8, body.indexOf("</status>"));
        System.out.println(ex.getRequestMethod() + " " + path + " " + q + " UID=" + ex.getRequestHeaders().getFirst("UID") + " -> " + status);
        try {
            byte[] out = ("<" + root + ">" + body + "</" + root + ">").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            System.out.println("  write failed: " + e);
        }
    }

    /** Each item may be URL-encoded whole ("name%3Dvalue") or per part; both decode to name=value. */
    static void params(String s, Map<String, String> q) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String item : s.split("&")) {
            String d = URLDecoder.decode(item, "UTF-8");
            int eq = d.indexOf('=');
            if (eq > 0) q.put(d.substring(0, eq), d.substring(eq + 1));
        }
    }

    static String route(HttpExchange ex, String path, Map<String, String> q) {
        int i = path.indexOf("/op/");
        if (i < 0) throw new Bad("1004", "\u672a\u77e5\u8bf7\u6c42: " + path);
        String op = path.substring(i + 4);
        if (op.endsWith("/")) op = op.substring(0, op.length() - 1);
        if (op.startsWith("games/")) {
            String[] parts = op.split("/", 3);
            if (!parts[1].matches("\\d+")) throw new Bad("1001", "\u6e38\u620f\u7f16\u53f7\u9519\u8bef: " + parts[1]);
            op = parts.length > 2 ? parts[2] : "";
        }
        if (op.equals("auto_reg")) return autoReg(ex.getRequestHeaders().getFirst("x-up-calling-line-id"));
        if (op.equals("product_module_list")) {
            StringBuilder sb = new StringBuilder("<status>0</status><modules>");
            modules.forEach((k, v) -> el(sb, k, v));
            return sb.append("</modules>").toString();
        }
        if (op.equals("contents_nesting_list")) {
            StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f").append("<gameNestings pagecount=\"1\" currentPage=\"1\">");
            for (String[] g : games) {
                sb.append("<gameNesting>"); el(sb, "gameName", g[0]); el(sb, "typeName", g[1]); el(sb, "billFlag", g[2]);
                el(sb, "fee", g[3]); el(sb, "gameDesc", g[4]); if (g.length > 5) el(sb, "gameDetailsUrl", g[5]); sb.append("</gameNesting>");
            }
            return sb.append("</gameNestings>").toString();
        }
        Player me = players.get(String.valueOf(ex.getRequestHeaders().getFirst("UID")));
        if (me == null || me.ub == null || !me.ub.equals(ex.getRequestHeaders().getFirst("UB")))
            throw new Bad("1007", "\u670d\u52a1\u7aef\u4f1a\u8bdd\u8fc7\u671f");
        switch (op) {
            case "up_nick_name": me.name = need(q, "name").trim(); return ok("\u4fee\u6539\u6635\u79f0\u6210\u529f").toString();
            case "leaderboards": {
                int s = num(q, "score");
                if (s > me.score) { me.score = s; movements.add(0, new String[] {me.uid, me.name + "\u5237\u65b0\u4e86\u6700\u9ad8\u5206: " + s}); }
                return ok("\u4e0a\u4f20\u6210\u7ee9\u6210\u529f").toString();
            }
            case "leaderboards/high_scores": {
                List<Player> others = ranked(players.values());
                others.remove(me);
                StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f");
                List<Player> pg = page(sb, "highScores", others, q);
                if (me.score > 0) user(sb, "highScore", me, rank(me));
                for (Player p : pg) user(sb, "highScore", p, rank(p));
                return sb.append("</highScores>").toString();
            }
            case "leaderboards/friends_scores": {
                List<Player> list = new ArrayList<>();
                list.add(me);
                for (String f : friendsOf(me.uid)) list.add(players.get(f));
                list.sort((a, b) -> b.score - a.score);
                List<Player> others = new ArrayList<>(list);
                others.remove(me);
                StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f");
                List<Player> pg = page(sb, "highScores", others, q);
                user(sb, "highScore", me, list.indexOf(me) + 1);
                for (Player p : pg) user(sb, "highScore", p, list.indexOf(p) + 1);
                return sb.append("</highScores>").toString();
            }
            case "challenger/sponsor_challenger": {
                int level = num(q, "experimentNum"), hours = num(q, "timeLong");
                Player t = player(q, "byChallengerUid");
                if (t == me || level < 1 || hours < 1) throw new Bad("1001", "\u6311\u6218\u53c2\u6570\u9519\u8bef");
                for (Chal c : challenges)
                    if (!done(c) && (c.owner.equals(me.uid) && c.target.equals(t.uid) || c.owner.equals(t.uid) && c.target.equals(me.uid)))
                        throw new Bad("3001", "\u4f60\u548c" + t.name + "\u4e4b\u95f4\u5df2\u6709\u4e00\u4e2a\u672a\u5b8c\u6210\u7684\u6311\u6218");
                Chal c = new Chal(); c.id = String.valueOf(nextId++); c.owner = me.uid; c.target = t.uid; c.level = level; c.hours = hours;
                challenges.add(0, c);
                movements.add(0, new String[] {me.uid, me.name + "\u5411" + t.name + "\u53d1\u8d77\u4e86\u6311\u6218"});
                return challenger(ok("\u53d1\u8d77\u6311\u6218\u6210\u529f"), c).toString();
            }
            case "challenger/upload_challenger_result": {
                Chal c = myChallenge(me, q);
                int s = num(q, "score");
                if (done(c)) throw new Bad("1003", "\u8be5\u6311\u6218\u5df2\u7ed3\u675f");
                if (c.owner.equals(me.uid)) c.ownerScore = Math.max(s, c.ownerScore == null ? 0 : c.ownerScore);
                else c.targetScore = Math.max(s, c.targetScore == null ? 0 : c.targetScore);
                if (done(c)) movements.add(0, new String[] {me.uid, chalText(c)});
                return ok("\u4e0a\u4f20\u6311\u6218\u6210\u7ee9\u6210\u529f").toString();
            }
            case "challenger/delete_challenger": challenges.remove(myChallenge(me, q)); return ok("\u5220\u9664\u6311\u6218\u6210\u529f").toString();
            case "challenger/user_challenger": {
                int win = 0, lose = 0;
                for (Chal c : challenges) {
                    if (!done(c) || !(c.owner.equals(me.uid) || c.target.equals(me.uid))) continue;
                    int mine = c.owner.equals(me.uid) ? c.ownerScore : c.targetScore, theirs = c.owner.equals(me.uid) ? c.targetScore : c.ownerScore;
                    if (mine > theirs) win++; else if (mine < theirs) lose++;
                }
                StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f");
                el(sb, "victoryNum", "" + win); el(sb, "failureNum", "" + lose);
                el(sb, "ratio", (win + lose == 0 ? 0 : win * 100 / (win + lose)) + "%");
                return sb.toString();
            }
            case "challenger/challenger_list": case "challenger/challenger_history": {
                boolean history = op.endsWith("history");
                List<Chal> list = new ArrayList<>();
                for (Chal c : challenges) if (done(c) == history && (c.owner.equals(me.uid) || c.target.equals(me.uid))) list.add(c);
                StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f");
                for (Chal c : page(sb, "challengers", list, q)) challenger(sb, c);
                return sb.append("</challengers>").toString();
            }
            case "comment/send_comment": {
                Cmt c = new Cmt(); c.id = String.valueOf(nextId++); c.uid = me.uid; c.content = need(q, "content"); c.date = now();
                comments.add(0, c);
                movements.add(0, new String[] {me.uid, me.name + "\u53d1\u8868\u4e86\u8bc4\u8bba: " + c.content});
                return ok("\u53d1\u8868\u8bc4\u8bba\u6210\u529f").toString();
            }
            case "comment/delete_comment": {
                String id = need(q, "commentId");
                if (!comments.removeIf(c -> c.id.equals(id) && c.uid.equals(me.uid))) throw new Bad("1002", "\u6ca1\u6709\u8fd9\u6761\u8bc4\u8bba\u6216\u4e0d\u662f\u4f60\u53d1\u7684");
                return ok("\u5220\u9664\u8bc4\u8bba\u6210\u529f").toString();
            }
            case "comment/game_comment_List": case "comment/user_comment_List": {
                List<Cmt> list = new ArrayList<>();
                for (Cmt c : comments) if (op.startsWith("comment/game") || c.uid.equals(me.uid)) list.add(c);
                StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f");
                for (Cmt c : page(sb, "comments", list, q)) {
                    sb.append("<comment>"); el(sb, "id", c.id); el(sb, "uid", c.uid); el(sb, "name", players.get(c.uid).name);
                    el(sb, "content", c.content); el(sb, "dateline", c.date); el(sb, "status", "0"); sb.append("</comment>");
                }
                return sb.append("</comments>").toString();
            }
            case "game_movement": case "user_movement": {
                String uid = op.equals("user_movement") ? player(q, "uid").uid : null;
                List<String[]> list = new ArrayList<>();
                for (String[] m : movements) if (uid == null || m[0].equals(uid)) list.add(m);
                StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f");
                for (String[] m : page(sb, "movements", list, q)) {
                    sb.append("<movement>"); el(sb, "uid", m[0]); el(sb, "name", players.get(m[0]).name); el(sb, "message", m[1]);
                    sb.append("</movement>");
                }
                return sb.append("</movements>").toString();
            }
            case "achievements": {
                Player who = q.containsKey("friendId") ? player(q, "friendId") : me;
                Map<String, String> got = unlocks.getOrDefault(who.uid, Map.of());
                StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f").append("<achievements pagecount=\"1\" currentPage=\"1\">");
                for (int pass = 0; pass < 2; pass++)
                    for (Ach a : achievements) {
                        if (got.containsKey(a.id) != (pass == 0)) continue;
                        sb.append("<achievement>"); el(sb, "title", a.title); el(sb, "description", a.desc); el(sb, "feint", "" + a.feint);
                        el(sb, "isUnlocked", "" + (pass == 0)); el(sb, "unlockDate", got.get(a.id)); sb.append("</achievement>");
                    }
                return sb.append("</achievements>").toString();
            }
            case "friendFeintLeaderboard": {
                List<Player> list = new ArrayList<>();
                list.add(me);
                for (String f : friendsOf(me.uid)) list.add(players.get(f));
                list.sort((a, b) -> feint(b) - feint(a));
                StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f").append("<users pagecount=\"1\" currentPage=\"1\">");
                for (Player p : list) user(sb, "user", p, list.indexOf(p) + 1);
                return sb.append("</users>").toString();
            }
            case "friend_requests/friend_query": {
                String name = q.getOrDefault("name", "").trim(), tel = q.getOrDefault("tel", "").trim();
                if (name.isEmpty() && tel.isEmpty()) throw new Bad("1001", "\u8bf7\u8f93\u5165\u6635\u79f0\u6216\u624b\u673a\u53f7");
                List<Player> list = new ArrayList<>();
                for (Player p : players.values())
                    if (p != me && (name.isEmpty() || p.name.contains(name)) && (tel.isEmpty() || p.tel.equals(tel))) list.add(p);
                return users(q, list, "users");
            }
            case "friend_requests/friend_list": {
                List<Player> list = new ArrayList<>();
                for (String f : friendsOf(me.uid)) list.add(players.get(f));
                return users(q, list, "users");
            }
            case "friend_requests/friend_applyList": {
                List<Player> list = new ArrayList<>();
                for (String[] r : requests) if (r[1].equals(me.uid)) list.add(players.get(r[0]));
                return users(q, list, "applyList");
            }
            case "friend_requests/friend_accept": {
                Player f = player(q, "friendId");
                if (f == me || friendsOf(me.uid).contains(f.uid)) throw new Bad("1003", f.name + "\u5df2\u7ecf\u662f\u4f60\u7684\u597d\u53cb");
                requests.removeIf(r -> r[0].equals(f.uid) && r[1].equals(me.uid));
                befriend(me.uid, f.uid);
                movements.add(0, new String[] {me.uid, me.name + "\u548c" + f.name + "\u6210\u4e3a\u4e86\u597d\u53cb"});
                return ok("\u6dfb\u52a0\u597d\u53cb\u6210\u529f").toString();
            }
            case "friend_requests/friend_ignore": {
                Player f = player(q, "friendId");
                if (!requests.removeIf(r -> r[0].equals(f.uid) && r[1].equals(me.uid))) throw new Bad("1002", "\u6ca1\u6709\u8fd9\u4e2a\u597d\u53cb\u8bf7\u6c42");
                return ok("\u5df2\u5ffd\u7565\u597d\u53cb\u8bf7\u6c42").toString();
            }
            case "friend_requests/friend_delete": {
                Player f = player(q, "friendId");
                if (!friendsOf(me.uid).remove(f.uid)) throw new Bad("1002", f.name + "\u4e0d\u662f\u4f60\u7684\u597d\u53cb");
                friendsOf(f.uid).remove(me.uid);
                return ok("\u5220\u9664\u597d\u53cb\u6210\u529f").toString();
            }
            case "message/send_message": {
                Msg m = new Msg(); m.to = player(q, "friendId").uid; m.content = need(q, "message");
                m.id = String.valueOf(nextId++); m.from = me.uid; m.status = 1; m.date = now();
                messages.add(0, m);
                return ok("\u6d88\u606f\u53d1\u9001\u6210\u529f").toString();
            }
            case "message/receive_messages": { // no top-level <message> here: the client reads every <message> as an item
                List<Msg> list = new ArrayList<>();
                for (Msg m : messages) if (m.to.equals(me.uid)) list.add(m);
                StringBuilder sb = new StringBuilder("<status>0</status>");
                for (Msg m : page(sb, "messages", list, q)) {
                    sb.append("<message>"); el(sb, "msgid", m.id); el(sb, "msgfromid", m.from); el(sb, "msgfrom", players.get(m.from).name);
                    el(sb, "content", m.content); el(sb, "dateline", m.date); el(sb, "status", "" + m.status); sb.append("</message>");
                    m.status = 0; // "new" is told once; the client keeps the unread mark itself
                }
                return sb.append("</messages>").toString();
            }
            case "message/delete_message": {
                String id = need(q, "msgid");
                if (!messages.removeIf(m -> m.id.equals(id) && m.to.equals(me.uid))) throw new Bad("1002", "\u6ca1\u6709\u8fd9\u6761\u6d88\u606f");
                return ok("\u5220\u9664\u6d88\u606f\u6210\u529f").toString();
            }
            default: throw new Bad("1004", "\u672a\u77e5\u8bf7\u6c42: " + path);
        }
    }

    /** The phone is known by its number (x-up-calling-line-id); an unknown number gets a new player. */
    static String autoReg(String tel) {
        if (tel == null || tel.trim().isEmpty()) throw new Bad("1001", "\u7f3a\u5c11\u624b\u673a\u53f7");
        Player me = null;
        for (Player p : players.values()) if (p.tel.equals(tel.trim())) me = p;
        if (me == null) {
            me = new Player(); me.uid = String.valueOf(nextId++); me.tel = tel.trim(); me.name = "\u6e38\u5ba2" + me.uid;
            me.province = ""; me.city = ""; me.mood = ""; players.put(me.uid, me);
        }
        me.ub = Long.toHexString(new Random().nextLong());
        StringBuilder sb = ok("\u767b\u5f55\u6210\u529f");
        user(sb, "user", me, rank(me));
        return sb.insert(sb.length() - "</user>".length(), "<ub>" + me.ub + "</ub>").toString();
    }

    static StringBuilder ok(String msg) { return new StringBuilder("<status>0</status><message>" + esc(msg) + "</message>"); }

    static void el(StringBuilder sb, String tag, String v) {
        if (v != null && !v.isEmpty()) sb.append('<').append(tag).append('>').append(esc(v)).append("</").append(tag).append('>');
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static void user(StringBuilder sb, String tag, Player p, int rank) {
        sb.append('<').append(tag).append('>');
        el(sb, "uid", p.uid); el(sb, "name", p.name); el(sb, "score", "" + p.score); el(sb, "rank", "" + rank);
        el(sb, "gameFeint", "" + feint(p)); el(sb, "province", p.province); el(sb, "city", p.city); el(sb, "mood", p.mood);
        sb.append("</").append(tag).append('>');
    }

    static String users(Map<String, String> q, List<Player> list, String tag) {
        StringBuilder sb = ok("\u83b7\u53d6\u6210\u529f");
        for (Player p : page(sb, tag, list, q)) user(sb, "user", p, rank(p));
        return sb.append("</").append(tag).append('>').toString();
    }

    /** Opens the list element with its page attributes and returns the page's items (pageNo is clamped). */
    static <T> List<T> page(StringBuilder sb, String tag, List<T> all, Map<String, String> q) {
        int no = num(q, "pageNo"), size = num(q, "pageSize");
        if (no < 1 || size < 1) throw new Bad("1001", "\u5206\u9875\u53c2\u6570\u9519\u8bef");
        int count = Math.max(1, (all.size() + size - 1) / size);
        no = Math.min(no, count);
        sb.append('<').append(tag).append(" pagecount=\"").append(count).append("\" currentPage=\"").append(no).append("\">");
        return all.subList((no - 1) * size, Math.min(all.size(), no * size));
    }

    static StringBuilder challenger(StringBuilder sb, Chal c) {
        sb.append("<challenger>"); el(sb, "challengerId", c.id); el(sb, "challengerUid", c.owner); el(sb, "content", chalText(c));
        return sb.append("</challenger>");
    }

    static String chalText(Chal c) {
        String o = players.get(c.owner).name, t = players.get(c.target).name;
        if (!done(c))
            return o + "\u5411" + t + "\u53d1\u8d77\u6311\u6218(" + c.hours + "\u5c0f\u65f6): " + o + " "
                    + (c.ownerScore == null ? "\u672a\u5b8c\u6210" : c.ownerScore + "\u5206") + ", " + t + " "
                    + (c.targetScore == null ? "\u672a\u5e94\u6218" : c.targetScore + "\u5206");
        int d = c.ownerScore - c.targetScore;
        return o + " " + c.ownerScore + "\u5206 vs " + t + " " + c.targetScore + "\u5206, "
                + (d == 0 ? "\u5e73\u5c40" : (d > 0 ? o : t) + "\u80dc");
    }

    static boolean done(Chal c) { return c.ownerScore != null && c.targetScore != null; }

    static Chal myChallenge(Player me, Map<String, String> q) {
        String id = need(q, "challengerId");
        for (Chal c : challenges) if (c.id.equals(id) && (c.owner.equals(me.uid) || c.target.equals(me.uid))) return c;
        throw new Bad("1002", "\u6ca1\u6709\u8fd9\u4e2a\u6311\u6218");
    }

    static List<Player> ranked(Collection<Player> all) {
        List<Player> list = new ArrayList<>();
        for (Player p : all) if (p.score > 0) list.add(p);
        list.sort((a, b) -> b.score - a.score);
        return list;
    }

    static int rank(Player p) { return ranked(players.values()).indexOf(p) + 1; }

    static int feint(Player p) {
        int sum = 0;
        for (Ach a : achievements) if (unlocks.getOrDefault(p.uid, Map.of()).containsKey(a.id)) sum += a.feint;
        return sum;
    }

    static Set<String> friendsOf(String uid) { return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>()); }

    static void befriend(String a, String b) { friendsOf(a).add(b); friendsOf(b).add(a); }

    static String need(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.trim().isEmpty()) throw new Bad("1001", "\u7f3a\u5c11\u53c2\u6570: " + name);
        return v;
    }

    static int num(Map<String, String> q, String name) {
        try { return Integer.parseInt(need(q, name).trim()); }
        catch (NumberFormatException e) { throw new Bad("1001", "\u53c2\u6570\u4e0d\u662f\u6570\u5b57: " + name); }
    }

    static Player player(Map<String, String> q, String name) {
        Player p = players.get(need(q, name).trim());
        if (p == null) throw new Bad("1002", "\u6ca1\u6709\u8fd9\u4e2a\u73a9\u5bb6: " + q.get(name));
        return p;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }
}
