/*
 * Builds and shows modal dialogs with one, two or three buttons on top of an activity. Most
 * overloads follow the same steps. They inflate a custom layout into a Dialog themed with
 * R.style.dialog_1 and size it to the screen width less 40 dp. They turn off closing on an outside
 * touch, fill the tvTitle and tvMessage views, and wire buttonOne, buttonTwo and buttonThree so
 * that each click calls the matching listener and then dismisses the dialog. Overloads that take
 * resource ids either resolve the text themselves or resolve the message and delegate to a
 * String-message variant. One three-button variant uses the platform AlertDialog.Builder instead,
 * and only the last two-button variant returns the dialog it created.
 */
package com.lannezo.ytaonovel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;

public class DialogUtil {
	/**
	 * Takes the title, message and button label as resource ids. Unlike the later overloads it has
	 * no null or isFinishing guard, so the caller must pass a live, non-null activity, because
	 * getString runs on the next line before anything else.
	 */
	public static void showOneButtonDialog(final Activity activity, final int titleId, final int messageId, final int buttonId, final DialogInterface.OnClickListener buttonClickListener, final boolean isCancelable){
		String sMessage = activity.getString(messageId);
		final Dialog dialog = new Dialog(activity, R.style.dialog_1);
		// Inflating with a null root ignores any layout_width or layout_height on the layout's
		// root view, so the explicit LayoutParams passed to addContentView below decide the size.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_one_button, null);
		// The width is the screen width in pixels minus 40 dp converted to pixels. For a 1080 px
		// screen at density 3.0 that is 1080 - 120 = 960 px. The height wraps the content.
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
				- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
		// This only stops touches outside the dialog. Whether the back key closes it, without
		// calling any button listener, follows isCancelable.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(isCancelable);
		TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
		Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
		// The title and button strings come from the application-wide MyApp.mInstance rather than
		// the activity, so that field must already be set when this runs, while the message is
		// resolved through the activity.
		mTitle.setText(MyApp.mInstance.getString(titleId));
		mMsg.setText(sMessage);
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					// The listener receives null as the DialogInterface and 0 as which, so it must
					// use neither. It runs before dismiss, while the dialog is still on screen,
					// and an exception thrown from it would skip the dismiss below.
					buttonClickListener.onClick(null, 0);
				}

				dialog.dismiss();
			}
		});
		mOkBtn.setText(MyApp.mInstance.getString(buttonId));
		dialog.show();
	}
	public static void showOneButtonDialog(final Activity activity, final int titleId, final String message, final int buttonId, final DialogInterface.OnClickListener buttonClickListener, final boolean isCancelable){
		// When there is no activity or it is finishing, the whole call does nothing: no dialog is
		// built, none is attached to a window that is going away, and the listener is never
		// called.
		if (activity != null && !activity.isFinishing()) {
			final Dialog dialog = new Dialog(activity, R.style.dialog_1);
			dialog.setCancelable(isCancelable);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_one_button, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
					- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
			Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
			mTitle.setText(MyApp.mInstance.getString(titleId));
			mMsg.setText(message);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (buttonClickListener != null) {
						buttonClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			mOkBtn.setText(MyApp.mInstance.getString(buttonId));
			dialog.show();
			dialog.show();
		}
	}

	/**
	 * Works like the other one-button overloads, but the title is passed as ready text, so only
	 * the button label is looked up as a resource through MyApp.mInstance.
	 */
	public static void showOneButtonDialog(final Activity activity, final String title, final String message, final int buttonId, final DialogInterface.OnClickListener buttonClickListener, final boolean isCancelable){
		if (activity != null && !activity.isFinishing()) {
			final Dialog dialog = new Dialog(activity, R.style.dialog_1);
			dialog.setCancelable(isCancelable);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_one_button, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
					- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
			Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
			mTitle.setText(title);
			mMsg.setText(message);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (buttonClickListener != null) {
						buttonClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			// buttonId must be a string resource id known to the application resources, because it
			// is looked up rather than shown as a number.
			mOkBtn.setText(MyApp.mInstance.getString(buttonId));
			dialog.show();
			dialog.show();
		}
	}

	/**
	 * All three texts arrive ready-made, so no resource lookup happens. A null listener makes the
	 * button simply close the dialog.
	 */
	public static void showOneButtonDialog(final Activity activity, final String title, final String message, final String buttonText, final DialogInterface.OnClickListener buttonClickListener, final boolean isCancelable){
		if (activity != null && !activity.isFinishing()) {
			final Dialog dialog = new Dialog(activity, R.style.dialog_1);
			dialog.setCancelable(isCancelable);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_one_button, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
					- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
			Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
			mTitle.setText(title);
			mMsg.setText(message);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (buttonClickListener != null) {
						buttonClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			mOkBtn.setText(buttonText);
			dialog.show();
		}
	}

	/**
	 * The message id is resolved through the activity before delegating, so a null activity fails
	 * here instead of being skipped by the delegate's guard.
	 */
	public static void showTwoButtonDialog(Activity activity, int titleId, int messageId, int button1Id, DialogInterface.OnClickListener button1ClickListener, int button2Id, DialogInterface.OnClickListener button2ClickListener, boolean isCancelable){
		showTwoButtonDialog(activity, titleId, activity.getString(messageId), button1Id, button1ClickListener, button2Id, button2ClickListener, isCancelable);
	}
	/**
	 * Inflates the two-button layout. buttonOne gets the first label and listener, and buttonTwo
	 * gets the second. Either click calls its listener, if one is set, with null and 0, and then
	 * dismisses the dialog.
	 */
	public static void showTwoButtonDialog(Activity activity, int titleId, String message, int button1Id, DialogInterface.OnClickListener button1ClickListener, int button2Id, DialogInterface.OnClickListener button2ClickListener, boolean isCancelable){
		if (activity != null && !activity.isFinishing()) {
			Dialog dialog = new Dialog(activity, R.style.dialog_1);
			dialog.setCancelable(isCancelable);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_two_button, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
					- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
			Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
			mTitle.setText(MyApp.mInstance.getString(titleId));
			mMsg.setText(message);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button1ClickListener != null) {
						button1ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			// setText(int) looks the label up through the button's own resources, so button1Id
			// must be a string resource id, and an id with no string resource throws instead of
			// showing text.
			mOkBtn.setText(button1Id);
			Button cancelBtn = (Button) contentView.findViewById(R.id.buttonTwo);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button2ClickListener != null) {
						button2ClickListener.onClick(null, 0);
					}

					// Dismiss runs after the listener whichever button is pressed, so a click that
					// returns normally always closes the dialog.
					dialog.dismiss();
				}
			});
			cancelBtn.setText(button2Id);
			dialog.show();
		}
	}
	/**
	 * Same as the previous overload, except that the second label is passed as text while the
	 * first is still a resource id.
	 */
	public static void showTwoButtonDialog(Activity activity, int titleId, String message, int button1Id, DialogInterface.OnClickListener button1ClickListener, String button2Text, DialogInterface.OnClickListener button2ClickListener, boolean isCancelable){
		if (activity != null && !activity.isFinishing()) {
			Dialog dialog = new Dialog(activity, R.style.dialog_1);
			dialog.setCancelable(isCancelable);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_two_button, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
					- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
			Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
			mTitle.setText(MyApp.mInstance.getString(titleId));
			mMsg.setText(message);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button1ClickListener != null) {
						button1ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			mOkBtn.setText(button1Id);
			Button cancelBtn = (Button) contentView.findViewById(R.id.buttonTwo);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button2ClickListener != null) {
						button2ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			cancelBtn.setText(button2Text);
			dialog.show();
		}
	}
	/**
	 * Both labels are passed as text, and only the title is still resolved from a resource id
	 * through MyApp.mInstance.
	 */
	public static void showTwoButtonDialog(Activity activity, int titleId, String message, String button1Text, DialogInterface.OnClickListener button1ClickListener, String button2Text, DialogInterface.OnClickListener button2ClickListener, boolean isCancelable){
		if (activity != null && !activity.isFinishing()) {
			Dialog dialog = new Dialog(activity, R.style.dialog_1);
			dialog.setCancelable(isCancelable);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_two_button, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
					- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
			Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
			mTitle.setText(MyApp.mInstance.getString(titleId));
			mMsg.setText(message);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button1ClickListener != null) {
						button1ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			mOkBtn.setText(button1Text);
			Button cancelBtn = (Button) contentView.findViewById(R.id.buttonTwo);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button2ClickListener != null) {
						button2ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			cancelBtn.setText(button2Text);
			dialog.show();
		}
	}

	public static void showThreeButtonDialog(Activity activity, int titleId, int messageId, int button1Id, DialogInterface.OnClickListener button1ClickListener, int button2Id, DialogInterface.OnClickListener button2ClickListener, int button3Id, DialogInterface.OnClickListener button3ClickListener, boolean isCancelable){
		// As in the two-button case, the message id is resolved through the activity before the
		// delegate's null and isFinishing guard runs.
		showThreeButtonDialog(activity, titleId, activity.getString(messageId), button1Id, button1ClickListener, button2Id, button2ClickListener, button3Id, button3ClickListener, isCancelable);
	}
	/**
	 * Uses AlertDialog.Builder with the default dialog theme instead of the custom layout and
	 * width. The first listener goes to the positive button, the second to neutral and the third
	 * to negative. Unlike the custom dialogs, the platform passes the real dialog and the matching
	 * BUTTON_ constant as which, and it closes the dialog after any of the three buttons, even
	 * when the listener is null.
	 */
	public static void showThreeButtonDialog(Activity activity, int titleId, String message, int button1Id, DialogInterface.OnClickListener button1ClickListener, int button2Id, DialogInterface.OnClickListener button2ClickListener, int button3Id, DialogInterface.OnClickListener button3ClickListener, boolean isCancelable){
		if (activity != null && !activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(titleId);
			builder.setMessage(message);
			builder.setCancelable(isCancelable);
			builder.setPositiveButton(button1Id, button1ClickListener);
			builder.setNeutralButton(button2Id, button2ClickListener);
			builder.setNegativeButton(button3Id, button3ClickListener);
			builder.show();
		}
	}
	
	/**
	 * A custom three-button dialog with every text passed in. buttonThree is wired to the third
	 * listener and label in the same call-then-dismiss way as the other two buttons.
	 */
	public static void showThreeButtonDialog(Activity activity, String title, String message, String button1Text, DialogInterface.OnClickListener button1ClickListener, String button2Text, DialogInterface.OnClickListener button2ClickListener, String button3Text, DialogInterface.OnClickListener button3ClickListener, boolean isCancelable){
		if (activity != null && !activity.isFinishing()) {
			Dialog dialog = new Dialog(activity, R.style.dialog_1);
			dialog.setCancelable(isCancelable);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_three_button, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
					- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
			Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
			mTitle.setText(title);
			mMsg.setText(message);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button1ClickListener != null) {
						button1ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			mOkBtn.setText(button1Text);
			Button cancelBtn = (Button) contentView.findViewById(R.id.buttonTwo);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button2ClickListener != null) {
						button2ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			cancelBtn.setText(button2Text);
			// The third button comes from view_dialog_three_button, so the two-button layouts
			// cannot be used with this method.
			Button nBtn = (Button) contentView.findViewById(R.id.buttonThree);
			nBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button3ClickListener != null) {
						button3ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			nBtn.setText(button3Text);
			dialog.show();
		}
	}

	/**
	 * The String title distinguishes this overload from the int-title ones. It is the only variant
	 * that returns the shown dialog, so the caller can dismiss it later. It returns null and shows
	 * nothing when the activity is null or finishing, so callers must check the result.
	 */
	public static Dialog showTwoButtonDialog(final Activity activity, final String title, final String message, final String button1Text, final DialogInterface.OnClickListener button1ClickListener, final String button2Text, final DialogInterface.OnClickListener button2ClickListener, final boolean isCancelable){
		if (activity != null && !activity.isFinishing()) {
			final Dialog dialog = new Dialog(activity, R.style.dialog_1);
			dialog.setCancelable(isCancelable);
			View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_two_button, null);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth()
					- (int)(40f * MethodsUtil.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			TextView mTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			TextView mMsg = (TextView) contentView.findViewById(R.id.tvMessage);
			Button mOkBtn = (Button) contentView.findViewById(R.id.buttonOne);
			mTitle.setText(title);
			mMsg.setText(message);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button1ClickListener != null) {
						button1ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			mOkBtn.setText(button1Text);
			Button cancelBtn = (Button) contentView.findViewById(R.id.buttonTwo);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (button2ClickListener != null) {
						button2ClickListener.onClick(null, 0);
					}

					dialog.dismiss();
				}
			});
			cancelBtn.setText(button2Text);
			dialog.show();
			return dialog;
		}

		return null;
	}
}
