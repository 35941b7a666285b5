/*
 * Feeds a list widget with the teacher's navigation drawer rows, read once at construction from
 * DummyContent.getDrawerMediaDummyListTeacher(). getView inflates a row only when no recycled view
 * is passed in, caches its two text views in a ViewHolder stored as the view's tag, and then fills
 * both from the DummyModel at that position.
 */
package ralravex.kelbil.LeftMenuTeacher;

import ralravex.kelbil.LeftMenu.DummyContent;
import ralravex.kelbil.LeftMenu.DummyModel;
import ralravex.kelbil.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DrawerTeacherAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<DummyModel> mDrawerItems;
    private Context mContext;

    public DrawerTeacherAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getCount, getItem, getItemId and getView all index this list, so valid positions run
        // from 0 to its size minus one.
        mDrawerItems = DummyContent.getDrawerMediaDummyListTeacher();
        mContext = context;
    }


    @Override
    public int getCount() {
        return mDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the model's own getId, not from the position.
        return mDrawerItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_view_item_navigation_drawer_media, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (TextView) convertView.findViewById(R.id.list_item_navigation_drawer_media_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.list_item_navigation_drawer_media_title);
            // Keeping the holder in the tag lets recycled rows in the else branch skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DummyModel drawerItem = mDrawerItems.get(position);

        // getIconRes is resolved as a string resource through the saved Context, so the icon cell
        // shows text rather than a drawable.
        viewHolder.icon.setText(mContext.getString(drawerItem.getIconRes()));
        viewHolder.title.setText(drawerItem.getText());

        return convertView;
    }

    private static class ViewHolder {
        public TextView icon;
        public TextView title;
    }
}
