package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quarotia.nomurafx.R;

/**
 * Dialog built from custom_dialog_layout. The Builder holds the text, listeners and style until
 * create().
 */
public class CustomDialog extends Dialog {

	private Button positiveButton, negativeButton;
	
	/**
	 * Keeps the buttons from the inflated layout so the dialog can refer to them after create().
	 */
	public final void setButtons(Button btn, Button btn2)
	{
		positiveButton = btn;
		negativeButton = btn2;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private CharSequence title;
		private View contentView;
		private CharSequence positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener,
				negativeListener;
		private DialogInterface.OnCancelListener cancelListener;
		private boolean topStyle = false;
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 * 
		 * @return the dialog
		 */
		public CustomDialog create() {
			// Every setter must be called before create(). Later changes to the Builder do not
			// reach a dialog already made.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the custom dialog with the Custom style
			final CustomDialog dialog = new CustomDialog(context,
					R.style.CustomDialog);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout contentLl = layout
					.findViewById(R.id.custom_dialog_content_ll);
			ViewGroup contentViewGroup = layout
					.findViewById(R.id.custom_dialog_content_viewgroup);
			ViewGroup btnLl = layout
					.findViewById(R.id.custom_dialog_btn_ll);
			TextView messageTv = layout
					.findViewById(R.id.custom_dialog_message_tv);
			Button btn1 = layout.findViewById(R.id.custom_dialog_btn1);
			Button btn2 = layout.findViewById(R.id.custom_dialog_btn2);
			View btnView1 = layout
					.findViewById(R.id.custom_dialog_btn_view1);
			View btnView2 = layout
					.findViewById(R.id.custom_dialog_btn_view2);

			// set the content
			if (contentView == null) // タイトルのみの時
			{
				// The title is shown only when no content view is set. With a content view, the
				// title is ignored.
				messageTv.setText(title);
				contentLl
						.setBackgroundResource(R.drawable.popup_top_dark);
			} else // contentUI指定ある時
			{
				contentViewGroup.removeAllViews();
				if (topStyle) {
					contentViewGroup.addView(contentView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					contentLl
							.setBackgroundResource(R.drawable.popup_top_dark);
				} else {
					contentViewGroup.addView(contentView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					contentLl
							.setBackgroundResource(R.drawable.popup_full_dark);
					// Only the full style adds a bottom margin under the content. The top style
					// keeps the layout's own spacing.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentViewGroup
							.getLayoutParams();
					lp.bottomMargin = context.getResources()
							.getDimensionPixelSize(R.dimen.Outdent_7);
					contentViewGroup.setLayoutParams(lp);
				}
			}

			// With no button text at all, the whole button row is hidden.
			if (positiveText == null && negativeText == null) {
				btnLl.setVisibility(View.GONE);
			} else {
				btnLl.setVisibility(View.VISIBLE);
				if (positiveText != null) {
					btn1.setText(positiveText);
					btn1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog is dismissed before the listener runs. The listener
							// receives -1 (positive) or -2 (negative), the DialogInterface button
							// constants.
							dialog.dismiss();
							if (positiveListener != null)
								positiveListener.onClick(dialog, -1);
						}
					});
				} else {
					// if no confirm button just set the visibility to INVISIBLE
					btn1.setVisibility(View.INVISIBLE);
				}
				if (negativeText != null) {
					btn2.setText(negativeText);
					btn2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							if (negativeListener != null)
								negativeListener.onClick(dialog, -2);
						}
					});
				} else {
					// if no confirm button just set the visibility to GONE
					btn2.setVisibility(View.GONE);
					// With no negative button, the two spacer views are shown in its place.
					btnView1.setVisibility(View.VISIBLE);
					btnView2.setVisibility(View.VISIBLE);
				}
			}

			dialog.setButtons(btn1, btn2);

			dialog.setContentView(layout);
			// A transparent window background lets the layout's own drawables show as the dialog
			// frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00));
			// ダイアログの幅を指定
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// Copies the current attributes first, so only width and height change.
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = this.context.getResources().getDimensionPixelSize(
					R.dimen.Width_Dig_Complete);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);

			return dialog;
		}

		/**
		 * Set the negative button resId and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = (String) this.context
					.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(CharSequence negativeButtonText,
				DialogInterface.OnClickListener listener) {
			// A null text keeps any earlier text, but the listener is still replaced, even with
			// null.
			if (negativeButtonText != null)
				this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set the positive button resId and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = (String) this.context
					.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(CharSequence positiveButtonText,
				DialogInterface.OnClickListener listener) {
			if (positiveButtonText != null)
				this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the top style.
		 * 
		 * @param b
		 * @return
		 */
		public Builder setTopStyle(boolean b) {
			topStyle = b;
			return this;
		}

		/**
		 * Set cancelable dialog.
		 * 
		 * @param b
		 * @return
		 */
		public Builder setCancelable(boolean b) {
			cancelable = b;
			return this;
		}

		/**
		 * Set the Dialog's title
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = this.context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog's title
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the Dialog's contentView.
		 * 
		 * @param view
		 * @return
		 */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}
	}
}
