/*
 * Copies the given departments into its own list and shows each one's name in an inflated row. The
 * shared click listener is attached when each row is created, and the bound SubDepartment is
 * stored as the row's tag, so a tap resolves to the department shown at that moment.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.SubDepartment;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments recommended for the chosen symptoms, one row each. A tapped row goes to the
 * click listener with its SubDepartment as the tag.
 */
public class RecommendDepartmentAdapter extends RecyclerView.Adapter<RecommendDepartmentAdapter.DepartmentHolder> {

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    private final List<SubDepartment> departments = new ArrayList<>();

    public RecommendDepartmentAdapter(Context context, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    /**
     * A null list clears the rows; every call redraws the whole list through notifyDataSetChanged.
     */
    public void setData(List<SubDepartment> list) {
        departments.clear();
        if (list != null) {
            departments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public DepartmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // without adding the view; RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.item_recommend_department, parent, false);
        view.setOnClickListener(clickListener);
        return new DepartmentHolder(view);
    }

    @Override
    public void onBindViewHolder(DepartmentHolder holder, int position) {
        SubDepartment department = departments.get(position);
        // The tag is set on every bind; otherwise recycled rows would keep the previous
        // department.
        holder.itemView.setTag(department);
        holder.nameText.setText(department.getName());
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    static class DepartmentHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        DepartmentHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.text_department);
        }
    }
}
