/*
 * Turns each ChannelDTO into a list row showing the channel name and its HD logo, reusing recycled
 * rows and handing logo loading to one ImageLoader.
 */
package com.solvirel.ebstvgoogletvapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.dto.ChannelDTO;
import com.solvirel.ebstvgoogletvapp.util.ImageLoader;

import java.util.List;

public class ChannelsListAdapter extends ArrayAdapter<ChannelDTO> {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ChannelsListAdapter(Context context, int resource, List<ChannelDTO> chList) {
		super(context, resource,chList);
		// One ImageLoader is created per adapter and shared by every row.
		imageLoader = new ImageLoader(context);
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelDTO singleChannel = getItem(position);
		View vi = convertView;
		// A recycled row is filled again; a new row is inflated only when none is offered.
		if (convertView == null)
		vi = inflater.inflate(R.layout.channel_list_item, null);

		TextView tvChanName = vi.findViewById(R.id.channel_name);
		ImageView ivChanLogo = vi.findViewById(R.id.channel_logo);

		tvChanName.setText(singleChannel.getChannelName());
		// DisplayImage is called on every bind, including for reused rows.
		imageLoader.DisplayImage(singleChannel.getChannelHDLogoURL(),ivChanLogo);
		return vi;

}
}
