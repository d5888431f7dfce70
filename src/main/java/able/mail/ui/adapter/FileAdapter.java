/*
 * Shows a list of Attach items as RecyclerView rows, using one DocAttachVh type inflated from
 * item_attach. On each bind, the holder takes the item at the adapter position and sets its name
 * and size label. It draws the file image through Utils.setFileImage with the adapter's context
 * and token, then routes taps on the row's views to the AdapterClickListener with that position.
 * setmFiles swaps the backing list and redraws all rows.
 */
package able.mail.ui.adapter;

import able.mail.R;
import able.mail.model.Attach;
import able.mail.ui.listener.AdapterClickListener;
import able.mail.util.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<Attach> mFiles;
	private AdapterClickListener listener;
	private String token;

	/**
	 * mFiles must not be null, since getItemCount reads its size directly. The token is only
	 * passed on to image loading.
	 */
	public FileAdapter(Context context, List<Attach> mFiles, AdapterClickListener listener, String token) {
		this.context = context;
		this.mFiles = mFiles;
		this.listener = listener;
		this.token = token;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		// Passing false leaves attaching the row to the RecyclerView. The parent still supplies
		// the layout params.
		return new DocAttachVh(LayoutInflater
				.from(viewGroup.getContext())
				.inflate(R.layout.item_attach, viewGroup, false));
	}

	/**
	 * The cast holds because onCreateViewHolder only ever creates DocAttachVh.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((DocAttachVh) holder).setData(position);

	}

	@Override
	public int getItemCount() {
		return mFiles.size();
	}

	/**
	 * notifyDataSetChanged rebinds every visible row rather than animating single changes.
	 */
	public void setmFiles(List<Attach> mFiles) {
		this.mFiles = mFiles;
		notifyDataSetChanged();
	}

	class DocAttachVh extends RecyclerView.ViewHolder {
		@BindView(R.id.attach_imv)
		ImageView imvAttach;
		@BindView(R.id.file_name_tv)
		TextView tvFileName;
		@BindView(R.id.file_ext_tv)
		TextView tvFileExt;
		@BindView(R.id.file_download_imv)
		ImageView imvFileDownload;
		@BindView(R.id.container_ll)
		LinearLayout llContainer;

		private Attach file;

		DocAttachVh(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@SuppressLint("SetTextI18n")
		private void setData(int position) {
			file = mFiles.get(position);
			file.setExtension();
			// For example, name "a.pdf" with size "12 KB" shows "a.pdf / 12 KB". The size appears
			// in its string form.
			tvFileName.setText(file.getName() + " / "  +file.getSize());
			applyClickEvents(position);
			Utils.setFileImage(context, imvAttach, tvFileExt, file, token);
		}

		private void applyClickEvents(int position) {
			// Each bind replaces these listeners, so a recycled row reports its current position.
			imvAttach.setOnClickListener(view -> listener.onContainerClicked(position));
			// Returning true consumes the long press, so no click is also delivered.
			llContainer.setOnLongClickListener(view -> {
				listener.onContainerLongClicked(position);
				return true;
			});
			imvFileDownload.setOnClickListener(view -> listener.onSpecialClicked(position));
			imvFileDownload.setOnLongClickListener(view -> {
				listener.onSpecialLongClicked(position);
				return true;
			});
		}
	}

}
