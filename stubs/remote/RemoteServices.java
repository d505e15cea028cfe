/*
 * Stand-in, on this machine, for the remote services the app calls: Google translation
 * (/translate_a/single), Google text to speech (/translate_tts), Google speech recognition
 * (/v1/speech:recognize), the APICloud tables kko (config) and ke (version list), the update
 * download (/apk/...) and the app server's feedback address (/feedback). Each answer is computed
 * from the request; kko.json and ke.json beside this file hold the config row and the versions.
 * The app reaches it when the system property belrevo.remote holds address().
 */
package remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteServices {
	private static RemoteServices running;
	private final HttpServer server;
	private final Path data;
	/** Every feedback received, as posted. */
	public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();

	public static synchronized RemoteServices start(Path data) throws IOException {
		if (running == null) {
			running = new RemoteServices(data);
		}
		return running;
	}

	private RemoteServices(Path data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/translate_a/single")) {
				// Returns the text unchanged behind the target code in brackets, unlike Google
				// translation, which returns a real translation.
				String trans = "[" + query.get("tl") + "] " + query.get("q");
				reply(ex, 200, "application/json", new JSONObject().put("sentences",
						new JSONArray().put(new JSONObject().put("trans", trans))).toString());
			} else if (path.equals("/translate_tts")) {
				// Answers with a tone, not spoken words, unlike Google text to speech.
				reply(ex, 200, "audio/wav", speech(query.get("q")));
			} else if (path.equals("/v1/speech:recognize")) {
				recognize(ex, query.get("key"), new JSONObject(new String(body, StandardCharsets.UTF_8)));
			} else if (path.startsWith("/mcm/api/") && !signed(ex)) {
				reply(ex, 401, "text/plain", "unsigned request");
			} else if (path.equals("/mcm/api/kko")) {
				reply(ex, 200, "application/json", "[" + Files.readString(data.resolve("kko.json")) + "]");
			} else if (path.equals("/mcm/api/ke")) {
				versions(ex, new JSONObject(query.get("filter")));
			} else if (path.startsWith("/apk/")) {
				// The download is filler bytes of fixed length, not an installable package.
				byte[] apk = new byte[256 * 1024];
				for (int i = 0; i < apk.length; i++) {
					apk[i] = (byte) (path.hashCode() + i);
				}
				reply(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.equals("/feedback")) {
				JSONObject posted = new JSONObject(new String(body, StandardCharsets.UTF_8));
				feedback.add(posted);
				boolean complete = !posted.optString("text").trim().isEmpty() && !posted.optString("phone").trim().isEmpty();
				reply(ex, 200, "application/json", new JSONObject().put("return_code", complete ? "0" : "1").toString());
			} else {
				reply(ex, 404, "text/plain", "no such service: " + path);
			}
		} catch (Exception e) {
			reply(ex, 400, "text/plain", String.valueOf(e));
		}
	}

	// A table request names its app and signs with SHA-1 (40 hex digits), a dot and the time in ms.
	private static boolean signed(HttpExchange ex) {
		String key = ex.getRequestHeaders().getFirst("X-APICloud-AppKey");
		return ex.getRequestHeaders().getFirst("X-APICloud-AppId") != null && key != null && key.matches("[0-9a-f]{40}\\.[0-9]+");
	}

	// Refuses a key other than the one the config row hands out (its "k", base64-encoded).
	private void recognize(HttpExchange ex, String key, JSONObject request) throws Exception {
		String k = new JSONObject(Files.readString(data.resolve("kko.json"))).getJSONObject("eee").getString("k");
		if (!Base64.getEncoder().encodeToString(k.getBytes(StandardCharsets.UTF_8)).equals(key)) {
			reply(ex, 403, "text/plain", "unknown key");
			return;
		}
		byte[] wav = Base64.getDecoder().decode(request.getJSONObject("audio").getString("content"));
		ByteBuffer pcm = ByteBuffer.wrap(wav, 44, Math.max(0, wav.length - 44)).slice().order(ByteOrder.LITTLE_ENDIAN);
		int samples = pcm.remaining() / 2;
		double sum = 0;
		for (int i = 0; i < samples; i++) {
			short s = pcm.getShort();
			sum += (double) s * s;
		}
		int level = samples == 0 ? 0 : (int) Math.sqrt(sum / samples);
		if (level < 100) {
			reply(ex, 200, "application/json", "{}\n");
			return;
		}
		// The transcript describes the audio's length, level and language instead of the words
		// heard, unlike Google speech recognition.
		String transcript = String.format("%.1f seconds of speech at level %d in %s", samples / 16000.0, level,
				request.getJSONObject("config").getString("languageCode"));
		JSONObject alternative = new JSONObject().put("transcript", transcript).put("confidence", 0.9);
		reply(ex, 200, "application/json", new JSONObject().put("results", new JSONArray().put(
				new JSONObject().put("alternatives", new JSONArray().put(alternative)))).toString());
	}

	private void versions(HttpExchange ex, JSONObject filter) throws Exception {
		JSONArray all = new JSONArray(Files.readString(data.resolve("ke.json")));
		JSONArray page = new JSONArray();
		int skip = filter.optInt("skip", 0);
		for (int i = skip; i < all.length() && i < skip + filter.optInt("limit", 20); i++) {
			JSONObject row = all.getJSONObject(i);
			page.put(new JSONObject().put("version", row.getString("version"))
					.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + row.getString("url")));
		}
		reply(ex, 200, "application/json", page.toString());
	}

	// A 16 kHz mono WAV with a tone 80 ms long for each character of the text.
	static byte[] speech(String text) {
		int samples = 16000 * 8 / 100 * Math.max(1, text.length());
		ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
				.putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
		}
		return wav.array();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
