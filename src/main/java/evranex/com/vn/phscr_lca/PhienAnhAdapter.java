/*
 * Draws PhienAnh entries as list rows built from layoutResourceId. It reuses recycled row views
 * through a ViewHolder kept in the view's tag. The title depends on the entry's source, and the
 * text colours and the label visibility depend on the new flag.
 */
package evranex.com.vn.phscr_lca;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PhienAnhAdapter extends ArrayAdapter<PhienAnh> {
    Context context;
    int layoutResourceId;
    /**
     * The same list is handed to the superclass, so getView reads the entries the ArrayAdapter
     * holds.
     */
    ArrayList<PhienAnh> data;

    public PhienAnhAdapter(Context context, int layoutResourceId, ArrayList<PhienAnh> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its holder in the tag, so the five findViewById lookups run
        // only when a row is first inflated.
        View row = convertView;
        ViewHolder holder = new ViewHolder();
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);
            holder.imageView = row.findViewById(R.id.imageViewDC);
            holder.nameText = row.findViewById(R.id.textViewDC);
            holder.newLabel = row.findViewById(R.id.textViewMoi);
            holder.dateText = row.findViewById(R.id.textViewNgay);
            holder.timeText = row.findViewById(R.id.textViewGio);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Any source other than exactly "Trạm mặt đất" gets the satellite title.
        if (data.get(position).getNguondc().equals("Trạm mặt đất")) {
            holder.nameText.setText("Phiên ảnh trạm mặt đất");
        } else {
            holder.nameText.setText("Phiên ảnh vệ tinh");
        }
        holder.imageView.setImageResource(data.get(position).getAnh());
        holder.dateText.setText(data.get(position).getNgay());
        holder.timeText.setText(data.get(position).getGio());
        // Every branch below sets the colour and visibility again, so a recycled row never keeps
        // the look of the entry it showed before. A new entry leaves color at 0, which gives black
        // date and time text. An old one gives Color.rgb(115, 115, 115), a grey.
        int color = 0;
        if (data.get(position).isMoi()) {
            holder.nameText.setTextColor(Color.BLACK);
            holder.newLabel.setVisibility(View.VISIBLE);
        } else {
            color = 115;
            holder.nameText.setTextColor(Color.rgb(115, 115, 115));
            holder.newLabel.setVisibility(View.INVISIBLE);
        }
        holder.dateText.setTextColor(Color.rgb(color, color, color));
        holder.timeText.setTextColor(Color.rgb(color, color, color));
        return row;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView newLabel;
        TextView dateText;
        TextView timeText;
    }
}
