/*
 * Turns ThongKe rows into list items showing the label, a progress bar filled to the row's
 * percentage, and the point count. Inflated rows are reused through a ViewHolder kept in the
 * view's tag. Labels that are not whole numbers, such as district or commune names, get a weighted
 * width of 1.0, matching the header width ThongKeActivity sets for those groupings.
 */
package evranex.com.vn.phscr_lca;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ThongKeAdapter extends ArrayAdapter<ThongKe> {
    Context context;
    int layoutResourceId;
    ArrayList<ThongKe> items;


    public ThongKeAdapter(Context context, int layoutResourceId, ArrayList<ThongKe> items) {
        super(context, layoutResourceId, items);

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
    }
    /**
     * Returns false for any text parseInt rejects; a district name gives false and '12' gives
     * true.
     */
    private boolean isInteger(String strNum) {
        boolean ret = true;
        try {
            Integer.parseInt(strNum);
        } catch (Exception e1) {
            e1.printStackTrace();
            ret = false;
        }
        return ret;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder is used only when convertView is null; a recycled view supplies its own
        // holder from the tag instead.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, null);

            holder.sttView = convertView.findViewById(R.id.textViewSTT);
            holder.progressBar = convertView.findViewById(R.id.progressBarBieudo);
            holder.pointsView = convertView.findViewById(R.id.textViewSoDiem);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sttView.setText(items.get(position).getSTT());
        // The ProgressBar default maximum is 100, so a percentage of 23 fills 23% of the bar.
        holder.progressBar.setProgress(items.get(position).getPhanTram());
        holder.pointsView.setText(items.get(position).getSoDiem() + "");
        // Month numbers keep the width set in the row layout; names are stretched with weight 1.0.
        if (!isInteger(items.get(position).getSTT())) {
            final LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            holder.sttView.setLayoutParams(params);
        }

        return convertView;
    }


    private static class ViewHolder {
        TextView sttView;
        ProgressBar progressBar;
        TextView pointsView;
    }
}
