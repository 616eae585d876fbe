package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.session.Sendable;
import com.cyvotia.app284646.session.Session;
import com.cyvotia.app284646.session.SessionQueue;
import com.cyvotia.app284646.session.remote.SessionUploader;

import java.io.IOException;

public final class SessionModule extends LifecycleComponent
{
    SessionQueue sessionQueue;
    
    Sendable transport; 
    
    private SessionSenderThread senderThread = null;
    
    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context) throws IOException
    {
        // Instantiate the session queue
        sessionQueue = new SessionQueue();
        
        // Read existing sessions
        sessionQueue.loadSessions(context);
        
        // Instantiate the transport
        SessionUploader uploader = new SessionUploader();
        // The URL is built before the uploader becomes the transport.
        uploader.buildUrl();
        transport = uploader;
        
        // Start listening for sessions to send out
        if (senderThread != null)
        {
            // Stop before starting
            senderThread.stopSending();
        }
        // Any previous sender is stopped first, so only one thread drains the queue.
        senderThread = new SessionSenderThread(this, context);
        // As a daemon, the sender never keeps the process alive.
        senderThread.setDaemon(true);
        senderThread.start();
        
        // Call it a session
        Session session = new Session();
        // The session file stays on disk until a send succeeds.
        session.markStarted();
        
        // Persist the session
        session.save(context);
        
        // Send out the session
        sessionQueue.enqueue(session);
        // Wakes the sender in case it is already waiting on an empty queue.
        senderThread.wakeUp();
        
        return true;
    }
    
    /* See definition in LifecycleComponent */
    @Override
    protected final void release(Context context)
    {
        if (senderThread != null)
        {
            // End the session specific thread
            senderThread.stopSending();
            // Does not interrupt a send in progress; the thread exits after its current item.
            senderThread = null;
        }
    }
}
