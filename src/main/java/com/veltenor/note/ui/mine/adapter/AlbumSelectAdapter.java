/*
 * Binds a list of AlbumEntity objects to item_select_album rows, showing each album's name, item
 * count and cover image, and shading the selected row. getView reuses recycled rows through a
 * ViewHolder2 stored as the view's tag, so inflation and the holder's view lookups happen only
 * once per row view.
 */
package com.veltenor.note.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.mine.bean.AlbumEntity;

import java.util.List;

public class AlbumSelectAdapter extends BaseAdapter {

    private List<AlbumEntity> albums;
    private Context context;

    public AlbumSelectAdapter(List<AlbumEntity> albums, Context context) {
        this.albums = albums;
        this.context = context;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so an id points at a different album if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder2();
            view = View.inflate(context, R.layout.item_select_album, null);

            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.count = (TextView) view.findViewById(R.id.tv_count);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }
        AlbumEntity albumEntity = albums.get(position);

        holder.name.setText(albumEntity.name);
        // Shows the size of emoticonBeans rather than the count field; for example, 12 beans gives
        // "(12)".
        holder.count.setText(String.format("%s%d%s", "(", albumEntity.emoticonBeans.size(), ")"));
        //icon
        if (albumEntity.bucketId == -1) {
            // 全部相册的封面使用第二个相册的封面
            if (albums.size() > 1) {
                // Index 1 is read whatever this entry's own position is. With a single album, the
                // placeholder drawable is used instead.
                ImageLoaderManager.with(context).load(albums.get(1).converUri).into(holder.icon);
            } else {
                ImageLoaderManager.with(context).load(R.drawable.place_holder).into(holder.icon);
            }
        } else {
            ImageLoaderManager.with(context).load(albumEntity.converUri).into(holder.icon);
        }

        // The root is looked up on every call rather than cached in the holder. Both branches
        // below set a color, so a recycled row never keeps the previous item's selection shading.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root);
        if (albumEntity.isSelect) {
            linearLayout.setBackgroundColor(Color.parseColor("#e8ebef"));
        } else {
            linearLayout.setBackgroundColor(Color.parseColor("#f2f4f7"));
        }

        return view;
    }

    class ViewHolder2 {
        TextView name;
        TextView count;

        ImageView icon;
    }
}
