/*
 * Keeps the loaded data as fastjson objects and answers each ctl/act pair by reading or changing
 * them in memory, and nothing here writes the data file back. Each record's day and time become a
 * LocalDateTime under the _at key, so lists sort newest first and group by day. Accepting an order
 * moves it from state 2 to 3 (or to 5 for type -1), closing moves 2 or 3 to 5, and finishing moves
 * 3 to 4. An order's pay price is recomputed on every call from goods prices, box and delivery
 * fees, promotion and voucher. A withdrawal lowers the balance and appends log rows, and binding a
 * card uses up the session's SMS code.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * State of the backend stand-in (see BizServer): loaded from the data file, changed by the calls,
 * and the handlers of every ctl/act pair CommonInterface sends. Answer keys are the property names
 * of the app's model classes that read them (com.cyvidex.o2o.bus.model.*).
 * <p>
 * Times in the data are "day" (days from today) and "time" (HH:mm), turned into real times at
 * load, so "today" and "yesterday" always have orders.
 */
class BizState {

    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String AT = "_at";

    /** Per-cookie login: the account and the SMS code last sent to it. */
    static class Session {
        JSONObject account;
        String smsCode;
    }

    private final int pageSize;
    private final JSONObject version, setting, supplier;
    private final JSONArray accounts, locations, cates, goods, orders, coupons, messages, moneyLogs, withdraws;
    private final SecureRandom random = new SecureRandom();
    String lastSmsCode;

    private BizState(JSONObject d) {
        pageSize = d.getIntValue("page_size") > 0 ? d.getIntValue("page_size") : 10;
        version = d.getJSONObject("version");
        setting = d.getJSONObject("setting");
        supplier = d.getJSONObject("supplier");
        accounts = d.getJSONArray("accounts");
        locations = d.getJSONArray("locations");
        cates = d.getJSONArray("menu_cates");
        goods = d.getJSONArray("goods");
        orders = d.getJSONArray("orders");
        coupons = d.getJSONArray("coupons");
        messages = d.getJSONArray("messages");
        moneyLogs = d.getJSONArray("money_logs");
        withdraws = d.getJSONArray("withdraws");
        for (JSONArray list : new JSONArray[]{orders, messages, moneyLogs, withdraws}) {
            for (JSONObject o : each(list)) {
                o.put(AT, at(o));
            }
        }
        for (JSONObject c : each(coupons)) {
            if (c.getJSONObject("used") != null) {
                c.getJSONObject("used").put(AT, at(c.getJSONObject("used")));
            }
        }
    }

    static BizState load(Path file) throws IOException {
        return new BizState(JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    private static LocalDateTime at(JSONObject o) {
        return LocalDate.now().plusDays(o.getIntValue("day")).atTime(LocalTime.parse(o.getString("time")));
    }

    // ------------------------------------------------------------------ answers and helpers

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject ok(String info) {
        return obj("status", 1, "info", info, "biz_user_status", 1);
    }

    static JSONObject fail(String info) {
        return obj("status", 0, "info", info, "biz_user_status", 1);
    }

    private static List<JSONObject> each(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<JSONObject> where(JSONArray array, Predicate<JSONObject> test) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : each(array)) {
            if (test.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (JSONObject o : each(array)) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static LocalDateTime time(JSONObject o) {
        return (LocalDateTime) o.get(AT);
    }

    /** Newest first. */
    private static List<JSONObject> newest(List<JSONObject> list) {
        list.sort(Comparator.comparing(BizState::time).reversed());
        return list;
    }

    private static BigDecimal dec(String s) {
        return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String param(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key).trim() : "";
    }

    /** Puts one page of rows under key and the page model {page, page_total}. */
    private JSONObject paged(JSONObject res, String key, List<JSONObject> rows, Map<String, String> p,
                             Function<JSONObject, JSONObject> row) {
        int page = Math.max(1, intParam(p, "page", 1));
        int total = (rows.size() + pageSize - 1) / pageSize;
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(rows.size(), page * pageSize); i++) {
            out.add(row.apply(rows.get(i)));
        }
        res.put(key, out);
        res.put("page", obj("page", page, "page_total", total));
        return res;
    }

    private static List<String> lids(Session s) {
        return s.account.getJSONArray("location_ids").toJavaList(String.class);
    }

    private JSONObject location(String id) {
        return find(locations, "id", id);
    }

    /** Stores the figures of a call with lid count: all the account's stores for an empty lid. */
    private List<String> scope(Session s, String lid) {
        List<String> scope = new ArrayList<>();
        for (String id : lids(s)) {
            if (lid.isEmpty() || lid.equals(id)) {
                scope.add(id);
            }
        }
        return scope;
    }

    // ------------------------------------------------------------------ dispatch

    JSONObject version(Map<String, String> p) {
        if (!"android".equals(param(p, "dev_type"))) {
            return obj("status", 0, "info", "不支持的设备类型");
        }
        return obj("status", 1, "info", "", "version_code", version.getIntValue("version_code"),
                "version_name", version.getString("version_name"), "download_url", version.getString("download_url"),
                "upgrade_info", version.getString("upgrade_info"));
    }

    JSONObject login(Map<String, String> p, Session s) {
        String name = param(p, "account_name");
        if (name.isEmpty()) {
            return obj("status", 0, "info", "请输入账号", "biz_user_status", 0);
        }
        JSONObject account = find(accounts, "account_name", name);
        if (account == null || !account.getString("account_password").equals(p.get("account_password"))) {
            return obj("status", 0, "info", "账号或密码错误", "biz_user_status", 0);
        }
        account.put("device_token", param(p, "device_token"));
        s.account = account;
        JSONObject res = ok("登录成功");
        res.put("account_info", obj("id", account.getIntValue("id"), "account_name", account.getString("account_name")));
        return res;
    }

    JSONObject call(Session s, String ctl, String act, Map<String, String> p) {
        switch (ctl + "/" + act) {
            case "biz_shop_verify/":
                return workbench(s, param(p, "lid"));
            case "biz_manage/":
                return ordersInfo(s, param(p, "lid"));
            case "biz_dc_order/biz_index":
                return orderList(s, p);
            case "biz_dc_order/view":
                return orderDetail(s, param(p, "data_id"));
            case "biz_dc_order/accept_order":
                return acceptOrder(s, param(p, "id"), intParam(p, "type", 0));
            case "biz_dc_order/close_order":
                return closeOrder(s, param(p, "id"));
            case "biz_dc_order/over_order":
                return overOrder(s, param(p, "id"));
            case "biz_shop_verify/coupon_check":
                return couponCheck(s, param(p, "coupon_pwd"));
            case "biz_shop_verify/coupon_use":
                return couponUse(s, param(p, "location_id"), param(p, "coupon_pwd"));
            case "biz_shop_verify/coupon_use_log":
                return paged(ok(""), "data", usedCoupons(s), p, c -> obj("data_id", c.getString("id"),
                        "pwd", c.getString("coupon_pwd"), "name", c.getString("name"), "user_name", c.getString("user_name"),
                        "create_time_format", time(c.getJSONObject("used")).format(MINUTE)));
            case "biz_youhuiv/record":
                return couponRecord(s, param(p, "data_id"));
            case "biz_center/index":
                return personalCenter(s);
            case "biz_info_setting/index":
                return settings();
            case "biz_info_setting/get_delivery_type":
                return deliveryType(s, param(p, "lid"));
            case "biz_money_index/index":
                return bank(ok(""), "money", "bank_name");
            case "biz_withdrawal/money_log":
                int type = intParam(p, "type", 0);
                return paged(ok(""), "item", newest(where(moneyLogs, l -> l.getIntValue("type") == type)), p,
                        l -> obj("log_info", l.getString("log_info"), "create_time", time(l).format(FULL), "money", l.getString("money")));
            case "biz_withdrawal/submit_form":
                return bank(ok(""), "bank_name", "bank_info", "bank_user", "money");
            case "biz_withdrawal/do_submit":
                return withdraw(s, param(p, "money"), param(p, "pwd_verify"));
            case "biz_withdrawal/bindbank":
                return bank(ok(""), "bank_name", "bank_user", "bank_info");
            case "biz_withdrawal/send_sms_code":
                return sendSmsCode(s);
            case "biz_withdrawal/do_bindbank":
                return bindBank(s, p);
            case "biz_withdrawal/withdraw_log":
                return paged(ok(""), "item", newest(where(withdraws, w -> true)), p, w -> obj("money", w.getString("money"),
                        "create_time", time(w).format(FULL), "bank_name", w.getString("bank_name"), "bank_user", w.getString("bank_user"),
                        "bank_info", w.getString("bank_info"), "info", w.getString("info")));
            case "biz_location/index":
                return paged(ok(""), "item", where(locations, l -> lids(s).contains(l.getString("id"))), p,
                        l -> obj("id", l.getString("id"), "name", l.getString("name"), "is_main", l.getString("is_main")));
            case "biz_location/detail":
                return storeDetail(s, param(p, "id"));
            case "biz_msg/index":
                return newsIndex();
            case "biz_msg/cate":
                return newsList(p);
            case "biz_menu/index":
                return menu(s, param(p, "lid"));
            case "biz_menu/cut_effect":
                return cutEffect(s, param(p, "lid"), param(p, "menu_id"));
            default:
                return fail("未知的接口: " + ctl + "/" + act);
        }
    }

    // ------------------------------------------------------------------ orders

    private static final String[] STATE_FORMAT = {"", "待付款", "待接单", "制作配送中", "已完成", "订单关闭"};

    /** Each other kind of order and the dashboard count of its pending orders. */
    private static final String[][] KIND_COUNTS = {{"elorder", "dc_elorder_count"}, {"resorder", "dc_resorder_count"},
            {"shop", "shop_count"}, {"dealo", "dealo_count"}, {"refund", "refund_count"},
            {"abnormal", "dc_abnormal_count"}, {"store_pay_order", "store_pay_order_count"}};

    private static Predicate<JSONObject> ofKind(String kind) {
        return o -> Objects.equals(kind, o.getString("kind"));
    }

    /** Takeaway orders have no kind; every list and figure but the other kinds' counts is of these. */
    private static final Predicate<JSONObject> TAKEAWAY = ofKind(null);

    private List<JSONObject> ordersIn(List<String> lids) {
        return newest(where(orders, TAKEAWAY.and(o -> lids.contains(o.getString("location_id")))));
    }

    private static int count(List<JSONObject> list, Predicate<JSONObject> test) {
        int n = 0;
        for (JSONObject o : list) {
            if (test.test(o)) {
                n++;
            }
        }
        return n;
    }

    private static Predicate<JSONObject> inState(int... states) {
        return o -> {
            for (int state : states) {
                if (o.getIntValue("state") == state) {
                    return true;
                }
            }
            return false;
        };
    }

    private static Predicate<JSONObject> onDay(LocalDate day) {
        return o -> time(o).toLocalDate().equals(day);
    }

    /** Orders that count for the figures: not closed. */
    private static final Predicate<JSONObject> VALID = inState(2, 3, 4);

    private String sum(List<JSONObject> list, Predicate<JSONObject> test) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject o : list) {
            if (test.test(o)) {
                total = total.add(dec(payPrice(o)));
            }
        }
        return money(total);
    }

    private int unreadMessages() {
        return where(messages, m -> m.getIntValue("is_read") == 0).size();
    }

    private JSONObject workbench(Session s, String lid) {
        List<JSONObject> list = ordersIn(scope(s, lid));
        LocalDate today = LocalDate.now();
        JSONObject res = ok("");
        res.put("account_info", obj("location_ids", lids(s)));
        for (String id : lids(s)) {
            if ("1".equals(location(id).getString("is_main"))) {
                res.put("location_main", obj("id", id, "name", location(id).getString("name")));
            }
        }
        res.put("msg_count", unreadMessages());
        res.put("account_mobile", s.account.getString("mobile"));
        res.put("today_order_count", count(list, onDay(today).and(inState(2))));
        res.put("today_order", count(list, onDay(today).and(VALID)));
        res.put("today_money", sum(list, onDay(today).and(VALID)));
        res.put("yesterday_money", sum(list, onDay(today.minusDays(1)).and(VALID)));
        res.put("not_delivery", count(list, inState(3)));
        return res;
    }

    private JSONObject ordersInfo(Session s, String lid) {
        List<String> scope = scope(s, lid);
        List<JSONObject> list = ordersIn(scope);
        JSONObject res = ok("");
        for (String key : new String[]{"goodso_auth", "dealo_auth", "refund_order_auth", "store_pay_order_auth"}) {
            res.put(key, supplier.getIntValue(key));
            res.put(key + "_info", supplier.getString(key + "_info"));
        }
        List<JSONObject> all = where(orders, o -> scope.contains(o.getString("location_id")));
        for (String[] kind : KIND_COUNTS) {
            res.put(kind[1], count(all, ofKind(kind[0]).and(inState(2))));
        }
        res.put("today_order_count", count(list, onDay(LocalDate.now()).and(inState(2))));
        res.put("msg_count", unreadMessages());
        res.put("dc_order_count", count(list, inState(2)));
        res.put("dc_location_count", String.valueOf(lids(s).size()));
        res.put("is_dc_delivery", scope.isEmpty() ? 0 : 1);
        return res;
    }

    private JSONObject orderList(Session s, Map<String, String> p) {
        String lid = param(p, "lid");
        if (!lids(s).contains(lid)) {
            return fail("无权查看该门店");
        }
        int sort = intParam(p, "sort", 0);
        List<JSONObject> all = ordersIn(scope(s, lid));
        Predicate<JSONObject> filter = sort == 1 ? inState(2) : sort == 2 ? inState(3)
                : sort == 3 ? inState(2, 3).and(o -> o.getIntValue("remind") == 1) : o -> true;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : all) {
            if (filter.test(o)) {
                rows.add(o);
            }
        }
        JSONObject res = paged(ok(""), "dc_order", rows, p, this::orderRow);
        res.put("dc_new_order_count", count(all, inState(2)));
        res.put("dc_wait_order_count", count(all, inState(3)));
        return res;
    }

    private JSONObject orderRow(JSONObject o) {
        JSONArray cart = new JSONArray();
        for (JSONObject line : cart(o)) {
            cart.add(obj("name", line.getString("name")));
        }
        return obj("id", o.getString("id"), "order_id", o.getString("id"), "location_id", o.getString("location_id"),
                "order_sn", orderSn(o), "create_time", time(o).format(FULL), "create_time_format", time(o).format(MINUTE),
                "order_state", orderState(o), "consignee", o.getString("consignee"), "mobile", o.getString("mobile"),
                "api_address", o.getString("api_address"), "address", o.getString("address"),
                "order_menu", obj("cart_list", cart, "total_data", obj("total_count", totalCount(o))), "pay_price", payPrice(o));
    }

    private static JSONObject orderState(JSONObject o) {
        return obj("state", o.getIntValue("state"), "state_format", STATE_FORMAT[o.getIntValue("state")]);
    }

    private static String orderSn(JSONObject o) {
        return time(o).format(DateTimeFormatter.BASIC_ISO_DATE) + o.getString("id");
    }

    /** The order's lines: name, icon, spec (a line's third element), unit price and count of each good it names. */
    private List<JSONObject> cart(JSONObject o) {
        List<JSONObject> lines = new ArrayList<>();
        JSONArray menu = o.getJSONArray("menu");
        for (int i = 0; i < menu.size(); i++) {
            JSONArray line = menu.getJSONArray(i);
            JSONObject good = find(goods, "id", line.getString(0));
            String spec = line.size() > 2 ? line.getString(2) : "";
            lines.add(obj("name", good.getString("name"), "icon", good.getString("image"), "is_classify", spec.isEmpty() ? 0 : 1,
                    "norms_name", spec, "unit_price", good.getString("price"), "num", line.getIntValue(1)));
        }
        return lines;
    }

    private int totalCount(JSONObject o) {
        int n = 0;
        for (JSONObject line : cart(o)) {
            n += line.getIntValue("num");
        }
        return n;
    }

    private BigDecimal totalPrice(JSONObject o) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject line : cart(o)) {
            total = total.add(dec(line.getString("unit_price")).multiply(BigDecimal.valueOf(line.getIntValue("num"))));
        }
        return total;
    }

    private static String packagePrice(JSONObject o) {
        return o.containsKey("package_price") ? o.getString("package_price") : "1.00";
    }

    private static String deliveryPrice(JSONObject o) {
        return "1".equals(o.getString("is_kill_delivery")) ? "0.00"
                : o.containsKey("delivery_price") ? o.getString("delivery_price") : "5.00";
    }

    private static String promoteAmount(JSONObject o) {
        return o.getJSONArray("promote") == null ? "" : o.getJSONArray("promote").getString(1);
    }

    /** Goods + box fee + delivery fee - promotion - voucher. */
    private String payPrice(JSONObject o) {
        return money(totalPrice(o).add(dec(packagePrice(o))).add(dec(deliveryPrice(o)))
                .subtract(dec(promoteAmount(o))).subtract(dec(o.getString("youhui_price"))));
    }

    /** The order's number among its store's orders of that day, in order of time. */
    private String todayOrderNum(JSONObject o) {
        int n = 1;
        for (JSONObject other : where(orders, TAKEAWAY)) {
            if (other.getString("location_id").equals(o.getString("location_id"))
                    && time(other).toLocalDate().equals(time(o).toLocalDate()) && time(other).isBefore(time(o))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    private JSONObject ownOrder(Session s, String id) {
        JSONObject o = find(orders, "id", id);
        return o != null && TAKEAWAY.test(o) && lids(s).contains(o.getString("location_id")) ? o : null;
    }

    private JSONObject orderDetail(Session s, String id) {
        JSONObject o = ownOrder(s, id);
        if (o == null) {
            return fail("订单不存在");
        }
        JSONArray acts = new JSONArray();
        int state = o.getIntValue("state");
        if (state == 2) {
            acts.add(obj("act", "accept_order"));
        } else if (state == 3) {
            acts.add(obj("act", "over_order"));
        }
        if (state == 2 || state == 3) {
            acts.add(obj("act", "close_order"));
        }
        JSONArray promote = new JSONArray();
        if (o.getJSONArray("promote") != null) {
            promote.add(obj("promote_description", o.getJSONArray("promote").getString(0), "discount_amount", promoteAmount(o)));
        }
        String deliveryTime = o.containsKey("order_delivery_time") ? o.getString("order_delivery_time") : "1";
        JSONObject d = obj("order_state", orderState(o), "biz_order_state", obj("act", acts),
                "order_menu", obj("cart_list", cart(o), "total_data", obj("total_count", totalCount(o), "total_price", money(totalPrice(o)))),
                "order_sn", orderSn(o), "today_order_num", todayOrderNum(o), "create_time_format", time(o).format(MINUTE),
                "order_delivery_time", deliveryTime,
                "order_delivery_time_format", "1".equals(deliveryTime) ? "" : time(o).toLocalDate() + " " + deliveryTime,
                "package_price", packagePrice(o), "is_kill_delivery", "1".equals(o.getString("is_kill_delivery")) ? "1" : "0",
                "delivery_price", deliveryPrice(o), "promote_str", promote, "promote_amount", promoteAmount(o),
                "youhui_price", o.getString("youhui_price"), "pay_price", payPrice(o),
                "diners_number", o.getString("diners_number"), "consignee", o.getString("consignee"), "mobile", o.getString("mobile"),
                "api_address", o.getString("api_address"), "address", o.getString("address"),
                "same_sex_send", o.getString("same_sex_send"), "dc_comment", o.getString("dc_comment"),
                "delivery_part", o.getIntValue("delivery_part"));
        JSONObject store = location(o.getString("location_id"));
        JSONObject res = ok("");
        res.put("dc_order", d);
        res.put("supplier_location", obj("name", store.getString("name"), "preview", store.getString("preview")));
        return res;
    }

    private JSONObject acceptOrder(Session s, String id, int type) {
        JSONObject o = ownOrder(s, id);
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.getIntValue("state") != 2) {
            return fail("订单当前状态为" + STATE_FORMAT[o.getIntValue("state")] + "，不能接单");
        }
        if (type == 1 || type == 4) {
            o.put("state", 3);
            o.put("delivery_part", type);
            return ok("接单成功");
        }
        if (type == -1) {
            o.put("state", 5);
            return ok("订单已取消");
        }
        return fail("配送方式错误");
    }

    private JSONObject closeOrder(Session s, String id) {
        JSONObject o = ownOrder(s, id);
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.getIntValue("state") != 2 && o.getIntValue("state") != 3) {
            return fail("订单当前状态为" + STATE_FORMAT[o.getIntValue("state")] + "，不能关闭");
        }
        o.put("state", 5);
        return ok("订单已关闭");
    }

    private JSONObject overOrder(Session s, String id) {
        JSONObject o = ownOrder(s, id);
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.getIntValue("state") != 3) {
            return fail("订单当前状态为" + STATE_FORMAT[o.getIntValue("state")] + "，不能完成");
        }
        o.put("state", 4);
        return ok("订单已完成");
    }

    // ------------------------------------------------------------------ coupons

    /** The coupon's name, kind, value, discount and validity (and its code when withCode). */
    private JSONObject couponData(JSONObject c, boolean withCode) {
        JSONObject data = withCode ? obj("coupon_pwd", c.getString("coupon_pwd")) : obj();
        for (String key : new String[]{"name", "youhui_kind", "youhui_value", "discount", "limit_time"}) {
            data.put(key, c.getString(key));
        }
        return data;
    }

    /** The account's stores the coupon may be used at. */
    private List<String> couponStores(Session s, JSONObject c) {
        List<String> stores = new ArrayList<>();
        for (String id : lids(s)) {
            if (c.getJSONArray("location_ids").contains(id)) {
                stores.add(id);
            }
        }
        return stores;
    }

    /** The unused coupon with this code, or else a failure answer (which has a "status" key). */
    private JSONObject usableCoupon(String pwd) {
        if (pwd.isEmpty()) {
            return fail("请输入券码");
        }
        JSONObject c = find(coupons, "coupon_pwd", pwd);
        if (c == null) {
            return fail("券码不存在");
        }
        if (c.getJSONObject("used") != null) {
            return fail("该券码已于" + time(c.getJSONObject("used")).format(MINUTE) + "使用");
        }
        return c;
    }

    private JSONObject couponCheck(Session s, String pwd) {
        JSONObject c = usableCoupon(pwd);
        if (c.containsKey("status")) {
            return c;
        }
        List<String> stores = couponStores(s, c);
        String checked = stores.isEmpty() ? "" : stores.get(0);
        for (String id : stores) {
            if ("1".equals(location(id).getString("is_main"))) {
                checked = id;
            }
        }
        JSONArray list = new JSONArray();
        for (String id : stores) {
            list.add(obj("id", id, "name", location(id).getString("name"), "is_check", id.equals(checked) ? 1 : 0));
        }
        JSONObject res = ok("");
        res.put("coupon_data", couponData(c, true));
        res.put("location_list", list);
        return res;
    }

    private JSONObject couponUse(Session s, String lid, String pwd) {
        JSONObject c = usableCoupon(pwd);
        if (c.containsKey("status")) {
            return c;
        }
        if (lid.isEmpty()) {
            return fail("请选择验证门店");
        }
        if (!couponStores(s, c).contains(lid)) {
            return fail("该门店不能验证此券码");
        }
        c.put("used", obj("location_id", lid, AT, LocalDateTime.now().withNano(0)));
        return ok("验证成功");
    }

    private List<JSONObject> usedCoupons(Session s) {
        List<JSONObject> used = where(coupons, c -> c.getJSONObject("used") != null
                && lids(s).contains(c.getJSONObject("used").getString("location_id")));
        used.sort(Comparator.comparing((JSONObject c) -> time(c.getJSONObject("used"))).reversed());
        return used;
    }

    private JSONObject couponRecord(Session s, String id) {
        for (JSONObject c : usedCoupons(s)) {
            if (c.getString("id").equals(id)) {
                JSONObject used = c.getJSONObject("used");
                JSONObject res = ok("");
                res.put("verify_info", obj("user_name", c.getString("user_name"), "confirm_time", time(used).format(FULL),
                        "location_name", location(used.getString("location_id")).getString("name"), "youhui_sn", c.getString("coupon_pwd")));
                res.put("buy_info", couponData(c, false));
                return res;
            }
        }
        return fail("核销记录不存在");
    }

    // ------------------------------------------------------------------ account, stores, settings

    private JSONObject personalCenter(Session s) {
        JSONObject res = ok("");
        res.put("item", obj("preview", supplier.getString("preview"), "mobile", s.account.getString("mobile"),
                "money", supplier.getString("money"), "location_count", lids(s).size(), "name", supplier.getString("name"),
                "agency_name", supplier.getString("agency_name"), "allow_publish_verify", supplier.getString("allow_publish_verify"),
                "publish_verify_balance", supplier.getString("publish_verify_balance")));
        return res;
    }

    private JSONObject settings() {
        JSONObject res = ok("");
        res.put("conf", obj("SHOP_TEL", obj("value", setting.getString("SHOP_TEL")),
                "REPLY_ADDRESS", obj("value", setting.getString("REPLY_ADDRESS"))));
        res.put("APP_ABOUT_US", setting.getString("APP_ABOUT_US"));
        return res;
    }

    private JSONObject deliveryType(Session s, String lid) {
        if (!lids(s).contains(lid)) {
            return fail("无权查看该门店");
        }
        JSONObject res = ok("");
        res.put("delivery_type", location(lid).getString("delivery_type"));
        return res;
    }

    private JSONObject storeDetail(Session s, String id) {
        if (!lids(s).contains(id)) {
            return fail("门店不存在");
        }
        JSONObject l = location(id);
        JSONObject item = obj();
        for (String key : new String[]{"name", "city_name", "address", "contact", "tel", "open_time", "is_main", "open_store_payment"}) {
            item.put(key, l.getString(key));
        }
        JSONObject res = ok("");
        res.put("item", item);
        return res;
    }

    // ------------------------------------------------------------------ money

    /** supplier_info with the given keys of the balance and bank card (bank_info is the card number). */
    private JSONObject bank(JSONObject res, String... keys) {
        JSONObject info = obj();
        for (String key : keys) {
            info.put(key, supplier.getString("bank_info".equals(key) ? "bank_num" : key));
        }
        res.put("supplier_info", info);
        return res;
    }

    private JSONObject withdraw(Session s, String amount, String pwd) {
        if (!s.account.getString("account_password").equals(pwd)) {
            return fail("密码错误");
        }
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return fail("请输入正确的提现金额");
        }
        if (value.signum() <= 0 || value.scale() > 2) {
            return fail("请输入正确的提现金额");
        }
        BigDecimal balance = dec(supplier.getString("money"));
        if (value.compareTo(balance) > 0) {
            return fail("提现金额超出可提现余额");
        }
        if (supplier.getString("bank_num").isEmpty()) {
            return fail("请先绑定银行卡");
        }
        supplier.put("money", money(balance.subtract(value)));
        LocalDateTime now = LocalDateTime.now().withNano(0);
        withdraws.add(obj("money", money(value), "bank_name", supplier.getString("bank_name"),
                "bank_user", supplier.getString("bank_user"), "bank_info", supplier.getString("bank_num"), "info", "审核中", AT, now));
        moneyLogs.add(obj("type", 0, "log_info", "余额提现", "money", "-" + money(value), AT, now));
        return ok("提现申请已提交，请等待审核");
    }

    private JSONObject sendSmsCode(Session s) {
        s.smsCode = String.format("%06d", random.nextInt(1000000));
        lastSmsCode = s.smsCode;
        System.out.println("[biz] SMS code for " + s.account.getString("mobile") + ": " + s.smsCode);
        return ok("验证码已发送");
    }

    private JSONObject bindBank(Session s, Map<String, String> p) {
        String name = param(p, "bank_name"), num = param(p, "bank_num"), user = param(p, "bank_user");
        if (name.isEmpty()) {
            return fail("请输入开户行");
        }
        if (!num.matches("\\d{12,19}")) {
            return fail("请输入正确的银行卡号");
        }
        if (user.isEmpty()) {
            return fail("请输入开户人姓名");
        }
        if (s.smsCode == null || !s.smsCode.equals(param(p, "sms_verify"))) {
            return fail("验证码错误");
        }
        s.smsCode = null;
        supplier.put("bank_name", name);
        supplier.put("bank_num", num);
        supplier.put("bank_user", user);
        return ok("绑定成功");
    }

    // ------------------------------------------------------------------ messages

    private JSONObject newsIndex() {
        JSONObject item = obj();
        for (String cate : new String[]{"order", "account"}) {
            List<JSONObject> list = newest(where(messages, m -> cate.equals(m.getString("cate"))));
            JSONObject latest = list.isEmpty() ? null : list.get(0);
            item.put(cate, obj("type", cate, "content", latest == null ? "暂无消息" : latest.getString("content"),
                    "create_time", latest == null ? "" : time(latest).format(MINUTE)));
        }
        JSONObject res = ok("");
        res.put("item", item);
        return res;
    }

    private JSONObject newsList(Map<String, String> p) {
        String cate = param(p, "cate");
        return paged(ok(""), "item", newest(where(messages, m -> cate.equals(m.getString("cate")))), p, m -> {
            m.put("is_read", 1);
            JSONObject row = obj("title", m.getString("title"), "content", m.getString("content"),
                    "create_time", time(m).format(MINUTE), "ctl", m.getString("ctl"), "data_id", m.getIntValue("data_id"));
            if (!m.getString("lid").isEmpty()) {
                row.put("ext", obj("lid", m.getString("lid")));
            }
            return row;
        });
    }

    // ------------------------------------------------------------------ goods

    private JSONObject goodRow(JSONObject g) {
        return obj("id", g.getString("id"), "name", g.getString("name"), "buy_count", g.getIntValue("buy_count"),
                "price", g.getString("price"), "image", g.getString("image"), "is_effect", g.getString("is_effect"));
    }

    private JSONObject menu(Session s, String lid) {
        if (!lids(s).contains(lid)) {
            return fail("无权查看该门店");
        }
        JSONArray list = new JSONArray();
        JSONArray off = new JSONArray();
        for (JSONObject cate : where(cates, c -> lid.equals(c.getString("location_id")))) {
            JSONArray sub = new JSONArray();
            for (JSONObject g : where(goods, g -> cate.getString("id").equals(g.getString("cate_id")))) {
                sub.add(goodRow(g));
                if ("0".equals(g.getString("is_effect"))) {
                    off.add(goodRow(g));
                }
            }
            list.add(obj("main_cate", obj("name", cate.getString("name")), "sub_menu", sub));
        }
        list.add(obj("main_cate", obj("name", "已下架"), "sub_menu", off));
        JSONObject res = ok("");
        res.put("menu_list", list);
        return res;
    }

    private JSONObject cutEffect(Session s, String lid, String id) {
        if (!lids(s).contains(lid)) {
            return fail("无权操作该门店");
        }
        JSONObject g = find(goods, "id", id);
        JSONObject cate = g == null ? null : find(cates, "id", g.getString("cate_id"));
        if (cate == null || !lid.equals(cate.getString("location_id"))) {
            return fail("商品不存在");
        }
        boolean on = "1".equals(g.getString("is_effect"));
        g.put("is_effect", on ? "0" : "1");
        return ok(on ? "下架成功" : "上架成功");
    }
}
