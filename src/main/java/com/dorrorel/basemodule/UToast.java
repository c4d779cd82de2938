/*
 * Shows toasts that use a custom inflated layout whose text view holds the message. Each instance
 * inflates that layout once in its constructor, setText and setDuration fill it in, and show
 * attaches the view and displays it. The static helpers build a fresh instance per call and catch
 * any exception, printing its stack trace instead of throwing.
 */
package com.dorrorel.basemodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dorrorel.view.UyTextView;

public class UToast {

	private Context context;
	private Toast toast;
	private UyTextView textView;
	private View toastView;
	
	/**
	 * Passed as is to Toast.setDuration; it stays 0, the value of Toast.LENGTH_SHORT, if
	 * setDuration is never called.
	 */
	private int Duration;
	
	public UToast(Context context) {
		this.context=context;
		init();
	}
	
	private void init() {
		toast=new Toast(context);
		// Inflated with no parent, because the toast, not a view group, hosts this view.
		toastView=LayoutInflater.from(context).inflate(R.layout.utoast_layout, null);
		textView=(UyTextView)toastView.findViewById(R.id.toas_text);
	}

	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setText(int ResId)
	{
		textView.setText(ResId);
	}
	
	public void setDuration(int Duration) {
		this.Duration=Duration;
	}
	
	public void show() {
		toast.setView(toastView);
		toast.setDuration(Duration);
		toast.show();
	}
	
	public static void showTextLong(Context context,String text) {
		try {
			UToast uToast=new UToast(context);
			uToast.setText(text);
			uToast.setDuration(Toast.LENGTH_LONG);
			uToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showTextShort(Context context,String text) {
		try {
			UToast uToast=new UToast(context);
			uToast.setText(text);
			uToast.setDuration(Toast.LENGTH_SHORT);
			uToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void showTextLong(Context context,int StrResId) {
		try {
			UToast uToast=new UToast(context);
			uToast.setText(StrResId);
			uToast.setDuration(Toast.LENGTH_LONG);
			uToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showTextShort(Context context,int StrResId) {
		try {
			UToast uToast=new UToast(context);
			uToast.setText(StrResId);
			uToast.setDuration(Toast.LENGTH_SHORT);
			uToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
