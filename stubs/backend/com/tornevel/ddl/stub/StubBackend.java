/*
 * Stand-in for the app's backend (not the real service): an HTTP server on 127.0.0.1 answering
 * POST /nfse/<endpoint> from the in-memory State seeded from data/seed.json. Pictures of the seed
 * (data/files) and uploaded files are served under /files/. Each group of endpoints registers its
 * handlers with on().
 * Run: main(port [, seed file]) prints the base URL the app's "baselo" preference takes.
 */
package com.tornevel.ddl.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubBackend extends NanoHTTPD {

	public interface Handler {
		JsonObject handle(Req r);
	}

	/** Thrown by a handler: the answer becomes {"success":false,"msg":message}. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** p: the form, multipart text or top-level JSON fields; files: field → stored file name. */
	public record Req(Map<String, String> p, Map<String, String> files, JsonObject json) {
		public String get(String key) {
			return p.getOrDefault(key, "");
		}
	}

	static final Gson GSON = new Gson();

	public final State state;
	private final File filesDir;
	private final Map<String, Handler> endpoints = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Accounts accounts;
	/** The events, their votes, applications and photos. */
	public final EventEndpoints events;
	public final TrackEndpoints track;
	public final QuizEndpoints quiz;
	public final LearningEndpoints learning;

	public StubBackend(int port) {
		this(new File("stubs/backend/data/seed.json"), port);
	}

	public StubBackend(File seed, int port) {
		super("127.0.0.1", port);
		state = State.load(seed);
		filesDir = new File(seed.getParentFile(), "files");
		accounts = new Accounts(this);
		StartEndpoints.install(this);
		events = new EventEndpoints(this);
		track = new TrackEndpoints(this);
		quiz = new QuizEndpoints(this);
		HomeEndpoints.install(this);
		learning = new LearningEndpoints(this);
		ArtEndpoints.install(this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StubBackend b = args.length > 1 ? new StubBackend(new File(args[1]), port) : new StubBackend(port);
		b.start(SOCKET_READ_TIMEOUT, false);
		System.out.println(b.baseUrl());
	}

	public void on(String endpoint, Handler h) {
		endpoints.put(endpoint, h);
	}

	/** "http://127.0.0.1:PORT/nfse/" */
	public String baseUrl() {
		return "http://127.0.0.1:" + getListeningPort() + "/nfse/";
	}

	/** The URL of a seed picture or upload, "" for no name. */
	public String fileUrl(String name) {
		return name == null || name.isEmpty() ? "" : "http://127.0.0.1:" + getListeningPort() + "/files/" + name;
	}

	/** The size in bytes of a seed file. */
	public long fileLength(String name) {
		return new File(filesDir, name).length();
	}

	/** The bytes of an uploaded file. */
	public synchronized byte[] uploaded(String name) {
		return uploads.get(name);
	}

	public synchronized List<State.Sms> sentSms() {
		return new ArrayList<>(state.sent);
	}

	public synchronized List<Map<String, String>> commonlogs() {
		return new ArrayList<>(state.logs);
	}

	/** A text from the phone number "from" to "to"; true when it completed a registration or reset. */
	public synchronized boolean receiveSms(String from, String to, String text) {
		return accounts.receive(from, to, text);
	}

	public static JsonObject obj(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2)
			o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
		return o;
	}

	/** The page "page" (from 1) of "pageNum" items. */
	static <T> List<T> page(List<T> all, Req r) {
		int n = Integer.parseInt(r.get("pageNum"));
		int from = Math.min(all.size(), (Integer.parseInt(r.get("page")) - 1) * n);
		return all.subList(from, Math.min(all.size(), from + n));
	}

	/** The page of the rows under key, with the page and the number of pages (pageNum). */
	static JsonObject paged(String key, List<?> rows, Req r) {
		int n = Integer.parseInt(r.get("pageNum"));
		return obj(key, page(rows, r), "page", Integer.parseInt(r.get("page")), "pageNum", (rows.size() + n - 1) / n);
	}

	/** The answer with the points just earned (currentPt) and the user's balance (pt) and total (pv). */
	static JsonObject points(JsonObject answer, State.User u, int pt) {
		answer.addProperty("currentPt", pt);
		answer.addProperty("pt", u.pt);
		answer.addProperty("pv", u.ptValue);
		return answer;
	}

	@Override
	public synchronized Response serve(IHTTPSession s) {
		String uri = s.getUri();
		try {
			if (s.getMethod() == Method.GET && uri.startsWith("/files/"))
				return file(uri.substring(7));
			Req r = parse(s);
			Handler h = uri.startsWith("/nfse/") ? endpoints.get(uri.substring(6)) : null;
			if (s.getMethod() != Method.POST || h == null)
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no endpoint " + uri);
			JsonObject answer;
			try {
				answer = h.handle(r);
				if (!answer.has("success"))
					answer.addProperty("success", true);
			} catch (Fail f) {
				answer = obj("success", false, "msg", f.getMessage());
			}
			return json(answer);
		} catch (IOException | ResponseException | RuntimeException e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
		}
	}

	/** Text parts without a charset are read as UTF-8; uploaded files are kept under a new name. */
	private Req parse(IHTTPSession s) throws IOException, ResponseException {
		String type = s.getHeaders().get("content-type");
		if (type != null && !type.contains("charset"))
			s.getHeaders().put("content-type", type + "; charset=UTF-8");
		Map<String, String> tmp = new HashMap<>();
		s.parseBody(tmp);
		Map<String, String> p = new HashMap<>();
		s.getParameters().forEach((k, v) -> p.put(k, v.get(0)));
		JsonObject json = null;
		String body = tmp.remove("postData");
		if (body != null) {
			json = JsonParser.parseString(body).getAsJsonObject();
			json.entrySet().forEach(e -> {
				if (e.getValue().isJsonPrimitive())
					p.put(e.getKey(), e.getValue().getAsString());
			});
		}
		Map<String, String> files = new HashMap<>();
		for (Map.Entry<String, String> f : tmp.entrySet()) {
			String original = p.getOrDefault(f.getKey(), "");
			String name = "up" + (uploads.size() + 1) + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
			uploads.put(name, Files.readAllBytes(Paths.get(f.getValue())));
			files.put(f.getKey(), name);
		}
		return new Req(p, files, json);
	}

	private Response file(String name) throws IOException {
		byte[] b = uploads.get(name);
		File f = new File(filesDir, name);
		if (b == null && f.isFile())
			b = Files.readAllBytes(f.toPath());
		if (b == null)
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no file " + name);
		return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(name), new ByteArrayInputStream(b), b.length);
	}

	private static Response json(JsonObject o) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", o.toString());
	}

	/** HttpHelper.doGet asks for gzip but reads the body as it comes. */
	@Override
	protected boolean useGzipWhenAccepted(Response r) {
		return false;
	}
}
