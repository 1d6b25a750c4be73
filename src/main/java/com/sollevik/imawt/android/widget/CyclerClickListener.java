/*
 * Click listener, installed by CycleGroup.addItem, that calls start on its cycler for each click.
 */
package com.sollevik.imawt.android.widget;

import android.view.View;

final class CyclerClickListener implements View.OnClickListener {
	final CycleGroup group;
	final ImageCycler item;

	CyclerClickListener(CycleGroup group, ImageCycler imageCycler) {
		this.group = group;
		this.item = imageCycler;
	}

	@Override
	public final void onClick(View view) {
		item.start();
	}
}
