package com.cyvotia.app284646.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads the configuration from an asset stream. Can be used as the first step before interrogating
 * a remote server for an updated config, or as the default fall-back if the server is unavailable.
 */
public class AssetConfigSource extends ConfigLoader {
    private String assetName;

    public AssetConfigSource(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public InputStream open(Context context) throws IOException {
        // Throws IOException when the asset is absent.
        return context.getAssets().open(assetName);
    }

    @Override
    public void close(Context context, InputStream stream, JSONObject obj) throws IOException {
        // The stream is null when open threw, because load still calls close from its finally
        // block. The parsed JSON is ignored here.
        if(stream != null){
            stream.close();
        }
    }

    protected final String getAssetName() {
        return assetName;
    }
}
