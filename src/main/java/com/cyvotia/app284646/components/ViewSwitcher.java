package com.cyvotia.app284646.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app284646.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * General swapper of views inside the main content of the activity.
 */
public final class ViewSwitcher  extends LifecycleComponent {
	private ViewFlipper flipper;
	private Activity activity;
	
	/**
	 * Only an Activity context can load. The component counts as loaded only when the flipper is
	 * found, so a later start retries the lookup.
	 */
	@Override
	protected final boolean load(Context context) {
		boolean loaded = false;
		
		if(context instanceof Activity) {
			activity = (Activity)context;
			this.flipper = (ViewFlipper)activity.findViewById(R.id.main_content_flipper);
			
			if(flipper != null ) {
				// The fade animations are set once here and apply to every later switch.
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
		
			loaded = flipper != null;
		}
		
		return loaded;
	}
	
	/**
	 * Make the specified view identifier the current view.
	 * 
	 * @param viewId Layout identifier to display.
	 * @return The view that and is being shown.
	 */
	public final View showView(int viewId) {
		// Passing null yields a null varargs array, so no tag is set on the shown view.
		return showViewWithTag(viewId, null);
	}
	
	/**
	 * Make the specified view identifier the current view. If the tag is not null
	 * then any data in the tag argument will be assigned to the tag of the view
	 * after reference is resolved but before it is displayed.
	 * 
	 * @param viewId Layout identifier to display.
	 * @param tag Optional argument to associate with the view before displaying.
	 * @return The view that and is being shown.
	 */
	public final View showViewWithTag(int viewId, Object...tag) {
		// viewId must resolve to a view inside the flipper. The flipper is looked up again if load
		// did not find it.
		ensureFlipper();
		View v = flipper.findViewById(viewId);
		// The tag is the whole varargs array, not its first element, and it is assigned before the
		// child is displayed.
		if(tag != null) {
			v.setTag(tag);
		}
		
		int childId = flipper.indexOfChild(v);
		LoggerModule.getLogger().info("Showing view " + viewId + " at index " + childId);
		flipper.setDisplayedChild(childId);
		
		return v;
	}
	
	/**
	 * An unchecked mapping of tab names to resource layout identifiers.
	 */
	private final static Map viewIds = new TreeMap();
	static {
		viewIds.put("album", R.id.albumview);
		viewIds.put("rss",   R.id.feedview);
		viewIds.put("message", -101);
		viewIds.put("html", -100);
	}
	
	/**
	 * Return the resource layout identifier associated with the specified tab name.
	 * 
	 * @param name A tab name that is in the collection of known default names defined above.
	 * @return The resource layout identifier of the view that should be active.
	 */
	public static int getViewId(String name) {
		// Null or unknown names fall back to the feed view.
		if(name == null || !viewIds.containsKey(name))
			return R.id.feedview;
		
		return ((Integer)viewIds.get(name)).intValue();
	}
	
	private final void ensureFlipper() {
		// Looks the flipper up again only when load stored an activity but found no flipper.
		if(this.flipper == null && activity != null) {
			flipper = (ViewFlipper)activity.findViewById(R.id.main_content_flipper);
		}
	}
}
