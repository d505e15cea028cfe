/*
 * Provides one shared object that records microphone speech, sends it for recognition, translates
 * text, and fetches or plays spoken audio. Results go to an AsrBlock callback, while volume and
 * playback events go to an Android Handler. A recording moves through three steps. startRecording
 * starts a background AudioRecordThread that writes raw 16-bit PCM to a file. setCallback then
 * stops the recorder, wraps the file as WAV and hands the bytes to SpeechRecognizeTask. translate
 * and speak choose a service from the engine string and reply with a JSON object whose a, e and ed
 * keys carry the text, the error message and the status. fetchConfig fills AppState fields,
 * including the speech key that SpeechRecognizeTask reads.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.belrevo.tt.interfc.AsrBlock;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton with a private constructor, so the recorder, callback, engine choice and player
 * are shared by every caller of getInstance.
 */
@SuppressLint("SdCardPath")
public class LtInstance {

	private static final LtInstance instance = new LtInstance();
	// for recording
	private AudioManager audioManager = null;
	private int bufferSize = 0;
	/**
	 * volatile because the recording thread polls it in recordLoop while startRecording,
	 * setCallback and release set it from other threads.
	 */
	private volatile boolean recording = false;
	private int audioSource = MediaRecorder.AudioSource.DEFAULT;

	// callbacks
	Handler handler;
	/**
	 * Receives results of translation, speech and recognition. It is replaced on each translate,
	 * speak and setCallback call, so a slower earlier request reports to whichever callback was
	 * stored last.
	 */
	AsrBlock callback;

	static String serverUrl = "http://203.0.113.10:8080/";
	/**
	 * The 16000 Hz rate must agree with the sampleRateHertz sent in SpeechRecognizeTask and with
	 * the rate that convertRawToWav writes into the WAV header.
	 */
	private static int sampleRate = 16000;
	private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	private static HttpClient httpClient = null;

	private AudioRecord audioRecord;
	private Thread recordThread;
	byte[] audioData;
	String engine="";
	/**
	 * Static and reused across playWav calls; it is reset there before each new source and freed
	 * by release.
	 */
	static MediaPlayer player;

	private LtInstance() {
	}

	public static LtInstance getInstance() {
		return instance;
	}

	/**
	 * Writes the fixed 44-byte RIFF/WAVE header for PCM, with every multi-byte field
	 * little-endian. Block align is fixed at 2 and bits per sample at 16, which matches mono
	 * 16-bit audio. Example: 32000 bytes of audio at 16000 Hz gives totalAudioLen 32000,
	 * totalDataLen 32036 and byteRate 32000.
	 */
	private void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long sampleRate, int channels, long byteRate) throws IOException {
		byte[] header = new byte[] { 'R', 'I', 'F', 'F', // 4 byte "RIFF"
				(byte) (totalDataLen & 0xff), // 4 byte last 4 bytes is the
				// total size minus the
				// "RIFF xxxx"
				(byte) ((totalDataLen >> 8) & 0xff), (byte) ((totalDataLen >> 16) & 0xff),
				(byte) ((totalDataLen >> 24) & 0xff), 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0,
				(byte) (channels), 0, (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff),
				(byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff), (byte) (byteRate & 0xff),
				(byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff), (byte) ((byteRate >> 24) & 0xff), 2,
				0, 16, 0, 'd', 'a', 't', 'a', (byte) (totalAudioLen & 0xff), (byte) ((totalAudioLen >> 8) & 0xff),
				(byte) ((totalAudioLen >> 16) & 0xff), (byte) ((totalAudioLen >> 24) & 0xff) };
		out.write(header, 0, 44);
	}

	/**
	 * Builds a GET query for the dictionary API, with the target mapped by mapLanguageCode and the
	 * current millisecond time as salt. translateWithLanguage then does the network work on its
	 * own thread; the f argument is not used.
	 */
	private void translateYoudao(String otxt, String f, String t) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		t = mapLanguageCode(t);
		String http_query = "https://openapi.youdao.com/api";
		String requestUrl = http_query + "?q=" + encodeQueryValue(otxt) + "&from=auto&to=" + encodeQueryValue(t) + "&sign=" + "" + "&salt=" + timestamp + "&appKey=YOUR_YOUDAO_APP_KEY";
		try {
			translateWithLanguage(requestUrl, otxt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * URLEncoder turns spaces into '+', so they are rewritten as %20; a literal '+' in the input
	 * is already %2B and stays untouched. Example: "hi there" becomes "hi%20there".
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Posts the JSON to serverUrl plus the method name on the calling thread, with 20-second
	 * connect and read timeouts. A 200 reply that parses as a JSON object goes to checkedSuccess
	 * unchanged; a non-200 status, a body that does not parse or an IO error goes to
	 * checkedException("Network Error").
	 */
	private void postJson(JSONObject json, String method) {
		String url = AppState.endpoint(serverUrl + method);
		HttpPost httpPost = new HttpPost(url);
		String param = json.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(param, "UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
		} catch (java.nio.charset.UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse resp = httpClient.execute(httpPost);

			String response = "";
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				response = EntityUtils.toString(resp.getEntity());
			} else {
				callback.checkedException("Network Error");
				return;
			}
			try {
				JSONObject r = new JSONObject(response);
				callback.checkedSuccess(r);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.checkedException("Network Error");
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			callback.checkedException("Network Error");
		} catch (IOException e) {
			e.printStackTrace();
			callback.checkedException("Network Error");
		}
	}

	/**
	 * Maps the whole file read-only and copies it into an array of the file's size, so an empty
	 * file yields an empty array. The int cast keeps the size below 2 GB. IO errors are logged and
	 * then rethrown to the caller.
	 */
	public static byte[] readFileBytes(String filename) throws IOException {
		FileChannel fc = null;
		try {
			fc = new RandomAccessFile(filename, "r").getChannel();
			MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size()).load();
			System.out.println(byteBuffer.isLoaded());
			byte[] result = new byte[(int) fc.size()];
			if (byteBuffer.remaining() > 0) {
				byteBuffer.get(result, 0, byteBuffer.remaining());
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// builds a new client on every call; the static field is only read
	private static synchronized HttpClient getHttpClient(HttpParams params) {
		if (null == httpClient) {
			try {
				// The default SSL factory serves https on port 443 and the plain factory serves
				// http on port 80. The thread-safe connection manager lets the returned client be
				// used from several threads. If setup throws, a basic client built from the same
				// params is returned instead.
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
				return new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
				e.printStackTrace();
				return new DefaultHttpClient(params);
			}
		}
		return httpClient;
	}

	/**
	 * Turns the app's language codes into the ones the dictionary API takes. zh-CN becomes zh-CHS
	 * and en becomes EN; the other listed codes pass through, and anything else, such as de,
	 * becomes auto. A null code throws on the first equals call.
	 */
	private String mapLanguageCode(String t){
		String tt = "auto";
		if (t.equals("ja")){
			tt = "ja";
		} else if (t.equals("ko")){
			tt = "ko";
		} else if (t.equals("fr")){
			tt = "fr";
		} else if (t.equals("ru")){
			tt = "ru";
		} else if (t.equals("pt")){
			tt = "pt";
		} else if (t.equals("es")){
			tt = "es";
		} else if (t.equals("zh-CN")){
			tt = "zh-CHS";
		} else if (t.equals("en")){
			tt = "EN";
		}
		return tt;

	}

	/**
	 * Calls the public translate endpoint on a new thread, with the target code lower-cased and
	 * the source left to auto-detection. It reads only the first line of the response, then
	 * reports the trans text of sentence 0 as key a and the source text as f.
	 */
	private void translateAsync(final String otxt, final String f, final String t) {
		Thread tt = new Thread(new Runnable() {
			public void run() {
				try {
					String tl = t.toLowerCase();
					URL url = new URL(AppState.endpoint("https://translate.google.com/translate_a/single?client=at&dt=t&dj=1&q="
							+ encodeQueryValue(otxt) + "&tl=" + encodeQueryValue(tl) + "&sl=auto&hl=en&ie=UTF-8&oe=UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setRequestMethod("GET");
					BufferedReader buffer = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "utf-8"));
					String result = buffer.readLine();
					JSONObject obj = new JSONObject(result);
					JSONArray ss = obj.getJSONArray("sentences");
					JSONObject s = ss.getJSONObject(0);
					String a = s.getString("trans");
					try {
						JSONObject y = new JSONObject();
						y.put("a", a);
						y.put("f", otxt);
						y.put("e", "");
						y.put("ed", "0");
						callback.checkedSuccess(y);
						conn.disconnect();

					} catch (JSONException ex) {
						ex.printStackTrace();
						callback.checkedException("JSON parse error.");
					}
				} catch (MalformedURLException e1) {
					callback.checkedException("Network Error");
				} catch (ProtocolException e) {
					callback.checkedException("Network Error");
				} catch (IOException e) {
					callback.checkedException("Network Error");
				} catch (JSONException e) {
					callback.checkedException("JSON parse error.");
				}
			}
		});
		tt.start();
	}

	/**
	 * Fetches speech audio for text_ in language code_ on the calling thread, with 10-second
	 * timeouts. It buffers the whole body in 1 KB reads and reports it Base64-encoded without line
	 * breaks as key a. A 200 reply with no entity produces no callback at all.
	 */
	private void requestGoogleTts(final String text_, final String code_) {
		String url_ = "https://translate.google.com/translate_tts?ie=UTF-8&total=1&idx=0&textlen=2048&client=tw-ob&q="
				+ encodeQueryValue(text_) + "&tl=" + encodeQueryValue(code_);
		url_ = url_.replaceAll(" ", "%20");

		HttpGet httpGet = new HttpGet(AppState.endpoint(url_));

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		HttpClient client = getHttpClient(httpParams);

		try {
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					int bytesRead = 0;
					byte[] buffer = new byte[1024];
					ByteArrayOutputStream ostrm = new ByteArrayOutputStream();
					while ((bytesRead = instream.read(buffer, 0, buffer.length)) != -1) {
						ostrm.write(buffer, 0, bytesRead);
					}
					ostrm.close();
					instream.close();
					String encoded = Base64.encodeToString(ostrm.toByteArray(), Base64.NO_WRAP);
					JSONObject y = new JSONObject();
					try {
						y.put("a", encoded);
						y.put("e", "");
						y.put("ed", "0");
						callback.checkedSuccess(y);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.checkedException("Wrong speechWrong speech");
					}
				}
			} else {
				callback.checkedException("Network Error");
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			callback.checkedException("Network Error");
		} catch (IOException e) {
			e.printStackTrace();
			callback.checkedException("Network Error");
		}
	}

	/**
	 * Starts recognition on its own thread, so setCallback returns without waiting for the
	 * network.
	 */
	private void recognizeSpeech(byte[] wavBytes) {
		Thread tr = new Thread(new SpeechRecognizeTask(wavBytes));
		tr.start();
	}

	/**
	 * Returns the lowercase hex SHA-1 of the string's UTF-8 bytes, two characters per byte, so a
	 * 20-byte digest gives 40 characters. The padding below turns a byte 0x0a, whose hex is "a",
	 * into "0a".
	 */
	@SuppressLint("DefaultLocale")
	private String sha1Hex(String s) {
		MessageDigest md = null;
		StringBuffer hexString = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
			try {
				md.update(s.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte[] digest = md.digest();
			hexString = new StringBuffer();
			for (byte aDigest : digest) {
				String hex = Integer.toHexString(0xFF & aDigest);
				if (hex.length() == 1) {
					hexString.append('0');
				}
				hexString.append(Integer.toHexString(0xFF & aDigest));
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexString.toString();
	}

	/**
	 * Puts a WAV header in front of the raw PCM file and copies the samples after it in chunks of
	 * bufferSize bytes. initRecorder must have set bufferSize to a positive value first, or the
	 * copy buffer is empty. The header is for one channel at a byte rate of 16 × 16000 × 1 / 8 =
	 * 32000 per second.
	 */
	final void convertRawToWav(String rawFilePath, String wavFilePath) {
		FileInputStream in;
		FileOutputStream out;
		long totalAudioLen = 0;
		long totalDataLen = totalAudioLen + 36;
		long longSampleRate = sampleRate;
		int channels = 1;
		long byteRate = 16 * sampleRate * channels / 8;
		byte[] data = new byte[bufferSize];

		try {
			in = new FileInputStream(rawFilePath);
			out = new FileOutputStream(wavFilePath);

			// The header needs the data length before the samples are copied, so it is taken from
			// the raw file size first. totalDataLen adds the 36 header bytes that follow the RIFF
			// size field.
			totalAudioLen = in.getChannel().size();
			totalDataLen = totalAudioLen + 36;

			writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
			int read;
			while ((read = in.read(data)) != -1) {
				out.write(data, 0, read);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sizes the capture buffer to the minimum the device reports for 16 kHz mono 16-bit audio and
	 * creates the recorder on audioSource. recordLoop and convertRawToWav both reuse this
	 * bufferSize.
	 */
	private void initRecorder() {
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
	}

	// the language checks still run, but no pair is routed to Youdao
	private boolean isLanguagePairSupported(String f, String t) {
		if (!f.equals("zh-CN") && !f.equals("ja") && !f.equals("ko") && !f.equals("fr") && !f.equals("ru")
				&& !f.equals("pt") && !f.equals("es") || t.equals("zh-CN") || t.equals("ja") || t.equals("ko")
				|| t.equals("fr") || t.equals("ru") || t.equals("pt") || t.equals("es")) {
		}
		return false;
	}

	/**
	 * Runs on AudioRecordThread and first deletes any previous raw file. Until recording turns
	 * false, it reads one buffer at a time, posts a level message (what=1, an int as text) to
	 * handler and appends the bytes read. It closes the file at the end, so convertRawToWav sees
	 * complete data.
	 */
	final void recordLoop() {
		byte[] buffer = new byte[bufferSize];
		File audioRawFile = new File("/sdcard/love.raw");
		if (audioRawFile.exists()) {
			audioRawFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(audioRawFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// nothing can be saved: the recording ends here
			recording = false;
		}
		while (recording) {
			try{
				int result = this.audioRecord.read(buffer, 0, this.bufferSize);

				// The level is 10·log10 of the mean of the squared byte values over the count
				// read. Example: if all 1280 bytes are 10 and 1280 were read, v is 128000, the
				// mean is 100 and the posted level is 20.
				long v = 0;
				for (int i = 0; i < buffer.length; i++) {
					v += buffer[i] * buffer[i];
				}
				double mean = v / (double) result;
				double volume = 10 * Math.log10(mean);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = (int) volume + "";
				// handler must be set through setHandler before recording. A null handler throws
				// here, before the write, so that buffer's bytes are not saved to the file.
				handler.sendMessage(msg);

				if (result > 0) {
					try {
						fos.write(buffer, 0, result);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}catch (NullPointerException npe){
				// keep looping until recording is switched off
			}
		}
		try {
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by updateTimestamp and read by buildAppKey, so the signed value and the appended suffix
	 * carry the same time.
	 */
	String timestamp = "";
	private void updateTimestamp() {
		timestamp = String.valueOf(new Date().getTime());
	}

	/**
	 * Recording worker started by startRecording. When no recorder exists, it clears recording and
	 * exits at once.
	 */
	class AudioRecordThread extends Thread {
		public void run() {
			if (audioRecord == null) {
				recording = false;
				return;
			}
			recordLoop();
		}
	}

	/**
	 * Attached to the shared player in playWav.
	 */
	class ComListener implements OnCompletionListener {

		public void onCompletion(MediaPlayer mp) {
			// tells the screen that the spoken audio has ended (CallbackHandler what=2)
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Starts playback once prepareAsync finishes. If the player can no longer start, the
	 * IllegalStateException is only logged.
	 */
	class PrepareListener implements OnPreparedListener {

		public void onPrepared(MediaPlayer mp) {
			try {
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}

	// setters
	public void setAudioManager(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	// public methods
	public void setCallback(AsrBlock callback) {
		this.callback = callback;
		// Besides storing the callback, this ends an active recording. recording is cleared first
		// so recordLoop leaves its loop and closes the file, and join waits for that. Only then is
		// the recorder stopped and released.
		if (audioRecord != null) {
			recording = false;
			// the finished recording goes to recognition as WAV; its answer reaches callback
			try {
				recordThread.join();
				// stop comes after join, so the loop is no longer calling read on the recorder.
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
				convertRawToWav("/sdcard/love.raw", "/sdcard/love.wav");
				recognizeSpeech(readFileBytes("/sdcard/love.wav"));
			} catch (InterruptedException | IOException e) {
				e.printStackTrace();
			}
		}
	}

	String languageCode;
	/**
	 * Stores the recognition language for SpeechRecognizeTask and creates the recorder if none
	 * exists. Capture and a new AudioRecordThread start only when not already recording. If the
	 * recorder cannot start, the IllegalStateException leaves recording false.
	 */
	public void startRecording(String languageCode, String mode) {
		if (mode.equals("0")) {
		} else {

		}
		this.languageCode = languageCode;
		if (null == audioRecord) {
			initRecorder();
		}
		if ((null != audioRecord) && (!recording)) {
			try {
				audioRecord.startRecording();
				recording = true;
				recordThread = new AudioRecordThread();
				recordThread.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the callback and requests speech for the text on the calling thread. Engine dl posts
	 * otxt and lang to the ttsz method of the app server; any other value uses requestGoogleTts.
	 */
	public void speak(String otxt, String lang, AsrBlock callback) {
		this.callback = callback;
		JSONObject j = new JSONObject();
		try {
			j.put("otxt", otxt);
			j.put("lang", lang);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (engine.equals("dl")){
			postJson(j, "ttsz");
		}
		else if (engine.equals("gj")){requestGoogleTts(otxt, lang);}
		else {requestGoogleTts(otxt, lang);}
	}

	/**
	 * Stores the callback and picks a translator. isLanguagePairSupported is checked first; then
	 * engine dl posts otxt, f and t to the server's translate method, and any other engine uses
	 * translateAsync. Only the dl path runs its request on the calling thread.
	 */
	public void translate(String otxt, String f, String t, AsrBlock callback) {
		this.callback = callback;
		JSONObject j = new JSONObject();
		try {
			j.put("otxt", otxt);
			j.put("f", f);
			j.put("t", t);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isLanguagePairSupported(f, t)){translateYoudao(otxt, f, t); }
		else if (engine.equals("dl")){postJson(j, "translate");}
		else if (engine.equals("gj")){translateAsync(otxt, f, t);}
		else {translateAsync(otxt, f, t);}

	}

	/**
	 * Delegates to playWav.
	 */
	public void playAudio(byte[] bytes) {
		playWav(bytes);
	}

	/**
	 * Frees the static player. If a recording is active, it stops it the same way setCallback
	 * does, but without conversion or recognition.
	 */
	public void release() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (audioRecord != null) {
			recording = false;
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * Runs asr.loading() on a new thread, so loading() is never called on the caller's thread.
	 */
	public void loadBlock(AsrBlock asr) {
		Thread r = new Thread(new Runnable() {
			public void run() {
				asr.loading();
			}
		});
		r.start();

	}

	/**
	 * Reports only the recording flag; network requests in flight do not set it.
	 */
	public boolean isRecordingOrTransmitting() {
		return recording;
	}

	/**
	 * dl selects the app server for translate and speak. Any other value, including the empty
	 * default, uses the Google translate and speech paths.
	 */
	public void setEngine(String engineName) {
		engine = engineName;
	}

	/**
	 * Sends the WAV bytes, header included, Base64-encoded as LINEAR16 audio at 16000 Hz. The
	 * language is the languageCode stored by startRecording, and the AppState speech key goes in
	 * the query string.
	 */
	class SpeechRecognizeTask implements Runnable {
		private final byte[] audioData;

		SpeechRecognizeTask(byte[] bytes) {
			audioData = bytes;
		}

		@Override
		public void run() {
			String apiKey = AppState.getInstance().speechKey;
			String url = AppState.endpoint("https://speech.googleapis.com/v1/speech:recognize?key=" + apiKey);
			HttpPost httpPost = new HttpPost(url);
			JSONObject params = new JSONObject();
			JSONObject config = new JSONObject();
			JSONObject audio = new JSONObject();
			String param;
			StringEntity entity = null;
			try {
				String encoded = Base64.encodeToString(audioData, Base64.NO_WRAP);
				config.put("encoding", "LINEAR16");
				config.put("sampleRateHertz", "16000");
				config.put("languageCode", languageCode);
				config.put("maxAlternatives", "30");
				audio.put("content", encoded);
				params.put("config", config);
				params.put("audio", audio);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			param = params.toString();
			try {
				entity = new StringEntity(param, "UTF-8");
				entity.setContentType("application/json");
				httpPost.setEntity(entity);
			} catch (java.nio.charset.UnsupportedCharsetException e1) {
				e1.printStackTrace();
			}
			try {

				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient client = getHttpClient(httpParams);
				HttpResponse resp = client.execute(httpPost);

				String response = "";
				// A 200 body that is error, timeout or "{}\n", or JSON without a first result, is
				// reported as a success with empty a, the message in e and ed -1. Only transport
				// failures and non-200 codes go to checkedException.
				if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					response = EntityUtils.toString(resp.getEntity());
					if (response.equals("error")) {
						try {
							JSONObject y = new JSONObject();
							y.put("a", "");
							y.put("e", "did not hear clearly");
							y.put("ed", "-1");
							callback.checkedSuccess(y);
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					} else if (response.equals("timeout")) {
						try {
							JSONObject y = new JSONObject();
							y.put("a", "");
							y.put("e", "did not hear clearly");
							y.put("ed", "-1");
							callback.checkedSuccess(y);
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					} else {
						if (response.equals("{}\n") || response == null) {
							try {
								JSONObject y = new JSONObject();
								y.put("a", "");
								y.put("e", "did not hear clearly");
								y.put("ed", "-1");
								callback.checkedSuccess(y);
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						} else {
							try {
								JSONObject rjo = new JSONObject(response);
								// Only the first alternative of the first result is used, although
								// up to 30 are requested.
								JSONObject alternatives = rjo.getJSONArray("results").getJSONObject(0).getJSONArray("alternatives").getJSONObject(0);

								try {
									JSONObject y = new JSONObject();
									y.put("a", alternatives.getString("transcript"));
									y.put("e", "");
									y.put("ed", "0");
									callback.checkedSuccess(y);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								try {
									JSONObject y = new JSONObject();
									y.put("a", "");
									y.put("e", "did not hear clearly");
									y.put("ed", "-1");
									callback.checkedSuccess(y);
								} catch (JSONException ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				} else {
					callback.checkedException("Network Error");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				callback.checkedException("Network Error");
			} catch (IOException e) {
				e.printStackTrace();
				callback.checkedException("Network Error");
			}
		}
	}

	/**
	 * Runs the dictionary query on a new thread, with an app id header and a freshly signed key
	 * from buildAppKey. errorCode 0 reports translation[0] as a; any other code reports empty a
	 * with the message in e. Both cases send ed 0.
	 */
	public void translateWithLanguage(final String requestUrl, final String otxt) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(requestUrl);
					JSONObject rec = null;
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setRequestProperty("X-APICloud-AppId", "YOUR_SECOND_APICLOUD_APP_ID");
					conn.setRequestProperty("X-APICloud-AppKey", buildAppKey());
					conn.setRequestMethod("GET");
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(conn.getInputStream(), "utf-8"));
					String result = buffer.readLine();
					JSONObject obj = new JSONObject(result);
					int errorCode = obj.getInt("errorCode");
					String e;
					String a;
					if (errorCode == 0) {
						a = obj.getJSONArray("translation").getString(0);
						e = "";
					}
					else{
						a = "";
						e = "did not hear clearly";
					}
					try {
						JSONObject y = new JSONObject();
						y.put("a", a);
						y.put("e", e);
						y.put("ed", "0");
						rec = y;
						callback.checkedSuccess(rec);
						buffer.close();

					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				} catch (MalformedURLException e1) {
					// Any failure retries through translate with English as the target and an
					// empty source. Since isLanguagePairSupported returns false, the retry reaches
					// the dl or Google path instead of coming back here.
					translate(otxt, "", "en", callback);
				} catch (ProtocolException e) {
					translate(otxt, "", "en", callback);
				} catch (IOException e) {
					translate(otxt, "", "en", callback);
				} catch (JSONException e) {
					translate(otxt, "", "en", callback);
				}
			}
		});
		t.start();
	}

	/**
	 * Writes the bytes to a fixed file, replacing any earlier one. It then points the shared
	 * player at that file on the voice-call stream and prepares it asynchronously. PrepareListener
	 * starts playback and ComListener reports the end.
	 */
	public void playWav(byte[] bytes){
		File audioWavFile = null;
		FileOutputStream fos = null;
		try{
			audioWavFile = new File("/sdcard/play.wav");
			if(audioWavFile.exists()){
				audioWavFile.delete();
			}
			fos = new FileOutputStream(audioWavFile);
			fos.write(bytes);
			fos.flush();
			fos.close();
			if(player == null){
				player = new MediaPlayer();
			}
			player.reset();
			player.setDataSource("/sdcard/play.wav");
			player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			player.prepareAsync();
			player.setOnPreparedListener(new PrepareListener());
			player.setOnCompletionListener(new ComListener());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the SHA-1 hex of the app id, the key and a fresh millisecond timestamp joined by UZ,
	 * followed by a dot and that same timestamp.
	 */
	public String buildAppKey(){
		updateTimestamp();
		return sha1Hex("YOUR_APICLOUD_APP_ID" + "UZ" + "YOUR_APICLOUD_APP_KEY" + "UZ" + timestamp) + "." + timestamp;
	}
	/**
	 * Builds the signed request on the caller's thread and runs it on a new one. A 200 reply whose
	 * first array element has an eee object fills AppState's mode, package, server address and
	 * speech key, then reports checkedSuccess(null). Any other outcome, including an exception,
	 * reports Init Error, and the connection manager is shut down either way.
	 */
	public void fetchConfig(final AsrBlock asr){

		String query = null;
		try {
			String sss = "{\"fields\":[\"eee\"]}";
			query = "https://d.apicloud.com/mcm/api/kko?filter=" + URLEncoder.encode(sss, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpGet httpGet = new HttpGet(AppState.endpoint(query));
		httpGet.addHeader("X-APICloud-AppId", "YOUR_APICLOUD_APP_ID");
		httpGet.addHeader("Content-Type", "application/json");
		httpGet.addHeader("X-APICloud-AppKey", buildAppKey());
		Thread t = new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);
					boolean b = false;
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String response_string = EntityUtils.toString(response.getEntity());
						JSONArray resArray = new JSONArray(response_string);
						JSONObject resObject = resArray.getJSONObject(0);
						JSONObject eee = resObject.optJSONObject("eee");
						if (eee != null) {
							String ip = eee.optString("i");
							String localKey = eee.optString("k");
							// The k value is stored Base64-encoded, and SpeechRecognizeTask
							// appends speechKey to its request URL in that form.
							String key = Base64.encodeToString(localKey.getBytes(), Base64.NO_WRAP);
							String develop = eee.optString("d");
							String pack = eee.optString("p");
							AppState s = AppState.getInstance();
							s.developmentMode = develop;
							s.packageName = pack;
							s.serverIp = ip;
							s.speechKey = key;
							b = true;
						}
					}
					if (b){
						asr.checkedSuccess(null);
					}
					else {
						asr.checkedException("Init Error");
					}
				} catch (Exception e) {
					asr.checkedException("Init Error");
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
		t.start();
	}
}
