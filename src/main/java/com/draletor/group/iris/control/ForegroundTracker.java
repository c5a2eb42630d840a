/*
 * Tells a listener when the whole app enters or leaves the foreground, by counting started
 * activities through lifecycle callbacks. init runs only in the main process; it stores the
 * listener, registers the counter and creates a main-looper Handler. The counter posts a
 * foreground message when the count leaves 0 and a background message when it returns to 0. The
 * handler turns these messages into listener calls, and the inForeground flag drops a repeated
 * notice of the same state. All state is static and is shared by the whole process.
 */
package com.draletor.group.iris.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public abstract class ForegroundTracker {

	    private static boolean inForeground;
	    private static ForegroundListener listener;
	    private static Handler handler;
	    private static final int FOREGROUND_MSG = 1;
	    private static final int BACKGROUND_MSG = 2;


	    /**
	     * Takes the name of the process whose pid matches this one and compares it with the
	     * package name, which the main process carries. It returns false when the process list is
	     * null or no entry matches.
	     */
	    public static boolean isMainProcess(Application application) {
	        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
	        List l = am.getRunningAppProcesses();
	        if (l == null) return false;
	        Iterator i = l.iterator();
	        String packageName = null;

	        int pid = android.os.Process.myPid();

	        while (i.hasNext()) {
	            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
	            if (info != null && info.pid == pid) {
	                packageName = info.processName;
	            }
	        }
	        
	        return TextUtils.equals(packageName, application.getPackageName());
	    }

	    /**
	     * Installs a foreground/background hook into the application
	     *     
	     * @param application  Application instance
	     * @param listener    Listener to be invoked when app goes to foreground/background
	     */
	    public static void init(final Application application, final ForegroundListener listener) {

	        // In other processes, init returns before handler and listener are set and before any
	        // callback is registered.
	        if (!ForegroundTracker.isMainProcess(application)) {
	            return;
	        }
	        


	        ForegroundTracker.listener = listener;

	        application.registerActivityLifecycleCallbacks(new StartedActivityCounter());

	        handler =new Handler(application.getMainLooper()){
	        	@Override
	        	public void handleMessage(Message msg){
                    switch(msg.what){
                        case FOREGROUND_MSG:
                            handleForegroundMessage();
                            break;
                        case BACKGROUND_MSG:
                            notifyBackground();
                            break;
                    }

	        	}
	        };

	    }
	    


	    private static class StartedActivityCounter implements Application.ActivityLifecycleCallbacks {

	        /**
	         * Number of activities between onStart and onStop across the app; 0 means none is
	         * started.
	         */
	        int startedCount = 0;




	        @Override
	        public void onActivityStarted(Activity activity) {

	            // Clearing pending messages first means a start that follows a stop cancels a
	            // background message not yet handled, so a quick stop and start reports nothing.
	            ForegroundTracker.handler.removeMessages(FOREGROUND_MSG);
	            ForegroundTracker.handler.removeMessages(BACKGROUND_MSG);

	            if (startedCount == 0) {
	            	ForegroundTracker.handler.sendEmptyMessage(FOREGROUND_MSG);
	            }

	            startedCount++;

	        }

	        @Override
	        public void onActivityStopped(Activity activity) {

	            ForegroundTracker.handler.removeMessages(FOREGROUND_MSG);
	            ForegroundTracker.handler.removeMessages(BACKGROUND_MSG);

	            // The guard keeps the count from going below 0, for example when an activity
	            // started before registration is stopped.
	            if (startedCount > 0) {
	                startedCount--;
	            }

	            if (startedCount == 0) {
	            	ForegroundTracker.handler.sendEmptyMessage(BACKGROUND_MSG);
	            }

	        }

	        @Override
	        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

	        @Override
	        public void onActivityResumed(Activity activity) {
	           
	        }

	        @Override
	        public void onActivityPaused(Activity activity) {  }

	        @Override
	        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	        @Override
	        public void onActivityDestroyed(Activity activity) { }

	    }
	    
	    
	    private static void notifyForeground() {

	        // Two foreground messages in a row give a single onForeground. A background message
	        // before any foreground does nothing, since the flag starts false.
	        if (!inForeground && listener != null) {
	            inForeground = true;
	            listener.onForeground();
	        }

	    }
	    

	    private static void notifyBackground() {

	        if (inForeground && listener != null) {
	            inForeground = false;
	            listener.onBackground();
	        }

	    }

	    
	    static void handleForegroundMessage() {
	        notifyForeground();
	    }

	    /**
	     * Foreground/Background listener interface.
	     * Used for notifying when the app goes to foreground or background.
	     */
	    public interface ForegroundListener {

	    	/**
	    	 * Called when app goes to foreground
	    	 */
	        void onForeground();

	        /**
	    	 * Called when app goes to background
	    	 */
	        void onBackground();

	    }

	    
	}
