package com.cyvotia.app284646;

import android.content.Context;

import com.cyvotia.app284646.components.AdsModule;
import com.cyvotia.app284646.components.ConfigHolder;
import com.cyvotia.app284646.components.DatabaseHolder;
import com.cyvotia.app284646.components.DisplayModule;
import com.cyvotia.app284646.components.FeedModule;
import com.cyvotia.app284646.components.FlurryModule;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.components.MessageModule;
import com.cyvotia.app284646.components.ModuleHooks;
import com.cyvotia.app284646.components.NavigationModule;
import com.cyvotia.app284646.components.NetworkStatus;
import com.cyvotia.app284646.components.PlatformModule;
import com.cyvotia.app284646.components.ImageModule;
import com.cyvotia.app284646.components.SessionModule;
import com.cyvotia.app284646.components.ViewSwitcher;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps track of all the modules currently loaded by the system
 */
public final class ModuleRegistry implements ModuleHooks {
    /**
     * Created eagerly at class load. Modules are registered only on the first getInstance call,
     * and again after stop resets initialized.
     */
    private static ModuleRegistry instance = new ModuleRegistry();

    /**
     * The keys below are computed once from this field's initial value, 10, at class load.
     * Reassigning it later moves only the key getLoggerModule looks up; displayKey stays 20 and
     * feedKey stays 140.
     */
    public static int loggerKey = 10;
    private static int displayKey = loggerKey + 10;
    private static int configKey = loggerKey + 20;
    private static int platformKey = loggerKey + 30;
    private static int imageKey = loggerKey + 40;
    private static int messageKey = loggerKey + 50;
    private static int navigationKey = loggerKey + 60;
    private static int networkStatusKey = loggerKey + 70;
    private static int flurryKey = loggerKey + 80;
    private static int viewSwitcherKey = loggerKey + 90;
    private static int sessionKey = loggerKey + 100;
    private static int adKey = loggerKey + 110;
    private static int databaseKey = loggerKey + 120;
    private static int feedKey = loggerKey + 130;

    /**
     * Used for lookup only, keyed by boxed int. Its key order plays no part in lifecycle order.
     */
    private Map modules = new TreeMap();
    /**
     * Holds modules in register call order, which every lifecycle callback except destroy follows.
     */
    private List startOrder = Collections.synchronizedList(new LinkedList());
    /**
     * Rebuilt in start as the reverse of startOrder, so modules are destroyed in the opposite
     * order to their creation.
     */
    private List stopOrder = Collections.synchronizedList(new LinkedList());
    private boolean initialized = false;

    private ModuleRegistry(){}

    /**
     * Registration order here sets startOrder, not key order. DatabaseHolder (databaseKey, 130) is
     * registered sixth, ahead of MessageModule at 60; not being required, the activities start it.
     */
    public static synchronized ModuleRegistry getInstance(){
        if (!instance.initialized) {
            instance.register(loggerKey, new LoggerModule());
            instance.register(displayKey, new DisplayModule());
            instance.register(configKey, new ConfigHolder());
            instance.register(platformKey, new PlatformModule());
            instance.register(imageKey, new ImageModule());
            instance.register(databaseKey, new DatabaseHolder());
            instance.register(messageKey, new MessageModule());
            instance.register(navigationKey, new NavigationModule());
            instance.register(networkStatusKey, new NetworkStatus());
            instance.register(flurryKey, new FlurryModule());
            instance.register(viewSwitcherKey, new ViewSwitcher());
            instance.register(sessionKey, new SessionModule());
            instance.register(adKey, new AdsModule());
            instance.register(feedKey, new FeedModule());
            instance.initialized = true;
        }

        return instance;
    }

    /**
     * Each accessor casts the lookup. It returns null for an unregistered key and throws
     * ClassCastException if another type sits under that key.
     */
    public final LoggerModule getLoggerModule(){
        return (LoggerModule) getModule(loggerKey);
    }

    public final DisplayModule getDisplayModule(){
        return (DisplayModule) getModule(displayKey);
    }

    public final ConfigHolder getConfigHolder(){
        return (ConfigHolder) getModule(configKey);
    }

    public final PlatformModule getPlatformModule(){
        return (PlatformModule) getModule(platformKey);
    }

    public final ImageModule getImageModule(){
        return (ImageModule) getModule(imageKey);
    }

    public final MessageModule getMessageModule(){
        return (MessageModule) getModule(messageKey);
    }

    public final NavigationModule getNavigationModule(){
        return (NavigationModule)getModule(navigationKey);
    }

    public final NetworkStatus getNetworkStatus(){
        return (NetworkStatus) getModule(networkStatusKey);
    }

    public final FlurryModule getFlurryModule(){
        return (FlurryModule) getModule(flurryKey);
    }

    public final ViewSwitcher getViewSwitcher(){
        return (ViewSwitcher) getModule(viewSwitcherKey);
    }

    public final AdsModule getAdModule(){
        return (AdsModule) getModule(adKey);
    }

    public final DatabaseHolder getDatabaseHolder() {
        return (DatabaseHolder) getModule(databaseKey);
    }

    public final FeedModule getFeedModule(){
        return (FeedModule) getModule(feedKey);
    }

    /**
     * A repeated key replaces the map entry, but both modules remain in startOrder.
     */
    private void register(int key, ModuleHooks module){
        modules.put(key, module);
        startOrder.add(module);
    }

    /**
     * Returns null for a key with no module, including after stop until getInstance runs
     * again.
     */
    public final ModuleHooks getModule(int key){
        return (ModuleHooks) modules.get(key);
    }

    /**
     * system is always needed
     */
    @Override
    public final boolean isRequired() {
        return true;
    }

    @Override
    public final synchronized void start(Context context) {
        // stopOrder is refreshed only here, so stop walks the snapshot taken at the last
        // create.
        stopOrder.clear();
        stopOrder.addAll(startOrder);
        Collections.reverse(stopOrder);

        // Modules not required are skipped. A module's exception is logged and the loop continues, so
        // one failure does not stop the rest.
        for (Iterator i= startOrder.iterator(); i.hasNext();) {
            ModuleHooks module = (ModuleHooks) i.next();
            try {
                if (module.isRequired()) {
                    LoggerModule.getLogger().debug("Creating " + module.getClass().getSimpleName());
                    module.start(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
        LoggerModule.getLogger().debug("System Manager Created");
    }

    @Override
    public final synchronized void stop(Context context) {
        for (Iterator i = stopOrder.iterator(); i.hasNext();) {
            ModuleHooks module = (ModuleHooks) i.next();
            try {
                if (module.isRequired()) {
                    LoggerModule.getLogger().debug("Destroying " + module.getClass().getSimpleName());
                    module.stop(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }

        // Clearing and resetting initialized makes the next getInstance build fresh module
        // instances. stopOrder keeps its contents until the next start.
        modules.clear();
        startOrder.clear();
        this.initialized=false;
        LoggerModule.getLogger().debug("System Manager Destroyed");
    }

    @Override
    public final synchronized void onStart(Context context) {
        // Same pattern as start: start order, modules not required skipped, failures logged without
        // ending the loop.
        for (Iterator i = startOrder.iterator(); i.hasNext();) {
            ModuleHooks module = (ModuleHooks) i.next();
            try {
                if (module.isRequired()) {
                    module.onStart(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
    }

    @Override
    public final synchronized void onResume(Context context) {
        for (Iterator i = startOrder.iterator(); i.hasNext();) {
            ModuleHooks module = (ModuleHooks) i.next();
            try {
                if (module.isRequired()) {
                    module.onResume(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
    }

    @Override
    public final synchronized void onPause(Context context) {
        // Pause and stop run in start order, not reversed like destroy.
        for (Iterator i = startOrder.iterator(); i.hasNext();) {
            ModuleHooks module = (ModuleHooks) i.next();
            try {
                if (module.isRequired()) {
                    module.onPause(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
    }

    @Override
    public final synchronized void onStop(Context context) {
        for (Iterator i = startOrder.iterator(); i.hasNext();) {
            ModuleHooks module = (ModuleHooks) i.next();
            try {
                if (module.isRequired()) {
                    module.onStop(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
    }
}
