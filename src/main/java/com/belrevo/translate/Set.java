/*
 * Runs a settings screen that stores a working mode, shows help tips, re-pairs the band and
 * fetches a remote list. The three mode buttons exclude each other: bindViews restores the visible
 * one from the "mode" value in FileStore, and goDj, goSj and goSjz each write a new value and show
 * only their own button. fetchList builds a signed GET request and runs it on a new thread through
 * HttpRequestTask. startUpdate passes a download URL to UpdateDownloader. Most click handlers
 * first flash the tapped view's background.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;

public class Set extends Activity implements ConnectionActionListener {
	FileStore store;
	Handler handler;
	private String timestamp = null;
	private Button djButton;
	private BluetoothDeviceDialog bandHelper;
	
	private Button sjButton;
	
	private Button sjzButton;
	
	private TextView modeText;
	
	String appKey = null;
	
	String appId = null;

	String updateUrl = null;
	
	
	@Override
	public void performAction(int action,String text)
	{
		
	}
	
	/**
	 * Returns null when the package lookup throws.
	 */
	String getVersionName(Context context)
	{
		String versionName = null;
				
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e)
		{
		}
		
		return versionName;
	}
	/**
	 * Returns the lowercase hex of the SHA-1 digest of the UTF-8 bytes, two digits per byte. Byte
	 * -1 masks to 255 and gives "ff", and byte 10 gives "a", padded to "0a", so the result is 40
	 * characters.
	 */
	@SuppressLint("DefaultLocale")
	private String sha1Hex(String text) 
	{ 
	    MessageDigest digest = null; 
	    StringBuffer formatted = null; 
	    try {
	        digest = MessageDigest.getInstance("SHA-1"); 
	        try {
	            digest.update(text.getBytes("UTF-8"));
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	        byte[] rawByte = digest.digest(); 
	        formatted = new StringBuffer(); 
	        int val;
	        for(byte b : rawByte)
	        {
	                val = b & 0xff; 
	                if(val<0x10)
	                {
	                        formatted.append("0");
	                }
	                formatted.append(Integer.toHexString(val)); 
	        }
	    } catch (NoSuchAlgorithmException e1) {
	        e1.printStackTrace();
	    } 
	    return formatted.toString();
	}
	/**
	 * Tip 1 uses the first title and message pair, tips 2 and 3 share the second pair, and any
	 * other value leaves both null.
	 */
	private void showTip(int tip)
	{
		String title =null ;
		
		String message=null;
		if (tip == 1)
		{
			title = getString(R.string.mdjo);
			message = getString(R.string.mdjos);
		}
		else if (tip==2)
		{
			title = getString(R.string.msjo);
			message = getString(R.string.msjos);
		}
		if (tip==3)
		{
			title = getString(R.string.msjo);
			message = getString(R.string.msjos);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.okk), new NoOpDialogListener(this));
		builder.show();
	}
	
	/**
	 * The view turns light grey at once, and SetBackgroundTask is posted on a Handler for the
	 * calling thread's looper to run 100 ms later.
	 */
	private void flashBackground(View view) {
		view.setBackgroundColor(Color.parseColor("#EFEFF4"));
		new Handler().postDelayed(new SetBackgroundTask(this,view), 100L);
	}

    private void bindViews() {
    	modeText = (TextView)findViewById(R.id.txtbd);
    	djButton = (Button)findViewById(R.id.djd);
    	
    	sjButton = (Button)findViewById(R.id.sjd);
    	
    	sjzButton = (Button)findViewById(R.id.sjzd);
    	
    	// Each branch shows one of the three buttons and hides the other two; a stored value that
    	// matches none of them leaves the layout's own visibilities.
    	if (store.readFile("mode").equals("sjs"))
    	{
    		djButton.setVisibility(View.INVISIBLE);
			sjzButton.setVisibility(View.INVISIBLE);
			sjButton.setVisibility(View.VISIBLE);
    	}
    	else if (store.readFile("mode").equals("sjz")) 
    	{
    		sjzButton.setVisibility(View.VISIBLE);
    		sjButton.setVisibility(View.INVISIBLE);
			djButton.setVisibility(View.INVISIBLE);
		}
    	else if (store.readFile("mode").equals("dj")) 
    	{
    		djButton.setVisibility(View.VISIBLE);
			sjButton.setVisibility(View.INVISIBLE);
			sjzButton.setVisibility(View.INVISIBLE);
		}
    	
    	
    	
    }

    final void startUpdate(String str) {
		UpdateDownloader  ud = new UpdateDownloader(this);
		ud.setUrl(str);
		ud.showProgress();
	}
    
    private void fetchList()
	{
		String url = null;
    	try {
    		// The encoded filter asks for the first 20 records with no conditions.
    		String filter = URLEncoder.encode("{\"where\":{},\"skip\":0,\"limit\":20}", "UTF-8");
            url = "https://d.apicloud.com/mcm/api/ke?filter=" + filter;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpGet request = new HttpGet(AppState.endpoint(url));
        request.addHeader("X-APICloud-AppId", "YOUR_APP_ID");
        
        request.addHeader("Content-Type", "application/json");
        // buildAppKey refreshes the timestamp field on every call, so each request carries a fresh
        // signature.
        request.addHeader("X-APICloud-AppKey", buildAppKey());
        // The request runs off the main thread, which Android requires for network I/O.
        new Thread(new HttpRequestTask(this,request)).start();
	}
	
	
	private void updateTimestamp()
	{
    	timestamp = String.valueOf(new Date().getTime());
    }
	
	// 签名格式: SHA-1(AppId + "UZ" + AppKey + "UZ" + 时间戳) + "." + 时间戳
	public String buildAppKey(){
		String str = null;
        // The timestamp is milliseconds since the epoch and must be set before hashing, because
        // the same value is both hashed and appended after the dot.
        updateTimestamp();
        str = sha1Hex("YOUR_APP_ID" + "UZ" + "YOUR_APP_KEY" + "UZ" + timestamp);
        return str + "." + timestamp;
    }
	
	public void back(View v) {
		finish();
	}
	
	public void goBand(View v) {
		flashBackground(v);
		// Sets the stored uuid to "0" and drops the current connection before the device list
		// dialog opens.
		store.writeFile("uuid", "0");
		BleScanner.getInstance().disconnect();
		bandHelper=new BluetoothDeviceDialog(this);
        bandHelper.showDeviceList(2);
	}
	public void goBsj(View v) {
		flashBackground(v);
		fetchList();
	}
	public void goBz(View v) {
		flashBackground(v);
		startActivity(new Intent(this, Help.class));
	}
	public void goDj(View v) {
		// Applies the same visibility pattern bindViews uses for "dj", so the screen and the
		// stored mode agree.
		djButton.setVisibility(View.VISIBLE);
		sjButton.setVisibility(View.INVISIBLE);
		sjzButton.setVisibility(View.INVISIBLE);
		flashBackground(v);
		store.writeFile("mode", "dj");
	}
	public void goDjts(View v) {
		showTip(1);
	}
	public void goSj(View v) {
		djButton.setVisibility(View.INVISIBLE);
		sjzButton.setVisibility(View.INVISIBLE);
		sjButton.setVisibility(View.VISIBLE);
		flashBackground(v);
		store.writeFile("mode", "sjs");
	}
	public void goSjts(View v) {
		showTip(2);
	}
	public void goSjz(View v) {
		djButton.setVisibility(View.INVISIBLE);
		sjButton.setVisibility(View.INVISIBLE);
		sjzButton.setVisibility(View.VISIBLE);
		flashBackground(v);
		store.writeFile("mode", "sjz");
	}
	public void goSjzts(View v) {
		showTip(3);
	}
	public void goYj(View v) {
		flashBackground(v);
		startActivity(new Intent(this, Fback.class));
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		store = new FileStore(this);
		bindViews();
		handler=new SetHandler(this);
 	}
    @Override
    protected void onResume() {
    	super.onResume();
    	// Records this screen in the shared AppState singleton each time it comes to the front.
    	AppState.getInstance().screen="set";
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }
	
}
