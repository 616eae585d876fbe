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
     * Reassigning it later moves only the key getConfigModule looks up; cookieKey stays 20 and
     * analyticsKey stays 140.
     */
    public static int configKey = 10;
    private static int cookieKey = configKey + 10;
    private static int routeKey = configKey + 20;
    private static int networkKey = configKey + 30;
    private static int imageKey = configKey + 40;
    private static int httpKey = configKey + 50;
    private static int storageKey = configKey + 60;
    private static int logKey = configKey + 70;
    private static int timerKey = configKey + 80;
    private static int menuKey = configKey + 90;
    private static int sessionKey = configKey + 100;
    private static int adKey = configKey + 110;
    private static int pageKey = configKey + 120;
    private static int analyticsKey = configKey + 130;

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
     * Registration order here sets startOrder, not key order. DatabaseHolder (pageKey, 130) is
     * registered sixth, ahead of MessageModule at 60; not being required, the activities start it.
     */
    public static synchronized ModuleRegistry getInstance(){
        if (!instance.initialized) {
            instance.register(configKey, new LoggerModule());
            instance.register(cookieKey, new DisplayModule());
            instance.register(routeKey, new ConfigHolder());
            instance.register(networkKey, new PlatformModule());
            instance.register(imageKey, new ImageModule());
            instance.register(pageKey, new DatabaseHolder());
            instance.register(httpKey, new MessageModule());
            instance.register(storageKey, new NavigationModule());
            instance.register(logKey, new NetworkStatus());
            instance.register(timerKey, new FlurryModule());
            instance.register(menuKey, new ViewSwitcher());
            instance.register(sessionKey, new SessionModule());
            instance.register(adKey, new AdsModule());
            instance.register(analyticsKey, new FeedModule());
            instance.initialized = true;
        }

        return instance;
    }

    /**
     * Each accessor casts the lookup. It returns null for an unregistered key and throws
     * ClassCastException if another type sits under that key.
     */
    public final LoggerModule getConfigModule(){
        return (LoggerModule) getModule(configKey);
    }

    public final DisplayModule getCookieModule(){
        return (DisplayModule) getModule(cookieKey);
    }

    public final ConfigHolder getRouteModule(){
        return (ConfigHolder) getModule(routeKey);
    }

    public final PlatformModule getNetworkModule(){
        return (PlatformModule) getModule(networkKey);
    }

    public final ImageModule getImageModule(){
        return (ImageModule) getModule(imageKey);
    }

    public final MessageModule getHttpModule(){
        return (MessageModule) getModule(httpKey);
    }

    public final NavigationModule getStorageModule(){
        return (NavigationModule)getModule(storageKey);
    }

    public final NetworkStatus getLogModule(){
        return (NetworkStatus) getModule(logKey);
    }

    public final FlurryModule getTimerModule(){
        return (FlurryModule) getModule(timerKey);
    }

    public final ViewSwitcher getMenuModule(){
        return (ViewSwitcher) getModule(menuKey);
    }

    public final AdsModule getAdModule(){
        return (AdsModule) getModule(adKey);
    }

    public final DatabaseHolder getPageModule() {
        return (DatabaseHolder) getModule(pageKey);
    }

    public final FeedModule getAnalyticsModule(){
        return (FeedModule) getModule(analyticsKey);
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
            ModuleHooks loader = (ModuleHooks) i.next();
            try {
                if (loader.isRequired()) {
                    LoggerModule.getLogger().debug("Creating " + loader.getClass().getSimpleName());
                    loader.start(context);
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
            ModuleHooks loader = (ModuleHooks) i.next();
            try {
                if (loader.isRequired()) {
                    LoggerModule.getLogger().debug("Destroying " + loader.getClass().getSimpleName());
                    loader.stop(context);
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
            ModuleHooks loader = (ModuleHooks) i.next();
            try {
                if (loader.isRequired()) {
                    loader.onStart(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
    }

    @Override
    public final synchronized void onResume(Context context) {
        for (Iterator i = startOrder.iterator(); i.hasNext();) {
            ModuleHooks loader = (ModuleHooks) i.next();
            try {
                if (loader.isRequired()) {
                    loader.onResume(context);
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
            ModuleHooks loader = (ModuleHooks) i.next();
            try {
                if (loader.isRequired()) {
                    loader.onPause(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
    }

    @Override
    public final synchronized void onStop(Context context) {
        for (Iterator i = startOrder.iterator(); i.hasNext();) {
            ModuleHooks loader = (ModuleHooks) i.next();
            try {
                if (loader.isRequired()) {
                    loader.onStop(context);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
    }
}
