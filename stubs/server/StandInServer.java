// Stand-in for the journal content API, Brightcove and the sign-in services that the app calls
// (journal-api.example, oauth.brightcove.com, cms.api.brightcove.com, journals.example, idp.example,
// journal-portal.example), for the Robolectric tests. One HTTPS server routes by the Host header; the
// answers are computed from data.json and the request. The sign-in and entitlement services always
// refuse: this stand-in never signs anybody in and never issues product codes.
//
// Run (Java 17 source launcher, Gson 2.8.5 on the class path):
//   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar stubs/server/StandInServer.java [port] [dir]
// port defaults to 443, dir (holding data.json and server.p12) to stubs/server. It prints "ready" once
// listening and exits when its standard input reaches EOF, so keep a pipe open to it.
//
// Key pair and truststore (password changeit), remade in stubs/server with:
//   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 9000 -dname "CN=journal-api.example, O=Stand-in servers" -ext "SAN=dns:journal-api.example,dns:oauth.brightcove.com,dns:cms.api.brightcove.com,dns:journals.example,dns:idp.example,dns:journal-portal.example" -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
//   keytool -exportcert -rfc -alias standin -keystore server.p12 -storepass changeit -file /tmp/standin.pem
//   keytool -importcert -noprompt -alias standin -file /tmp/standin.pem -storetype PKCS12 -keystore truststore.p12 -storepass changeit

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves generated journal content and imitations of the Brightcove and sign-in endpoints over
 * HTTPS for tests. main has load read data.json into shared static maps (journals, issues,
 * ahead-of-print lists, articles by id, and file suppliers by path) before the server starts
 * accepting requests. handle routes each request by its Host header to contentApi,
 * brightcoveToken, brightcoveCms or signIn. It answers 404 when no route matches, 400 when a
 * number or date fails to parse, and 500 for any other exception. Each article's text comes from a
 * Random seeded with its id, so the same data.json gives the same content on every run, and each
 * file body is rebuilt from its supplier on every request. Tokens from brightcoveToken go into a
 * concurrent map, and brightcoveCms checks them for expiry.
 */
public class StandInServer {

    /** An answer: status, content type, body and extra header name/value pairs. */
    record Reply(int code, String type, byte[] body, String... headers) {}

    /** An issue with its stored metadata (the archive entry) and its articles in TOC order. */
    record Issue(JsonObject meta, LocalDate date, List<Art> arts) {}

    /** An article: the TOC/ahead-of-print metadata and the full record served by id. */
    record Art(JsonObject meta, JsonObject full, LocalDate date) {}

    static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    static JsonObject data, text, features, brightcove;
    static int clientId;
    static String sharedKey, api, site;
    static final Map<Integer, JsonObject> journals = new LinkedHashMap<>();
    static final Map<Integer, Issue> issues = new LinkedHashMap<>();
    static final Map<Integer, List<Art>> aheadOfPrint = new HashMap<>();
    static final Map<Integer, Art> articles = new HashMap<>();
    /** Files on journal-api.example by path: figures, covers, PDFs, podcast media. */
    static final Map<String, Supplier<Reply>> files = new HashMap<>();
    /** Brightcove access tokens issued, with their expiry time. */
    static final Map<String, Long> tokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server");
        load(new JsonParser().parse(Files.readString(dir.resolve("data.json"))).getAsJsonObject());

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // It listens on the address that the hosts file gives the names.
        String address = Files.readAllLines(dir.resolve("hosts")).stream().filter(l -> !l.startsWith("#"))
                .map(l -> l.trim().split("\\s+")[0]).findFirst().orElse("127.0.0.1");
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        // A parent that dies closes our standard input: stop with it.
        Thread stdinWatch = new Thread(() -> {
            try {
                while (System.in.read() != -1) { }
            } catch (IOException ignored) { }
            System.exit(0);
        });
        stdinWatch.setDaemon(true);
        stdinWatch.start();
        System.out.println("ready");
    }

    // ---------------------------------------------------------------- data model

    static void load(JsonObject json) {
        data = json;
        text = json.getAsJsonObject("text");
        features = json.getAsJsonObject("features");
        brightcove = json.getAsJsonObject("brightcove");
        clientId = json.get("clientId").getAsInt();
        sharedKey = json.get("sharedKey").getAsString();
        api = json.get("api").getAsString();
        site = json.get("site").getAsString();
        for (JsonElement je : json.getAsJsonArray("journals")) {
            JsonObject j = je.getAsJsonObject();
            int journalId = j.get("id").getAsInt();
            journals.put(journalId, j);
            file("/images/" + j.get("short").getAsString() + ".png", () -> png(j.get("short").getAsString()));
            for (JsonElement ie : j.getAsJsonArray("issues")) {
                Issue issue = issue(j, ie.getAsJsonObject());
                issues.put(issue.meta().get("SilverchairIssueID").getAsInt(), issue);
            }
            List<Art> aop = new ArrayList<>();
            JsonArray dates = j.getAsJsonArray("aop");
            for (int k = 1; k <= dates.size(); k++) {
                aop.add(article(journalId * 1000 + k, j, null, k, LocalDate.parse(dates.get(k - 1).getAsString()), 0));
            }
            aheadOfPrint.put(journalId, aop);
        }
        for (JsonElement ve : brightcove.getAsJsonArray("videos")) {
            JsonObject v = ve.getAsJsonObject();
            file("/media/" + v.get("id").getAsString() + ".mp3", () -> new Reply(200, "audio/mpeg", mp3(v.get("seconds").getAsInt())));
        }
    }

    static Issue issue(JsonObject j, JsonObject d) {
        int id = d.get("id").getAsInt();
        String shortName = j.get("short").getAsString(), vol = d.get("vol").getAsString(), no = d.get("no").getAsString();
        String title = "Volume " + vol + ", Issue " + no, description = j.get("cite").getAsString() + ", " + title;
        LocalDate date = LocalDate.parse(d.get("date").getAsString());
        JsonObject m = obj("SilverchairIssueID", id, "SilverchairJournalID", j.get("id").getAsInt(), "Title", title, "Volume", vol,
                "IssueNo", no, "PublicationDate", date.format(US_DATE), "PublicationYear", date.getYear(),
                "PublicationDateMilli", date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
                "PublicationDateFromXml", date.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)),
                "PublisherIssueID", shortName + "-" + vol + "-" + no, "IssueUrl", site + "/" + shortName + "/issue/" + vol + "/" + no,
                "IssueCoverImageUrl", file("/images/cover-" + id + ".png", () -> png("cover-" + id)),
                "Description", description, "IssueClosed", !d.has("open"));
        for (String part : new String[] {"front", "back"}) {
            if (d.has(part)) {
                int pages = d.get(part).getAsInt();
                m.addProperty(part.equals("front") ? "FrontMatterUrl" : "BackMatterUrl",
                        file("/pdf/" + id + "-" + part + ".pdf", () -> pdf(description + ", " + part + " matter", pages)));
            }
        }
        List<Art> arts = new ArrayList<>();
        for (int k = 1, page = 1; k <= d.get("n").getAsInt(); k++) {
            Art a = article(id * 100 + k, j, m, k, date, page);
            arts.add(a);
            page = Integer.parseInt(a.meta().get("EndPage").getAsString()) + 1;
        }
        m.addProperty("ArticleCount", arts.size());
        return new Issue(m, date, arts);
    }

    /** Builds one article from the text templates, seeded by its id; issue is null for ahead-of-print. */
    static Art article(int id, JsonObject j, JsonObject issue, int ordinal, LocalDate date, int startPage) {
        Random r = new Random(id);
        JsonObject f = features.has(String.valueOf(id)) ? features.getAsJsonObject(String.valueOf(id)) : new JsonObject();
        String shortName = j.get("short").getAsString(), day = date.format(US_DATE);
        Map<String, String> words = Map.of("topic", pick(r, "topic"), "group", pick(r, "group"));
        Art corrected = f.has("corrects") ? articles.get(f.get("corrects").getAsInt()) : null;
        String type = corrected != null ? "Correction" : pick(r, "type");
        String title = corrected != null ? "Correction to: " + corrected.meta().get("Title").getAsString()
                : fill("{Adj} {topic} in {group}: a " + pick(r, "design"), r, words);
        String abstractText = fill(pick(r, "sentence") + " " + pick(r, "sentence") + " " + pick(r, "sentence"), r, words);
        int pages = 3 + r.nextInt(10);
        JsonArray authors = new JsonArray();
        for (int i = 0, n = corrected != null ? 1 : 1 + r.nextInt(4); i < n; i++) {
            String first = pick(r, "first"), last = pick(r, "last");
            authors.add(obj("FullName", first + " " + last, "FirstName", first, "LastName", last, "Affiliation", pick(r, "place"),
                    "AuthorTypeId", 1, "Ordinal", i + 1, "Role", "Author"));
        }
        String keyword = pick(r, "measure");
        JsonArray topics = array(obj("TopicId", 100 + Math.abs(words.get("topic").hashCode() % 900), "Topic", cap(words.get("topic")), "Score", 0.9, "TopicType", "Subject"),
                obj("TopicId", 100 + Math.abs(keyword.hashCode() % 900), "Topic", cap(keyword), "Score", 0.6, "TopicType", "Keyword"));
        JsonObject m = obj("SilverchairArticleId", id, "SilverchairAID", id, "SilverchairJournalId", j.get("id").getAsInt(),
                "SilverchairIssueId", issue == null ? 0 : issue.get("SilverchairIssueID").getAsInt(), "PublisherArticleId", shortName + id,
                "Title", title, "Doi", data.get("doiPrefix").getAsString() + "/" + shortName + "/" + id, "ArticleType", type,
                "ArticleTypeCategoryDisplayName", type, "ArticleDate", day, "ArticleActiveDate", day,
                "IssueDate", issue == null ? null : day, "Volume", issue == null ? null : issue.get("Volume"),
                "IssueNo", issue == null ? null : issue.get("IssueNo"), "StartPage", issue == null ? null : String.valueOf(startPage),
                "EndPage", issue == null ? null : String.valueOf(startPage + pages - 1), "JournalShortname", shortName,
                "JournalCitename", j.get("cite").getAsString(), "Ordinal", ordinal, "IsArticleFeatured", ordinal == 1,
                "UserHasAccess", false, "IsUserLoggedIn", false, "ResourceAccessType", "Subscription",
                "ArticleUrl", site + "/" + shortName + "/article/" + id, "ArticlePdfUrl", file("/pdf/" + id + ".pdf", () -> pdf(title, pages)),
                "ArticleAbstractTeaser", abstractText, "ArticleSubjects", array(cap(words.get("topic"))), "Authors", authors, "Topics", topics,
                "PodcastUrls", f.has("podcast") ? array(f.get("podcast")) : array(), "CmeUrls", f.has("cme") ? array(f.get("cme")) : array());

        // Full record: metadata plus Content{Sections} (XML that the app's XSLT turns into HTML) and Links.
        JsonArray sections = new JsonArray(), links = new JsonArray();
        JsonObject lead = authors.get(0).getAsJsonObject();
        if (corrected != null) {
            int target = corrected.meta().get("SilverchairArticleId").getAsInt();
            sections.add(section("Correction", "2", "Section", 1, 1, "<p>This notice corrects <ext-link href=\"correction://" + target + "\">"
                    + esc(corrected.meta().get("Title").getAsString()) + "</ext-link>. " + esc(fill(pick(r, "sentence"), r, words)) + "</p>"));
            links.add(obj("LinkType", "correction", "LinkUrl", "correction://" + target, "ObjectId", target));
        }
        JsonArray templates = corrected != null ? array() : text.getAsJsonArray("sections");
        for (int s = 0; s < templates.size(); s++) {
            JsonArray t = templates.get(s).getAsJsonArray();
            StringBuilder xml = new StringBuilder();
            if (t.get(2).getAsString().equals("AuthorNotes")) {
                xml.append("<p>Correspondence: <bold>").append(esc(lead.get("FullName").getAsString())).append("</bold>, ")
                        .append(esc(lead.get("Affiliation").getAsString())).append(" (<email>correspondence@journals.example</email>).</p>");
            } else {
                xml.append("<p>").append(esc(s == 0 ? abstractText : fill(pick(r, "sentence") + " " + pick(r, "sentence"), r, words))).append("</p>");
                if (s > 0) xml.append("<p>").append(esc(fill(pick(r, "sentence") + " " + pick(r, "sentence"), r, words))).append("</p>");
                if (s == 0 && f.has("podcast")) xml.append("<p><ext-link href=\"PodcastLink\">Listen to the podcast</ext-link></p>");
            }
            if (t.get(0).getAsString().equals("Results")) {
                for (int k = 1; k <= (f.has("figures") ? f.get("figures").getAsInt() : 0); k++) {
                    String name = id + "-f" + k, url = file("/images/" + name + ".png", () -> png(name));
                    xml.append("<fig><label>Figure ").append(k).append("</label><caption><p>").append(esc(fill(pick(r, "sentence"), r, words)))
                            .append("</p></caption><graphic href=\"").append(url).append("\"/></fig>");
                    links.add(obj("LinkType", "figure", "LinkUrl", url, "ObjectId", id * 10 + k));
                }
                if (f.has("table")) {
                    xml.append("<table-wrap><label>Table 1</label><caption><p>Characteristics of the ").append(esc(words.get("group")))
                            .append("</p></caption><table><tr><th>Group</th><th>n</th><th>%</th></tr>");
                    for (String g : new String[] {"Intervention", "Control"}) {
                        xml.append("<tr><td>").append(g).append("</td><td>").append(20 + r.nextInt(300)).append("</td><td>").append(1 + r.nextInt(99)).append("</td></tr>");
                    }
                    xml.append("</table></table-wrap>");
                }
            }
            sections.add(section(t.get(0).getAsString(), t.get(1).getAsString(), t.get(2).getAsString(), t.get(3).getAsInt(), s + 1, xml.toString()));
        }
        JsonObject full = m.deepCopy();
        full.add("Content", obj("Sections", sections));
        full.add("Links", links);
        Art art = new Art(m, full, date);
        articles.put(id, art);
        return art;
    }

    static JsonObject section(String title, String type, String typeName, int headLevel, int ordinal, String xml) {
        return obj("Title", title.isEmpty() ? null : title, "SectionType", type, "SectionTypeName", typeName, "HeadLevel", headLevel,
                "Ordinal", ordinal, "LegacySectionId", typeName.toLowerCase(Locale.US) + ordinal, "Content", "<Content>" + xml + "</Content>");
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray array(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(v instanceof JsonElement e ? e : GSON.toJsonTree(v));
        return a;
    }

    static String pick(Random r, String list) {
        JsonArray a = text.getAsJsonArray(list);
        return a.get(r.nextInt(a.size())).getAsString();
    }

    /** Fills {n} {m} {p} {Adj} {measure} with fresh values and {topic} {group} with the article's own. */
    static String fill(String t, Random r, Map<String, String> words) {
        StringBuilder out = new StringBuilder();
        Matcher mt = Pattern.compile("\\{(\\w+)}").matcher(t);
        while (mt.find()) {
            String v = switch (mt.group(1)) {
                case "n" -> String.valueOf(20 + r.nextInt(480));
                case "m" -> String.valueOf(3 + r.nextInt(22));
                case "p" -> String.valueOf(1 + r.nextInt(60));
                case "Adj" -> pick(r, "adj");
                case "measure" -> pick(r, "measure");
                default -> words.get(mt.group(1));
            };
            mt.appendReplacement(out, Matcher.quoteReplacement(v));
        }
        mt.appendTail(out);
        return cap(out.toString());
    }

    static String cap(String s) { return Character.toUpperCase(s.charAt(0)) + s.substring(1); }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** Registers a file on journal-api.example and returns its URL. */
    static String file(String path, Supplier<Reply> body) {
        files.put(path, body);
        return api + path;
    }

    // ---------------------------------------------------------------- generated files

    static Reply png(String name) {
        try {
            BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 96, 64);
            g.setColor(Color.WHITE);
            g.fillRect(8, 40, 80, 8);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Reply(200, "image/png", out.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A minimal PDF with one "/Type /Page" object per page, each page showing the title. */
    static Reply pdf(String title, int pages) {
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        List<String> objects = new ArrayList<>();
        String kids = java.util.stream.IntStream.range(0, pages).mapToObj(i -> (4 + 2 * i) + " 0 R").collect(Collectors.joining(" "));
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type/Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        String safe = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            String stream = "BT /F1 12 Tf 72 720 Td (" + safe + ") Tj 0 -20 Td (Page " + (i + 1) + " of " + pages + ") Tj ET";
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new Reply(200, "application/pdf", sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz mono: 417-byte frames, about 38 a second. */
    static byte[] mp3(int seconds) {
        byte[] out = new byte[417 * 39 * seconds];
        for (int i = 0; i < out.length; i += 417) {
            out[i] = (byte) 0xFF; out[i + 1] = (byte) 0xFB; out[i + 2] = (byte) 0x90; out[i + 3] = (byte) 0xC0;
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange x) {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.US).replaceFirst(":\\d+$", "");
        String path = x.getRequestURI().getRawPath();
        String method = x.getRequestMethod();
        Reply reply;
        try {
            Map<String, String> query = form(x.getRequestURI().getRawQuery());
            reply = switch (host) {
                case "journal-api.example" -> contentApi(method, path, query);
                case "oauth.brightcove.com" -> brightcoveToken(x, method, path);
                case "cms.api.brightcove.com" -> brightcoveCms(x, method, path, query);
                case "journals.example", "idp.example", "journal-portal.example" -> signIn(host, method, path);
                default -> null;
            };
        } catch (NumberFormatException | java.time.format.DateTimeParseException e) {
            reply = json(400, error("Bad request: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, error(String.valueOf(e)));
        }
        if (reply == null) reply = json(404, error("Not found"));
        System.out.println(method + " https://" + host + x.getRequestURI() + " -> " + reply.code());
        try (x) {
            for (int i = 0; i + 1 < reply.headers().length; i += 2) x.getResponseHeaders().add(reply.headers()[i], reply.headers()[i + 1]);
            x.getResponseHeaders().set("Content-Type", reply.type());
            x.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body().length > 0) x.getResponseBody().write(reply.body());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static final Pattern ARCHIVE = Pattern.compile("/v4/apiservice/client/(\\d+)/issue/journal/(\\d+)/?");
    static final Pattern TOC = Pattern.compile("/v4/apiservice/client/(\\d+)/issue/(\\d+)/?");
    static final Pattern ARTICLE = Pattern.compile("/v4/apiservice/client/(\\d+)/article/(\\d+)/?");
    static final Pattern AOP = Pattern.compile("/v4/apiservice/client/(\\d+)/journal/(\\d+)/site/(\\d+)/articles/?");

    /** The journal content API (issue archive, issue TOC, ahead-of-print list, article) and its files. */
    static Reply contentApi(String method, String path, Map<String, String> q) {
        if (!method.equals("GET")) return null;
        if (files.containsKey(path)) return files.get(path).get();
        Matcher m = null;
        for (Pattern p : new Pattern[] {ARCHIVE, TOC, ARTICLE, AOP}) {
            Matcher candidate = p.matcher(path);
            if (candidate.matches()) m = candidate;
        }
        if (m == null) return null;
        if (Integer.parseInt(m.group(1)) != clientId || !sharedKey.equals(q.get("sharedKey"))) {
            return json(401, error("Unknown client or shared key"));
        }
        int id = Integer.parseInt(m.group(2));
        LocalDate minDate = q.containsKey("minDate") ? LocalDate.parse(q.get("minDate")) : LocalDate.MIN;
        if (m.pattern() == ARCHIVE) {
            if (!journals.containsKey(id)) return json(404, error("Unknown journal " + id));
            JsonArray out = new JsonArray();
            issues.values().stream()
                    .filter(i -> i.meta().get("SilverchairJournalID").getAsInt() == id && !i.date().isBefore(minDate))
                    .sorted(Comparator.comparing(Issue::date).reversed())
                    .forEach(i -> out.add(i.meta()));
            return json(200, out);
        }
        if (m.pattern() == TOC) {
            Issue issue = issues.get(id);
            if (issue == null) return json(404, error("Unknown issue " + id));
            // page is 1-based; without page/articleCount the whole issue is one page.
            int size = q.containsKey("articleCount") ? Integer.parseInt(q.get("articleCount")) : issue.arts().size();
            int page = Math.max(1, q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1);
            JsonObject out = issue.meta().deepCopy();
            JsonArray arts = new JsonArray();
            issue.arts().stream().skip((long) (page - 1) * size).limit(size).forEach(a -> arts.add(a.meta()));
            out.add("Articles", arts);
            return json(200, out);
        }
        if (m.pattern() == ARTICLE) {
            Art art = articles.get(id);
            return art == null ? json(404, error("Unknown article " + id)) : json(200, art.full());
        }
        JsonObject journal = journals.get(id);
        if (journal == null || journal.get("site").getAsInt() != Integer.parseInt(m.group(3))) {
            return json(404, error("Unknown journal " + id + " on site " + m.group(3)));
        }
        JsonArray out = new JsonArray();
        aheadOfPrint.get(id).stream().filter(a -> !a.date().isBefore(minDate))
                .sorted(Comparator.comparing(Art::date).reversed()).forEach(a -> out.add(a.meta()));
        return json(200, out);
    }

    /** Brightcove OAuth: client credentials with the Basic header PodcastHelper sends. */
    static Reply brightcoveToken(HttpExchange x, String method, String path) throws IOException {
        if (!method.equals("POST") || !path.equals("/v3/access_token")) return null;
        String expected = "Basic " + Base64.getEncoder().encodeToString((URLEncoder.encode(brightcove.get("clientId").getAsString(), StandardCharsets.UTF_8)
                + ":" + URLEncoder.encode(brightcove.get("clientSecret").getAsString(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(String.valueOf(x.getRequestHeaders().getFirst("Authorization")).trim())) {
            return json(401, oauthError("invalid_client", "Unknown client credentials"));
        }
        Map<String, String> body = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!"client_credentials".equals(body.get("grant_type"))) {
            return json(400, oauthError("unsupported_grant_type", "Only client_credentials is supported"));
        }
        byte[] raw = new byte[24];
        RANDOM.nextBytes(raw);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        int seconds = brightcove.get("tokenSeconds").getAsInt();
        tokens.put(token, System.currentTimeMillis() + seconds * 1000L);
        return json(200, obj("access_token", token, "token_type", "Bearer", "expires_in", seconds));
    }

    static final Pattern VIDEOS = Pattern.compile("/v1/accounts/([^/]+)/videos/?");
    static final Pattern SOURCES = Pattern.compile("/v1/accounts/([^/]+)/videos/([^/]+)/sources/?");

    /** Brightcove CMS: video search by reference id and the sources of a video. */
    static Reply brightcoveCms(HttpExchange x, String method, String path, Map<String, String> q) {
        Matcher videos = VIDEOS.matcher(path), sources = SOURCES.matcher(path);
        boolean isVideos = videos.matches(), isSources = sources.matches();
        if (!method.equals("GET") || !isVideos && !isSources) return null;
        String auth = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
        Long expiry = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return json(401, cmsError("UNAUTHORIZED", "Permission denied, a valid access token is required"));
        }
        if (!brightcove.get("account").getAsString().equals((isVideos ? videos : sources).group(1))) {
            return json(404, cmsError("RESOURCE_NOT_FOUND", "Unknown account"));
        }
        String search = q.get("q");
        JsonArray out = new JsonArray();
        for (JsonElement ve : brightcove.getAsJsonArray("videos")) {
            JsonObject v = ve.getAsJsonObject();
            String id = v.get("id").getAsString();
            // A video is listed only when q is absent or is exactly reference_id:<ref>, so any
            // other search matches nothing. Paging parameters such as limit and offset are
            // ignored, and every match comes back in one list, whereas the Brightcove CMS API also
            // searches other fields and pages its results.
            if (isVideos && (search == null || search.equals("reference_id:" + v.get("ref").getAsString()))) {
                out.add(obj("id", id, "account_id", brightcove.get("account"), "name", v.get("name"), "reference_id", v.get("ref"),
                        "duration", v.get("seconds").getAsInt() * 1000));
            } else if (isSources && id.equals(sources.group(2))) {
                // Each matching video gets exactly two sources, an http and an https URL to the
                // generated silent MP3, both with container MP3. The Brightcove CMS API instead
                // lists the renditions actually stored for the video.
                for (String scheme : new String[] {"http", "https"}) {
                    out.add(obj("src", api.replaceFirst("^https", scheme) + "/media/" + id + ".mp3", "container", "MP3"));
                }
                return json(200, out);
            }
        }
        return isSources ? json(404, cmsError("RESOURCE_NOT_FOUND", "Unknown video " + sources.group(2))) : json(200, out);
    }

    static final Pattern PORTAL_API = Pattern.compile("/api/v1/clientId/[^/]+/apiKey/[^/]+/access/(GenerateSigmaAuthCode|GetAccountsInfo/\\d+|GetUserProductCodes/\\d+)/?");
    static final String REFUSED = "Sign-in refused: this test stand-in grants no licences.";

    /** Sign-in and entitlement services: every request is refused the way the app reads a failed sign-in. */
    static Reply signIn(String host, String method, String path) {
        boolean get = method.equals("GET");
        if (host.equals("idp.example")) {
            if (get && path.equals("/authorize")) return html(403);
            if (method.equals("POST") && path.equals("/token")) return json(400, oauthError("invalid_grant", REFUSED));
            if (get && path.equals("/userinfo")) {
                return new Reply(401, "application/json; charset=utf-8", GSON.toJson(oauthError("invalid_token", REFUSED)).getBytes(StandardCharsets.UTF_8),
                        "WWW-Authenticate", "Bearer error=\"invalid_token\"");
            }
            return null;
        }
        if (get && path.equals("/LOGIN")) {
            return json(401, obj("IsIndividualUser", false, "Message", REFUSED));
        }
        if (get && PORTAL_API.matcher(path).matches()) return json(401, error(REFUSED));
        if (get && host.equals("journal-portal.example") && path.equals("/society/login")) return html(403);
        return null;
    }

    static JsonObject error(String message) { return obj("Message", message); }

    static JsonObject oauthError(String code, String description) { return obj("error", code, "error_description", description); }

    static JsonArray cmsError(String code, String message) { return array(obj("error_code", code, "message", message)); }

    static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(int code) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Sign-in refused</title></head><body><h1>Sign-in refused</h1><p>"
                + REFUSED + "</p></body></html>";
        return new Reply(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Parses a query string or form body (raw, URL-encoded). */
    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
