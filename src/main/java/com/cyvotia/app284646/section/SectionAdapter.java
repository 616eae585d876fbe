/*
 * Adapter that shows each configured module as a row with its name and an optional icon loaded
 * from app assets. The modules are copied into a list once at construction, so later config
 * changes do not appear until a new adapter is made, and positions index that list. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.cyvotia.app284646.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.config.ModuleEntry;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List sections;

    public SectionAdapter(final Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.sections = new ArrayList(ModuleRegistry.getInstance().getConfigHolder().getConfig().getModulesMap().values());
    }

    @Override
    public final int getCount() {
        return this.sections.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.sections.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so ids are not stable across a rebuilt list.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder viewholder;
        View view;
        ModuleEntry section;

        // A new row is inflated and its two child views are looked up once. A recycled row reuses
        // the holder from its tag, so every row must be created here to carry one.
        if (convertView == null) {
            view = inflater.inflate(R.layout.section_entry, null);
            viewholder = new ViewHolder();

            viewholder.imageView = (ImageView) view.findViewById(R.id.sectionIcon);
            viewholder.textView = (TextView) view.findViewById(R.id.sectionName);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The list holds raw objects, so each element must be a ModuleEntry or this cast fails.
        section = (ModuleEntry) sections.get(position);
        viewholder.textView.setText(section.getName());

        // The URL is a file name under the tabbar_images assets folder. The row's image is cleared
        // first, so a recycled row shows no other section's icon when there is none or reading
        // fails; the error is then logged.
        viewholder.imageView.setImageDrawable(null);
        if (section.getIconName() != null) {
            Bitmap icon = null;
            InputStream in = null;

            try {
                in = activity.getAssets().open("tabbar_images/" + section.getIconName());
                icon = BitmapFactory.decodeStream(in);

                viewholder.imageView.setImageBitmap(icon);
            } catch (IOException ioexception) {
                ErrorLogger.logError(ioexception);
            } finally {
                // The stream is closed whether or not decoding succeeded; a close failure is only
                // logged.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ioexception) {
                        ErrorLogger.logError(ioexception);
                    }
                }
            }
        }
        view.setTag(viewholder);

        return view;
    }

}
