/*
 * Stand-in for the app's server (ExpressGram.apiBaseUrl, "https://203.0.113.10/app/v1/Api/"), which
 * cannot be had. A small working HTTP server on 127.0.0.1 that keeps, for its run and in memory,
 * users, access tokens, profiles, the packs each user installed and the device records it was sent,
 * and serves the pack catalogue and artwork files of stubs/server/data.
 *
 * Requests: baseUrl() + name, form POST (application/x-www-form-urlencoded) or GET query; the access
 * token travels as the parameter "accessToken", as the app sends it. Every answer is HTTP 200 with
 * {"status":{"code":"200","message":""},"data":{...}}; another code carries the message the app shows,
 * and "401" means an access token the server does not know (or none where one is needed).
 *
 * Names: login, doSignUp, doLoginVia, forgotPassword, changePassword, setDeviceInfo, getUserArtwork,
 * getStoreArtwork, doVersionCheck, updateProfile, installPack, removePack. Files: GET
 * http://127.0.0.1:PORT/files/PATH serves data/PATH; the catalogue's answers name these URLs.
 *
 * Use: ApiServer server = ApiServer.start(); ExpressGram.apiBaseUrl = server.baseUrl(); ...
 * server.stop(). The data folder is the system property stubserver.data, else stubs/server/data found
 * from the working directory or the class's location upwards. Its catalogue.json holds "colors" (the
 * palettes getUserArtwork gives every user) and "packs" (each with icon, detailImage and artworks[].file,
 * paths under data/); ../make_images.py wrote the PNGs, the fonts are DejaVu cut to printable ASCII.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {

	private static final String API_PATH = "/app/v1/Api/";
	private static final String FILES_PATH = "/files/";

	/** The data keys of getUserArtwork by artwork type (0 background ... 4 font, 5 colours). */
	static final String[] USER_ARTWORK_KEYS = {"backgrounds", "stickers", "frames", "filters", "fonts", "colors"};
	static final String[] PROVIDERS = {"email", "Facebook", "Twitter", "Google"};

	private final HttpServer http;
	private final ExecutorService executor;
	private final File dataDir;

	/** The catalogue, in its file's order. */
	private final List<Pack> packs = new ArrayList<Pack>();
	private final Map<String, Pack> packsById = new HashMap<String, Pack>();
	private final JSONArray colors;

	// Run state; every access holds the lock of this server.
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final List<Map<String, String>> deviceInfos = new ArrayList<Map<String, String>>();
	private final List<String> passwordResets = new ArrayList<String>();
	private final Map<String, Integer> calls = new HashMap<String, Integer>();
	private int nextUserId = 1;

	private int currentVersionCode = 1;
	private int forceUpdateVersionCode = 0;
	private String currentVersionName = "1.0";
	private String alertMessage = "A new version of Gram is available.";
	private String forceAlertMessage = "This version of Gram is no longer supported. Please update it.";

	static final class User {
		final String userId;
		String email = "";
		/** null for an account that signs in through a provider. */
		String password;
		String loginType = "0";
		String providerId = "";
		String name = "";
		String gender = "";
		String dob = "";
		String country = "";
		final Set<String> packs = new LinkedHashSet<String>();

		User(String userId) {
			this.userId = userId;
		}
	}

	static final class Pack {
		final JSONObject source;
		final String id;
		final int type;
		final boolean free;
		int downloadCount;

		Pack(JSONObject source) {
			this.source = source;
			this.id = source.optString("id");
			this.type = source.optInt("artworkType");
			this.free = source.optBoolean("isFree");
			this.downloadCount = source.optInt("downloadCount");
		}
	}

	/** A refusal: the status code and the message the app shows. */
	static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Failure(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private ApiServer(File dataDir) throws IOException {
		this.dataDir = dataDir.getCanonicalFile();
		JSONObject catalogue;
		try {
			catalogue = new JSONObject(new String(Files.readAllBytes(new File(this.dataDir, "catalogue.json").toPath()),
					StandardCharsets.UTF_8));
			colors = catalogue.getJSONArray("colors");
			JSONArray list = catalogue.getJSONArray("packs");
			for (int i = 0; i < list.length(); i++) {
				Pack pack = new Pack(list.getJSONObject(i));
				checkFile(pack.source.getString("icon"));
				checkFile(pack.source.getString("detailImage"));
				JSONArray artworks = pack.source.getJSONArray("artworks");
				for (int j = 0; j < artworks.length(); j++) {
					checkFile(artworks.getJSONObject(j).getString("file"));
				}
				packs.add(pack);
				packsById.put(pack.id, pack);
			}
		} catch (JSONException e) {
			throw new IOException("bad catalogue.json in " + this.dataDir + ": " + e.getMessage(), e);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stubserver");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(executor);
		http.createContext(API_PATH, new ApiHandler());
		http.createContext(FILES_PATH, new FileHandler());
	}

	private void checkFile(String path) throws IOException {
		if (resolve(path) == null) {
			throw new FileNotFoundException("catalogue.json names a missing file: " + path);
		}
	}

	/** Starts a server on a free port of 127.0.0.1 with the data folder found as the header says. */
	public static ApiServer start() throws IOException {
		ApiServer server = new ApiServer(findDataDir());
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	private int port() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/app/v1/Api/": what ExpressGram.apiBaseUrl is set to. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + API_PATH;
	}

	/** The URL this server serves data/path at. */
	public String fileUrl(String path) {
		return "http://127.0.0.1:" + port() + FILES_PATH + path;
	}

	public File dataDir() {
		return dataDir;
	}

	// Test-facing helpers.

	/** What doVersionCheck answers from now on. */
	public synchronized void setVersionInfo(int currentVersionCode, int forceUpdateVersionCode,
			String currentVersionName, String alertMessage, String forceAlertMessage) {
		this.currentVersionCode = currentVersionCode;
		this.forceUpdateVersionCode = forceUpdateVersionCode;
		this.currentVersionName = currentVersionName;
		this.alertMessage = alertMessage;
		this.forceAlertMessage = forceAlertMessage;
	}

	/** How many requests of this name arrived, answered or refused. */
	public synchronized int callCount(String name) {
		Integer count = calls.get(name);
		return count == null ? 0 : count;
	}

	/** How many setDeviceInfo requests were kept. */
	public synchronized int deviceInfoCount() {
		return deviceInfos.size();
	}

	/** The parameters of each kept setDeviceInfo request, oldest first. */
	public synchronized List<Map<String, String>> deviceInfos() {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : deviceInfos) {
			copy.add(new LinkedHashMap<String, String>(record));
		}
		return copy;
	}

	/** The emails a password reset was sent to, oldest first. */
	public synchronized List<String> passwordResets() {
		return new ArrayList<String>(passwordResets);
	}

	/** The pack ids the user of this email has installed, in catalogue order; empty for no such user. */
	public synchronized List<String> installedPacks(String email) {
		List<String> ids = new ArrayList<String>();
		User user = findByEmail(email);
		if (user != null) {
			for (Pack pack : packs) {
				if (user.packs.contains(pack.id)) {
					ids.add(pack.id);
				}
			}
		}
		return ids;
	}

	/**
	 * Creates an email account (as doSignUp does) and answers what login answers for it, with a fresh
	 * access token: the JSON a signed-in app keeps.
	 */
	public synchronized JSONObject addUser(String email, String password, String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		params.put("name", name);
		try {
			return doSignUp(params);
		} catch (Failure | JSONException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Installs a pack for the user of this email by the rules of installPack; answers the status code. */
	public synchronized String installPack(String email, String packId) {
		User user = findByEmail(email);
		if (user == null) {
			return "401";
		}
		try {
			install(user, packId);
			return "200";
		} catch (Failure e) {
			return e.code;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// The API.

	private synchronized String answer(String name, Map<String, String> params) {
		Integer count = calls.get(name);
		calls.put(name, count == null ? 1 : count + 1);
		String code = "200";
		String message = "";
		JSONObject data = new JSONObject();
		try {
			data = dispatch(name, params);
		} catch (Failure e) {
			code = e.code;
			message = e.getMessage();
		} catch (Exception e) {
			code = "500";
			message = "Server error: " + e;
		}
		try {
			JSONObject status = new JSONObject();
			status.put("code", code);
			status.put("message", message);
			JSONObject body = new JSONObject();
			body.put("status", status);
			body.put("data", data);
			return body.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject dispatch(String name, Map<String, String> params) throws Failure, JSONException {
		switch (name) {
		case "login":
			return login(params);
		case "doSignUp":
			return doSignUp(params);
		case "doLoginVia":
			return doLoginVia(params);
		case "forgotPassword":
			return forgotPassword(params);
		case "changePassword":
			return changePassword(params);
		case "setDeviceInfo":
			return setDeviceInfo(params);
		case "getUserArtwork":
			return getUserArtwork(params);
		case "getStoreArtwork":
			return getStoreArtwork(params);
		case "doVersionCheck":
			return doVersionCheck();
		case "updateProfile":
			return updateProfile(params);
		case "installPack":
			return installPack(params);
		case "removePack":
			return removePack(params);
		default:
			throw new Failure("404", "Unknown request: " + name);
		}
	}

	/** email, password. */
	private JSONObject login(Map<String, String> params) throws Failure, JSONException {
		String email = email(params);
		User user = findByEmail(email);
		if (user == null) {
			throw new Failure("404", "No account exists for this email.");
		}
		if (user.password == null) {
			throw new Failure("403", "This account signs in with " + PROVIDERS[loginTypeIndex(user.loginType)] + ".");
		}
		if (!user.password.equals(param(params, "password"))) {
			throw new Failure("403", "The password is wrong.");
		}
		return signedIn(user);
	}

	/** name, email, password: a new email account, answered as login answers it. */
	private JSONObject doSignUp(Map<String, String> params) throws Failure, JSONException {
		String email = email(params);
		if (!email.contains("@")) {
			throw new Failure("400", "Please enter a valid email.");
		}
		String password = param(params, "password");
		if (password.isEmpty()) {
			throw new Failure("400", "Please enter a password.");
		}
		if (findByEmail(email) != null) {
			throw new Failure("409", "This email is already registered.");
		}
		User user = newUser();
		user.email = email;
		user.password = password;
		user.loginType = "0";
		user.name = param(params, "name").trim();
		return signedIn(user);
	}

	/** providerId, name, gender, loginType ("1" Facebook, "2" Twitter, "3" Google), optional email. */
	private JSONObject doLoginVia(Map<String, String> params) throws Failure, JSONException {
		String loginType = param(params, "loginType").trim();
		if (!loginType.equals("1") && !loginType.equals("2") && !loginType.equals("3")) {
			throw new Failure("400", "Unknown login type.");
		}
		String providerId = param(params, "providerId").trim();
		if (providerId.isEmpty()) {
			throw new Failure("400", "The sign-in service gave no account id.");
		}
		User user = null;
		for (User each : users.values()) {
			if (each.loginType.equals(loginType) && each.providerId.equals(providerId)) {
				user = each;
			}
		}
		if (user == null) {
			user = newUser();
			user.loginType = loginType;
			user.providerId = providerId;
		}
		// A known account keeps its saved profile; only what is still empty is filled in.
		if (user.name.isEmpty()) {
			user.name = param(params, "name").trim();
		}
		if (user.gender.isEmpty()) {
			user.gender = param(params, "gender").trim();
		}
		String email = email(params);
		if (user.email.isEmpty() && email.contains("@") && findByEmail(email) == null) {
			user.email = email;
		}
		return signedIn(user);
	}

	/** email. */
	private JSONObject forgotPassword(Map<String, String> params) throws Failure, JSONException {
		String email = email(params);
		User user = findByEmail(email);
		if (user == null) {
			throw new Failure("404", "No account exists for this email.");
		}
		if (user.password == null) {
			throw new Failure("400", "This account signs in with " + PROVIDERS[loginTypeIndex(user.loginType)]
					+ " and has no password.");
		}
		passwordResets.add(user.email);
		JSONObject data = new JSONObject();
		data.put("email", user.email);
		return data;
	}

	/** accessToken, currentPassword, newPassword, email. */
	private JSONObject changePassword(Map<String, String> params) throws Failure {
		User user = user(params);
		String email = email(params);
		if (!email.isEmpty() && !email.equals(user.email)) {
			throw new Failure("403", "The email does not match this account.");
		}
		if (user.password == null) {
			throw new Failure("400", "This account signs in with " + PROVIDERS[loginTypeIndex(user.loginType)]
					+ " and has no password.");
		}
		if (!user.password.equals(param(params, "currentPassword"))) {
			throw new Failure("403", "The current password is wrong.");
		}
		String newPassword = param(params, "newPassword");
		if (newPassword.isEmpty()) {
			throw new Failure("400", "Please enter a new password.");
		}
		user.password = newPassword;
		return new JSONObject();
	}

	/**
	 * accessToken (optional), deviceId, deviceModel, deviceOs, appVersionCode, deviceOsVersion, isRooted,
	 * country: kept as received.
	 */
	private JSONObject setDeviceInfo(Map<String, String> params) throws Failure, JSONException {
		optionalUser(params);
		deviceInfos.add(new LinkedHashMap<String, String>(params));
		JSONObject data = new JSONObject();
		data.put("deviceId", param(params, "deviceId"));
		return data;
	}

	/**
	 * accessToken, deviceId, artworkType (-1 all): the user's installed packs of each type with their
	 * artworks, under backgrounds, stickers, frames, filters, fonts; colors is the catalogue's palettes.
	 */
	private JSONObject getUserArtwork(Map<String, String> params) throws Failure, JSONException {
		User user = user(params);
		int type = intParam(params, "artworkType", -1);
		JSONObject data = new JSONObject();
		for (int t = 0; t < 5; t++) {
			if (type == -1 || type == t) {
				JSONArray list = new JSONArray();
				for (Pack pack : packs) {
					if (pack.type == t && user.packs.contains(pack.id)) {
						list.put(packJson(pack, true));
					}
				}
				data.put(USER_ARTWORK_KEYS[t], list);
			}
		}
		if (type == -1 || type == 5) {
			data.put(USER_ARTWORK_KEYS[5], new JSONArray(colors.toString()));
		}
		return data;
	}

	/**
	 * accessToken (may be empty), deviceId, artworkType (-1 all), take (20), skip (0), local, filter (both
	 * ignored): "artworkPacks", the page of the catalogue's packs of that type in catalogue order, each
	 * with isInstalled for the caller.
	 */
	private JSONObject getStoreArtwork(Map<String, String> params) throws Failure, JSONException {
		User user = optionalUser(params);
		int type = intParam(params, "artworkType", -1);
		int take = Math.max(0, intParam(params, "take", 20));
		int skip = Math.max(0, intParam(params, "skip", 0));
		List<Pack> matching = new ArrayList<Pack>();
		for (Pack pack : packs) {
			if (type == -1 || pack.type == type) {
				matching.add(pack);
			}
		}
		JSONArray page = new JSONArray();
		for (int i = skip; i < matching.size() && i < (long) skip + take; i++) {
			Pack pack = matching.get(i);
			page.put(packJson(pack, user != null && user.packs.contains(pack.id)));
		}
		JSONObject data = new JSONObject();
		data.put("artworkPacks", page);
		return data;
	}

	/** deviceId, deviceOs: what setVersionInfo set. */
	private JSONObject doVersionCheck() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("currentVersionCode", currentVersionCode);
		data.put("forceUpdateVersionCode", forceUpdateVersionCode);
		data.put("currentVersionName", currentVersionName);
		data.put("alertMessage", alertMessage);
		data.put("forceAlertMessage", forceAlertMessage);
		return data;
	}

	/**
	 * accessToken and any of name, gender, dob, country, email (a parameter left out keeps its value):
	 * answers the user as login does, with the same access token.
	 */
	private JSONObject updateProfile(Map<String, String> params) throws Failure, JSONException {
		User user = user(params);
		if (params.containsKey("email")) {
			String email = email(params);
			if (!email.equals(user.email)) {
				if (email.isEmpty() && user.password != null) {
					throw new Failure("400", "An email account needs its email.");
				}
				if (!email.isEmpty() && !email.contains("@")) {
					throw new Failure("400", "Please enter a valid email.");
				}
				if (!email.isEmpty() && findByEmail(email) != null) {
					throw new Failure("409", "This email is already registered.");
				}
				user.email = email;
			}
		}
		if (params.containsKey("name")) {
			user.name = param(params, "name").trim();
		}
		if (params.containsKey("gender")) {
			user.gender = param(params, "gender").trim();
		}
		if (params.containsKey("dob")) {
			user.dob = param(params, "dob").trim();
		}
		if (params.containsKey("country")) {
			user.country = param(params, "country").trim();
		}
		return userJson(user, param(params, "accessToken"));
	}

	/** accessToken, packId: the pack, installed. A pack that is not free is refused as unpaid. */
	private JSONObject installPack(Map<String, String> params) throws Failure, JSONException {
		return install(user(params), param(params, "packId"));
	}

	private JSONObject install(User user, String packId) throws Failure, JSONException {
		Pack pack = pack(packId);
		if (!pack.free) {
			throw new Failure("402", "Unpaid: \"" + pack.source.optString("title")
					+ "\" is not free and must be bought before it can be installed.");
		}
		if (user.packs.add(pack.id)) {
			pack.downloadCount++;
		}
		return packJson(pack, true);
	}

	/** accessToken, packId: the pack, no longer installed (also when it was not). */
	private JSONObject removePack(Map<String, String> params) throws Failure, JSONException {
		User user = user(params);
		Pack pack = pack(param(params, "packId"));
		user.packs.remove(pack.id);
		return packJson(pack, false);
	}

	// Parts.

	private Pack pack(String packId) throws Failure {
		Pack pack = packsById.get(packId == null ? "" : packId.trim());
		if (pack == null) {
			throw new Failure("404", "No such pack.");
		}
		return pack;
	}

	private User newUser() {
		User user = new User(String.valueOf(nextUserId++));
		users.put(user.userId, user);
		return user;
	}

	private User findByEmail(String email) {
		String wanted = email == null ? "" : email.trim().toLowerCase(Locale.US);
		if (wanted.isEmpty()) {
			return null;
		}
		for (User user : users.values()) {
			if (user.email.equals(wanted)) {
				return user;
			}
		}
		return null;
	}

	/** The user of the "accessToken" parameter; 401 when it is missing or unknown. */
	private User user(Map<String, String> params) throws Failure {
		User user = tokens.get(param(params, "accessToken"));
		if (user == null) {
			throw new Failure("401", "Your session has ended. Please sign in again.");
		}
		return user;
	}

	/** null without an access token; 401 for one the server does not know. */
	private User optionalUser(Map<String, String> params) throws Failure {
		return param(params, "accessToken").isEmpty() ? null : user(params);
	}

	private JSONObject signedIn(User user) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return userJson(user, token);
	}

	/** What UserInfo(JSONObject) reads. */
	private static JSONObject userJson(User user, String token) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("accessToken", token);
		data.put("userId", user.userId);
		data.put("email", user.email);
		data.put("loginType", user.loginType);
		data.put("name", user.name);
		data.put("gender", user.gender);
		data.put("dob", user.dob);
		data.put("country", user.country);
		return data;
	}

	/** The fields ArtworkPack(JSONObject) reads, plus "artworks" with the fields Artwork(JSONObject) reads. */
	private JSONObject packJson(Pack pack, boolean installed) throws JSONException {
		JSONObject source = pack.source;
		JSONObject json = new JSONObject();
		json.put("id", pack.id);
		json.put("title", source.optString("title"));
		json.put("artworkType", pack.type);
		json.put("isFree", pack.free);
		json.put("price", source.optString("price"));
		json.put("subscriptionId", source.optString("subscriptionId"));
		json.put("designerName", source.optString("designerName"));
		json.put("description", source.optString("description"));
		json.put("downloadCount", pack.downloadCount);
		json.put("isInstalled", installed);
		json.put("lastUpdated", source.optLong("lastUpdated"));
		String packIcon = fileUrl(source.getString("icon"));
		json.put("iconUrl", packIcon);
		json.put("detailImageUrl", fileUrl(source.getString("detailImage")));
		JSONArray artworks = new JSONArray();
		JSONArray list = source.getJSONArray("artworks");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			String file = item.getString("file");
			String url = fileUrl(file);
			boolean image = file.endsWith(".png") || file.endsWith(".jpg");
			JSONObject artwork = new JSONObject();
			artwork.put("id", item.getString("id"));
			artwork.put("title", item.optString("title"));
			artwork.put("packId", pack.id);
			artwork.put("artworkType", pack.type);
			artwork.put("lastUpdated", item.optLong("lastUpdated", source.optLong("lastUpdated")));
			artwork.put("iconUrl", item.has("icon") ? fileUrl(item.getString("icon")) : image ? url : packIcon);
			artwork.put("downloadUrl", url);
			artworks.put(artwork);
		}
		json.put("artworks", artworks);
		return json;
	}

	private static String param(Map<String, String> params, String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	private static String email(Map<String, String> params) {
		return param(params, "email").trim().toLowerCase(Locale.US);
	}

	private static int intParam(Map<String, String> params, String name, int fallback) {
		try {
			return Integer.parseInt(param(params, name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static int loginTypeIndex(String loginType) {
		try {
			int index = Integer.parseInt(loginType);
			return index >= 0 && index < PROVIDERS.length ? index : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// HTTP.

	final class ApiHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String name = exchange.getRequestURI().getPath().substring(API_PATH.length());
				Map<String, String> params = new LinkedHashMap<String, String>();
				parseForm(exchange.getRequestURI().getRawQuery(), null, params);
				byte[] body = readAll(exchange.getRequestBody());
				if (body.length > 0) {
					Charset charset = charsetOf(exchange.getRequestHeaders().getFirst("Content-Type"));
					parseForm(new String(body, StandardCharsets.ISO_8859_1), charset, params);
				}
				byte[] out = answer(name, params).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, out.length);
				exchange.getResponseBody().write(out);
			} finally {
				exchange.close();
			}
		}
	}

	final class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
				File file = resolve(path);
				boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
				if (file == null || !(head || exchange.getRequestMethod().equalsIgnoreCase("GET"))) {
					exchange.sendResponseHeaders(file == null ? 404 : 405, -1);
					return;
				}
				byte[] bytes = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
				if (head) {
					exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
					exchange.sendResponseHeaders(200, -1);
				} else {
					exchange.sendResponseHeaders(200, bytes.length);
					exchange.getResponseBody().write(bytes);
				}
			} finally {
				exchange.close();
			}
		}
	}

	/** The file under the data folder at this relative path, or null when there is none. */
	private File resolve(String path) {
		try {
			File file = new File(dataDir, path).getCanonicalFile();
			if (!file.toPath().startsWith(dataDir.toPath()) || !file.isFile()) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase(Locale.US);
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".ttf")) {
			return "font/ttf";
		}
		if (lower.endsWith(".json")) {
			return "application/json; charset=utf-8";
		}
		return "application/octet-stream";
	}

	/**
	 * Adds the pairs of a form or query ("a=1&b=2", a leading or doubled "&" and a bare key allowed).
	 * Without a charset, text that is not valid UTF-8 is read as ISO-8859-1: the app's form posts
	 * (httpclient's UrlEncodedFormEntity) encode that way and name no charset.
	 */
	static void parseForm(String form, Charset charset, Map<String, String> params) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String key = decode(equals < 0 ? pair : pair.substring(0, equals), charset);
			String value = equals < 0 ? "" : decode(pair.substring(equals + 1), charset);
			if (!key.isEmpty()) {
				params.put(key, value);
			}
		}
	}

	private static String decode(String text, Charset charset) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '+') {
				bytes.write(' ');
			} else if (c == '%' && i + 2 < text.length() && hex(text.charAt(i + 1)) >= 0 && hex(text.charAt(i + 2)) >= 0) {
				bytes.write(hex(text.charAt(i + 1)) * 16 + hex(text.charAt(i + 2)));
				i += 2;
			} else if (c < 0x100) {
				// the request line and the body reach here one byte to a char
				bytes.write(c);
			} else {
				byte[] raw = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bytes.write(raw, 0, raw.length);
			}
		}
		if (charset != null) {
			return new String(bytes.toByteArray(), charset);
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** The charset a Content-Type header names, or null. */
	static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.US).startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).trim().replace("\"", ""));
					} catch (Exception e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	/** The data folder: -Dstubserver.data, else stubs/server/data above the working directory or this class. */
	static File findDataDir() throws FileNotFoundException {
		String property = System.getProperty("stubserver.data");
		if (property != null && !property.isEmpty()) {
			return new File(property);
		}
		List<File> starts = new ArrayList<File>();
		starts.add(new File(System.getProperty("user.dir", ".")).getAbsoluteFile());
		try {
			starts.add(new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception | Error e) {
			// no class location to search from
		}
		for (File start : starts) {
			for (File dir = start; dir != null; dir = dir.getParentFile()) {
				File data = new File(dir, "stubs" + File.separator + "server" + File.separator + "data");
				if (new File(data, "catalogue.json").isFile()) {
					return data;
				}
			}
		}
		throw new FileNotFoundException("stubs/server/data not found from " + starts + "; set -Dstubserver.data");
	}
}
