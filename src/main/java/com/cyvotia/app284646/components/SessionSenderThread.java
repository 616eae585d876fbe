package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.session.Session;

import java.io.File;

/**
 * Drains the session queue through the module's transport, then waits until woken or stopped.
 */
final class SessionSenderThread extends Thread
{
    private SessionModule module;
    
    private Context context;
    
    // Set from construction, so a stopSending before run begins is not undone.
    private boolean running = true;
    
    /**
     * Constructor
     * 
     * @param module
     * @param context
     */
    public SessionSenderThread(SessionModule module, Context context)
    {
        super("Session Sender");
        
        this.module = module;
        this.context = context;
    }

    /**
     * Evacuate the queue while waiting for new sessions to arrive
     */
    @Override
    public final void run()
    {
        while (running)
        {
            // Report any sessions available
            while ((!module.sessionQueue.isEmpty()) && running)
            {
                // Retrieve the current 
                Session session = module.sessionQueue.dequeue();
                
                // Send out the session if transport is available
                if (module.transport != null)
                {
                    try
                    {
                        // Record the sending
                        LoggerModule.getLogger().info("Recording session " + session.getStartTimeMS());
                        
                        // Send the session
                        if (module.transport.send())
                        {
                            // Log
                            LoggerModule.getLogger().info("Destroying session " + session.getStartTimeMS());
                            
                            // Destroy the file
                            File sessionFile = session.getFile(context);
                            // Only a successful send deletes the file. A failed session is already
                            // dequeued and this thread does not retry it.
                            if (sessionFile.exists())
                            {
                                sessionFile.delete();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A failed send is logged and the loop moves on to the next session.
                        ErrorLogger.logWarning("Failed to record session", e);
                    }
                }
                else
                {
                    // Log
                    LoggerModule.getLogger().error("No transport for session recording");
                }
            }
            
            // Wait until next session is available
            synchronized (this)
            {
                // Checked under the same lock that stopSending and wakeUp take, so a stop or a
                // session that came first prevents waiting forever.
                if (running && module.sessionQueue.isEmpty())
                {
                    try
                    {
                        // An interrupt only ends the wait; the outer loop rechecks running.
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // Ignore
                    }
                }
            }
        }
    }
    
    /**
     * Stop sending sessions
     */
    public final synchronized void stopSending()
    {
        // Both loops exit at their next check of running.
        running = false;
        
        notifyAll();
    }
    
    /**
     * Wake the thread such that it can continue sending
     */
    public final synchronized void wakeUp()
    {
        notifyAll();
    }
    
}
