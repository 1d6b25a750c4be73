/*
 * Screen for editing the server base URL. The text field starts with SharedState's current base
 * URL, and the button's clicks go to SaveUrlClickListener, which receives this activity and so can
 * reach urlEditText.
 */
package com.sollevik.imawt.android.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class ChangeURLActivity extends Activity {
    EditText urlEditText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_url);
        this.urlEditText = (EditText) findViewById(R.id.textChangeUrl);
        this.urlEditText.setText(SharedState.getInstance().getBaseUrl());
        ((Button) findViewById(R.id.buttonChangeUrl)).setOnClickListener(new SaveUrlClickListener(this));
    }
}
