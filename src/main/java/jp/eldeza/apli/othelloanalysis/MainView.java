/*
 * SurfaceView that owns the MainThread drawing to its holder. It registers for surface callbacks,
 * which do nothing here, forwards every touch to the thread, and starts or stops that thread for
 * the activity. startThread must run before a touch arrives or getThread is used.
 */
package jp.eldeza.apli.othelloanalysis;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Taken at construction and passed to each new MainThread.
     */
    private SurfaceHolder holder = getHolder();
    private MainThread thread;

    //---------------------------------------
    //   Constructor
    //---------------------------------------
    public MainView (Context context)
    {
        super(context);
        holder.addCallback(this);
    }

    //---------------------------------------------
    //	Event when pressed
    //----------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The thread's answer decides whether the touch counts as consumed.
        return thread.onTouchEvent(event);
    }

    @Override
    public void surfaceChanged (SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceCreated (final SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceDestroyed (SurfaceHolder holder)
    {
    }

    //---------------------------
    // The thread to use for screen display
    //---------------------------
    public void startThread (MainActivity activity)
    {
        // A running thread is kept; only a missing or TERMINATED one is replaced, because a Java
        // Thread cannot be started twice.
        if (thread == null || thread.getState() == Thread.State.TERMINATED)
        {
            // new Handler() binds to the Looper of the thread that calls startThread.
            thread = new MainThread(holder,activity,new Handler());
            thread.start();
        }
    }

    public void stopThread()
    {
        try
        {
            thread.setThreadLoop(false);
            // Blocks the caller until run returns; an interrupt is only printed, and the thread
            // may still be running.
            thread.join();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public MainThread getThread()
    {
        return thread;
    }

    @Override
    public void onWindowFocusChanged (boolean focus)
    {
    }

}
