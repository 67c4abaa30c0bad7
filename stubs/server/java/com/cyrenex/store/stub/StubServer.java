/*
 * A stand-in for the servers the app calls: the accounts API (the talleZa client), the Windows front end
 * and its game manager, the avatar cloud, the apps backend and Stripe's token endpoint. One in-process
 * com.sun.net.httpserver on 127.0.0.1 with an ephemeral port. It holds in memory what it is told (by the
 * app's requests and by the Java calls below) and computes every answer from that state and the request.
 * Billing answers unpaid: no subscription is PAID and buys are refused unless a test calls setPaid.
 */
package com.cyrenex.store.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import talleZa.TalleZa;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	/** The text the downgrade dialog asks the user to type (refund_info.captcha_string). */
	public static final String CAPTCHA = "Downgrade";
	/** The premium subscription that buy_appplayer_subscription sells, under the package and id the app asks for. */
	public static final String SUB_TITLE = "Premium subscription", SUB_PRICE = "$3.33";
	static final String SUB_PACKAGE = "com.mirino", SUB_ID = "bluestacks_premium";
	static final long MONTH = 30L * 24 * 3600 * 1000;
	static final ObjectMapper M = new ObjectMapper();
	private static StubServer shared;

	static class Account {
		String pin, card;
		boolean paid;
		long paidUntil;
		final Map<String, ObjectNode> devices = new LinkedHashMap<>();
		final List<ObjectNode> history = new ArrayList<>();
		final List<Owned> owned = new ArrayList<>();
	}

	static class Owned {
		final String type;
		final ObjectNode data;

		Owned(String type, ObjectNode data) {
			this.type = type;
			this.data = data;
		}
	}

	private HttpServer server;
	private ExecutorService pool;
	private String base;
	private final Map<String, List<String>> received = new ConcurrentHashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, ObjectNode> skus = new LinkedHashMap<>();
	private final List<ObjectNode> apps = new ArrayList<>();
	private final Map<String, ObjectNode> cardTokens = new HashMap<>();
	private Map<String, String> windowsUser;
	private boolean appsFailing;
	private int serial;

	public StubServer() {
		reset();
	}

	/** One stand-in per class loader, started and pointed at once: the app keeps its server URLs in statics. */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = new StubServer();
			shared.start();
			shared.applySettings();
		}
		return shared;
	}

	/** Starts on 127.0.0.1 with an ephemeral port and returns the base URL "http://127.0.0.1:PORT". */
	public synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		// Started from a daemon thread, so the server's dispatcher thread is a daemon too and never holds the JVM.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public String baseUrl() {
		return base;
	}

	/** host:port for bst.windowsFrontend.addr and bst.gamemanager.addr. */
	public String hostPort() {
		return base.substring("http://".length());
	}

	/** The Java settings: accounts API root, apps backend, avatar cloud, and Stripe's API base. */
	public void applySettings() {
		System.setProperty("accounts.api.url", base + "/");
		System.setProperty("apps.server.url", base + "/apps/");
		System.setProperty("avatar.cloud.url", base);
		com.stripe.Stripe.overrideApiBase(base);
	}

	/** Forgets all state and all recorded requests; the catalogue keeps only the premium subscription. */
	public synchronized void reset() {
		received.clear();
		accounts.clear();
		skus.clear();
		addSku(SUB_PACKAGE, SUB_ID, "subs", SUB_TITLE, SUB_PRICE, "App player");
		apps.clear();
		cardTokens.clear();
		windowsUser = null;
		appsFailing = false;
	}

	/** Bodies (or, for a body-less GET, query strings) received by the endpoint whose last path segment is name. */
	public List<String> received(String name) {
		return received.getOrDefault(name, List.of());
	}

	/** The user GET /getuserinfo answers with; POST /setuserinfo replaces its fields. */
	public synchronized void setWindowsUser(String email, String token, String avatarUrl, String nickname, boolean isPremium) {
		windowsUser = new LinkedHashMap<>(Map.of("email", email, "token", token, "avatarUrl", avatarUrl,
				"nickname", nickname, "isPremium", String.valueOf(isPremium)));
	}

	/** URL of the avatar PNG n (1 to 3) that the avatar cloud serves. */
	public String avatarUrl(int n) {
		return base + "/bs-accounts/avatars/avatar" + n + ".png";
	}

	/** A paid user's subscription is PAID and the user's buys go through; false ends it. */
	public synchronized void setPaid(String email, boolean paid) {
		Account a = account(email);
		a.paid = paid;
		a.paidUntil = paid ? System.currentTimeMillis() + MONTH : 0;
	}

	public synchronized boolean isPaid(String email) {
		return account(email).paid;
	}

	public synchronized void setPin(String email, String pin) {
		account(email).pin = pin;
	}

	/** cardInfo as save_cc_info_req stores it: "type-last4"; null removes the card. */
	public synchronized void setCard(String email, String cardInfo) {
		account(email).card = cardInfo;
	}

	public synchronized void addSku(String pkg, String productId, String type, String title, String price, String appName) {
		skus.put(pkg + "/" + productId, M.createObjectNode().put("productId", productId).put("type", type)
				.put("price", price).put("title", title).put("description", title).put("app_name", appName));
	}

	/** A purchase-history row; state 2 is a refund. */
	public synchronized void addHistory(String email, String appName, String productTitle, String price, long time, int state) {
		account(email).history.add(row(appName, productTitle, price, "").put("time", String.valueOf(time))
				.put("purchase_state", state).put("refund_amount", state == 2 ? price : ""));
	}

	/** An app of the apps backend, with its icon, two screenshots and an apk served here. */
	public synchronized void addApp(String pkg, String title, String developer, String downloads, String description) {
		String dir = base + "/apps/" + pkg + "/";
		ObjectNode app = M.createObjectNode().put("pkg", pkg).put("title", title).put("developer", developer)
				.put("downloads", downloads).put("description", description).put("iconUrl", dir + "icon.png")
				.put("apkUrl", dir + pkg + ".apk?package=" + pkg);
		app.putArray("screenshots").add(dir + "screenshot1.png").add(dir + "screenshot2.png");
		apps.add(app);
	}

	/** While true, the app list answers HTTP 500. */
	public synchronized void setAppsFailing(boolean failing) {
		appsFailing = failing;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		String body = new String(("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in)
				.readAllBytes(), UTF_8);
		String name = path.substring(path.lastIndexOf('/') + 1);
		received.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(body.isEmpty() && query != null ? query : body);
		Object out;
		try {
			synchronized (this) {
				out = route(path, name, body, form(query), ex.getRequestHeaders());
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = 500;
		}
		byte[] bytes = new byte[0];
		int status = 200;
		if (out == null) {
			status = 404;
		} else if (out instanceof Integer) {
			status = (Integer) out;
		} else if (out instanceof byte[]) {
			bytes = (byte[]) out;
			ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
		} else {
			bytes = M.writeValueAsBytes(out);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private Object route(String path, String name, String body, Map<String, String> query, Headers headers) throws IOException {
		if (path.startsWith("/" + TalleZa.DEFAULT_SERVICE_PATH)) {
			if (!String.valueOf(headers.getFirst("Authorization")).startsWith("Bearer ")) {
				return 401;
			}
			return accountsApi(name, body.isEmpty() ? M.createObjectNode() : M.readTree(body), query, headers);
		}
		switch (path) {
			case "/getuserinfo":
				return windowsUser;
			case "/setuserinfo":
				if (windowsUser != null) {
					windowsUser.putAll(form(body));
				}
				return M.createObjectNode();
			case "/logoutclicked":
			case "/getPremium":
				return M.createObjectNode();
			case "/bs-accounts/getavatarimages":
				return M.createArrayNode().add(avatarUrl(1)).add(avatarUrl(2)).add(avatarUrl(3));
			case "/bs-accounts/updateuser":
				Map<String, String> f = form(body);
				ObjectNode res = M.createObjectNode();
				res.putObject("message").put("code", f.get("email") == null || f.get("uid") == null ? 10 : 0);
				return res;
			case "/apps/admin/get_apps_json":
				return appsFailing ? (Object) 500 : M.createArrayNode().addAll(apps);
			// Stripe answers 401 to a token request without an API key, but this route reads no
			// Authorization header, so any POST here gets a token.
			case "/v1/tokens":
				return cardToken(form(body));
		}
		if (name.endsWith(".png")) {
			try (InputStream in = StubServer.class.getResourceAsStream(name)) {
				return in == null ? null : in.readAllBytes();
			}
		}
		if (path.startsWith("/apps/") && name.endsWith(".apk")) {
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(apk)) {
				zip.putNextEntry(new ZipEntry("package.txt"));
				zip.write(name.replace(".apk", "").getBytes(UTF_8));
			}
			return apk.toByteArray();
		}
		return null;
	}

	/** Stripe's POST /v1/tokens: a single-use token whose card is built from the posted card fields. */
	private ObjectNode cardToken(Map<String, String> f) {
		// Stripe refuses a missing or invalid card number or expiry with an error. Here a missing
		// number becomes an empty string, and any string is taken as it is, with last4 as its last
		// four characters or fewer. A missing expiry becomes 0, and a non-numeric one throws, so
		// the handler answers 500.
		String number = f.getOrDefault("card[number]", ""), brand = brand(number), zip = f.get("card[address_zip]");
		int n = ++serial;
		// country is always US and funding always credit, where Stripe derives both from the
		// card's issuer. fingerprint is the hex of the number's String hash, so two tokens for the
		// same number still share a fingerprint, as with Stripe.
		ObjectNode card = M.createObjectNode().put("id", "card_" + n).put("object", "card")
				.put("last4", number.substring(Math.max(0, number.length() - 4))).put("type", brand).put("brand", brand)
				.put("exp_month", Integer.parseInt(f.getOrDefault("card[exp_month]", "0")))
				.put("exp_year", Integer.parseInt(f.getOrDefault("card[exp_year]", "0")))
				.put("address_zip", zip == null || zip.isEmpty() ? null : zip).put("country", "US").put("funding", "credit")
				.put("fingerprint", Integer.toHexString(number.hashCode()));
		cardTokens.put("tok_" + n, card.deepCopy().put("number", number));
		ObjectNode token = M.createObjectNode().put("id", "tok_" + n).put("object", "token").put("livemode", false)
				.put("used", false).put("created", System.currentTimeMillis() / 1000).put("type", "card");
		token.set("card", card);
		return token;
	}

	static String brand(String n) {
		// Among numbers starting with 2, Mastercard issues only 2221 to 2720, but the 2[2-7]
		// pattern also names, for example, a number starting 2200 MasterCard. A number matching no
		// pattern is Unknown.
		return n.startsWith("4") ? "Visa" : n.matches("5[1-5].*|2[2-7].*") ? "MasterCard"
				: n.matches("3[47].*") ? "American Express" : n.matches("6011.*|65.*|64[4-9].*") ? "Discover"
				: n.matches("35.*") ? "JCB" : n.matches("30[0-5].*|3[68].*") ? "Diners Club" : "Unknown";
	}

	/**
	 * The accounts API: one method per REST_PATH of TalleZa. Response codes are the ones CloudApi and its
	 * callers read: 0 success, 2 wrong PIN, 4 item unavailable, 5 payment refused, 6 no card, 7 already owned
	 * (billing) or zip needed (card), 8 card declined or purchase not owned (consume).
	 */
	private ObjectNode accountsApi(String op, JsonNode q, Map<String, String> query, Headers headers) throws IOException {
		Account a = account(q.path("user_email").asText(""));
		String pkg = q.path("package").asText(""), pid = q.path("product_id").asText("");
		long now = System.currentTimeMillis();
		ObjectNode r = M.createObjectNode();
		int code = 0;
		switch (op) {
			case "register_user": {
				String uid = q.path("device_uid").asText(headers.getFirst("X-BS-GUID"));
				if (uid != null) {
					ObjectNode device = a.devices.computeIfAbsent(uid, k -> M.createObjectNode().put("guid", k)
							.put("os", "").put("activated_on", String.valueOf(now)));
					device.put("last_activity_ts", String.valueOf(now));
				}
				return r.put("card_configured", a.card != null);
			}
			case "get_devices_req":
				r.put("data", M.createArrayNode().addAll(a.devices.values()).toString());
				break;
			case "setup_pin":
				if (a.pin != null && !a.pin.equals(q.path("old_pin").asText(null))) {
					code = 2;
				} else {
					a.pin = q.path("pin").asText();
				}
				break;
			case "remove_pin":
			case "authenticate":
				if (a.pin == null || !a.pin.equals(q.path("pin").asText(null))) {
					code = 2;
				} else if (op.equals("remove_pin")) {
					a.pin = null;
				}
				break;
			case "save_cc_info_req": {
				// Stripe's test numbers decide: ...0002 is declined, ...0119 fails in processing, ...0036
				// needs the billing zip, a number of no known brand is not supported.
				ObjectNode card = cardTokens.remove(q.path("stripe_token").asText(""));
				String number = card == null ? "" : card.path("number").asText();
				code = card == null ? 4 : number.equals("4000000000000002") ? 8 : number.equals("4000000000000119") ? 10
						: number.equals("4000000000000036") && card.path("address_zip").isNull() ? 7
						: card.path("brand").asText().equals("Unknown") ? 12 : 0;
				if (code == 0) {
					a.card = q.path("card_type").asText() + "-" + q.path("last4").asText();
				}
				break;
			}
			case "remove_cc_req":
				code = a.card == null ? 6 : 0;
				a.card = null;
				break;
			case "get_account_info_req":
				r.put("card_info", a.card).put("pin_configured", a.pin != null)
						.put("subscription_info", subscription(a).toString())
						.put("refund_info", M.createObjectNode().put("refund_amount", a.paid ? SUB_PRICE : "")
								.put("new_paid_until_after_refund", date(now)).put("support_email", "support@accounts.example")
								.put("captcha_string", CAPTCHA).toString());
				break;
			case "get_subscription_status":
				r.put("data", M.createObjectNode().set("data", subscription(a)).toString());
				break;
			case "get_puchase_history":
				r.put("data", M.createArrayNode().addAll(a.history).toString()).put("card_info", a.card);
				break;
			case "skudetails_req": {
				ArrayNode list = M.createArrayNode();
				for (JsonNode id : M.readTree(q.path("sku_list").asText("[]"))) {
					ObjectNode sku = skus.get(pkg + "/" + id.asText());
					if (sku != null) {
						list.add(sku.toString());
					}
				}
				String currency = q.path("currency").asText("");
				r.put("data", list.toString()).put("currency", currency.isEmpty() ? "USD" : currency);
				break;
			}
			case "buy_product_req": {
				ObjectNode sku = skus.get(pkg + "/" + pid);
				boolean owned = a.owned.stream().anyMatch(o -> o.data.path("packageName").asText().equals(pkg)
						&& o.data.path("productId").asText().equals(pid));
				code = sku == null ? 4 : owned ? 7 : refusal(a);
				if (code == 0) {
					int n = ++serial;
					ObjectNode data = M.createObjectNode().put("orderId", "order." + n).put("packageName", pkg)
							.put("productId", pid).put("purchaseTime", now).put("purchaseState", 0)
							.put("developerPayload", q.path("dev_payload").asText("")).put("purchaseToken", "token." + n);
					a.owned.add(new Owned(q.path("product_type").asText(""), data));
					a.history.add(row(sku.path("app_name").asText(), sku.path("title").asText(), sku.path("price").asText(),
							q.path("device_uid").asText("")).put("time", String.valueOf(now)));
					r.put("data", data.toString()).put("signature", "");
				}
				r.put("billing_response_code", String.valueOf(code == 4 || code == 7 ? code : code == 0 ? 0 : 6));
				break;
			}
			case "buy_appplayer_subscription":
				code = refusal(a);
				if (code == 0) {
					a.paidUntil = Math.max(now, a.paidUntil) + MONTH;
					a.history.add(row("App player", SUB_TITLE, SUB_PRICE, q.path("guid").asText("")).put("time", String.valueOf(now)));
				}
				r.put("billing_response_code", String.valueOf(code == 0 ? 0 : 6));
				break;
			case "refund_subscription_req":
				if (!a.paid) {
					code = 1;
					r.put("data", "No paid subscription to downgrade.");
					break;
				}
				a.paid = false;
				a.paidUntil = 0;
				for (int i = a.history.size() - 1; i >= 0; i--) {
					ObjectNode row = a.history.get(i);
					if (row.path("product_title").asText().equals(SUB_TITLE) && row.path("purchase_state").asInt() == 0) {
						row.put("purchase_state", 2).put("refund_amount", SUB_PRICE);
						break;
					}
				}
				r.put("data", "Your subscription has ended. " + SUB_PRICE + " will be refunded.");
				break;
			case "getpurchases_req": {
				ArrayNode items = M.createArrayNode(), datas = M.createArrayNode(), signatures = M.createArrayNode();
				String type = q.path("product_type").asText("");
				for (Owned o : a.owned) {
					if (o.data.path("packageName").asText().equals(pkg) && (type.isEmpty() || type.equals(o.type))) {
						items.add(o.data.path("productId").asText());
						datas.add(o.data.toString());
						signatures.add("");
					}
				}
				r.put("item_list", items.toString()).put("purchase_datalist", datas.toString())
						.put("signature_list", signatures.toString()).put("success", true);
				break;
			}
			case "consume_product_req":
				code = 8;
				for (Account each : accounts.values()) {
					if (each.owned.removeIf(o -> o.data.path("packageName").asText().equals(pkg)
							&& o.data.path("purchaseToken").asText().equals(q.path("purchase_token").asText()))) {
						code = 0;
					}
				}
				break;
			case "forgot_pin":
			case "report_store_event":
				break;
			case "get_ping":
				return r.put("message", query.get("message"));
			case "post_ping":
				return r.put("message", q.path("message").asText());
			default:
				return null;
		}
		return r.put("response_code", String.valueOf(code));
	}

	/** 0 when a buy may be charged: 6 without a card, 5 while the user is not paid. */
	private static int refusal(Account a) {
		return a.card == null ? 6 : a.paid ? 0 : 5;
	}

	private static ObjectNode subscription(Account a) {
		return M.createObjectNode().put("state", a.paid ? "PAID" : "UNPAID")
				.put("paid_until", a.paid ? date(a.paidUntil) : "").put("is_returned", false).put("is_promoted", false);
	}

	private static ObjectNode row(String appName, String productTitle, String price, String device) {
		return M.createObjectNode().put("app_name", appName).put("product_title", productTitle).put("price", price)
				.put("purchase_state", 0).put("refund_amount", "").put("system_os", "").put("system_proc", device);
	}

	private static String date(long time) {
		return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date(time));
	}

	private Account account(String email) {
		return accounts.computeIfAbsent(email, k -> new Account());
	}

	/** Parses an x-www-form-urlencoded body or query string. */
	public static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
				}
			}
		}
		return m;
	}
}
