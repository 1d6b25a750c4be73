/*
 * Text watcher that shows the owning ClearableEditText's clear icon while the field is focused and
 * holds text, and hides it when a focused edit leaves it empty.
 */
package com.sollevik.imawt.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearTextWatcher implements TextWatcher {
	final ClearableEditText editText;

	ClearTextWatcher(ClearableEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
		// Changes made while unfocused are ignored, so they don't override the visibility that
		// onFocusChange set.
		if (editText.isFocused()) {
			editText.updateClearIcon(sequence != null && sequence.length() > 0);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}
}
