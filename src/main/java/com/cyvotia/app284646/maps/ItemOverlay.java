/*
 * Map overlay that keeps its OverlayItems in a list. Each addItem calls populate, so the
 * ItemizedOverlay base reads size and createItem again for the new set of items.
 */
package com.cyvotia.app284646.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class ItemOverlay extends ItemizedOverlay
{

    public ItemOverlay(Drawable drawable)
    {
        // boundCenterBottom sets the marker's bounds so its bottom centre sits on the item's
        // point.
        super(boundCenterBottom(drawable));
    }

    public final void addItem(OverlayItem item)
    {
        items.add(item);
        populate();
    }

    protected final OverlayItem createItem(int i)
    {
        return (OverlayItem)items.get(i);
    }

    public final int size()
    {
        return items.size();
    }

    private final ArrayList items = new ArrayList();
}
