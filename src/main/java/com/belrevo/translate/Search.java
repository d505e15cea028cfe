/*
 * Shows the ripple search screen and turns scan results into a connection. onCreate inflates the
 * layout and wires two buttons to listener classes. It then creates a SearchHandler and registers
 * it with the BleManager singleton, so messages from that manager arrive through the handler.
 */
package com.belrevo.translate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.Timer;

public class Search extends Activity {
	
    Button centerButton;
    
    RippleLayout rippleLayout;
    private Button searchButton;
    FileStore store;
    private Handler handler;
    Timer timer = new Timer();
    
    
    public Search(){
    	
    }
    
    /**
     * 初始化视图元素
     */
    private void bindViews() {
    	
    	searchButton = (Button)findViewById(R.id.searchbtn);
		searchButton.setOnClickListener(new NoOpClickListener(this));
    	
    	rippleLayout = (RippleLayout) findViewById(R.id.ripple_layout);
    	centerButton = (Button) findViewById(R.id.centerImage);
    	centerButton.setOnClickListener(new ToggleClickListener(this));

    }
    
    
    
	/**
     * 连接
     * @param str
     */
    String device;
    final void handleMessage(String str) {
    	Log.i("connect", str);
		// Expects at least three '#'-separated fields: a name, an address passed to connect, and
		// an integer, so "LEE#X#-75" connects to X because -75 >= -80, while "LEE#X#-85" is
		// ignored. Scanning stops before connecting.
		String[] arr = str.split("#");
		if ((arr[0].equals("LEE") || arr[0].equals("Luyinbi"))
				&& Integer.valueOf(arr[2]) >= -80) {
			device = arr[1];
			BleManager.getInstance().stopScan();
			BleManager.getInstance().connect(arr[1]);
		}
	}
	
    /**
     * 返回处理
     * @param v
     */
	public void back(View v) {
		finish();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		store = new FileStore(this);
		bindViews();
		handler = new SearchHandler(this);
		//将handler添加到Manager中
		BleManager.getInstance().setHandler(handler);
		
 	}
}
