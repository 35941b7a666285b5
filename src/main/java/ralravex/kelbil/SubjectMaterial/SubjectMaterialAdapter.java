/*
 * Adapts a list of SubjectMaterialModel items to a RecyclerView. onCreateViewHolder inflates
 * item_material rows, MaterialViewHolder caches their title and image views, and onBindViewHolder
 * writes each item's title into the recycled row. Only the title is bound, so the image view keeps
 * whatever the layout sets.
 */
package ralravex.kelbil.SubjectMaterial;

import ralravex.kelbil.R;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SubjectMaterialAdapter extends RecyclerView.Adapter<SubjectMaterialAdapter.MaterialViewHolder> {

    private List<SubjectMaterialModel> materialList;

    /**
     * Looks up the two child views once per row, so rebinding a recycled row during scrolling
     * skips findViewById.
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView img;

        public MaterialViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.material_title);
            img = (ImageView) view.findViewById(R.id.material_img);
        }
    }


    /**
     * Keeps the caller's list by reference; the caller must notify the adapter after changing it,
     * because item count and binding read it directly.
     */
    public SubjectMaterialAdapter(List<SubjectMaterialModel> materialList) {
        this.materialList = materialList;
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_material, parent, false);

        return new MaterialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        SubjectMaterialModel material = materialList.get(position);
        holder.title.setText(material.getTitle());
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }
}
