/* Server replacement for the app's API server (which can't be had here): the HTTP side. One context takes
 * every request (the app reaches it through http.proxyHost/http.proxyPort, so URIs arrive absolute), reads
 * the params (query, form, JSON or raw Gson body, multipart), checks the sign, routes by path to the
 * handler classes and serves stored uploads and generated images. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Server {
    static boolean log = Boolean.getBoolean("stubserver.log");
    // 不带签名的接口
    static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("User/getAuthorList", "Index/newCatArticle",
            "KeyWord/getHot", "Article/getArticleByCatId", "Article/searchArticle", "Article/index",
            "ArticleCollect/getArticleCollect", "ArticleCollect/checkCollect", "ArticleFootprint/getFootprint",
            "ArticleFootprint/updata", "Subscribe/getAuthor", "Subscribe/getKeyword", "Subscribe/checkAuthor",
            "Subscribe/checkKeyword", "Youku/upload"));

    final HttpServer http;
    final Store store;
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();

    public static void main(String[] args) throws Exception {
        log = true;
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on port " + s.port() + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    Server(int port) throws IOException {
        store = new Store(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        UserApi.register(routes, store);
        ArticleApi.register(routes, store);
        QuanApi.register(routes, store);
        PlayApi.register(routes, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** 一次请求: 参数, 上传的文件, 控制器和方法 */
    static class Req {
        String host, path, c = "", a = "";
        JsonObject p = new JsonObject();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k, int d) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (Exception x) {
                return d;
            }
        }

        boolean has(String k) {
            return p.has(k) && !p.get(k).isJsonNull();
        }
    }

    /** HTTP 状态错误 (只用在 app 应当走 onError 的地方) */
    static class HttpErr extends RuntimeException {
        final int status;

        HttpErr(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        URI uri = ex.getRequestURI();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        try {
            byte[] file;
            if (path.contains("/files/") && (file = store.files.get(path.substring(path.lastIndexOf('/') + 1))) != null) {
                out = file;
                type = mime(path);
            } else if (path.startsWith("/img/")) {
                out = png(path);
                type = "image/png";
            } else {
                Req r = read(ex, uri, path);
                out = route(r).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpErr e) {
            status = e.status;
            out = Json.fail(e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Json.fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + uri + " -> " + status + " " + (type.startsWith("application/json") ? new String(out, StandardCharsets.UTF_8) : out.length + " bytes"));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    JsonObject route(Req r) {
        if (r.path.equals("/index.php") && "get_rm_sort".equals(r.s("action"))) return ArticleApi.sortList(store);
        Function<Req, JsonObject> h = routes.get(r.c + "/" + r.a);
        if (h == null) throw new HttpErr(404, "no such api: " + r.path);
        if (!UNSIGNED.contains(r.c + "/" + r.a) && !signOk(r)) {
            JsonObject o = Json.fail("签名错误");
            o.addProperty("exMessage", "签名错误");
            return o;
        }
        return h.apply(r);
    }

    Req read(HttpExchange ex, URI uri, String path) throws IOException {
        Req r = new Req();
        r.host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
        r.path = path;
        String[] seg = path.replaceFirst("^/banban", "").replaceFirst("^/", "").split("/");
        if (seg.length >= 2) {
            r.c = seg[0];
            r.a = seg[1];
        }
        form(uri.getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.startsWith("multipart/")) multipart(body, ct, r);
        else if (text.startsWith("{")) JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> r.p.add(e.getKey(), e.getValue()));
        else form(text, r);
        return r;
    }

    static void form(String q, Req r) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.p.addProperty(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    // multipart/form-data: 文本字段进参数, 文件进 files
    static void multipart(byte[] body, String ct, Req r) {
        String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(b);
        while (pos >= 0 && !s.startsWith("--", pos + b.length())) {
            int start = pos + b.length(), next = s.indexOf("\r\n" + b, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int he = part.indexOf("\r\n\r\n");
            if (he >= 0) {
                String head = part.substring(0, he);
                byte[] content = part.substring(he + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = NAME.matcher(head), f = FILE.matcher(head);
                String name = n.find() ? n.group(1) : "";
                if (f.find()) {
                    r.files.put(name, content);
                    r.fileNames.put(name, f.group(1));
                } else {
                    r.p.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    // 签名: 见 HttpObjectUtils.encrypt; RAW 请求可能晚一秒
    static boolean signOk(Req r) {
        String t = r.s("time"), sign = r.s("sign");
        try {
            return sign.equals(sign(r.c, r.a, t)) || sign.equals(sign(r.c, r.a, String.valueOf(Long.parseLong(t) + 1)));
        } catch (Exception e) {
            return false;
        }
    }

    static String sign(String c, String a, String t) {
        String rev = new StringBuilder(t).reverse().toString();
        return md5(md5(rev.charAt(0) + c + rev.substring(1, 3) + a + rev.charAt(4)));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String mime(String p) {
        String l = p.toLowerCase();
        return l.endsWith(".png") ? "image/png" : l.endsWith(".jpg") || l.endsWith(".jpeg") ? "image/jpeg"
                : l.endsWith(".mp4") ? "video/mp4" : l.endsWith(".amr") || l.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
    }

    // 种子图片: 按名字取色的小 PNG
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? rgb : 0xffffff);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }
}
