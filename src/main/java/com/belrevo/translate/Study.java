/*
 * A push-to-talk study screen. Holding the xspk button starts offline recognition through
 * LtInstance, and releasing it stops recognition, with setBluetoothMode switching the Bluetooth
 * SCO audio route around each step. onResume refreshes the language labels and the replay-button
 * look from FileStore keys; a stored "0" in xhlgstr or xglgstr means no language is chosen, and
 * that blocks both recording and listening. onCreate registers its handlers with LtInstance and
 * BleManager, so volume and device events reach this activity. startRecording and stopRecording
 * reset the mode flags, re-arm recording or the ASR callback, and play a cue sound.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("WrongViewCast") public class Study extends Activity {
    private final int delay = 1000;
    /**
     * flipped is set to false by startRecording and to true by stopRecording.
     */
    FileStore store; boolean flipped;
    String pendingText;
    private ImageView hxs; TextView centerLabel, sourceText, targetText; private Button leftLangButton, rightLangButton, replayButton;
    /**
     * type chooses the audio route in playBase64: "s" uses the speakerphone (step 4) and "e" uses
     * SCO (step 3). mode "h" or "g" decides which stored language is the source in startVoice,
     * translate and saveRecord. Both start as startRecording sets them.
     */
    String type = "e", mode = "h";

    Button micButton;
    private Handler studyHandler, volumeHandler;

    /**
     * The field is static, so it holds the manager from the most recently created Study;
     * setBluetoothMode does nothing while it is null.
     */
    static AudioManager audioManager = null;
    /**
     * Created lazily by playSound on first use and then reused for every later cue.
     */
    SoundPool soundPool;

    public void back(View view) {
        finish();
    }

    /**
     * Opens the StudyRd list of saved records.
     */
    public void ccc(View view) {
        Intent intent = new Intent(this, StudyRd.class);
        startActivity(intent);
    }

    /**
     * Shows an information dialog whose OK button does nothing beyond closing it.
     */
    public void goSet(View view) {
        String title = getString(R.string.xuxx);
        String msg = getString(R.string.xuxxs);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);//设置标题
        builder.setMessage(msg);//设置内容
        builder.setPositiveButton(getString(R.string.okk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    //选择语言
    public void gotetl(View v) {
        // The "type" extra tells LgViewx which side to set: "h" here and "g" in gotetr.
        Intent intent = new Intent(this, LgViewx.class);
        intent.putExtra("type", "h");
        startActivity(intent);
    }

    public void gotetr(View v) {
        Intent intent = new Intent(this, LgViewx.class);
        intent.putExtra("type", "g");
        startActivity(intent);
    }

    private void findView() {
        hxs = (ImageView) findViewById(R.id.hxs);
        centerLabel = (TextView) findViewById(R.id.tetm);
        centerLabel.setText("<->");
        sourceText = (TextView) findViewById(R.id.txtyuv);
        targetText = (TextView) findViewById(R.id.txtyiv);
        leftLangButton = (Button) findViewById(R.id.tetl);
        rightLangButton = (Button) findViewById(R.id.tetr);
        replayButton = (Button) findViewById(R.id.ppfbtn);
        micButton = (Button) findViewById(R.id.xspk);
        // A touch listener is used instead of a click listener so that press and release arrive as
        // separate events.
        micButton.setOnTouchListener(new PttTouchListener(this));
    }

    class pttListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent m) {
            switch (m.getAction()) {
                // event_DOWN(点下)
                case MotionEvent.ACTION_DOWN:
                    // A press starts only when LtInstance reports it is idle, and a release stops
                    // only while it is active, so start and stop calls stay paired even when
                    // events repeat.
                    if (LtInstance.getInstance().isRecordingOrTransmitting()==false) {
                        startVoice(1);
                    }
                    break;
                // event_UP(抬起)
                case MotionEvent.ACTION_UP:
                    if (LtInstance.getInstance().isRecordingOrTransmitting()==true) {
                        setBluetoothMode(2);
                        startListening();
                    }
                    break;
                default:
                    break;
            }
            return true;//不能return false  否则只响应DOWN事件  不响应UP事件
        }
    }

    /**
     * Step 1 opens SCO for recording, 2 closes it, 3 opens SCO for playback and raises voice-call
     * volume, and 4 closes SCO and switches to speakerphone at raised music volume. A step runs
     * only when SCO is available off-call; any other step number changes nothing.
     */
    private void setBluetoothMode(int step){
        if(audioManager!=null){
            if (audioManager.isBluetoothScoAvailableOffCall()) {
                switch (step) {
                    case 1:/** 蓝牙录音的关键，启动SCO连接，耳机话筒才起作用 */
                        /** 蓝牙SCO连接建立需要时间，连接建立后会发出ACTION_SCO_AUDIO_STATE_CHANGED消息 */
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.startBluetoothSco();
                        IntentFilter inta = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
                        BroadcastReceiver r = new BroadcastReceiver(){
                            @Override
                            public void onReceive(Context context, Intent intent) {
                            }
                        };
                        // A fresh receiver with an empty onReceive is registered on every step-1
                        // call; step 3 does the same.
                        registerReceiver(r, inta);
                        break;
                    case 2:
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.stopBluetoothSco();     //立即关闭SCO连接
                        audioManager.setBluetoothScoOn(false);

                        break;


                    case 3:/** 播放的关键，启动SCO连接,耳机话筒才起作用 */
                        /** 蓝牙SCO连接建立需要时间，连接建立后会发出ACTION_SCO_AUDIO_STATE_CHANGED消息*/
                        IntentFilter i = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
                        BroadcastReceiver r3 = new BroadcastReceiver(){
                            @Override
                            public void onReceive(Context context, Intent intent) {
                            }
                        };
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.startBluetoothSco();
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,100,0);
                        registerReceiver(r3, i);

                        break;
                    case 4:/** 停止SCO连接,恢复手机外放免提 */
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.stopBluetoothSco();
                        audioManager.setBluetoothScoOn(false);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);
                        break;
                }
            }else{
                // When SCO is unavailable no route changes at all, and only this toast appears.
                Toast.makeText(this, getString(R.string.lybzz), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study);
        // store must exist before onResume and startVoice read from it.
        store = new FileStore(this);
        audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
        findView();
        studyHandler = new StudyHandler(this);
        volumeHandler = new VolumeHandler(this);
        // volumeHandler takes LtInstance events and studyHandler takes BleManager messages. onResume
        // sets studyHandler again so BleManager points at this activity whenever the screen is in
        // front.
        LtInstance.getInstance().setHandler(volumeHandler);
        BleManager.getInstance().setHandler(studyHandler);
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared screen name is set to "std" every time the screen returns to the front.
        AppState.getInstance().screen = "std";
        BleManager.getInstance().setHandler(studyHandler);
        String hl,gl;
        // A stored "0" shows the prompt string; otherwise the stored name is shown with a marker,
        // so "English" becomes "English ▼".
        if (store.readFile("xhlgstr").equals("0")) {
            hl=getString(R.string.yuyj);
        } else {
            hl = store.readFile("xhlgstr") + " ▼";
        }
        if (store.readFile("xglgstr").equals("0")) {
            gl=getString(R.string.yuyj);
        } else {
            gl = store.readFile("xglgstr") + " ▼";
        }
        // If xgsp is "0" the button gets the mtonl background; any other value gives mton.
        if (store.readFile("xgsp").equals("0")) {
            replayButton.setBackgroundResource(R.drawable.mtonl);
        } else {
            replayButton.setBackgroundResource(R.drawable.mton);
        }
        leftLangButton.setText(hl);
        rightLangButton.setText(gl);
    }

    /**
     * mod is passed straight to setBluetoothMode, so 1 (press) opens SCO and 2 (release) closes
     * it. LtInstance.startRecording gets the language stored under "x"+mode+"lg", so mode "h" reads
     * "xhlg". If either side is unset, only a status message is posted.
     */
    void startVoice(int mod){
        if((store.readFile("xhlgstr").equals("0") ||
                store.readFile("xglgstr").equals("0"))) {
            runOnUiThread(new StatusMessageTask(this));
        }else{
            setBluetoothMode(mod);
            LtInstance.getInstance().startRecording(store.readFile("x" + mode + "lg"), "dl");
        }
    }

    /**
     * Direction follows mode: "h" translates from xtshlg to xtsglg, and "g" swaps the two. The
     * result is delivered to AsrTranslateCallback.
     */
    void translate(String content) {
        LtInstance.getInstance().translate(content,
                mode.equals("h") ? store.readFile("xtshlg") : store.readFile("xtsglg"),
                mode.equals("h") ? store.readFile("xtsglg") : store.readFile("xtshlg"),
                new AsrTranslateCallback(this));
    }

    /**
     * Saves the source text, the translation, an empty address and the language pair, swapped by
     * mode the same way as in translate. StudyRd later reads these back by column position.
     */
    final void saveRecord(String content, String tcontent) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("tcontent", tcontent);
        values.put("address", "");
        values.put("flang", store.readFile(mode.equals("h") ? "xhlg" : "xglg"));
        values.put("tlang", store.readFile(mode.equals("h") ? "xglg" : "xhlg"));
        RecordDatabase.getInstance(getApplicationContext()).insertRecordX(values);
    }

    /**
     * tag is passed unchanged to SpeakCallback so the reply can tell which call it answers.
     */
    final void speak(String content, String lang, String tag) {
        LtInstance.getInstance().speak(content, lang, new SpeakCallback(this, tag));
    }

    /**
     * Posts an ErrorMessageTask carrying content onto the UI thread.
     */
    void showError(String content){
        runOnUiThread(new ErrorMessageTask(this, content));
    }

    /**
     * Shows a yellow "--", sets type "e" and mode "h", starts recording (SCO step 1), then plays
     * the di cue, which calls SCO step 3.
     */
    final void startRecording() {
        centerLabel.setText("--");
        centerLabel.setTextColor(Color.rgb(255, 255, 0));
        type = "e";
        mode = "h";
        flipped = false;
        startVoice(1);
        playSound(R.raw.di);
    }

    /**
     * Switches to SCO playback first, so the cue goes to the headset. The pool is made once, with
     * up to 10 streams on the voice-call stream.
     */
    private void playSound(int resId) {
        setBluetoothMode(3);
        if(soundPool==null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_VOICE_CALL, 5);
        }
        //加载声音文件，得到这个文件代表的int值
        int streamID =soundPool.load( this , resId, 0 );
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        soundPool.play(streamID,2,2,0,0, 1 );
    }

    /**
     * Any type other than "s" or "e" leaves the current route as it is. The string must be plain
     * Base64 without line breaks.
     */
    void playBase64(String  strb64){
        if(type.equals("s")) {
            setBluetoothMode(4);
        }else if (type.equals("e")) {
            setBluetoothMode(3);
        }
        byte[] audio = Base64.decode(strb64, Base64.NO_WRAP);
        LtInstance.getInstance().playAudio(audio);
    }

    /**
     * Shows a white "<->", sets flipped to true, attaches the ASR callback again, and plays the didi
     * cue.
     */
    final void stopRecording() {
        centerLabel.setText("<->");
        centerLabel.setTextColor(Color.rgb(255, 255, 255));
        flipped = true;
        startListening();
        playSound(R.raw.didi);
    }

    /**
     * Does the same route change as setBluetoothMode(4) but without the null and SCO-availability
     * checks, so speaker playback works even without a headset.
     */
    final void playSpeakerBase64(String str) {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);
        byte[] audio = Base64.decode(str, Base64.NO_WRAP);
        LtInstance.getInstance().playAudio(audio);
    }

    /**
     * If either language is unset, no new callback is attached and any earlier one stays in place.
     */
    final void startListening(){
        if(!(store.readFile("xhlgstr").equals("0") ||
                store.readFile("xglgstr").equals("0"))) {
            LtInstance.getInstance().setCallback(new AsrTextCallback(this));
        }
    }

    /**
     * Does nothing until pendingText holds Base64 audio.
     */
    public void ppf(View view) {
        if (pendingText != null) {
            playSpeakerBase64(pendingText);
        }
    }
}
