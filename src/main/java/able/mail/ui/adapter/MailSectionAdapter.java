/*
 * Adds sticky section headers to the mail adapter. getHeaderId groups rows by each Mail's section
 * number, so consecutive rows with equal numbers share one header. Each header shows its row's
 * date text on a background taken from the section_colors string array. A counter picks the color
 * and advances on every header bind; clearCount resets it and rebinds everything.
 */
package able.mail.ui.adapter;

import able.mail.R;
import able.mail.model.Mail;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class MailSectionAdapter extends MailItemAdapter implements StickyRecyclerHeadersAdapter<MailSectionAdapter.SectionViewHolder> {
    private int section = 0;
    private String[] colorsTxt;

    public MailSectionAdapter(Context context, List<Mail> list, MessageAdapterListener listener) {
        super(context, list, listener);
        colorsTxt = context.getResources().getStringArray(R.array.section_colors);
        section = 0;
    }

    @Override
    public long getHeaderId(int position) {
        // Positions past the end return themselves. The footer returns its position minus one;
        // with 10 mails the count is 11, so footer position 10 gets id 9.
        if (position > getItemCount() - 1) {
            return position;
        } else if (position == getItemCount() - 1) {
            return position - 1;
        }
        return getItem(position).getSection();
    }

    @Override
    public SectionViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_section, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(SectionViewHolder holder, int position) {
        holder.setData(position);
    }

    /**
     * Restarts header coloring from the first color on the next full rebind.
     */
    public void clearCount() {
        section = 0;
        notifyDataSetChanged();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.section_text)
        TextView section_text;

        SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setData(int position) {
            // The footer position has no Mail, so it is skipped and the counter does not advance.
            if (position < getItemCount() - 1) {
                section_text.setText(getItem(position).getUnixDate());
                // The first three headers bound since the last reset get colors 0, 1 and 2; all
                // later ones get color 3. The array therefore needs at least four parseable color
                // strings.
                int color = section < 3 ? Color.parseColor(colorsTxt[section]) : Color.parseColor(colorsTxt[3]);
                itemView.setBackgroundColor(color);
                section++;
            }
        }
    }
}
