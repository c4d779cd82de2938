/*
 * About screen that sets the action-bar title, shows the back button and hides the command item.
 * It then fills a syllable text view with the about.txt asset. The back button finishes the
 * activity.
 */
package com.dorrorel.dinner.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.dorrorel.basemodule.BaseActivity;
import com.dorrorel.dinner.R;
import com.dorrorel.view.UySyllabelTextView;
import com.dorrorel.view.UyTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class AboutActivity extends BaseActivity implements OnClickListener {

	@Override
	protected String getBaiduTag() {
		return "关于我们";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initview();
	}

	private void initview() {

		((UyTextView)getViewElement(R.id.action_bar_title_text))
				.setText("بىز كىم");
		ImageButton backotton=(ImageButton)getViewElement(R.id.action_bar_backbutton);
		((View) backotton.getParent()).setVisibility(View.VISIBLE); // the shared layout hides this bar
		((UyTextView)getViewElement(R.id.action_bar_command)).setVisibility(View.GONE);
		
		backotton.setOnClickListener(this);
		
		UySyllabelTextView abouttext=(UySyllabelTextView)getViewElement(R.id.about_biz_text);
		abouttext.setText(getAboutText());
	}
	
	/**
	 * Reads the asset line by line as UTF-8 and adds a newline after each line, so the text always
	 * ends in one. On a read error it keeps what it has read so far, and it returns empty text if
	 * the asset could not be opened.
	 */
	private String getAboutText(){
		String text="";
		InputStream stream = null;
		Scanner scanner = null;
		try {
			stream = getAssets().open("about.txt");
			scanner=new Scanner(stream,"utf-8");
			while (scanner.hasNextLine()) {
				text+=scanner.nextLine()+"\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the Scanner also closes the stream it wraps, so the stream is closed
			// directly only when no Scanner was created.
			if (scanner != null) {
				scanner.close();
			} else if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_backbutton:
			finish();
			break;

		default:
			break;
		}
	}
}
