/*
 * Feeds a ListView with SubjectMaterialModel rows, each showing the title and an icon loaded
 * through Glide. The icon is chosen from the item's type and URL. getView inflates a fresh
 * item_material row on every call rather than reusing the passed view.
 */
package ralravex.kelbil.SubjectMaterial;

import ralravex.kelbil.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class SubjectMaterialListAdapter extends BaseAdapter {
    Context context;
    List<SubjectMaterialModel> materialList;
    int flags[];
    LayoutInflater inflter;

    public SubjectMaterialListAdapter(Context applicationContext, List<SubjectMaterialModel> materialList) {
        this.materialList = materialList;
        this.context = applicationContext;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return materialList.size();
    }

    @Override
    public Object getItem(int i) {
        return materialList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.item_material, null);
        SubjectMaterialModel material = materialList.get(i);
        TextView title = (TextView) view.findViewById(R.id.material_title);
        ImageView video = (ImageView) view.findViewById(R.id.material_img);

        title.setText(material.getTitle());
        // Type 1 items are links: a URL containing youtu.be or youtube.com gets the play icon, and
        // any other URL gets the link icon. For example, a type 1 item with a plain web address
        // shows ic_link. Any other type gets the document icon, and getUrl is read only for type
        // 1.
        if (material.getType()==1) {
            if (material.getUrl().contains("youtu.be") || material.getUrl().contains("youtube.com")) {
                Glide.with(context).load(R.mipmap.ic_play).into(video);
            }else {
                Glide.with(context).load(R.mipmap.ic_link).into(video);
            }
        }else {
            Glide.with(context).load(R.mipmap.ic_doc).into(video);
        }
        return view;
    }
}
