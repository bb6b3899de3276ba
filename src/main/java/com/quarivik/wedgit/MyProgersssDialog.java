/*
 * A dialog whose theme and content layout are both resolved by resource name at runtime through
 * FileUtil. It cannot be dismissed by touching outside it.
 */
package com.quarivik.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quarivik.util.FileUtil;

/**
 * 
 * 自定义的ProgersssDialog
 *
 */
public class MyProgersssDialog extends Dialog {
	/**
	 * The context is kept because onCreate needs it to look up the layout id.
	 */
	private Context context = null;

	/**
	 * 构造方法
	 * @param context
	 */
	public MyProgersssDialog(Context context) {
		// The theme is passed to the Dialog constructor, so it is resolved here rather than in
		// onCreate.
		super(context, FileUtil.getResIdFromFileName(context,"style","iphone_progress_dialog"));
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FileUtil.getResIdFromFileName(context,"layout","lewan_myprogressbar"));
		setCanceledOnTouchOutside(false);
	}
}
