/*
 * Generic RecyclerView adapter that inflates a single layout for every row and leaves filling it
 * to subclasses through convert. It keeps the item list and extends, replaces or trims it,
 * refreshing the whole list after each change. It wires row click and long click to an optional
 * ItemActionListener, passing along the RecyclerView parent captured when the first holder was
 * created.
 */
package com.veltenor.note.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.adapter.callback.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

	protected Context context;
	protected LayoutInflater inflater;
	protected int layoutRes;
	protected List<T> data;
	/**
	 * Set on the first onCreateViewHolder call and handed to listener callbacks; it stays null
	 * until a holder exists.
	 */
	protected ViewGroup parent;
	private ItemActionListener itemListener;

	public CommonAdapter(Context context, int layoutRes, List<T> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.data = data;
	}

	/**
	 * newData is copied first, so the adapter never adopts the caller's list. A null argument is
	 * ignored and causes no refresh.
	 */
	public void addData(List<T> newData) {
		if (newData != null) {
			List<T> tempList = new ArrayList<>();
			tempList.addAll(newData);
			if (data != null) {
				data.addAll(tempList);
			} else {
				data = tempList;
			}

			notifyDataSetChanged();
		}
	}

	public List<T> getData() {
		return data;
	}

	protected int getHolderPosition(RecyclerView.ViewHolder holder) {
		return holder.getAdapterPosition();
	}

	public ItemActionListener getItemListener() {
		return itemListener;
	}

	public abstract void convert(ViewHolder holder, T item);

	/**
	 * Returns null instead of throwing when the position is negative or out of range, or when
	 * there is no list.
	 */
	public T getItem(int position) {
		if (position > -1 && data != null && data.size() > position) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The position is stored on the holder and listeners are attached before the subclass
		// binds the item.
		holder.setPosition(position);
		bindItemListeners(position, holder);
		convert(holder, data.get(position));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder = ViewHolder.newInstance(context, null, parent, layoutRes, -1);
		if(this.parent == null) {
			this.parent = parent;
		}
		return viewHolder;
	}

	/**
	 * Copying newData before clearing keeps this working even when newData is the backing list
	 * itself. When no list exists yet, newData becomes the backing list uncopied, and it may be
	 * null.
	 */
	public void replaceData(List<T> newData) {
		if (data != null) {
			if (newData != null) {
				List<T> tempList = new ArrayList<>();
				tempList.addAll(newData);
				data.clear();
				data.addAll(tempList);
			} else {
				data.clear();
			}
		} else {
			data = newData;
		}
		notifyDataSetChanged();
	}

	/**
	 * The click listener reports the position captured at bind time. The long-click listener
	 * instead asks the holder for its current adapter position.
	 */
	protected void bindItemListeners(final int position, final ViewHolder holder) {
		if (!isViewTypeEnabled(getItemViewType(position))) {
			return;
		}
		//parent for custom layout
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemClick(parent, v, data.get(position), position);
				}
			}
		});
		holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (itemListener != null) {
					int position = getHolderPosition(holder);
					return itemListener.onItemLongClick(parent, v, data.get(position), position);
				}
				return false;
			}
		});
	}

	/**
	 * bind item listener for holder.
	 *
	 * @deprecated please use {@link #bindItemListeners(int, ViewHolder)}
	 */
	@Deprecated protected void bindItemListenersLegacy(final ViewGroup parent, final ViewHolder holder, int type) {
		if (!isViewTypeEnabled(type)) {
			return;
		}
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					int position = getHolderPosition(holder);
					itemListener.onItemClick(parent, v, data.get(position), position);
				}
			}
		});
		holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (itemListener != null) {
					int position = getHolderPosition(holder);
					return itemListener.onItemLongClick(parent, v, data.get(position), position);
				}
				return false;
			}
		});
	}

	/**
	 * Hook for subclasses. Returning false for a view type skips attaching row listeners; the
	 * default attaches them for every type.
	 */
	protected boolean isViewTypeEnabled(int type) {
		return true;
	}

	public CommonAdapter setItemListener(ItemActionListener itemListener) {
		this.itemListener = itemListener;
		return this;
	}

	/**
	 * The bounds check makes an invalid position a silent no-op, and a valid removal refreshes the
	 * whole list.
	 */
	public void remove(int position) {
		if (data != null && data.size() > position && position > -1) {
			data.remove(position);
			notifyDataSetChanged();
		}
	}
}
