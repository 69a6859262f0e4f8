package com.priviren.AppUsageTracking;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Looper thread to receive the messages to be processed for app usage..
 *
 */
public final class LooperThread extends Thread {
	  private Handler handler;
	  /**
	   * Static, so the last instance to run sets it for all instances, and quit clears it for all.
	   */
	  private static Looper looper;

	  /**
	   * Returns the looper to be used to schedule the runnable
	   * @return
	   */
	  public final Looper getLooper() {
		  // Both handler and looper are null until run has started.
		  if(handler != null)
		  {
			  return handler.getLooper();
		  } else
			  return looper;
	  }

	  /**
	   * Returns the handler to be used for running the runnables
	   * @return
	   */
	  public final Handler getHandler() {
	    synchronized (this) {
	        // Blocks the caller until run has created the handler. Interrupts are logged and the
	        // wait resumes.
	        while (handler == null) {
	          try {
	            wait();
	          } catch (InterruptedException ex) {
	    		Log.i("AppUsageTracking", "LooperThread: getHandler : wait got interrupted :", ex);
	          }
	        }
	    }
	    return handler;
	  }

	  /**
	   * Cleanup method
	   */
	  public final void quit() {
		  Log.i("AppUsageTracking", "LooperThread: Cleaning up the looper thread...");
		  // Only drops the references; the loop started in run keeps going.
		  handler = null;
		  looper = null;
	  }
	  
	  /**
	   * Run method
	   */
	  @Override
	  public final void run() {
	    // Must come before the handler is created, since a Handler binds to the current thread's
	    // looper.
	    Looper.prepare();
	    synchronized (this) {
	      handler = new LooperMessageHandler();
	      looper = Looper.myLooper();
	      // Wakes any thread waiting in getHandler.
	      notifyAll();
	    }
	    Log.i("AppUsageTracking", "LooperThread: Starting the looper thread...");
	    Looper.loop(); // Loops forever
	  }

}
