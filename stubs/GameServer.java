// GameServer.java: the game server stand-in for tests and the start (not part of the app).
// JDK only, one file: `java stubs/GameServer.java` from the repo root (stubs/serve.sh does it).
// Listens on 127.0.0.1: port 80 (http) and 443 (https, self-signed certificate for every name in
// stubs/hosts, made with keytool into stubs/run/, trusted through stubs/run/truststore.jks, password
// "changeit"), game sockets 7100+table (tables 1-12) and chat sockets 7401-7415.
// HTTP: every /tienlen/*.php and /api/*.php the lobby and the table call, answered from small
// in-memory state in the formats their parsing code reads; any /<id>.jpg is a small plain image;
// Cognito identity (GetId, GetCredentialsForIdentity) and an S3 PUT stored in stubs/run/s3/<bucket>/<key>.
// Login reply (mobileloginandroid23.php, androidlogin23.php), fields split on "|":
//   [0] GetUserInfo [1] chips [2] reward points [3] session key (secKey) [4] game/chat socket host
//   [5] wins [6] rank [7] VIP hours left (-1 none) [8] VIP level (>0 = VIP) [9] banned tables, "_"-joined
//   [10] abuse reports [19] name [21],[23] "1" when VIP [22] user id [27] reputation (same as getUserInfo.php).
// Table list (getGames2025.php) records split on _Game_: [0],[1] table number [2] tournament 0/1
//   [3..6] seat ids (-1 empty) [7] buy-in [8] 5500 when full [9] game running 0/1 [13..16] seat names (None).
// Game socket Win line: same fields as InstantWin, [17] = 0. purchase pJson: standard Base64 of the JSON.
// Game socket lines besides the deal and turns: ShowBombBonus, ShowRefund, WinTournRound (see bombBonus and finish).
// Achievements (getachievements.php): [6] the normal claim, [13] the VIP claim. Wild card (claimWildCard.php): [4] and [5]
// the won card's picture name, [7] how many the player holds.
// Setting for tests: a file stubs/run/deck-<table> stacks that table's next deal (see deal).
// At start: players 1001 player1/secret1, 1002 Ann/ann (VIP), 1003 Bob/bob, 1004 Cat/cat, 1005 Dan/dan (jailed), 1006 Eve/eve (VIP),
// 1007 Fay/fay;
// player1 is Ann's friend and has a friend request from Cat; tables 1-12 (11, 12 tournaments), Ann and Bob
// seated at table 1. State lives in memory only and starts afresh with every run.
import com.sun.net.httpserver.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.*;
import java.util.*;
import java.util.concurrent.*;

public class GameServer {
    static final Object L = new Object();
    static final Path RUN = Paths.get("stubs/run");
    static final String HOST = "www.game-server.example", PASS = "changeit";
    static final Map<String, P> players = new LinkedHashMap<>();
    static final Map<Integer, T> tables = new TreeMap<>();
    static final List<String[]> siteNews = new ArrayList<>(), feedback = new ArrayList<>();
    static final List<J> jail = new ArrayList<>();
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    static final Random rnd = new Random();
    static final String[] REEL = {"hero1", "hero2", "hero3", "hero4", "hero5", "souls1", "souls2", "firefly", "souls4", "souls5"};
    static final String[] PRODUCTS = {"tlreward5", "tlreward10", "tlreward50", "tlvip5", "tlvip20", "tlvip50", "tlchip5",
            "tlchip10", "tlchip20", "tlchip50", "tlchip100", "tlredgem", "tlbluegem"};
    static final long[] PRODUCT_VALUE = {5, 10, 50, 5, 20, 50, 500000, 1200000, 2500000, 7000000, 15000000, 10, 10};

    static class P {
        String id, name, pass, key = "", loc = "Earth", status = "Online";
        long chips, points, vipUntil, lastHourly, lastDaily, lastPus, lastLogin;
        int abuse, wild = 3, vipCards = 1;
        int[] gems = {2, 1, 1, 1, 1, 0, 0, 0}, privacy = {1, 1, 1, 0};
        List<Long> wins = new ArrayList<>(), games = new ArrayList<>();
        Set<String> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>(), claimed = new HashSet<>();
        List<String> friendGems = new ArrayList<>();
        Map<String, Integer> rates = new HashMap<>(), cards = new TreeMap<>();
        List<String[]> news = new ArrayList<>();
        P(String id, String name, String pass, long chips) { this.id = id; this.name = name; this.pass = pass; this.chips = chips; }
        boolean vip() { return vipUntil > System.currentTimeMillis(); }
        int rep() { int r = 0; for (int v : rates.values()) r += v; return r; }
    }

    static class J { int id; String pid, reason, by, date; long bail, posted; List<String[]> history = new ArrayList<>(); }

    static class T {
        int num; long buyIn; boolean tourn, running;
        String[] seat = new String[5], reserved = new String[5];
        int[] gem = new int[5], blue = new int[5], tournWins = new int[5];
        String[] giftId = {"0", "0", "0", "0", "0"};
        Map<Integer, List<String>> hands = new HashMap<>();
        Set<String> votes = new HashSet<>();
        Map<String, Set<String>> kicks = new HashMap<>();
        Set<Integer> passed = new HashSet<>();
        int turn, lastPlayer, twos, twoSeat, payer, taker;
        long gen, bonus;
        String tableSet = "None";
        List<Conn> game = new CopyOnWriteArrayList<>(), chat = new CopyOnWriteArrayList<>();
        T(int num, long buyIn, boolean tourn) { this.num = num; this.buyIn = buyIn; this.tourn = tourn; }
        int seatOf(String uid) { for (int s = 1; s <= 4; s++) if (uid != null && uid.equals(seat[s])) return s; return 0; }
        int seated() { int n = 0; for (int s = 1; s <= 4; s++) if (seat[s] != null) n++; return n; }
    }

    static class Conn {
        Socket s; Writer w; String uid = "", name = "";
        Conn(Socket s) throws IOException { this.s = s; w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8); }
        void send(String line) { try { w.write(line + "\n"); w.flush(); } catch (IOException e) { close(); } }
        void close() { try { s.close(); } catch (IOException e) { } }
    }

    public static void main(String[] a) throws Exception {
        seed();
        Files.createDirectories(RUN);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer h : new HttpServer[]{http, https}) {
            h.createContext("/", GameServer::handle);
            h.setExecutor(Executors.newCachedThreadPool());
            h.start();
        }
        for (int t : tables.keySet()) listen(7100 + t, t);
        for (int p = 7401; p <= 7415; p++) listen(p, 0);
        System.out.println("GameServer ready");
    }

    // ---- players, tables and news the stand-in starts with
    static void seed() {
        String[][] ps = {{"1001", "player1", "secret1", "500000"}, {"1002", "Ann", "ann", "2000000"}, {"1003", "Bob", "bob", "150000"},
                {"1004", "Cat", "cat", "80000"}, {"1005", "Dan", "dan", "30000"}, {"1006", "Eve", "eve", "10000"},
                {"1007", "Fay", "fay", "10000"}};
        for (String[] p : ps) players.put(p[0], new P(p[0], p[1], p[2], Long.parseLong(p[3])));
        long now = System.currentTimeMillis();
        P tester = players.get("1001"), ann = players.get("1002");
        tester.points = 20; tester.wins.add(now); tester.games.add(now);
        ann.vipUntil = now + 3 * 86400000L; ann.wins.add(now - 86400000L * 2);
        players.get("1003").points = 15;
        players.get("1006").vipUntil = now + 86400000L; players.get("1006").games.add(now);
        befriend(tester, ann);
        tester.requests.add("1004");
        news(tester, "1002", "Ann sent you a help request.");
        long[] buyIns = {1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 100000000, 1000000000, 1000000, 50000000};
        for (int i = 1; i <= 12; i++) tables.put(i, new T(i, buyIns[i - 1], i >= 11));
        tables.get(1).seat[1] = "1002";
        tables.get(1).seat[3] = "1003";
        siteNews.add(new String[]{"1002", "-1", "Welcome to the card tables!", date(now)});
        siteNews.add(new String[]{"1003", "1002", "Bob won a game against Ann.", date(now - 7200000L)});
        J j = new J(); j.id = 1; j.pid = "1005"; j.bail = 20000; j.reason = "Chip dumping"; j.by = "Admin"; j.date = date(now);
        jail.add(j);
    }

    static void befriend(P a, P b) { a.friends.add(b.id); b.friends.add(a.id); a.requests.remove(b.id); b.requests.remove(a.id); }
    static void news(P p, String other, String text) { p.news.add(0, new String[]{other, text, date(System.currentTimeMillis())}); }
    static String date(long t) { return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US).format(new Date(t)); }
    static String fmt(long n) { return NumberFormat.getInstance(Locale.US).format(n); }

    // ---- HTTP
    static void handle(HttpExchange x) throws IOException {
        byte[] out; String type = "text/html; charset=UTF-8"; int code = 200;
        try {
            String path = x.getRequestURI().getPath(), host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            byte[] body = x.getRequestBody().readAllBytes();
            if (host.startsWith("cognito-identity")) { out = cognito(x, new String(body, StandardCharsets.UTF_8)); type = "application/x-amz-json-1.1"; }
            else if (host.endsWith("amazonaws.com")) { s3(x, host, path, body); return; }
            else if (path.endsWith(".jpg")) { out = jpeg(path); type = "image/jpeg"; }
            else {
                Map<String, String> q = form(x.getRequestURI().getRawQuery());
                q.putAll(form(new String(body, StandardCharsets.UTF_8)));
                String r;
                synchronized (L) { r = api(path.substring(path.lastIndexOf('/') + 1), q); }
                if (r == null) { code = 404; r = "unknown request"; }
                out = r.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500; out = ("Error, " + e).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static long num(String s, long d) { try { return Long.parseLong(s.trim()); } catch (Exception e) { return d; } }

    static String api(String ep, Map<String, String> q) {
        long now = System.currentTimeMillis();
        String uid = q.getOrDefault("userId", "");
        P me = players.get(uid);
        String other = q.containsKey("fbId") ? q.get("fbId") : q.containsKey("recId") ? q.get("recId") : q.get("rateId");
        P them = other == null ? null : players.get(other);
        switch (ep) {
            case "mobileloginandroid23.php": {
                P p = null;
                for (P c : players.values()) if (c.name.equalsIgnoreCase(q.getOrDefault("loginName", ""))) p = c;
                if (p == null) return "Error, there is no player with this login name.";
                if (!p.pass.equals(q.get("loginPass"))) return "Sorry, the password you entered is not correct.";
                return login(p);
            }
            case "androidlogin23.php":
                if (me == null || !(me.name.equals(q.get("userName")) || me.key.equals(q.get("userName"))))
                    return "Sorry, this device is not linked to a player.";
                return login(me);
            case "getGames2025.php": {
                StringBuilder b = new StringBuilder();
                for (T t : tables.values()) {
                    b.append("_Game_").append(t.num).append('|').append(t.num).append('|').append(t.tourn ? 1 : 0);
                    for (int s = 1; s <= 4; s++) b.append('|').append(t.seat[s] == null ? "-1" : t.seat[s]);
                    b.append('|').append(t.buyIn).append('|').append(t.seated() == 4 ? "5500" : "0").append('|').append(t.running ? 1 : 0).append("|0|0|0");
                    for (int s = 1; s <= 4; s++) b.append('|').append(t.seat[s] == null ? "None" : players.get(t.seat[s]).name);
                }
                return b.toString();
            }
            case "getUserInfo.php":
                return me == null ? "Error, invalid userid" : userInfo(me, "UserInfo");
            case "getWelcomeInfo2.php": {
                if (me == null) return "Error, invalid userid";
                StringBuilder n = new StringBuilder();
                for (String[] e : me.news) n.append("_News_0*").append(e[0]).append('*').append(e[1]).append("*0*").append(e[2]);
                return "Welcome|" + me.chips + "|" + me.points + "|" + me.name + "|" + me.wins.size() + "|" + rank(me) + "|" + n + "|"
                        + vipHours(me) + "|" + (me.vip() ? 1 : 0) + "|" + me.rep() + "|" + me.abuse + "|";
            }
            case "getnews.php": case "showPlayerNews.php": {
                if (me == null) return "Error, invalid userid";
                StringBuilder n = new StringBuilder();
                for (String[] e : me.news) n.append("_News_").append(uid).append('|').append(e[0]).append('|').append(e[1]).append("|0|").append(e[2]);
                return n.length() == 0 ? "Sorry, there is no news for this player." : n.toString();
            }
            case "getSiteNews.php": {
                StringBuilder n = new StringBuilder();
                for (String[] e : siteNews) n.append("_News_0|").append(e[0]).append('|').append(e[1]).append('|').append(e[2]).append("|0|").append(e[3]);
                return n.toString();
            }
            case "getrank.php": case "getranktoday15.php": case "getrankweek15.php": case "getrankyesterday.php":
            case "getranklastweek.php": case "getreputationleaderboard.php":
                return ranking(ep);
            case "getjail.php": {
                StringBuilder b = new StringBuilder();
                for (J j : jail)
                    b.append("_fr_").append("0|").append(j.id).append('|').append(j.pid).append('|').append(j.bail).append('|').append(j.posted).append('|')
                            .append(j.reason).append('|').append(players.get(j.pid).name).append('|').append(j.posted >= j.bail ? "0" : "1").append('|')
                            .append(j.by).append('|').append(j.date);
                return b.length() == 0 ? "Sorry, nobody is in jail." : b.toString();
            }
            case "viewbail.php": {
                J j = jail(q.get("jailId"));
                if (j == null) return "Error, unknown jail entry.";
                if (j.history.isEmpty()) return "NoBailHistory";
                StringBuilder b = new StringBuilder();
                for (String[] h : j.history) b.append("_fr_0|").append(String.join("|", h));
                return b.toString();
            }
            case "addbail.php": case "postbail.php": {
                J j = jail(q.get("jailId"));
                long amt = num(q.getOrDefault("payAmount", ""), 0);
                if (me == null || j == null) return "Error, unknown player or jail entry.";
                if (amt <= 0) return "Sorry, please enter a valid amount.";
                if (amt > me.chips) return "Sorry, you do not have enough chips.";
                me.chips -= amt;
                boolean pay = ep.equals("postbail.php");
                if (pay) j.posted += amt; else j.bail += amt;
                j.history.add(new String[]{"" + amt, date(now), me.id, me.name, pay ? "Paid" : "Added"});
                return "You have successfully " + (pay ? "paid $" + fmt(amt) + " bail for " : "added $" + fmt(amt) + " to the bail of ")
                        + players.get(j.pid).name + "." + (pay && j.posted >= j.bail ? " The player has been bailed out." : "");
            }
            case "getachievements.php": {
                if (me == null) return "Error, invalid userid";
                StringBuilder b = new StringBuilder();
                for (int id = 1; id <= 12; id++) {
                    int[] a = ach(me, id);
                    b.append("_Game_0|").append(id).append('|').append(a[0]).append('|').append(a[3] == 1 ? "Win " : "Play ").append(a[2])
                            .append(a[0] == 1 ? " today" : " this week").append('|').append(a[1]).append('|').append(a[2]).append('|')
                            .append(me.claimed.contains(achKey(id, a[0], 0)) ? 1 : 0).append("|Reward: $").append(fmt(a[2] * 2000L))
                            .append("|VIP reward: $").append(fmt(a[2] * 4000L)).append("|silvergem|bronzegem|goldgem|phoenixgem|")
                            .append(me.claimed.contains(achKey(id, a[0], 1)) ? 1 : 0);
                }
                return b.toString();
            }
            case "claimDailyAch.php": {
                int id = (int) num(q.getOrDefault("achId", ""), 0);
                boolean v = "1".equals(q.get("VIPFlag"));
                if (me == null || id < 1 || id > 12) return "Error, unknown achievement.";
                int[] a = ach(me, id);
                String k = achKey(id, a[0], v ? 1 : 0);
                if (v && !me.vip()) return "Sorry|Only VIP players can claim the VIP reward.|0";
                if (a[1] < a[2]) return "Sorry|This achievement is not complete yet.|0";
                if (!me.claimed.add(k)) return "Sorry|You already claimed this achievement.|0";
                long r = a[2] * (v ? 4000L : 2000L);
                me.chips += r;
                return "Success|You received $" + fmt(r) + " chips.|" + me.chips;
            }
            case "getbonusinfo.php":
                if (me == null) return "Error, invalid userid";
                return "Success|" + Math.min(99999999L, (now - me.lastHourly) / 1000) + "|" + Math.min(99999999L, (now - me.lastDaily) / 1000) + "|";
            case "claimHourlyBonus.php": case "claimDailyBonus.php": {
                if (me == null) return "Error, invalid userid";
                boolean daily = ep.startsWith("claimDaily"), v = "1".equals(q.get("VIPFlag"));
                if (v && !me.vip()) return "Error, the VIP bonus is for VIP players only.";
                if (now - (daily ? me.lastDaily : me.lastHourly) < (daily ? 86400000L : 3600000L)) return "Error, this bonus is not ready yet.";
                long r = (daily ? 10000 : 1000) * (v ? 3 : 1);
                me.chips += r;
                if (daily) me.lastDaily = now; else me.lastHourly = now;
                return "Success|You received $" + fmt(r) + (v ? " VIP" : "") + " bonus chips.|" + (daily && v ? "VIPBONUS333|" : "") + me.chips;
            }
            case "getcardcollections.php": {
                if (me == null) return "Error, invalid userid";
                StringBuilder b = new StringBuilder();
                for (int set = 1; set <= 2; set++) {
                    b.append("_set333_").append(set).append("_ss_").append(set == 1 ? "Heroes" : "Souls");
                    for (int i = 2; i <= 23; i++) { // card 1-5 of each picture field as the lobby reads them (0 unread, 6 the set's own)
                        int card = "1101350235024502460346".charAt(i - 2) - '0';
                        b.append("_ss_").append(card >= 1 && card <= 5 ? REEL[(set - 1) * 5 + card - 1] : "set" + set);
                    }
                }
                b.append("_userData333_");
                for (Map.Entry<String, Integer> c : me.cards.entrySet()) b.append("_card444_").append(c.getKey()).append("_uu_").append(c.getValue());
                return b.append("_card444__userData333_").append(me.wild).append("_ww_").append(me.vipCards).toString();
            }
            case "claimWildCard.php": {
                if (me == null) return "Error, invalid userid";
                if (me.wild <= 0) return "Sorry, you do not have any wild cards left.";
                me.wild--;
                int k = rnd.nextInt(REEL.length), set = k / 5 + 1, type = k % 5 + 1;
                String key = type + "_uu_" + set;
                int qty = me.cards.merge(key, 1, Integer::sum);
                String video = new String[]{"ngocsu", "yanggu", "bladeofsoul", "firefly", "icestone"}[k % 5];
                return "Success|" + k + "|5|" + type + "|" + REEL[k] + "|" + REEL[k] + "|" + video + "|" + qty + "|" + me.wild + "|" + (set == 1 ? "Heroes" : "Souls") + "|";
            }
            case "buypkg2025.php": {
                if (me == null) return "Error, invalid userid";
                String json;
                try { json = new String(Base64.getDecoder().decode(q.getOrDefault("pJson", "").trim()), StandardCharsets.UTF_8); }
                catch (IllegalArgumentException e) { return "Error, the purchase data could not be read."; }
                int i = Arrays.asList(PRODUCTS).indexOf(json.replaceAll("(?s).*\"productId\"\\s*:\\s*\"([^\"]*)\".*", "$1"));
                if (i < 0 || q.getOrDefault("pSig", "").isEmpty()) return "Error, this purchase could not be verified.";
                if (i < 3) me.points += PRODUCT_VALUE[i];
                else if (i < 6) me.vipUntil = Math.max(now, me.vipUntil) + PRODUCT_VALUE[i] * 86400000L;
                else if (i < 11) me.chips += PRODUCT_VALUE[i];
                else me.gems[i == 11 ? 1 : 0] += PRODUCT_VALUE[i];
                return "success|" + json.length() + "|" + (100 + i) + "|" + me.chips + "|" + me.points + "|" + vipText(me) + "|";
            }
            case "redeem.php": {
                long n = num(q.getOrDefault("redeemNum", ""), 0);
                if (me == null || (n != 10 && n != 20)) return "Error, invalid request.";
                if (me.points < n) return "Sorry, you do not have enough Reward Points.";
                long c = n == 10 ? 50000 : 120000;
                me.points -= n; me.chips += c;
                return "success|x|" + n + "|" + fmt(c) + "|" + fmt(me.chips) + "|" + me.points + "|";
            }
            case "getpusinfo3.php":
                if (me == null) return "Error, invalid userid";
                return "PUSSucess|x|" + fmt(me.chips) + "|" + me.points + "|" + (me.vip() ? "yes" : "no") + "|" + vipText(me) + "|";
            case "getpusbonus.php": {
                if (me == null) return "Error, invalid userid";
                if (now - me.lastPus < 86400000L) return "Sorry, you already claimed today's Power Up Store bonus.";
                me.lastPus = now; me.chips += 5000; me.points += 1;
                return "Congratulations|" + fmt(me.chips) + "|" + me.points + "|Congratulations! You received $5,000 chips and 1 Reward Point.|";
            }
            case "checkRedeemPhoto.php":
                if (me == null) return "Error, invalid userid";
                return me.points >= 5 ? "Success|" + me.points + "|" : "Sorry, you need at least 5 Reward Points. You have " + me.points + ".";
            case "changeNameValidate.php": case "changeName.php": {
                String n = q.getOrDefault("playerName", "").trim();
                if (me == null) return "Error, invalid userid";
                if (!n.matches("[A-Za-z0-9 _]{3,16}")) return "Sorry, names need 3 to 16 letters, digits or spaces.";
                for (P p : players.values()) if (p != me && p.name.equalsIgnoreCase(n)) return "Sorry, this name is already taken.";
                if (me.points < 5) return "Sorry, you need at least 5 Reward Points.";
                if (ep.equals("changeNameValidate.php")) return "Success|" + n + "|";
                me.points -= 5; me.name = n;
                return "Success|" + me.points + "|" + n + "|";
            }
            case "sendfriendgemnonfb.php":
                if (me == null || them == null || them == me) return "Sorry, this player could not be found.";
                if (them.friendGems.contains(me.id)) return "Sorry, you already sent a help request to " + them.name + ".";
                them.friendGems.add(me.id);
                news(them, me.id, me.name + " sent you a help request.");
                return "Success|" + them.name + "|";
            case "sendChips.php": case "sendChipsSincere.php": {
                long n = num(q.getOrDefault("chipAmount", "").replace(",", ""), 0);
                if (me == null || them == null || them == me) return "Sorry, this player could not be found.";
                if (n <= 0) return "Sorry, please enter a valid amount of chips.";
                if (n > me.chips) return "Sorry, you do not have enough chips. You have $" + fmt(me.chips) + ".";
                me.chips -= n; them.chips += n;
                news(them, me.id, me.name + " sent you $" + fmt(n) + " chips.");
                return "You have successfully sent $" + fmt(n) + " chips to " + them.name + ".";
            }
            case "addfriendrequest.php":
                if (me == null || them == null || them == me) return "Sorry, this player could not be found.";
                if (me.friends.contains(them.id)) return "Sorry, you are already friends with " + them.name + ".";
                if (!them.requests.add(me.id)) return "Sorry, you already sent a friend request to " + them.name + ".";
                return "Success|" + them.name + "|";
            case "acceptfriend.php":
                if (me == null || them == null || !me.requests.contains(them.id)) return "Sorry, there is no such friend request.";
                befriend(me, them);
                return "success";
            case "delfriend.php": case "removefriend.php":
                if (me == null || them == null) return "Sorry, this player could not be found.";
                me.requests.remove(them.id); me.friends.remove(them.id); them.friends.remove(me.id);
                return "success";
            case "getfriendlistandroid.php": {
                if (me == null) return "Error, invalid userid";
                StringBuilder b = new StringBuilder();
                for (String f : me.friends) {
                    P p = players.get(f);
                    b.append("_fr_0|").append(p.id).append('|').append(p.name).append('|').append(fmt(p.chips)).append('|').append(p.loc).append('|')
                            .append(p.lastLogin == 0 ? "Never" : date(p.lastLogin)).append('|').append(p.status);
                }
                return (b.length() == 0 ? "_fr_" : b) + "_nr_" + me.requests.size();
            }
            case "getfriendlistpending.php": {
                if (me == null) return "Error, invalid userid";
                if (me.requests.isEmpty()) return "Sorry, you do not have any pending friend requests.";
                StringBuilder b = new StringBuilder();
                for (String r : me.requests) b.append("_fr_0|").append(r).append('|').append(date(now)).append('|').append(players.get(r).name);
                return b.toString();
            }
            case "getRateInfo.php":
                if (me == null || them == null) return "Error, invalid userid";
                return "Success|" + them.rates.getOrDefault(me.id, 0) + "|";
            case "ratePlayer.php": {
                int r = (int) num(q.getOrDefault("rateAmount", ""), 99);
                if (me == null || them == null || them == me) return "Sorry, this player could not be rated.";
                if (r != -3 && r != -1 && r != 0 && r != 1 && r != 3) return "Sorry, this rating is not allowed.";
                if (Math.abs(r) == 3 && !me.vip()) return "Sorry, only VIP players can give a VIP rating.";
                them.rates.put(me.id, r);
                return "Success|" + r + "|";
            }
            case "submitabuseiphone.php": {
                String text = q.getOrDefault("abuseText", "");
                P t = players.get(q.get("abuseId"));
                if (me == null || t == null) return "Sorry, this player could not be found.";
                if (text.isEmpty() || text.length() > 250) return "Sorry, please describe the abuse in 1 to 250 characters.";
                t.abuse++;
                return "success";
            }
            case "submitfeedback.php":
                if (q.getOrDefault("feedback", "").trim().isEmpty()) return "Sorry, please enter your feedback.";
                feedback.add(new String[]{uid, q.get("email"), q.get("device"), q.get("feedback")});
                return "success";
            case "getprivacy.php":
                if (me == null) return "Error, invalid userid";
                return "Success|" + me.privacy[0] + "|" + me.privacy[1] + "|" + me.privacy[2] + "|" + me.privacy[3] + "|";
            case "updateConfig.php": {
                int c = (int) num(q.getOrDefault("configId", ""), 0);
                if (me == null || c < 4 || c > 7) return "Error, invalid setting.";
                me.privacy[new int[]{1, 2, 0, 3}[c - 4]] = "1".equals(q.get("configVal")) ? 1 : 0;
                return "success";
            }
            case "deleteaccountconfirm.php":
                if (me == null || !me.pass.equals(q.get("confirmPassword"))) return "Sorry, the password you entered is not correct.";
                players.remove(me.id);
                jail.removeIf(j -> j.pid.equals(me.id));
                for (P p : players.values()) { p.friends.remove(me.id); p.requests.remove(me.id); }
                for (T t : tables.values()) for (int s = 1; s <= 4; s++) if (me.id.equals(t.seat[s])) t.seat[s] = null;
                return "_113DeleteAccountConfirmedSuccess113_";
            default:
                return tableApi(ep, q, me, now);
        }
    }

    static String login(P p) {
        p.key = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
        p.lastLogin = System.currentTimeMillis();
        String[] f = userInfo(p, "GetUserInfo").split("\\|", -1);
        f[2] = "" + p.points; f[3] = p.key; f[4] = HOST; f[7] = "" + vipHours(p); f[8] = p.vip() ? "1" : "0";
        StringJoiner banned = new StringJoiner("_");
        for (T t : tables.values()) if (kicked(t, p.id)) banned.add("" + t.num);
        f[9] = banned.toString();
        return String.join("|", f);
    }

    static String userInfo(P p, String head) {
        String[] f = new String[29];
        Arrays.fill(f, "0");
        f[0] = head; f[1] = "" + p.chips; f[5] = "" + p.wins.size(); f[6] = "" + rank(p); f[10] = "" + p.abuse; f[19] = p.name;
        f[21] = f[23] = p.vip() ? "1" : "0"; f[22] = p.id; f[27] = "" + p.rep(); f[28] = "";
        return String.join("|", f);
    }

    static long vipHours(P p) { return p.vip() ? (p.vipUntil - System.currentTimeMillis() + 3599999L) / 3600000L : -1; }
    static String vipText(P p) { long h = vipHours(p); return h < 0 ? "None" : h >= 24 ? h / 24 + " day(s)" : h + " hour(s)"; }

    static int rank(P p) {
        int r = 1;
        for (P o : players.values()) if (o.chips > p.chips) r++;
        return r;
    }

    static J jail(String id) { for (J j : jail) if (("" + j.id).equals(id)) return j; return null; }

    static long dayStart(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -daysBack);
        return c.getTimeInMillis();
    }

    static long weekStart(int weeksBack) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0));
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        c.add(Calendar.DATE, -7 * weeksBack);
        return c.getTimeInMillis();
    }

    static int count(List<Long> l, long from, long to) { int n = 0; for (long t : l) if (t >= from && t < to) n++; return n; }

    static String ranking(String ep) {
        long end = Long.MAX_VALUE;
        long from = ep.contains("today") ? dayStart(0) : ep.contains("yesterday") ? dayStart(1) : ep.contains("lastweek") ? weekStart(1) : ep.contains("week") ? weekStart(0) : 0;
        if (ep.contains("yesterday")) end = dayStart(0);
        if (ep.contains("lastweek")) end = weekStart(0);
        boolean rep = ep.contains("reputation"), all = from == 0 && !rep;
        List<P> l = new ArrayList<>(players.values());
        final long f = from, e = end;
        l.sort(Comparator.comparingLong((P p) -> rep ? p.rep() : all ? p.chips : count(p.wins, f, e)).reversed());
        StringJoiner b = new StringJoiner("_Game_");
        for (P p : l) b.add(p.id + "|" + count(p.wins, f, e) + "|" + (rep ? p.rep() : p.chips) + "|" + p.name);
        return b.toString();
    }

    // achievement id 1-6 daily, 7-12 weekly: {period, progress, goal, 1 = wins / 0 = games}
    static int[] ach(P p, int id) {
        int daily = id <= 6 ? 1 : 2, k = (id - 1) % 6, wins = k < 3 ? 1 : 0;
        int goal = new int[]{1, 3, 5, 1, 5, 10}[k] * (daily == 1 ? 1 : 5);
        long from = daily == 1 ? dayStart(0) : weekStart(0);
        return new int[]{daily, Math.min(goal, count(wins == 1 ? p.wins : p.games, from, Long.MAX_VALUE)), goal, wins};
    }

    static String achKey(int id, int period, int vip) { return id + ":" + (period == 1 ? dayStart(0) : weekStart(0)) + ":" + vip; }

    // ---- the table's HTTP calls
    static final Set<String> TABLE_API = Set.of("getSeat.php", "reserveSeat.php", "standUp.php", "voteStart_new.php", "voteStartTourn.php",
            "getgems.php", "voteKick.php", "reconnectGame.php", "requestplayers.php");

    static T table(Map<String, String> q) {
        return tables.get((int) num(q.getOrDefault("gameId", q.getOrDefault("gameHost", q.getOrDefault("tableNum", ""))), 0));
    }

    static String tableApi(String ep, Map<String, String> q, P me, long now) {
        T t = table(q);
        if (!TABLE_API.contains(ep)) return null;
        if (me == null || t == null) return "Sorry, unknown player or table.";
        int s = t.seatOf(me.id);
        switch (ep) {
            case "getSeat.php": {
                int n = (int) num(q.getOrDefault("seatNum", ""), 0);
                if (n < 1 || n > 4) return "Sorry, there is no such seat.";
                if (s > 0) return "Sorry, you are already seated at seat #" + s + ".";
                if (t.running) return "Sorry, a game is in progress. Please reserve this seat.";
                if (t.seat[n] != null) return "Sorry, this seat is already taken.";
                if (t.kicks.getOrDefault(me.id, Set.of()).size() > 0 && kicked(t, me.id)) return "Sorry, players on this table have voted to prevent you from joining.";
                if (me.chips < t.buyIn) return "Sorry, you need at least $" + fmt(t.buyIn) + " chips to sit at this table.";
                t.seat[n] = me.id;
                snapshotAll(t);
                return "success";
            }
            case "reserveSeat.php": {
                int n = (int) num(q.getOrDefault("seatNum", ""), 0);
                if (n < 1 || n > 4 || !t.running || t.seat[n] != null || t.reserved[n] != null) return "Sorry, this seat cannot be reserved.";
                if (s > 0) return "Sorry, you are already seated.";
                t.reserved[n] = me.id;
                return "success";
            }
            case "standUp.php":
                if (s == 0) return "Sorry, you are not seated.";
                if (t.running && t.hands.containsKey(s)) return "Sorry, you cannot stand up while your game is running.";
                t.seat[s] = null; t.votes.remove(me.id);
                snapshotAll(t);
                return "success";
            case "voteStart_new.php": case "voteStartTourn.php": {
                if (s == 0) return "Sorry, you need to be seated to vote.";
                if (t.running) return "Sorry, the game has already started.";
                if (me.chips < t.buyIn) {
                    t.seat[s] = null; t.votes.remove(me.id); me.chips += 4999;
                    snapshotAll(t);
                    return "Sorry 4999";
                }
                int g = (int) num(q.getOrDefault("gemsFlag", "0"), 0), b = (int) num(q.getOrDefault("blueFlag", "0"), 0);
                int gi = g < 6 ? g : g - 1; // gem codes 1-5 red..dragon, 6 friend gem, 7 phoenix, 8 ice; gems[0] is blue
                if ((g > 0 && g <= 8 && g != 6 && me.gems[gi] <= 0) || (b == 1 && me.gems[0] <= 0)) return "Sorry, you do not have this gem.";
                if (g == 6 && !me.friendGems.remove(q.getOrDefault("giftId", ""))) return "Sorry, you do not have this friend gem.";
                if (g > 0 && g <= 8 && g != 6) me.gems[gi]--;
                if (b == 1) me.gems[0]--;
                t.gem[s] = g; t.blue[s] = b;
                t.giftId[s] = g == 6 ? q.getOrDefault("giftId", "0") : "0";
                t.votes.add(me.id);
                int need = t.tourn ? 4 : Math.max(2, t.seated());
                return t.votes.size() >= need && t.seated() >= need ? "success1" : "success";
            }
            case "getgems.php": {
                int[] g = me.gems;
                return g[0] + "|" + g[1] + "|" + g[2] + "|" + g[3] + "|" + g[4] + "|" + g[5] + "|1|" + String.join("_39789741_", me.friendGems)
                        + "|1|" + g[6] + "|1|" + g[7] + "|1|";
            }
            case "voteKick.php": {
                P k = players.get(q.get("kickId"));
                int ks = k == null ? 0 : t.seatOf(k.id);
                if (s == 0 || ks == 0 || k == me) return "Sorry, you can only vote to kick a seated player while seated.";
                t.kicks.computeIfAbsent(k.id, x -> new HashSet<>()).add(me.id);
                if (!kicked(t, k.id)) return "success";
                t.seat[ks] = null; t.votes.remove(k.id); t.hands.remove(ks);
                for (Conn c : t.chat) c.send("kickplayer113|" + k.id + "|");
                snapshotAll(t);
                return "successkick";
            }
            case "reconnectGame.php":
                return t.running && t.hands.containsKey(s) ? "success" : "Sorry, you have no game to reconnect to at this table.";
            case "requestplayers.php":
                if (!t.tourn) return "Sorry, this option is only for Tournament tables.";
                if (t.running) return "Sorry, game is already in progress.";
                if (s == 0) return "Sorry, you must be sitting on the table to perform this request.";
                for (T o : tables.values()) for (Conn c : o.chat) if (!c.uid.equals(me.id)) c.send("0|" + q.getOrDefault("chatMsg", "") + "|990000|");
                return "Success, your request has been sent to the other players.";
        }
        return null;
    }

    static boolean kicked(T t, String id) {
        Set<String> v = t.kicks.getOrDefault(id, Set.of());
        int others = 0, votes = 0;
        for (int s = 1; s <= 4; s++) if (t.seat[s] != null && !t.seat[s].equals(id)) { others++; if (v.contains(t.seat[s])) votes++; }
        return others > 0 && votes >= others;
    }

    // ---- game and chat sockets
    static void listen(int port, int table) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread th = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    new Thread(() -> serve(s, table)).start();
                } catch (IOException e) { return; }
            }
        });
        th.setDaemon(false);
        th.start();
    }

    static void serve(Socket s, int table) {
        Conn c = null;
        T t = null;
        try {
            c = new Conn(s);
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.replace("\0", "").replace("333ack333", "").trim();
                if (line.isEmpty()) continue;
                String[] p = line.split("\\|");
                synchronized (L) {
                    if (table > 0) {
                        if (t == null) { t = tables.get(table); t.game.add(c); }
                        game(t, c, p);
                    } else if (line.contains("tienlenconnect")) {
                        if (t != null) t.chat.remove(c);
                        t = tables.get((int) num(p[2], 0));
                        if (t == null) return;
                        c.uid = p[4]; c.name = p[6];
                        t.chat.add(c);
                        spectators(t);
                    } else if (t != null) {
                        for (Conn o : t.chat) o.send("0|" + line);
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            if (c != null) c.close();
            synchronized (L) {
                if (t != null && t.game.remove(c)) leave(t, c.uid);
                if (t != null && t.chat.remove(c)) spectators(t);
            }
        }
    }

    // a seated player whose last game connection closes while no game runs leaves the seat
    static void leave(T t, String uid) {
        for (Conn o : t.game) if (o.uid.equals(uid)) return;
        int s = t.seatOf(uid);
        if (s == 0 || t.running) return;
        t.seat[s] = null; t.votes.remove(uid);
        snapshotAll(t);
    }

    static void spectators(T t) {
        StringJoiner j = new StringJoiner("_tlspeclist113_");
        for (Conn c : t.chat) j.add(c.uid + "_tlspp114_" + c.name);
        for (Conn c : t.chat) c.send("0|waitress113update|0|0|0|0|" + j + "|");
    }

    static void game(T t, Conn c, String[] p) {
        String code = p[0];
        if (code.equals("0") && p.length > 1) { c.uid = p[1]; c.send(snapshot(t)); return; }
        int s = t.seatOf(c.uid);
        switch (code) {
            case "5": c.send(snapshot(t)); break;
            case "7": if (!t.running && t.votes.size() >= (t.tourn ? 4 : 2) && t.votes.size() >= t.seated()) deal(t); break;
            case "10": if (t.running && s == t.turn && p.length > 3) play(t, c, s, p[3]); break;
            case "12": if (t.running && s == t.turn && !t.tableSet.equals("None")) pass(t, s); break;
            case "13":
                c.send(t.num + "|RSF|" + (t.running ? t.turn : 0) + "|" + cards(t.hands.get(s)) + "|"
                        + (t.tableSet.equals("None") ? "+" : t.tableSet) + "|");
                break;
            case "15":
                if (t.running && s > 0 && !t.tourn) finish(t, s, p.length > 3 && num(p[3], 0) >= 1 && num(p[3], 0) <= 7 ? (int) num(p[3], 1) : 1);
                break;
        }
    }

    static String cards(List<String> l) {
        if (l == null || l.isEmpty()) return "+";
        StringBuilder b = new StringBuilder();
        for (String x : l) b.append(x).append('+');
        return b.toString();
    }

    static final String RANKS = "3 4 5 6 7 8 9 10 j q k a 2", SUITS = "scdh";

    static int order(String card) {
        String c = card.substring(2);
        return Arrays.asList(RANKS.split(" ")).indexOf(c.substring(0, c.length() - 1)) * 4 + SUITS.indexOf(c.charAt(c.length() - 1));
    }

    static void deal(T t) {
        List<String> deck = new ArrayList<>();
        for (String r : RANKS.split(" ")) for (char su : SUITS.toCharArray()) deck.add("m_" + r + su);
        Collections.shuffle(deck, rnd);
        try { // a test's stacked deal: the cards in stubs/run/deck-<table> go first, 13 a seat in seat order (used once)
            List<String> top = Arrays.asList(Files.readString(RUN.resolve("deck-" + t.num)).trim().split("\\s+"));
            deck.removeAll(top); deck.addAll(0, top); Files.delete(RUN.resolve("deck-" + t.num));
        } catch (IOException e) { }
        t.hands.clear(); t.passed.clear(); t.tableSet = "None"; t.running = true; t.twos = 0; t.bonus = 0;
        int first = 0, low = 99, i = 0;
        for (int s = 1; s <= 4; s++) {
            if (t.seat[s] == null) continue;
            List<String> h = new ArrayList<>(deck.subList(13 * i, 13 * ++i));
            h.sort(Comparator.comparingInt(GameServer::order));
            t.hands.put(s, h);
            if (order(h.get(0)) < low) { low = order(h.get(0)); first = s; }
            players.get(t.seat[s]).games.add(System.currentTimeMillis());
        }
        for (Conn c : t.game) {
            List<String> h = t.hands.get(t.seatOf(c.uid));
            c.send(t.num + "|DealCards|" + t.seatOf(c.uid) + "|" + (h == null ? "" : String.join("|", h)) + "|");
        }
        t.lastPlayer = first;
        send(t, "BeginGame|" + first);
        turn(t, first, "StartTimer|" + first);
        snapshotAll(t);
    }

    static void play(T t, Conn c, int s, String played) {
        List<String> h = t.hands.get(s), cs = new ArrayList<>();
        for (String x : played.split("\\+")) if (!x.isEmpty()) cs.add(x);
        if (cs.isEmpty() || !h.containsAll(cs)) { if (c != null) game(t, c, new String[]{"13"}); return; }
        h.removeAll(cs);
        boolean onTwos = t.tableSet.matches("(m_2[scdh]\\+)+");
        t.tableSet = cards(cs); t.lastPlayer = s;
        send(t, "ShowSubmittedCards|" + s + "|" + t.tableSet);
        if (!t.tourn && bomb(cs) && (onTwos || t.bonus > 0)) bombBonus(t, s, onTwos);
        for (String x : cs) if (x.startsWith("m_2")) { t.twos += x.endsWith("s") || x.endsWith("c") ? 1 : 2; t.twoSeat = s; }
        if (h.isEmpty()) finish(t, s, 0); else next(t, s);
    }

    // four of a kind, or three or more consecutive pairs without 2s
    static boolean bomb(List<String> cs) {
        int[] r = cs.stream().mapToInt(x -> order(x) / 4).sorted().toArray();
        if (r.length == 4 && r[0] == r[3]) return true;
        if (r.length < 6 || r.length % 2 == 1 || r[r.length - 1] == 12) return false;
        for (int i = 0; i < r.length; i += 2) if (r[i] != r[i + 1] || r[i] != r[0] + i / 2) return false;
        return true;
    }

    // the bomb bonus as the single-player table sizes it: on 2s, the buy-in for each black 2 played this trick and twice
    // that for each red 2, from the seat that played the last 2s; on a bomb that took a bonus, twice that bonus from its
    // seat, and half of it refunded to the seat that paid before. No bomb bonuses in tournaments.
    static void bombBonus(T t, int s, boolean onTwos) {
        int from = onTwos ? t.twoSeat : t.taker;
        P payer = players.get(t.seat[from]);
        long amount = Math.min(payer.chips, onTwos ? t.twos * t.buyIn : 2 * t.bonus);
        payer.chips -= amount; players.get(t.seat[s]).chips += amount;
        send(t, "ShowBombBonus|" + s + "|" + amount + "|" + from + "|" + amount);
        if (!onTwos) { players.get(t.seat[t.payer]).chips += amount / 2; send(t, "ShowRefund|" + t.payer + "|" + amount / 2); }
        t.bonus = amount; t.payer = from; t.taker = s;
    }

    static void pass(T t, int s) {
        t.passed.add(s);
        send(t, "Pass|" + s);
        next(t, s);
    }

    static void next(T t, int from) {
        int n = from;
        do { n = n % 4 + 1; } while (n != t.lastPlayer && (t.seat[n] == null || !t.hands.containsKey(n) || t.passed.contains(n)));
        if (n == t.lastPlayer) { t.passed.clear(); t.tableSet = "None"; t.twos = 0; t.bonus = 0; }
        turn(t, n, "NextPlayer|" + n + "|" + t.tableSet);
    }

    static void turn(T t, int seat, String msg) {
        t.turn = seat;
        long g = ++t.gen;
        send(t, msg);
        for (int sec : new int[]{10, 15, 20}) timer.schedule(() -> {
            synchronized (L) {
                if (t.gen != g || !t.running) return;
                if (sec == 10) send(t, "10Seconds|" + seat);
                else if (sec == 15) send(t, "5Seconds|" + seat);
                else if (!t.tableSet.equals("None")) pass(t, seat);
                else play(t, null, seat, t.hands.get(seat).get(0));
            }
        }, sec, TimeUnit.SECONDS);
    }

    // Win / InstantWin: [2] winner id [3..6] chips lost by seats 1-4 [7] chips won [8..15] (blue, gem) per seat
    // [16] gem bonus [17] instant-win type [18] 0 [19..22] cards left per seat [23] item [24] friend-gem bonus [25] friend name.
    // Each loser pays the buy-in, times the table's multiplier for an instant-win type (getInstantWinText).
    // At a tournament table a round won short of 4 wins is WinTournRound (no chips move), and the next round is dealt when
    // the players' 10-s countdown ends.
    static void finish(T t, int w, int iw) {
        P winner = players.get(t.seat[w]);
        boolean round = t.tourn && ++t.tournWins[w] < 4;
        long won = 0;
        String[] f = new String[26];
        Arrays.fill(f, "0");
        f[0] = "" + t.num; f[1] = iw > 0 ? "InstantWin" : "Win"; f[2] = winner.id; f[17] = "" + iw; f[25] = "None";
        for (int s = 1; s <= 4; s++) {
            f[6 + 2 * s] = "" + t.blue[s]; f[7 + 2 * s] = "" + t.gem[s];
            f[18 + s] = t.hands.containsKey(s) && !t.hands.get(s).isEmpty() ? cards(t.hands.get(s)) : "";
            if (s == w || t.seat[s] == null || !t.hands.containsKey(s) || round) continue;
            P p = players.get(t.seat[s]);
            long lost = Math.min(p.chips, t.buyIn * new int[]{2, 6, 8, 4, 6, 4, 6, 3}[iw] / 2);
            p.chips -= lost; won += lost;
            f[2 + s] = "" + lost;
        }
        winner.chips += won; winner.wins.add(System.currentTimeMillis());
        f[7] = "" + won;
        t.running = false; t.gen++; t.hands.clear(); t.votes.clear(); t.passed.clear(); t.tableSet = "None"; t.turn = 0;
        Arrays.fill(t.gem, 0); Arrays.fill(t.blue, 0); Arrays.fill(t.giftId, "0");
        if (round) {
            send(t, "WinTournRound|" + winner.id);
            timer.schedule(() -> { synchronized (L) { if (!t.running && t.seated() == 4) deal(t); } }, 10, TimeUnit.SECONDS);
        } else {
            for (Conn c : t.game) c.send(String.join("|", f) + "|");
            Arrays.fill(t.tournWins, 0);
        }
        send(t, "NewRound");
        for (int s = 1; s <= 4; s++) if (t.reserved[s] != null && t.seat[s] == null && t.seatOf(t.reserved[s]) == 0) t.seat[s] = t.reserved[s];
        Arrays.fill(t.reserved, null);
        snapshotAll(t);
    }

    static void send(T t, String msg) { for (Conn c : t.game) c.send(t.num + "|" + msg + "|"); }
    static void snapshotAll(T t) { String s = snapshot(t); for (Conn c : t.game) c.send(s); }

    // [1] 0 idle / 1 game on [2..9] seat id, name [10] buy-in [12..15] cards held [21..24] seat status
    // [25..32] (blue, gem) per seat [34,36,38,40] friend-gem id [47..50] tournament wins
    static String snapshot(T t) {
        String[] f = new String[51];
        Arrays.fill(f, "0");
        f[0] = "" + t.num; f[1] = t.running ? "1" : "0"; f[10] = "" + t.buyIn;
        for (int s = 1; s <= 4; s++) {
            boolean in = t.running && t.hands.containsKey(s);
            f[2 * s] = t.seat[s] == null ? "-1" : t.seat[s];
            f[2 * s + 1] = t.seat[s] == null ? " " : players.get(t.seat[s]).name;
            f[11 + s] = in ? "" + t.hands.get(s).size() : "0";
            f[20 + s] = in ? (t.passed.contains(s) ? "-2" : "1") : "0";
            f[23 + 2 * s] = "" + t.blue[s]; f[24 + 2 * s] = "" + t.gem[s];
            f[32 + 2 * s] = t.giftId[s];
            f[46 + s] = "" + t.tournWins[s];
        }
        return String.join("|", f) + "|";
    }

    // ---- images, TLS, Cognito, S3
    static final Map<Integer, byte[]> images = new ConcurrentHashMap<>();

    static byte[] jpeg(String path) {
        int h = Math.floorMod(path.replaceAll(".*/", "").hashCode(), 6);
        return images.computeIfAbsent(h, k -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color[] cs = {Color.GRAY, new Color(0x4060A0), new Color(0x40A060), new Color(0xA06040), new Color(0x8040A0), new Color(0xA0A040)};
            java.awt.Graphics g = img.getGraphics();
            g.setColor(cs[k]); g.fillRect(0, 0, 64, 64); g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            try { ImageIO.write(img, "jpg", o); } catch (IOException e) { throw new UncheckedIOException(e); }
            return o.toByteArray();
        });
    }

    static SSLContext tls() throws Exception {
        Path ks = RUN.resolve("server.jks"), ts = RUN.resolve("truststore.jks"), crt = RUN.resolve("server.crt");
        StringJoiner san = new StringJoiner(",", "SAN=", "");
        for (String l : Files.readAllLines(Paths.get("stubs/hosts")))
            for (String n : l.replaceAll("#.*", "").trim().split("\\s+")) if (n.matches(".*[a-z].*")) san.add("dns:" + n);
        for (Path f : List.of(ks, ts, crt)) Files.deleteIfExists(f);
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=game-server stand-in",
                "-ext", san.toString(), "-keystore", ks.toString(), "-storepass", PASS, "-keypass", PASS);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storepass", PASS, "-file", crt.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", crt.toString(), "-keystore", ts.toString(), "-storepass", PASS);
        KeyStore k = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(ks)) { k.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, PASS.toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + cmd);
    }

    /**
     * Unlike Amazon Cognito, this stub answers GetId with an identity id built from a hash of the
     * request body. It answers every other target with fixed credential strings that are not real
     * AWS keys, and it checks no pool id, login token or request signature.
     */
    static byte[] cognito(HttpExchange x, String body) {
        String target = String.valueOf(x.getRequestHeaders().getFirst("X-Amz-Target"));
        String id = "us-east-1:00000000-0000-0000-0000-" + String.format("%012d", Math.abs(body.hashCode() % 1000000));
        String r = target.endsWith("GetId") ? "{\"IdentityId\":\"" + id + "\"}"
                : "{\"IdentityId\":\"" + body.replaceAll("(?s).*\"IdentityId\"\\s*:\\s*\"([^\"]*)\".*", "$1") + "\",\"Credentials\":{\"AccessKeyId\":\"STANDINKEY\","
                + "\"SecretKey\":\"stand-in-secret\",\"SessionToken\":\"stand-in-session\",\"Expiration\":" + (System.currentTimeMillis() / 1000 + 3600) + "}}";
        return r.getBytes(StandardCharsets.UTF_8);
    }

    static void s3(HttpExchange x, String host, String path, byte[] body) throws Exception {
        Path f = RUN.resolve("s3").resolve(host.substring(0, host.indexOf(".s3"))).resolve(path.substring(1)).normalize();
        // Unlike Amazon S3, this stub serves only PUT and answers every other method with 403. It
        // never verifies the request's authorization.
        if (!f.startsWith(RUN.resolve("s3")) || !x.getRequestMethod().equals("PUT")) { x.sendResponseHeaders(403, -1); x.close(); return; }
        String sha = String.valueOf(x.getRequestHeaders().getFirst("x-amz-content-sha256"));
        byte[] data = sha.startsWith("STREAMING") ? unchunk(body) : body;
        Files.createDirectories(f.getParent());
        Files.write(f, data);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
        x.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        x.sendResponseHeaders(200, -1);
        x.close();
    }

    // aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;chunk-signature=...\r\n\r\n"
    static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int e = i;
            while (e + 1 < b.length && !(b[e] == '\r' && b[e + 1] == '\n')) e++;
            // The chunk signature after the semicolon is dropped unchecked, unlike S3, which
            // rejects a chunk whose signature does not match.
            int n = Integer.parseInt(new String(b, i, e - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (n == 0) break;
            o.write(b, e + 2, n);
            i = e + 2 + n + 2;
        }
        return o.toByteArray();
    }
}
