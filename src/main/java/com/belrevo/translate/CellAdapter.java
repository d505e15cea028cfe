/*
 * Shows a list of ChatItem entries in a ListView with the newest entry first, by mapping each
 * display position to the mirrored index of the backing list. Entries whose side is "z" use the
 * cell_left layout and all others use cell_right. getItemViewType reports the same split, so
 * recycled rows keep the right layout. Each row's ViewHolder caches its two text views, which
 * getView fills with the content and the translation. setItems only swaps the list, so callers
 * need to call notifyDataSetChanged for the change to show.
 */
package com.belrevo.translate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CellAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;

	public CellAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setItems(List items) { 
		this.items = items;
	};

	@Override
	public int getCount() {
		// items must be non-null; every position mapping in this adapter depends on this size.
		return items.size();
	}

	// Items are shown in reverse order: the newest entry comes first.
	@Override
	public Object getItem(int position) {
		return items.get(getCount() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the display position, not the index into items, so it changes as new entries
		// push older ones down.
		return position;
	}

	@Override
    public int getViewTypeCount() {
		
        // Must match the two values getItemViewType can return, 0 and 1.
        return 2;
    }
	
	@Override
	public int getItemViewType(int position) {
		// Same mirrored index as getItem: with 5 items, position 0 reads items.get(4) and position
		// 4 reads items.get(0).
		ChatItem chatEntity = (ChatItem) items.get(getCount() - position - 1);
        return chatEntity.getSide().equals("z") ? 0 : 1;
    }

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 ChatItem chatEntity = (ChatItem) items.get(getCount() - position - 1);
        
        // ListView only passes back a convertView of the same view type, so a reused row already
        // has the layout this entry needs.
        if (convertView == null) {
        	if (chatEntity.getSide().equals("z"))
			{
        		convertView = inflater.inflate(R.layout.cell_left, null);
			}
			else
			{
				convertView = inflater.inflate(R.layout.cell_right, null);
			}
        	holder = new ViewHolder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.txtCon);
            holder.tvdContent = (TextView) convertView.findViewById(R.id.txtdCon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvContent.setText(chatEntity.getContent());
        holder.tvdContent.setText(chatEntity.getTranslation());
        return convertView;
	}
	
	/**
	 * Holds a row's text views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		public TextView tvContent;
		public TextView tvdContent;
	}
}
