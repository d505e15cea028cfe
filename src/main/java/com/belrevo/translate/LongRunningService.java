/*
 * Keeps the app in the foreground with an ongoing notification that opens Speak when tapped.
 * onCreate looks up startForeground, stopForeground and setForeground by reflection, builds the
 * notification and posts it through startForegroundCompat with id 1. onDestroy stops it with the
 * same id. Both compat methods branch first on isForeground, which starts false and is not
 * assigned anywhere in this class, so the else branches run. At API level Eclair or higher, those
 * branches call the platform methods directly; below it, they use the reflected setForeground plus
 * NotificationManager. onStartCommand returns START_STICKY, so the system recreates the service
 * after killing it.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class LongRunningService extends Service {
	
	private NotificationManager notificationManager;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Method setForegroundMethod;
	private boolean isForeground = false;
	/**
	 * Argument arrays are reused between calls, and each path overwrites its slots just before
	 * invoking.
	 */
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	
	/**
	 * These parameter lists must match the platform signatures exactly, or getMethod throws
	 * NoSuchMethodException.
	 */
	private static final Class[] SET_FOREGROUND_SIG = new Class[] {
	    boolean.class
	};
	
	private static final Class[] START_FOREGROUND_SIG = new Class[] {
	    int.class, Notification.class
	};
	
	private static final Class[] STOP_FOREGROUND_SIG = new Class[] {
	    boolean.class
	};

	void stopForegroundCompat(int id) {
	    if (isForeground) {
	        // If we have the new stopForeground API, then use it.
	        if (stopForegroundMethod != null) {
	            // Passing true makes stopForeground also remove the notification.
	            stopForegroundArgs[0] = Boolean.TRUE;
	            invokeMethod(stopForegroundMethod, stopForegroundArgs);
	            
	        // Fall back on the old API.
	        } else {
	            // On the old path, the notification is cancelled by id and then the foreground
	            // flag is cleared.
	            notificationManager.cancel(id);
	            setForegroundArgs[0] = Boolean.FALSE;
	            invokeMethod(setForegroundMethod, setForegroundArgs);
	        }
	        
	    } else {
	    	// ECLAIR is API 5, where Service.startForeground and stopForeground first appeared, so
	    	// they can be called without reflection.
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
	            stopForeground(true);
	        } else {
	            notificationManager.cancel(id);
	            setForegroundArgs[0] = Boolean.FALSE;
	            invokeMethod(setForegroundMethod, setForegroundArgs);
	        }
	    }
	}

	void startForegroundCompat(int id, Notification notification) {
	    if (isForeground) {
	        // If we have the new startForeground API, then use it.
	        if (startForegroundMethod != null) {
	            startForegroundArgs[0] = id;
	            startForegroundArgs[1] = notification;
	            invokeMethod(startForegroundMethod, startForegroundArgs);
	            
	        // Fall back on the old API.
	        } else {
	            setForegroundArgs[0] = Boolean.TRUE;
	            invokeMethod(setForegroundMethod, setForegroundArgs);
	            // On the old path, the service is marked foreground first and then the
	            // notification is posted on its own, with nothing linking the two.
	            notificationManager.notify(id, notification);
	        }
	        
	    }
	    else {
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
	            startForeground(id, notification);
	        } else {
	            setForegroundArgs[0] = Boolean.TRUE;
	            invokeMethod(setForegroundMethod, setForegroundArgs);
	            notificationManager.notify(id, notification);
	        }
	    }
	}

	/**
	 * Only InvocationTargetException and IllegalAccessException are caught. They are logged and
	 * not rethrown, so callers continue as if the call worked.
	 */
	void invokeMethod(Method method, Object[] args) {
	    try {
	        method.invoke(this, args);
	    } catch (InvocationTargetException e) {
	        Log.w("ApiDemos", "Unable to invoke method", e);
	    } catch (IllegalAccessException e) {
	        Log.w("ApiDemos", "Unable to invoke method", e);
	    }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
	    // Returning null means clients cannot bind, and the service runs only through
	    // startService.
	    return null;
	}

	@Override
	public void onCreate() {
	    super.onCreate();

	    notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
	    try {
	        // getMethod also finds public methods inherited from Service, which is where these are
	        // defined.
	        startForegroundMethod = LongRunningService.class.getMethod("startForeground", START_FOREGROUND_SIG);
	        stopForegroundMethod = LongRunningService.class.getMethod("stopForeground", STOP_FOREGROUND_SIG);
	    } catch (NoSuchMethodException e) {
	        // Running on an older platform.
	        startForegroundMethod = stopForegroundMethod = null;
	    }
	    // This lookup runs even when startForeground was found, and the field stays null if it
	    // fails. onCreate throws only when all three lookups have failed.
	    try {
	        // This lookup runs even when startForeground was found. Only when both are absent does
	        // onCreate throw and the service is not created.
	        setForegroundMethod = getClass().getMethod("setForeground", SET_FOREGROUND_SIG);
	    } catch (NoSuchMethodException e) {
	        if (startForegroundMethod == null) {
	            throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
	        }
	    }
	    
	    // Notification.Builder needs API 11 and build needs API 16; the class-level
	    // SuppressLint("NewApi") hides the lint warnings for these calls.
	    Notification.Builder nb = new Notification.Builder(this);  
        
        Intent m_intent = null;
		try {
			// The activity is resolved by name at run time. If the lookup fails, the intent stays
			// null.
			m_intent = new Intent(this, Class.forName("com.belrevo.translate.Speak"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Request code 0 and flags 0 reuse any matching PendingIntent without updating its extras.
		PendingIntent m_pendingIntent = PendingIntent.getActivity(this, 0, m_intent, 0);
		nb .setContentIntent(m_pendingIntent)
		   .setSmallIcon(R.drawable.ic_launcher)
		   .setContentTitle(getString(R.string.app_namen))
		   .setContentText(getString(R.string.app_namet));
		
		Notification notification = nb.build();
		// onDestroy passes the same id 1, so stopping cancels this notification on the old-API
		// path.
		int id = 1;
        
		startForegroundCompat(id, notification);

	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    Log.d("ForegroundService", "onDestroy");
	    stopForegroundCompat(1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    super.onStartCommand(intent, flags, startId);
	    Log.d("ForegroundService", "onStartCommand");

	    
	    // START_STICKY asks the system to recreate the service after it is killed, calling
	    // onStartCommand again with a null intent.
	    return START_STICKY;
	}
	
}
