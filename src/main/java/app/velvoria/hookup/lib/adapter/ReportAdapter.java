/*
 * Draws each label with its check state and joins the checked labels into one string. The adapter
 * only reads checks; a changed entry shows once its row is bound again.
 */
package app.velvoria.hookup.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

import java.util.List;

/**
 * The report reasons, one row each with a check mark from the shared checks list (same index);
 * a tap on a row goes to the listener, which toggles the check.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.Holder> {
    private final Context mContext;
    private final List<String> labels;
    private final List<Boolean> checks;
    private final ReportItemClickListener listener;

    public ReportAdapter(Context context, List<String> labels, List<Boolean> checks, ReportItemClickListener listener) {
        this.mContext = context;
        this.labels = labels;
        this.checks = checks;
        this.listener = listener;
    }

    /** The ticked labels, comma separated, in list order. */
    public String getSelectItem() {
        // Example: labels [Spam, Fake, Rude] with checks [true, false, true] give "Spam,Rude";
        // with nothing checked the result is "".
        StringBuilder sb = new StringBuilder();
        // Checks must be at least as long as labels, with non-null entries, since each one is
        // unboxed to a boolean.
        for (int i = 0; i < labels.size(); i++) {
            if (checks.get(i)) {
                // The comma goes only between two labels, never at the start or end.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(labels.get(i));
            }
        }
        return sb.toString();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_report_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.tvReportOption.setText(labels.get(position));
        // Set on every bind, so a recycled row never keeps the check of the row it showed before.
        holder.cbReportOption.setChecked(checks.get(position));
        // The position is fixed when the row is bound, so rows must be bound again after the lists
        // change order or length.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, tapping a row does nothing.
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows labels alone.
        return labels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvReportOption;
        CheckBox cbReportOption;

        Holder(View itemView) {
            super(itemView);
            tvReportOption = (TextView) itemView.findViewById(R.id.tvReportOption);
            cbReportOption = (CheckBox) itemView.findViewById(R.id.cbReportOption);
        }
    }

    public interface ReportItemClickListener {
        void onClick(int pos);
    }
}
