/*
 * An EditText that undoes any edit inserting two or more characters when one of them falls outside
 * the allowed character ranges; this is how emoji typed as surrogate pairs are rejected.
 * beforeTextChanged saves the text before each edit. onTextChanged checks the inserted span and,
 * on a disallowed character, puts the saved text back with the cursor at the end. The restoring
 * flag keeps that put-back from being saved or checked again.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 过滤emoji表情的edittext
 * 
 */
public class ContainsEmojiEditText extends EditText {

	/** 是否正在还原内容 */
	private boolean restoring;

	/** 上一次的内容 */
	private String lastText;

	/** 上次光标位置 */
	private int lastSelectionEnd;

	private Context context;

	public ContainsEmojiEditText(Context context) {
		super(context);
		this.context = context;
		addWatcher();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addWatcher();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		addWatcher();
	}

	private void addWatcher() {
		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (!restoring) {
						// 判断是否包含非法字符，如果包含则还原为上一次输入的内容
						if ((count >= 2)
								&& containsEmoji(s.subSequence(start, start + count).toString())) {
							restoring = true;
							// setText re-enters this watcher with restoring still true, so
							// beforeTextChanged saves nothing and the nested onTextChanged clears
							// the flag.
							setText(lastText);
							Editable spanText = getText();
							if (spanText instanceof Spannable) {
								Selection.setSelection(spanText, spanText.length());
							}
						}
					} else {
						/** 强制解锁 */
						restoring = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!restoring) {
					/** 保存当前状态 */
					lastSelectionEnd = getSelectionEnd();
					lastText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 检测是否有emojiCharacter
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isAllowedChar(codePoint)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAllowedChar(char codePoint) {
		// Surrogate chars 0xD800–0xDFFF and the control characters other than those listed fall
		// outside these ranges, so any string holding one counts as containing emoji.
		if ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
			return true;
		}
		return false;
	}
}
