package com.cyvotia.app284646.statements;

import android.content.Context;

import com.cyvotia.app284646.logging.AppException;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * A default, generic statement seutp based on assets available to an
 * android client.
 */
public abstract class AssetScriptLoader extends StatementExecutor {
	/**
	 * Name of the asset holding the statement configuration.
	 */
	private String assetName;
	
	/**
	 * @param assetName Name of the asset holding the statement configuration.
	 */
	public AssetScriptLoader(String assetName ) {
		super();
		this.assetName = assetName;
	}
	
	/**
	 * Load statements from the asset and run them.
	 * @return The number of statements executed successfully, or -1 if nothing was loaded.
	 */
	public final int runFromAsset(Context context) throws AppException {
		StatementConfig sConfig = null;
		InputStream in = null;
		
		// Open or parse failures are wrapped in AppException. The stream is closed before any
		// statement runs, and close failures are only logged.
		try {
			in = context.getAssets().open(assetName);
			sConfig = StatementConfig.parse(in);
		}catch(Exception e) {
			throw new AppException(e);
		}finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ErrorLogger.logError(e);
				}
			}
		}
		
		if(sConfig != null) {
			return runStatements(sConfig.getStatements());
		}
		
		return -1;
	}
}
