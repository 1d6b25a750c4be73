/*
 * Renders the player's bulletin list with one row per TextPair, showing the pair's first element
 * as the bulletin name. Rows are recycled, so each call sets visibility and background again for
 * every row. The row at the activity's currentPosition gets a grey background and shows a progress
 * spinner while PREPARING or a headset icon while PLAYING. The headset drawable is rendered from
 * the activity's SVG once and shared by all rows.
 */
package com.sollevik.imawt.android.map;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevik.imawt.android.tsd.cache2.TextPair;

import java.util.List;

public final class BulletinListAdapter
extends ArrayAdapter<TextPair> {
	PictureDrawable headsetDrawable;
	final BulletinPlayerActivity activity;

	public BulletinListAdapter(BulletinPlayerActivity activity, Context context, List<TextPair> blts) {
		super(context, R.id.blt_name, blts);
		this.activity = activity;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.bulletin_item, null);
		}
		TextPair blt = getItem(position);
		TextView nameText = (TextView) v.findViewById(R.id.blt_name);
		// Created on the first getView call, so the SVG is rendered only when a row is actually
		// drawn.
		if (this.headsetDrawable == null) {
			this.headsetDrawable = new PictureDrawable(this.activity.svgHeadset.renderToPicture());
		}
		// The headset image is a PictureDrawable, so its view uses a software layer instead of
		// hardware rendering.
		v.findViewById(R.id.headset_img).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		ImageView headSet=(ImageView) v.findViewById(R.id.headset_img);
		headSet.setImageDrawable(this.headsetDrawable);
		if (nameText != null) {
			nameText.setText(blt.first);
		}

		// In any other player state the selected row keeps the spinner and icon visibility of the
		// recycled view, and only its background changes.
		if (this.activity.currentPosition == position) {
			if (this.activity.playerState == PlayerState.PLAYING) {
				v.findViewById(R.id.progressItem).setVisibility(View.GONE);
				v.findViewById(R.id.headset_img).setVisibility(View.VISIBLE);
			} else if (this.activity.playerState == PlayerState.PREPARING) {
				v.findViewById(R.id.progressItem).setVisibility(View.VISIBLE);
				v.findViewById(R.id.headset_img).setVisibility(View.GONE);
			}
			v.setBackgroundColor(this.activity.getResources().getColor(R.color.grey));
		} else {
			v.findViewById(R.id.progressItem).setVisibility(View.GONE);
			v.findViewById(R.id.headset_img).setVisibility(View.GONE);
			v.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
		}

		return v;
	}
}
