/*
 * Edits a nickname and returns it to the caller through startActivityForResult. The caller's
 * current name arrives under the "name" extra and is shown in an EditText. Pressing the title
 * bar's right button returns the trimmed text under the same key with RESULT_OK. The loaded name
 * is kept in the saved state so that it survives recreation.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class InputNameActivity extends BaseActivity {
	
	/**
	 * A single key is used for the incoming extra, the saved instance state and the result extra.
	 */
	private static final String EXTRA_NAME = "name";
    
    private String name;
    private EditText nameEdit;
    
	public static void start(Activity activity, String name, int requestCode){
		Intent intent = new Intent(activity, InputNameActivity.class);
		// A null or empty name is not sent, so onCreate falls back to an empty string.
		if (!TextUtils.isEmpty(name)) {
			intent.putExtra(EXTRA_NAME, name);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_input_name);

        // 获取姓名
        Intent intent = getIntent();
        // Saved state takes precedence over the intent; a missing name in either source leaves an
        // empty string.
        if (savedInstanceState != null) {
            name = savedInstanceState.getString(EXTRA_NAME, "");
        } else if (intent != null && intent.hasExtra(EXTRA_NAME)) {
            name = getIntent().getStringExtra(EXTRA_NAME);
        } else {
            name = "";
        }

        initEditText();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the name field, meaning the value loaded in onCreate, so that it can be restored
        // on recreation.
        outState.putString(EXTRA_NAME, name);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void initTitleBar(ImageView btnLeft, TextView textCenter,
    		Button textRight, ImageView imgRight) {
    	super.initTitleBar(btnLeft, textCenter, textRight, imgRight);
    	
    	btnLeft.setVisibility(View.VISIBLE);
    	textCenter.setText("昵称修改");
    	textRight.setText(R.string.submit);
    	textRight.setTextColor(getResources().getColor(R.color.mime_text_color));
    	textRight.setVisibility(View.VISIBLE);
    }
    
    @Override
	protected void onTitleRightClick(View v) {
        Intent intent = new Intent();
        // The result is the trimmed text; for example "  Amy " comes back as "Amy". onBackPressed
        // then closes the screen.
        intent.putExtra(EXTRA_NAME, nameEdit.getText().toString().trim());
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    private void initEditText(){
        // The layout must give its EditText the platform id android.R.id.edit, or this lookup
        // returns null.
        nameEdit = (EditText) findViewById(android.R.id.edit);
        nameEdit.setText(name);
        nameEdit.requestFocus();
    }
}
