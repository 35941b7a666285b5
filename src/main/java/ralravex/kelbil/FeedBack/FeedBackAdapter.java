/*
 * ArrayAdapter over FeedBackModel items that shows each item's text instead of the object's
 * toString. Both the closed view and the dropdown rows come from ArrayAdapter's own inflation and
 * reuse, and only the text is replaced. The given resource must therefore be a TextView for the
 * casts to succeed.
 */
package ralravex.kelbil.FeedBack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class FeedBackAdapter extends ArrayAdapter<FeedBackModel> {

    public FeedBackAdapter(Context context, int resource, List<FeedBackModel> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getText());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown rows are built separately from the closed view, so the text is set here as
        // well.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(getItem(position).getText());
        return textView;
    }
}
