/*
 * Runs the main translation screen. onResume reads the saved languages, mode and device id from
 * FileStore, shows them on the buttons, and keeps an earpiece linked through BleScanner and
 * BleManager. Speech goes out through startListening to LtInstance, and results come back through
 * the callback objects handed to LtInstance, into sendTranslation, translateText and
 * playBase64Audio; saveHistory appends each result to RecordDatabase and to the list. The shared
 * fields direction ("h"/"g"), mode ("dj", "sjs", "sjz") and hearType ("e"/"s") pick both the
 * language keys and the audio route passed to setBluetoothMode. onCreate must run before the rest,
 * because it creates prefs, the wake lock, the views and the static AudioManager.
 */
package com.belrevo.translate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen: language buttons, the dj/sjs/sjz talk modes and the translation history list.
 */
public class Speak extends Activity implements SensorEventListener, ConnectionActionListener {

    BluetoothDeviceDialog deviceDialog;
    TextView mainText;
    TextView statusText;
    private Button leftLangButton;
    private Button rightLangButton;
    Button setupButton;
    /**
     * Static, so it counts handleConnect matches across every Speak instance in the process, and
     * only the first match triggers a BleManager connect.
     */
    static int connectCount;
    String messageEnabled;
    /**
     * Holds "h" or "g"; appending "lg" gives the prefs key "hlg" or "glg" for the language being
     * heard.
     */
    String direction;
    /**
     * Holds "dj", "sjs" or "sjz", read from prefs in onResume, where "0" is mapped to "dj".
     */
    String mode;
    private LinearLayout mainLayout;
    private Button switchButton;
    Button listenButton;
    Button repeatButton;
    Button talkButton;
    SoundPool soundPool;
    static AudioManager audioManager;
    String uuid;
    FileStore prefs;
    private ListView spokenList;
    private CellAdapter listAdapter;
    /**
     * Backing list for listAdapter; saveHistory appends to it and performAction removes from it,
     * and each change is pushed to the adapter.
     */
    List messages;
    private final int timeoutMs;
    private boolean idleFlag;
    private static int sampleRate;
    private int frameCount;
    private Handler uiHandler;
    private Handler callbackHandler;
    private int retryCount;
    TextView logText;
    private static int playVolume;
    private static int maxRetries;
    private HashMap langCache;
    private StringBuffer transcriptBuffer;
    boolean released;
    private boolean recording;
    boolean handsFreeActive;
    /**
     * Holds "e" or "s"; switchDirection uses it to alternate turns, and countSilence uses it to
     * pick the end-tone route.
     */
    String hearType;
    boolean pendingStop;
    Timer pollTimer;
    TimerTask pollTask;
    String pendingText;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private SensorManager sensorManager;
    private Handler delayHandler;
    View spareView;
    View spareView2;
    /**
     * Index of the list row that performAction action 3 removes; it is assigned outside the code
     * shown here.
     */
    int selectedIndex;
    /**
     * In "dj" mode, 1 selects direction "h" and 2 or more selects "g".
     */
    int turnCount;
    int lapCount;
    AlphaAnimation fadeIn;
    AlphaAnimation fadeOut;
    private Handler postHandler;
    /**
     * Number of consecutive quiet frames counted by countSilence.
     */
    int idleCount;
    int spareCounter;
    int spareIndex;
    private BroadcastReceiver closeReceiver;
    int pollTicks;
    /**
     * When set, the next proximity "far" reading calls flushPending once and then clears this
     * flag.
     */
    boolean pendingRestart;
    boolean listeningActive;

    public Speak() {
        this.messages = new ArrayList();
        this.timeoutMs = 1000;
        this.idleFlag = false;
        this.frameCount = 0;
        this.retryCount = 0;
        this.langCache = new LinkedHashMap();
        this.transcriptBuffer = new StringBuffer();
        this.recording = false;
        this.pendingStop = false;
        this.handsFreeActive = false;
        this.pendingText = null;
        this.powerManager = null;
        this.wakeLock = null;
        this.delayHandler = new Handler();
        this.spareView = null;
        this.spareView2 = null;
        this.turnCount = 0;
        this.lapCount = 0;
        this.postHandler = new Handler();
        this.idleCount = 0;
        this.spareCounter = 0;
        this.spareIndex = 0;
        this.closeReceiver = new HomeKeyReceiver(this);
        this.pollTicks = 0;
        this.pendingRestart = false;
    }

    static {
        // Stays null until onCreate assigns it, so any setBluetoothMode call made before then does
        // nothing.
        Speak.audioManager = null;
        Speak.sampleRate = 16000;
        Speak.playVolume = 2;
        Speak.maxRetries = 2;
    }

    /**
     * Routes audio with setBluetoothMode(type) and then plays resid once, at volume 2.0 on both
     * channels, from a SoundPool created lazily on the voice-call stream.
     */
    void playSound(final int resid, final int type) {
        setBluetoothMode(type);
        if (this.soundPool == null) {
            this.soundPool = new SoundPool(10, AudioManager.STREAM_VOICE_CALL, 5);
        }

        // SoundPool.load returns before decoding finishes, and play on a sample that is not ready
        // is ignored, so the 200 ms sleep gives the load time to complete on this thread.
        final int id = this.soundPool.load(this, resid, 0);
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.soundPool.play(id, 2.0f, 2.0f, 0, 0, 1.0f);
    }

    /**
     * Parses a '#'-separated device record and connects to the first matching
     * device whose signal value is at least -60.
     */
    final void handleConnect(final String deviceData) {
        // Example: the record "LEE#AA:BB#-72" splits into name, id and signal; -72 is below -60,
        // so the method returns before storing anything.
        Log.i("connect", deviceData);
        Log.i("uuid", uuid);

        String[] parts = deviceData.split("#");
        if (parts[0].equals("LEE") || parts[0].equals("Luyinbi")
                || parts[0].equals("LEE2") || parts[0].equals("LEE12")) {
            if (logText != null) {
                String current = logText.getText().toString();
                logText.setText(current + "\n" + parts[0] + "+" + parts[1] + "+" + parts[2]);
            }
            if (Integer.valueOf(parts[2]) < -60) {
                return;
            }
            // Reaching this line means the name matched and the signal is -60 or stronger; the id
            // is kept in uuid, which checkReady later checks for a connection.
            uuid = parts[1];
            AppState.getInstance().deviceName = parts[0];
            Speak.connectCount++;
            // The first match raises the counter to 1 and connects; a second match raises it to 2
            // and skips the connect.
            if (Speak.connectCount <= 1) {
                BleManager.getInstance().connect(parts[1]);
            }
        }
    }

    /**
     * Routes audio for the given source, decodes the Base64 audio and plays it on a background thread.
     */
    void playBase64Audio(final String base64Audio, final String source) {
        // The "dj" mode (or an unset "0") always uses route 3. Otherwise source "s" uses route 3
        // and "e" uses route 4 with the speaker, and any other source leaves the current route
        // unchanged.
        if (prefs.readFile("mode").equals("dj") || prefs.readFile("mode").equals("0")) {
            setBluetoothMode(3);
        } else if (source.equals("s")) {
            setBluetoothMode(3);
        } else if (source.equals("e")) {
            setBluetoothMode(4);
        }

        byte[] audioData = Base64.decode(base64Audio, Base64.NO_WRAP);
        // Decoding happens on the caller's thread, and only the playback of the decoded bytes
        // moves to a new thread.
        new Thread(new AudioPlayTask(this, audioData)).start();
    }

    /**
     * Hands the text to LtInstance; the callback is given toLang.
     */
    final void translateText(final String text, final String fromLang, final String toLang) {
        LtInstance.getInstance().speak(text, fromLang, new SpeakResultCallback(this, toLang));
    }

    /**
     * Counts consecutive low-level frames in sjz mode; after more than 110 it
     * resets the indicator, flushes and plays the end tone.
     */
    void countSilence(final int magnitude) {
        // The counter only advances in "sjz" mode, so other modes never trigger the end tone from
        // here.
        if (!mode.equals("sjz")) return;
        // Example: 111 consecutive frames at 34 or below push idleCount to 111 and trigger the
        // block below, while any single frame above 34 sets it back to 0.
        if (magnitude <= 34) {
            idleCount++;
        } else {
            idleCount = 0;
        }
        if (idleCount > 110) {
            // Setting the counter back to 0 first means the next silence needs a fresh run of more
            // than 110 frames before it fires again.
            idleCount = 0;
            mainText.setText("<->");
            mainText.setTextColor(Color.rgb(255, 255, 255));
            flushPending();
            // The tone goes out on the route of the side that was just heard: route 4 with the
            // speaker after an "s" turn, and SCO route 3 otherwise.
            if (hearType.equals("s")) {
                playSound(R.raw.didi, 4);
            } else {
                playSound(R.raw.didi, 3);
            }
        }
    }

    /**
     * Forwards the text to the shared handler when enabled and translates it
     * between the configured languages.
     */
    void sendTranslation(final String text) {
        // A new Message with what 1 carries the recognized text to whatever handler AppState
        // currently holds.
        final Message msg = new Message();
        msg.what = 1;
        msg.obj = text;

        // onResume sets messageEnabled to "no", so forwarding only happens once other code sets it
        // to "yes".
        if (messageEnabled.equals("yes") && AppState.getInstance().handler != null) {
            AppState.getInstance().handler.sendMessage(msg);
        }

        // Direction "h" translates from the tshlg language to the tsglg language, and "g" reverses
        // the pair; both values come from prefs.
        String fromLang = direction.equals("h") ? prefs.readFile("tshlg") : prefs.readFile("tsglg");
        String toLang = direction.equals("h") ? prefs.readFile("tsglg") : prefs.readFile("tshlg");
        LtInstance.getInstance().translate(text, fromLang, toLang, new TranslationCallback(this));
    }

    final void saveHistory(final String text, final String translation) {
        ContentValues values = new ContentValues();
        values.put("content", text);
        values.put("tcontent", translation);
        // getLocationAddress runs a location lookup on this thread for every saved record.
        values.put("address", getLocationAddress());
        values.put("flang", prefs.readFile(direction.equals("h") ? "hlg" : "glg"));
        values.put("tlang", prefs.readFile(direction.equals("h") ? "glg" : "hlg"));
        // In "dj" mode the hear value is always "e"; in other modes it is "s" for direction "g"
        // and "e" for "h".
        values.put("hear", mode.equals("dj") ? "e" : (direction.equals("g") ? "s" : "e"));
        RecordDatabase.getInstance(this.getApplicationContext()).insertRecord(values);

        ChatItem item = new ChatItem();
        item.setContent(text);
        item.setTranslation(translation);
        // A tap speaks the text again; a long press offers it for editing.
        item.setText(text);
        item.setAddress(text);
        item.setFromLang(prefs.readFile(direction.equals("h") ? "hlg" : "glg"));
        item.setToLang(prefs.readFile(direction.equals("h") ? "glg" : "hlg"));
        item.setHear(mode.equals("dj") ? "e" : (direction.equals("g") ? "s" : "e"));
        // Direction "h" is stored as "z" on the list item, and "g" stays "g".
        if (direction.equals("h")) {
            item.setDirection("z");
        } else {
            item.setDirection("g");
        }
        messages.add(item);
        // The adapter receives the same list object again and is then told to redraw.
        listAdapter.setItems(messages);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * When ready, routes audio and starts recording in the current direction's language.
     */
    final void startListening(final int scoMode) {

        // If a language is missing or the earpiece is not connected, checkReady shows a prompt and
        // the audio route is left unchanged.
        if (!this.checkReady()) return;
        setBluetoothMode(scoMode);

        LtInstance lt = LtInstance.getInstance();
        // The language passed to the recognizer depends on direction: for example, "h" reads prefs
        // key "hlg".
        String direct = prefs.readFile(direction + "lg");

        String area = prefs.readFile("area");
        lt.startRecording(direct, area);
    }

    final void startRecording() {
        // The wake lock is acquired here on every call, and stopRecording releases it only if it
        // is held.
        wakeLock.acquire();
        hearType = "e";
        recording = true;

        if (mode.equals("dj")) {
            // Only the first call in a "dj" cycle posts DelayedStartTask after 500 ms, because
            // lapCount is incremented after the check and only "sjs" resets it to 0.
            if (lapCount == 0) {
                postHandler.postDelayed(new DelayedStartTask(this), 500L);
            }
            lapCount++;
            turnCount++;
            // The first "dj" turn listens with direction "h", and every later turn uses "g".
            if (turnCount == 1) {
                direction = "h";
            } else if (turnCount >= 2) {
                direction = "g";
            }
        } else {
            // An "sjs" press restarts the cycle counters, listens on SCO route 1 and sounds the
            // start tone on route 3, whether or not startListening passed its checkReady test. In
            // "sjz" mode nothing starts here.
            if (mode.equals("sjs")) {
                direction = "g";
                lapCount = 0;
                turnCount = 0;
                startListening(1);
                playSound(R.raw.di, 3);
                mainText.setText("--");
                mainText.setTextColor(Color.rgb(255, 255, 0));
            }
        }
    }

    /**
     * Routes audio: 1 and 3 start Bluetooth SCO, 2 stops it, 4 stops it and uses the speaker.
     */
    final void setBluetoothMode(final int mode) {
        // The parameter mode hides the field with the same name, so the switch below reads the
        // integer route and not the talk mode.
        if (Speak.audioManager == null) return;

        // When SCO cannot be used outside a call, a toast appears and no route change happens for
        // any mode value.
        if (!Speak.audioManager.isBluetoothScoAvailableOffCall()) {
            Toast.makeText(this, getString(R.string.lybzz), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (mode) {
            case 1:
                Speak.audioManager.setMode(AudioManager.MODE_NORMAL);

                // startBluetoothSco connects asynchronously, so the receiver registered below is
                // what reacts when the SCO audio state changes.
                Speak.audioManager.startBluetoothSco();
                final IntentFilter filter1 = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);

                registerReceiver(new ScoStartReceiver(this), filter1);

                break;
            case 2:
                Speak.audioManager.setMode(AudioManager.MODE_NORMAL);
                // Route 2 turns SCO off but does not touch the speakerphone setting; only route 4
                // switches the speaker on.
                Speak.audioManager.stopBluetoothSco();
                Speak.audioManager.setBluetoothScoOn(false);

                break;
            case 4:
                Speak.audioManager.setMode(AudioManager.MODE_NORMAL);
                Speak.audioManager.stopBluetoothSco();
                Speak.audioManager.setBluetoothScoOn(false);
                Speak.audioManager.setSpeakerphoneOn(true);
                // Sets the music stream for speaker playback. Route 3 below sets the voice-call
                // stream for SCO.
                Speak.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);

                break;
            case 3:
                Speak.audioManager.setMode(AudioManager.MODE_NORMAL);
                // Same SCO start as route 1, but it also sets the voice-call stream volume and
                // registers ScoVolumeReceiver instead of ScoStartReceiver.
                Speak.audioManager.startBluetoothSco();
                Speak.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,100,0);

                final IntentFilter filter2 = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
                registerReceiver(new ScoVolumeReceiver(this), filter2);

                break;
        }
    }

    /**
     * Stop recording and update the UI to reflect idle state.
     */
    final void stopRecording() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The released and recording flags are updated before flushPending, so any code that reads
        // them afterwards sees the stopped state.
        released = true;
        recording = false;
        flushPending();

        // The reset and the end tone only happen while the indicator still shows "--", the text
        // set when listening starts; if it already shows "<->", this block is skipped.
        if (mainText.getText().toString().equals("--")) {
            mainText.setText("<->");
            mainText.setTextColor(Color.rgb(255, 255, 255));
            pendingStop = false;
            playSound(R.raw.didi, 3);
        }
    }

    final void switchDirection() {
        // Turn switching only applies in "sjz" mode while hands-free listening is active.
        if (!mode.equals("sjz") || !handsFreeActive) return;

        // Turns alternate: after an "e" turn the next turn listens as "h", and after an "s" turn
        // it listens as "g".
        if (hearType.equals("e")) {
            beginLeftTurn();
        } else {
            beginRightTurn();
        }
    }

    private void beginRightTurn() {
        mainText.setText("--");
        mainText.setTextColor(Color.rgb(255, 255, 0));

        hearType = "e";
        direction = "g";
        // Route 1 starts SCO for listening, and the start tone then goes through route 3 on the
        // same SCO link.
        startListening(1);
        playSound(R.raw.di, 3);
    }

    private void beginLeftTurn() {
        mainText.setText("--");
        mainText.setTextColor(Color.rgb(255, 255, 0));

        hearType = "s";
        direction = "h";
        // Route 2 turns SCO off for this turn, and the tone on route 4 plays through the speaker.
        startListening(2);
        playSound(R.raw.di, 4);
    }

    /**
     * Verify that both languages are selected and the device is connected.
     * Shows a prompt on the UI thread when a condition isn't met.
     */
    final boolean checkReady() {
        // A value of "0" for either language label counts as no language chosen.
        if (prefs.readFile("hlgstr").equals("0") || prefs.readFile("glgstr").equals("0")) {
            this.runOnUiThread(new ChooseLanguagesPrompt(this));
            return false;
        }
        // The connection check uses the uuid field, which handleConnect or onCreate sets, and not
        // the value currently stored in prefs.
        if (!BleScanner.getInstance().isDeviceConnected(uuid)) {
            this.runOnUiThread(new ConnectEarpiecePrompt(this));
            return false;
        }
        return true;
    }

    /**
     * When ready, hands a result callback to LtInstance.
     */
    final void flushPending() {

        // When not ready, no callback is installed and checkReady has already queued a prompt on
        // the UI thread.
        if (!this.checkReady()) return;
        LtInstance lt = LtInstance.getInstance();
        // Each call hands LtInstance a new AsrResultHandler.
        lt.setCallback(new AsrResultHandler(this));
    }

    /**
     * Bind UI elements.
     */
    private void bindViews() {
        // Must run after setContentView; otherwise findViewById returns null and the calls below
        // would fail.
        mainLayout = (LinearLayout) findViewById(R.id.mlay);
        mainText = (TextView) findViewById(R.id.tetm);
        statusText = (TextView) findViewById(R.id.textddl);
        leftLangButton = (Button) findViewById(R.id.tetl);
        rightLangButton = (Button) findViewById(R.id.tetr);
        setupButton = (Button) findViewById(R.id.ddf);
        switchButton = (Button) findViewById(R.id.sbtn);
        mainText.setText("<->");
        repeatButton = (Button) findViewById(R.id.hxs);
        spokenList = (ListView) findViewById(R.id.spklist);
        spokenList.setOnItemClickListener(new ItemClickListener(this));
        spokenList.setOnItemLongClickListener(new ItemLongClickListener(this));
        // The adapter is built around messages, the same list that saveHistory and performAction
        // change later.
        listAdapter = new CellAdapter(this, messages);
        spokenList.setAdapter(listAdapter);
        talkButton = (Button) findViewById(R.id.spk);
        talkButton.setOnTouchListener(new TalkTouchListener(this));
        listenButton = (Button) findViewById(R.id.spkz);
        listenButton.setOnClickListener(new ListenClickListener(this));

    }

    private void setupAnimations() {
        // Each fade lasts 1000 ms between alpha 0.1 and 1.0; only fadeOut is started here, on
        // repeatButton.
        fadeIn = new AlphaAnimation(0.1f, 1.0f);
        fadeIn.setDuration(1000L);
        fadeOut = new AlphaAnimation(1.0f, 0.1f);
        fadeOut.setDuration(1000L);
        fadeIn.setAnimationListener(new FadeInListener(this));
        fadeOut.setAnimationListener(new FadeOutListener(this));
        repeatButton.startAnimation(fadeOut);
    }

    private void startPolling() {
        // Both the Timer and the task are created only when missing, and stopPolling sets them
        // back to null.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask == null) {
            pollTask = new PollTask(this);
        }
        if (pollTimer != null && pollTask != null) {
            // The task runs at once and then every 500 ms; a TimerTask cannot be scheduled twice,
            // which is why onSensorChanged calls stopPolling before every startPolling.
            pollTimer.schedule(pollTask, 0L, 500L);
        }
    }

    /**
     * Cancel the polling timer and task.
     */
    final void stopPolling() {
        if (pollTimer != null) {
            // Cancelling the Timer ends its thread; the fields are set to null so the next
            // startPolling builds a fresh Timer and task.
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    private void refreshStatus() {
        // The checks here use the uuid saved in prefs, and "0" means no device is saved.
        if (!BleScanner.getInstance().isDeviceConnected(prefs.readFile("uuid"))) {
            statusText.setVisibility(View.VISIBLE);
            repeatButton.setBackgroundResource(R.drawable.shape_hx);
            repeatButton.invalidate();
        }

        // A saved but disconnected device gets a reconnect attempt every time this runs.
        if (!prefs.readFile("uuid").equals("0") && !BleScanner.getInstance().isDeviceConnected(prefs.readFile("uuid"))) {
            BleScanner.getInstance().connect(prefs.readFile("uuid"));
        }

        if (prefs.readFile("uuid").equals("0")) {
            setupButton.setVisibility(View.VISIBLE);
        } else {
            setupButton.setVisibility(View.INVISIBLE);
        }

        // StatusRefreshTask is posted 20000 ms later on each call, and StatusCallback is
        // registered again with BleScanner.
        delayHandler.postDelayed(new StatusRefreshTask(this), 20000L);
        BleScanner.getInstance().setCallback(new StatusCallback(this), this);
    }

    /**
     * Looks up the current address; falls back to the weidl string when
     * location is unavailable.
     */
    public String getLocationAddress() {
        // Returns the weidl string when there is no location service, or when AppState's lookup
        // returns "e"; otherwise it returns the looked-up address.
        LocationManager locationManager =
                (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            return getString(R.string.weidl);
        }

        String address = AppState.getInstance().lookupAddress(
                locationManager, new Geocoder(this));

        if (address.equals("e")) {
            address = getString(R.string.weidl);
        }

        return address;
    }

    @Override
    public void performAction(final int action, final String text) {
        // Action 2 refreshes the connection status, action 3 retranslates and drops the selected
        // row, and any other action is ignored.
        if (action == 2) {
            refreshStatus();
        } else if (action == 3) {
            new Thread(new RetranslateTask(this, text)).start();

            // The list entry is removed at once on this thread; RetranslateTask runs separately
            // on its own thread.
            messages.remove(selectedIndex);
            listAdapter.setItems(messages);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void goJS(View v) {
        // The dialog cannot be dismissed by touching outside it; ExitConfirmListener and
        // ExitCancelListener handle the two buttons.
        new AlertDialog.Builder(this).
        setTitle("").
        setMessage("Are you sure to exit the application.").
        setCancelable(false).
        setPositiveButton("Confirm", new ExitConfirmListener(this)).
        setNegativeButton("Cancel", new ExitCancelListener(this)).
        show();
    }

    public void goRecod(View v) {
        startActivity(new Intent(this, Record.class));
    }

    public void goSet(View v) {
        startActivity(new Intent(this, Set.class));
    }

    public void goSetddd(View v) {
        // Forgets the saved device by writing "0" for its uuid before showing the device list with
        // argument 2.
        BleScanner.getInstance().disconnect();
        prefs.writeFile("uuid", "0");
        deviceDialog.showDeviceList(2);
    }

    public void goStudy(View v) {
        // Study only opens when BleManager reports the device as connected; otherwise a progress
        // message with the ttwej string is shown.
        if (!BleManager.getInstance().isConnected(uuid)) {
            AppState.getInstance().showProgress(this, getString(R.string.ttwej));
        } else {
            startActivity(new Intent(this, Study.class));
        }
    }

    public void goser(final View view) {
    }

    /**
     * Opens the language picker with type "h" for the left button; gotetr below does the same with
     * type "g".
     */
    public void gotetl(View v) {
        if (!BleScanner.getInstance().isDeviceConnected(uuid)) {
            AppState.getInstance().showProgress(this, getString(R.string.ttwej));
        } else {
            // deviceName is reset to "LEE" before the picker opens, replacing whatever name
            // handleConnect stored.
            AppState.getInstance().deviceName = "LEE";
            Intent intent = new Intent(this, LgView.class);
            intent.putExtra("type", "h");
            startActivity(intent);
        }
    }

    public void gotetr(View v) {
        if (!BleScanner.getInstance().isDeviceConnected(uuid)) {
            AppState.getInstance().showProgress(this, getString(R.string.ttwej));
        } else {
            AppState.getInstance().deviceName = "LEE";
            Intent intent = new Intent(this, LgView.class);
            intent.putExtra("type", "g");
            startActivity(intent);
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request 101 is handled, and only on Android M or later: a cancel finishes this
        // screen, and OK hands this activity to BleManager.
        switch (requestCode) {
            case 101:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (resultCode == RESULT_CANCELED) {
                        finish();
                    } else if (resultCode == RESULT_OK) {
                        BleManager.getInstance().setContext(this);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.speak);
        // closeReceiver listens for system dialog closes, such as the home key, and onDestroy
        // unregisters it.
        this.registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        this.powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // The wake lock also turns the screen on when acquired; startRecording and the proximity
        // sensor acquire it, and stopRecording and the sensor release it.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tt");
        this.prefs = new FileStore(this);
        this.deviceDialog = new BluetoothDeviceDialog(this);
        this.startService(new Intent(this, LongRunningService.class));
        this.uuid = this.prefs.readFile("uuid");
        uiHandler = new UiHandler(this);
        callbackHandler = new CallbackHandler(this);
        // The callback handler is installed before the views exist; onResume installs it again
        // because another screen may have replaced it.
        LtInstance.getInstance().setHandler(callbackHandler);
        this.bindViews();
        this.setupAnimations();
        // The AudioManager is stored last, so setBluetoothMode stays a no-op until onCreate has
        // finished.
        Speak.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        LtInstance.getInstance().setAudioManager(audioManager);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back and menu return false without reaching super.onKeyDown, so their default
        // handling is skipped. Leaving the app goes through the goJS confirmation.
        return keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU && super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        System.out.println("FirstActivity ---> onPause");
        // The sensor listener is removed on every pause, so onResume has to register it again for
        // deviceType "B".
        this.sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        System.out.println("FirstActivity ---> onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        System.out.println("FirstActivity ---> onResume");
        if (AppState.getInstance().deviceType.equals("B")) {
            // The proximity sensor is registered only when deviceType is "B".
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        LtInstance.getInstance().loadBlock(new ConnectCallback(this));
        LtInstance.getInstance().fetchConfig(new DisconnectCallback(this));
        AppState.getInstance().speechKey = prefs.readFile("eee");
        // A stored "0" for key "eee" is replaced with a default key, and that value is written
        // back to prefs.
        if (AppState.getInstance().speechKey.equals("0")) {
            AppState.getInstance().speechKey = "YOUR_API_KEY";
            prefs.writeFile("eee", "YOUR_API_KEY");
        }
        AppState.getInstance().screen = "home";
        // Forwarding to AppState's handler stays off after each resume until other code sets this
        // to "yes".
        messageEnabled = "no";
        super.onResume();
        String lstr = prefs.readFile("hlgstr");
        if (lstr.equals("0")) {
            lstr = getString(R.string.yuyj);
        } else {
            lstr = prefs.readFile("hlgstr") + " ▼";
        }
        final SpannableString spannableString = new SpannableString(lstr);
        // The 18-pixel size applies only to the last character. Example: "English ▼" shrinks only
        // the ▼, and when no language is set it shrinks the last character of the yuyj string.
        spannableString.setSpan(new AbsoluteSizeSpan(18), lstr.length() - 1, lstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.leftLangButton.setText(spannableString);
        lstr = prefs.readFile("glgstr");
        if (lstr.equals("0")) {
            lstr = getString(R.string.yuyj);
        } else {
            lstr = prefs.readFile("glgstr") + " ▼";
        }
        final SpannableString spannableString2 = new SpannableString(lstr);
        spannableString2.setSpan(new AbsoluteSizeSpan(18), lstr.length() - 1, lstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.rightLangButton.setText(spannableString2);
        BleManager.getInstance().setHandler(this.uiHandler);
        // Study hands LtInstance its own handler; volume and playback end come back here.
        LtInstance.getInstance().setHandler(callbackHandler);
        this.refreshStatus();
        this.mode = prefs.readFile("mode");


        // An unset mode is treated as "dj", but only in this field; prefs still holds "0".
        if (this.mode.equals("0")) {
            this.mode = "dj";
        }
        // "dj" shows a disabled talk button plus the switch button; "sjs" enables talk and hides
        // switch; "sjz" hides talk and shows the listen button.
        if (this.mode.equals("dj")) {
            this.talkButton.setEnabled(false);
            this.listenButton.setVisibility(View.INVISIBLE);
            this.talkButton.setVisibility(View.VISIBLE);
            this.switchButton.setVisibility(View.VISIBLE);
            this.talkButton.setBackgroundResource(R.drawable.spkh);
        } else if (this.mode.equals("sjs")) {
            this.talkButton.setEnabled(true);
            this.talkButton.setVisibility(View.VISIBLE);
            this.switchButton.setVisibility(View.INVISIBLE);
            this.listenButton.setVisibility(View.INVISIBLE);
            this.talkButton.setBackgroundResource(R.drawable.spke);
        } else if (this.mode.equals("sjz")) {
            this.talkButton.setEnabled(false);
            this.talkButton.setVisibility(View.INVISIBLE);
            this.listenButton.setVisibility(View.VISIBLE);
            this.listenButton.setEnabled(true);
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        final float[] values = event.values;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_PROXIMITY:
                float proximityDistance = values[0];
                // A distance of 0.0 means something is near: polling restarts from scratch and the
                // screen wake lock is acquired if it is not already held.
                if (proximityDistance == 0.0) {
                    System.out.println("hands 444");
                    this.stopPolling();
                    this.startPolling();
                    if (!this.wakeLock.isHeld()) {
                        this.wakeLock.acquire();
                    }
                } else {
                    System.out.println("hands moved");
                    // Once the object moves away, polling stops, and if a restart was pending,
                    // flushPending runs once and the flag is cleared.
                    this.stopPolling();
                    if (this.pendingRestart) {
                        this.flushPending();
                        this.pendingRestart = false;
                    }
                    if (this.wakeLock.isHeld()) {
                        // With reference counting off, this single release frees the lock even if
                        // it was acquired several times.
                        this.wakeLock.setReferenceCounted(false);
                        this.wakeLock.release();
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
