/*
 * Stand-in for the app's backend (the dealer API under /yuegeche-buss): an in-memory server on 127.0.0.1 for runs and
 * tests. It checks the request signature and the login token, seeds its data from standin-seed.json and changes it as
 * the calls ask (login, vehicle tabs, messages, credit customers, certification, shop, uploads, catalogues).
 */
package com.dordenex.yuegeche.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final String BASE = "/yuegeche-buss";
    private static final String SECRET = "YOUR_API_SECRET";
    private static final String[] LIST_FIELDS = {"tid", "vtype", "vehicleNo", "auditStatus", "status", "vmodel",
            "salesPrice", "monthlyPay", "firstcardDate", "mileage"};
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>参数配置</title><style>"
            + "table{width:100%;border-collapse:collapse}td{padding:8px;border-bottom:1px solid #ddd}</style></head>"
            + "<body><table id=\"params\"></table><script>\n"
            + "var names={engine:'发动机',gearBox:'变速箱',displacement:'排量(L)',structure:'车身结构',"
            + "bodySize:'长*宽*高(mm)',fuelType:'燃料类型'};\n"
            + "function carDetail(data){var t=document.getElementById('params');t.innerHTML='';\n"
            + " if(!data){t.insertRow().insertCell().textContent='暂无参数配置';return;}\n"
            + " for(var k in data){var r=t.insertRow();r.insertCell().textContent=names[k]||k;"
            + "r.insertCell().textContent=data[k];}}\n"
            + "</script></body></html>";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Path uploads;
    private final HttpServer server;
    private int seq = 1000;

    /** Loads a fresh copy of the seed data and serves it on 127.0.0.1 (port 0 = a free port). */
    public StandInServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("/standin-seed.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        // A seeded vehicle names only its model: brand, series and model names come from the catalogue.
        for (JsonObject v : all("vehicles")) {
            JsonObject[] bsm = model(str(v, "vmodelId"));
            v.addProperty("vbrandId", str(bsm[0], "tid"));
            v.addProperty("vbrand", str(bsm[0], "name"));
            v.addProperty("vserialId", str(bsm[1], "tid"));
            v.addProperty("vserial", str(bsm[1], "seriesName"));
            v.addProperty("vmodel", str(bsm[2], "modelName"));
        }
        uploads = Files.createTempDirectory("standin-uploads");
        // The seed's pictures, plain placeholders for cars and for faces and documents, are served like uploads.
        for (String seed : new String[] {"car.png", "face.png"}) {
            Files.copy(StandInServer.class.getResourceAsStream("/seed/" + seed), uploads.resolve(seed));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
        File[] files = uploads.toFile().listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        uploads.toFile().delete();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println(server.getBaseUrl());
    }

    /** An answer other than success: respCode 0 with a message, or 101 for a login that is not valid. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Part {
        final String name;
        final byte[] bytes;

        Part(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json;charset=UTF-8";
        byte[] out;
        File upload = new File(uploads.toFile(), new File(path).getName());
        if (path.equals(BASE + "/webdir/html/carDetailed.html")) {
            type = "text/html;charset=UTF-8";
            out = PAGE.getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith(BASE + "/upload/") && upload.isFile()) {
            type = URLConnection.guessContentTypeFromName(upload.getName());
            out = Files.readAllBytes(upload.toPath());
        } else {
            out = gson.toJson(answer(path.startsWith(BASE) ? path.substring(BASE.length()) : path, ex))
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The envelope {respCode, respMsg, respData} for one API call. */
    private JsonObject answer(String path, HttpExchange ex) throws IOException {
        JsonObject env = new JsonObject();
        try {
            Map<String, String> p = new HashMap<>();
            List<Part> files = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            if (!sign(p).equals(p.get("signature"))) {
                throw new Fail(0, "签名错误");
            }
            JsonElement respData = call(path, p, files);
            env.addProperty("respCode", 1);
            env.addProperty("respMsg", "成功");
            env.add("respData", respData);
        } catch (Fail f) {
            env.addProperty("respCode", f.code);
            env.addProperty("respMsg", f.getMessage());
        }
        return env;
    }

    private JsonElement call(String path, Map<String, String> p, List<Part> files) throws IOException {
        switch (path) {
            case "/zs/basBussAccount/loginApp/v1_4":
                return login(p);
            case "/zs/personalInfo/modifyPasswd/v1_4":
                return modifyPassword(p);
            case "/zs/personalInfo/queryAccountInfo/v1_4":
                return userVo(user(p));
            case "/zs/basBussAccount/queryVehicle/v1_4":
                return vehicles(p);
            case "/zs/vehicle/v1_4/releaseVehicleToExamine/v1_4":
                return releaseToExamine(p);
            case "/zs/vehicle/v1_4/updateVehicleOnshelf/v1_4":
                return takeOffShelf(p);
            case "/zs/vehicle/v1_4/deleteVehicles/v1_4":
                return deleteVehicles(p);
            case "/zs/vehicle/v1_4/findVehicleInfo/v1_0":
                return vehicleInfo(p);
            case "/zs/vehicle/v1_4/reduceVehPrice/v1_4":
                return changePrice(p);
            case "/zs/vehicle/v1_4/addVehicleInfo/v1_2":
                return addVehicle(p);
            case "/zs/vehicle/v1_4/queryPeculiarityList/v1_1":
                user(p);
                return peculiarities();
            case "/zs/bussMsgNote/queryUnreadMsgNoteList/v1_2":
                return unreadCounts(user(p));
            case "/zs/bussMsgNote/queryBussMsgNoteList/v1_2":
                return messages(p);
            case "/zs/bussMsgNote/updateBussMsgNote/v1_2":
                return markRead(p);
            case "/zs/basBussAccount/queryCreditCustomerList/v1_2":
                return customers(p);
            case "/zs/bussCustomer/queryCustomerCredit/v1.2":
                return customerCredit(p);
            case "/zs/basBussAccount/addBizCustomer/v1_2":
                return addCustomer(p);
            case "/zs/basBussAccount/findCertificationInfo/v1_4":
                return certificationInfo(p);
            case "/zs/basBussAccount/updateBasAccountValidate/v1_4":
                return submitCertification(p);
            case "/zs/bussShopInfo/findBussShopInfo/v1_4":
                return shop(user(p)).deepCopy();
            case "/zs/bussShopInfo/updateBussShopInfo/v1_4":
                return updateShop(p);
            case "/zs/basBussAccount/uploadFile":
                uploader(p, "userId");
                JsonArray paths = new JsonArray();
                for (Part f : need(files)) {
                    paths.add(save(f));
                }
                return paths;
            case "/zs/v1/zimgOpr/upload":
                uploader(p, "uid");
                JsonObject url = new JsonObject();
                url.addProperty("url", save(need(files).get(0)));
                return url;
            case "/zs/v1/base/provinces":
                JsonArray provinces = new JsonArray();
                for (JsonObject o : all("provinces")) {
                    provinces.add(pick(o, "id", "name", "nameCn"));
                }
                return provinces;
            case "/zs/v1/base/citys":
                return cities(p);
            case "/zs/v1/base/findLatestVersionByDeviceType":
                JsonObject version = data.getAsJsonObject("versions").getAsJsonObject(need(p, "deviceType"));
                if (version == null) {
                    throw new Fail(0, "暂无版本信息");
                }
                return version.deepCopy();
            case "/zs/v1/base/brand/get":
                return sorted(all("brands"), "first", "tid", "first", "name", "icon");
            case "/zs/v1/base/series/get":
                JsonObject brand = find(all("brands"), "tid", need(p, "brandId"), "品牌不存在");
                return sorted(list(brand, "series"), "type", "tid", "type", "seriesName");
            case "/zs/v1/base/model/get":
                return models(need(p, "seriesId"));
            default:
                throw new Fail(0, "接口不存在：" + path);
        }
    }

    // ---- account

    private JsonElement login(Map<String, String> p) {
        JsonObject u = find(all("users"), "phone", need(p, "phone"), null);
        if (u == null || !str(u, "password").equals(need(p, "password"))) {
            throw new Fail(0, "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("token", token);
        JsonObject vo = userVo(u);
        vo.addProperty("token", token);
        return vo;
    }

    private JsonElement modifyPassword(Map<String, String> p) {
        JsonObject u = user(p);
        if (!str(u, "password").equals(need(p, "oldPassword"))) {
            throw new Fail(0, "原密码错误");
        }
        u.addProperty("password", need(p, "newPassword"));
        return null;
    }

    /** UserVo: the counts are text, derived from the dealer's vehicle lists. */
    private JsonObject userVo(JsonObject u) {
        JsonObject vo = pick(u, "tid", "status", "realName", "phone", "identityNo");
        int sold = 0;
        int onSale = 0;
        int pending = 0;
        for (JsonObject v : mine("vehicles", u)) {
            String list = str(v, "list");
            if (list.equals("1")) {
                onSale++;
            } else if (list.equals("2") && str(v, "status").equals("9")) {
                sold++;
            } else if (list.equals("0") && str(v, "auditStatus").equals("2")) {
                pending++;
            }
        }
        vo.addProperty("sold", String.valueOf(sold));
        vo.addProperty("onSale", String.valueOf(onSale));
        vo.addProperty("pending", String.valueOf(pending));
        vo.addProperty("belongShopName", u.has("shop") ? str(u.getAsJsonObject("shop"), "shopName") : "");
        return vo;
    }

    /** The user the call's userid and token belong to; 101 when they don't match a logged-in user. */
    private JsonObject user(Map<String, String> p) {
        JsonObject u = find(all("users"), "tid", p.get("userid"), null);
        if (u == null || !u.has("token") || !str(u, "token").equals(p.get("token"))) {
            throw new Fail(101, "登录已失效，请重新登录");
        }
        return u;
    }

    /** Uploads carry a user id but no token: the user must be logged in. */
    private void uploader(Map<String, String> p, String idKey) {
        JsonObject u = find(all("users"), "tid", p.get(idKey), null);
        if (u == null || !u.has("token")) {
            throw new Fail(101, "登录已失效，请重新登录");
        }
    }

    private JsonElement certificationInfo(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject auth = u.has("auth") ? u.getAsJsonObject("auth") : new JsonObject();
        JsonObject vo = pick(auth, "result", "certificationDatas", "realName", "identityNo", "shopName", "address",
                "city", "latitude", "longitude");
        if (!vo.has("certificationDatas")) {
            vo.add("certificationDatas", new JsonArray());
        }
        return vo;
    }

    private JsonElement submitCertification(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject auth = new JsonObject();
        auth.addProperty("result", "");
        auth.add("certificationDatas", split(need(p, "md5Urls")));
        auth.addProperty("realName", need(p, "name"));
        auth.addProperty("identityNo", need(p, "idNo"));
        auth.addProperty("shopName", need(p, "shopName"));
        for (String k : new String[] {"address", "province", "city", "latitude", "longitude"}) {
            auth.addProperty(k, p.containsKey(k) ? p.get(k) : "");
        }
        u.add("auth", auth);
        u.addProperty("status", "2");
        return null;
    }

    private JsonObject shop(JsonObject u) {
        if (!u.has("shop")) {
            throw new Fail(0, "店铺不存在");
        }
        return u.getAsJsonObject("shop");
    }

    private JsonElement updateShop(Map<String, String> p) {
        JsonObject shop = shop(user(p));
        need(p, "shopName");
        for (String k : new String[] {"shopName", "address", "province", "city", "phone"}) {
            if (p.containsKey(k)) {
                shop.addProperty(k, p.get(k));
            }
        }
        return shop.deepCopy();
    }

    // ---- vehicles

    private JsonElement vehicles(Map<String, String> p) {
        JsonObject u = user(p);
        String status = need(p, "status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : mine("vehicles", u)) {
            if (str(v, "list").equals(status)) {
                JsonObject item = pick(v, LIST_FIELDS);
                item.addProperty("coverUrl", cover(v));
                list.add(item);
            }
        }
        return page(list, p);
    }

    private JsonObject vehicle(JsonObject u, String tid) {
        return find(mine("vehicles", u), "tid", tid, "车辆不存在");
    }

    private JsonElement releaseToExamine(Map<String, String> p) {
        JsonObject v = vehicle(user(p), need(p, "vehicleId"));
        if (!str(v, "list").equals("0")) {
            throw new Fail(0, "只有库存车辆可以上架");
        }
        v.addProperty("auditStatus", "2");
        return null;
    }

    private JsonElement takeOffShelf(Map<String, String> p) {
        JsonObject v = vehicle(user(p), need(p, "vehicleId"));
        if (!str(v, "list").equals("1")) {
            throw new Fail(0, "车辆不在售");
        }
        v.addProperty("list", "0");
        v.addProperty("auditStatus", "");
        return null;
    }

    private JsonElement deleteVehicles(Map<String, String> p) {
        JsonObject u = user(p);
        List<JsonObject> gone = new ArrayList<>();
        for (JsonElement tid : split(need(p, "vehicleTids"))) {
            gone.add(vehicle(u, tid.getAsString()));
        }
        for (JsonObject v : gone) {
            data.getAsJsonArray("vehicles").remove(v);
        }
        return null;
    }

    /** CarInfoVo: the vehicle with its photos, features, model parameters, shop and page status. */
    private JsonElement vehicleInfo(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject v = vehicle(u, need(p, "vehicleId"));
        JsonObject info = v.deepCopy();
        info.remove("list");
        info.remove("photos");
        info.remove("pecus");
        info.addProperty("coverUrl", cover(v));
        JsonArray photos = new JsonArray();
        for (JsonElement url : v.getAsJsonArray("photos")) {
            JsonObject photo = new JsonObject();
            photo.add("photoUrl", url);
            photos.add(photo);
        }
        info.add("vehPhotoList", photos);
        JsonArray pecus = new JsonArray();
        for (JsonElement tid : v.getAsJsonArray("pecus")) {
            JsonObject f = find(all("peculiarities"), "tid", tid.getAsString(), null);
            if (f != null) {
                pecus.add(pick(f, "iconUrl", "peculiarity"));
            }
        }
        info.add("peculiarityList", pecus);
        JsonObject[] bsm = model(str(v, "vmodelId"));
        if (bsm != null) {
            info.add("guidePrice", bsm[2].get("guidePrice"));
            info.add("basVehicleParams", bsm[2].get("params").deepCopy());
        }
        if (u.has("shop")) {
            info.add("vehbasDistributor", shop(u).deepCopy());
        }
        String list = str(v, "list");
        if (!list.equals("0")) {
            info.addProperty("pageStatus", list.equals("1") ? 1 : str(v, "status").equals("9") ? 2 : -1);
        }
        return info;
    }

    private JsonElement changePrice(Map<String, String> p) {
        JsonObject v = vehicle(user(p), need(p, "vehicleId"));
        number(p, "salesPrice");
        if (str(v, "vtype").equals("new")) {
            number(p, "monthlyPay");
        }
        for (String k : new String[] {"salesPrice", "monthlyPay", "lastPrice", "serviceCharge"}) {
            if (p.get(k) != null && !p.get(k).isEmpty()) {
                v.addProperty(k, number(p, k));
            }
        }
        return null;
    }

    /** A released vehicle lands in stock under review. */
    private JsonElement addVehicle(Map<String, String> p) {
        JsonObject u = user(p);
        if (!str(u, "status").equals("1")) {
            throw new Fail(0, "请先完成车商认证");
        }
        JsonObject v = new JsonObject();
        v.addProperty("tid", "v" + ++seq);
        v.addProperty("userId", str(u, "tid"));
        v.addProperty("list", "0");
        for (String k : new String[] {"vtype", "vbrandId", "vbrand", "vserialId", "vserial", "vmodelId", "vmodel",
                "vcolor", "province", "city", "mileage"}) {
            v.addProperty(k, need(p, k));
        }
        v.addProperty("salesPrice", number(p, "salesPrice"));
        if (str(v, "vtype").equals("new")) {
            v.addProperty("monthlyPay", number(p, "monthlyPay"));
            v.addProperty("firstcardDate", "");
            v.addProperty("vehicleNo", "");
        } else {
            Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D*").matcher(need(p, "firstcardDate"));
            if (!m.matches()) {
                throw new Fail(0, "首次上牌时间格式错误");
            }
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, 1);
            v.addProperty("firstcardDate", String.valueOf(c.getTimeInMillis()));
            v.addProperty("vehicleNo", need(p, "vehicleNo"));
            v.addProperty("vin", p.containsKey("vin") ? p.get("vin") : "");
        }
        v.add("photos", split(need(p, "photoUrls")));
        v.add("pecus", split(p.containsKey("peculiarityIds") ? p.get("peculiarityIds") : ""));
        v.addProperty("auditStatus", "2");
        v.addProperty("status", "");
        v.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        prepend("vehicles", v);
        JsonObject tid = new JsonObject();
        tid.add("tid", v.get("tid"));
        return tid;
    }

    private static String cover(JsonObject v) {
        JsonArray photos = v.getAsJsonArray("photos");
        return photos.size() > 0 ? photos.get(0).getAsString() : "";
    }

    // ---- messages

    private JsonObject unreadCounts(JsonObject u) {
        int biz = 0;
        int sys = 0;
        for (JsonObject m : mine("messages", u)) {
            if (!str(m, "msgStatus").equals("1")) {
                if (str(m, "type").equals("2")) {
                    biz++;
                } else {
                    sys++;
                }
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("bizMsgCount", biz);
        counts.addProperty("sysMsgCount", sys);
        return counts;
    }

    private JsonElement messages(Map<String, String> p) {
        JsonObject u = user(p);
        String type = need(p, "type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : mine("messages", u)) {
            if (str(m, "type").equals(type)) {
                list.add(pick(m, "tid", "title", "content", "createDateStr", "msgType", "result", "msgStatus",
                        "msgParam"));
            }
        }
        return page(list, p);
    }

    /** Marks one message (msgid) or every message of msgtype read; answers the new unread counts. */
    private JsonElement markRead(Map<String, String> p) {
        JsonObject u = user(p);
        String id = p.get("msgid");
        if (id != null && !id.isEmpty()) {
            find(mine("messages", u), "tid", id, "消息不存在").addProperty("msgStatus", "1");
        } else {
            String type = need(p, "msgtype");
            for (JsonObject m : mine("messages", u)) {
                if (str(m, "type").equals(type)) {
                    m.addProperty("msgStatus", "1");
                }
            }
        }
        return unreadCounts(u);
    }

    // ---- credit customers

    private JsonElement customers(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mine("customers", user(p))) {
            list.add(pick(c, "tid", "name", "cellphone", "createDateStr", "beThirdCredit", "faceUuid"));
        }
        return page(list, p);
    }

    private JsonElement customerCredit(Map<String, String> p) {
        JsonObject c = find(mine("customers", user(p)), "tid", need(p, "customerId"), "客户不存在");
        return pick(c, "faceUuid", "name", "cellphone", "identityNo", "customerCreditList");
    }

    /** A new customer's credit query is in progress (beThirdCredit "0") with no report rows yet. */
    private JsonElement addCustomer(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject c = new JsonObject();
        c.addProperty("tid", "c" + ++seq);
        c.addProperty("userId", str(u, "tid"));
        c.addProperty("name", need(p, "name"));
        c.addProperty("identityNo", need(p, "idNo"));
        c.addProperty("cellphone", need(p, "phone"));
        for (String k : new String[] {"posCard", "bakCard", "customerSignature"}) {
            c.addProperty(k, need(p, k));
        }
        c.addProperty("faceUuid", p.containsKey("facePhoto") ? p.get("facePhoto") : "");
        c.addProperty("createDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.addProperty("beThirdCredit", "0");
        c.add("customerCreditList", new JsonArray());
        prepend("customers", c);
        return null;
    }

    // ---- catalogues

    private JsonElement cities(Map<String, String> p) {
        JsonObject province = find(all("provinces"), "id", need(p, "provinceID"), "省份不存在");
        JsonArray cities = new JsonArray();
        for (JsonElement name : province.getAsJsonArray("cities")) {
            JsonObject city = new JsonObject();
            city.add("name", name);
            cities.add(city);
        }
        return cities;
    }

    private JsonElement models(String seriesId) {
        for (JsonObject b : all("brands")) {
            JsonObject s = find(list(b, "series"), "tid", seriesId, null);
            if (s != null) {
                return sorted(list(s, "models"), "year", "tid", "year", "modelName", "guidePrice");
            }
        }
        throw new Fail(0, "车系不存在");
    }

    /** Brand, series and model of a model id, or null. */
    private JsonObject[] model(String modelId) {
        for (JsonObject b : all("brands")) {
            for (JsonObject s : list(b, "series")) {
                JsonObject m = find(list(s, "models"), "tid", modelId, null);
                if (m != null) {
                    return new JsonObject[] {b, s, m};
                }
            }
        }
        return null;
    }

    /** One PecuVo per feature type, each feature unselected. */
    private JsonElement peculiarities() {
        Map<String, JsonArray> types = new LinkedHashMap<>();
        for (JsonObject f : all("peculiarities")) {
            JsonObject vo = pick(f, "tid", "typeName", "peculiarity", "iconUrl");
            vo.addProperty("select", 0);
            types.computeIfAbsent(str(f, "typeName"), k -> new JsonArray()).add(vo);
        }
        JsonArray out = new JsonArray();
        for (JsonArray vos : types.values()) {
            JsonObject pecuVo = new JsonObject();
            pecuVo.add("basPeculiarityVos", vos);
            out.add(pecuVo);
        }
        return out;
    }

    // ---- uploads

    private static List<Part> need(List<Part> files) {
        if (files.isEmpty()) {
            throw new Fail(0, "请选择上传的文件");
        }
        return files;
    }

    /** Stores an uploaded file in the temporary folder; its path, served under /yuegeche-buss, joins the image base. */
    private String save(Part f) throws IOException {
        String name = f.name == null ? "" : new File(f.name).getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
        String stored = "f" + ++seq + ext;
        Files.write(uploads.resolve(stored), f.bytes);
        return "/upload/" + stored;
    }

    // ---- requests

    /** The signature rule of SignUtils: sorted k=v pairs but the signature, joined by &, the secret, MD5, upper hex. */
    static String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("signature")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + SECRET).getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data: text parts go into the parameters, file parts (those with a filename) into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, List<Part> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length() + 4;
        int end;
        while (start >= boundary.length() + 4 && (end = indexOf(body, delimiter, start)) >= 0) {
            int headEnd = indexOf(body, blank, start);
            if (headEnd < 0 || headEnd > end) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[end - headEnd - 4];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (filename.find()) {
                files.add(new Part(filename.group(1), content));
            } else if (name.find()) {
                p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            start = end + delimiter.length + 2;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(0, "缺少参数" + key);
        }
        return value.trim();
    }

    private static String number(Map<String, String> p, String key) {
        String value = need(p, key);
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fail(0, "请填写正确的价格");
        }
        return value;
    }

    /** Items [nextPage * pageSize, nextPage * pageSize + pageSize) of a list; [] past its end. */
    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int size;
        int first;
        try {
            size = Integer.parseInt(need(p, "pageSize"));
            first = Integer.parseInt(need(p, "nextPage")) * size;
        } catch (NumberFormatException e) {
            throw new Fail(0, "分页参数错误");
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(first, 0); i < Math.min(list.size(), first + size); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    // ---- data

    private List<JsonObject> all(String key) {
        return list(data, key);
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> mine(String key, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(key)) {
            if (str(o, "userId").equals(str(user, "tid"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The first object whose field equals the value; when none, null or (given a message) respCode 0. */
    private static JsonObject find(List<JsonObject> list, String field, String value, String missing) {
        for (JsonObject o : list) {
            if (str(o, field).equals(value)) {
                return o;
            }
        }
        if (missing != null) {
            throw new Fail(0, missing);
        }
        return null;
    }

    private void prepend(String key, JsonObject o) {
        JsonArray list = new JsonArray();
        list.add(o);
        list.addAll(data.getAsJsonArray(key));
        data.add(key, list);
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                out.add(k, o.get(k).deepCopy());
            }
        }
        return out;
    }

    private static JsonArray sorted(List<JsonObject> list, String by, String... keys) {
        list.sort(Comparator.comparing(o -> str(o, by)));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(pick(o, keys));
        }
        return out;
    }

    private static JsonArray split(String s) {
        JsonArray out = new JsonArray();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
